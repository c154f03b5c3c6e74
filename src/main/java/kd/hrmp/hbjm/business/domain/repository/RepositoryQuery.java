package kd.hrmp.hbjm.business.domain.repository;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;

/**
 * Conditions the repositories share.
 */
final class RepositoryQuery {
    private RepositoryQuery() {
    }

    /**
     * Enabled records only ("enable" is "1"), unless disabled ones are shown too.
     */
    static QFilter enableFilter(String enableField, Boolean isShowDisable) {
        return Boolean.TRUE.equals(isShowDisable) ? new QFilter("1", "=", 1) : new QFilter(enableField, "=", "1");
    }

    /**
     * Records of the given use orgs; no limit (null) when userId is 0, which means isolation is ignored.
     */
    static QFilter useOrgFilter(Long userId, List<Long> useOrgIds) {
        return userId == null || userId == 0L ? null : new QFilter("useorg.id", "in", useOrgIds);
    }

    /**
     * The order applied to the record under field, e.g. "number" on "jobseq" gives "jobseq.number".
     */
    static String orderOf(String field, String orderBy) {
        return orderBy == null ? null : Arrays.stream(orderBy.split(","))
                .filter(term -> !term.trim().isEmpty())
                .map(term -> field + "." + term.trim())
                .collect(Collectors.joining(","));
    }
}
