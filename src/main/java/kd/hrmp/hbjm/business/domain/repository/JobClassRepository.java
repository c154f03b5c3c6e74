package kd.hrmp.hbjm.business.domain.repository;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位类别查询
 */
public class JobClassRepository {
    private static final JobClassRepository INSTANCE = new JobClassRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobclasshr");

    public static JobClassRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The filter every job class list gets: enabled classes only, unless disabled are shown.
     */
    public QFilter getClassFilter(Long userId, Boolean isShowDisable) {
        return RepositoryQuery.enableFilter("enable", isShowDisable);
    }

    /**
     * Ids of the job classes whose field is among ids, within sequence seqId unless it is 0.
     */
    public List<Long> queryJobId(Long seqId, List<Long> ids, String field, Boolean isShowDisable) {
        QFilter filter = new QFilter(field, "in", ids).and(RepositoryQuery.enableFilter("enable", isShowDisable));
        if (seqId != null && seqId != 0L) {
            filter.and(new QFilter("jobseq.id", "=", seqId));
        }
        return Arrays.stream(helper.query("id", new QFilter[]{filter}, null))
                .map(dy -> dy.getLong("id"))
                .collect(Collectors.toList());
    }
}
