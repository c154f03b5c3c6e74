/*
 * Reads the sequences, families and classes that a job class tree is built from. The three public
 * methods differ only in the entity name they hand to one private query. That query asks each
 * entity for the same columns and applies the enable and use-org filters.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位类别树的序列、族群、类别查询
 */
public class JobClassTreeQueryRepository {
    private static final JobClassTreeQueryRepository INSTANCE = new JobClassTreeQueryRepository();

    public static JobClassTreeQueryRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryJobSeq(Long userId, List<Long> useOrgIds, Boolean isShowDisable, String orderBy) {
        return query("hbjm_jobseqhr", userId, useOrgIds, isShowDisable, orderBy);
    }

    public DynamicObject[] queryJobFamily(Long userId, List<Long> useOrgIds, Boolean isShowDisable, String orderBy) {
        return query("hbjm_jobfamilyhr", userId, useOrgIds, isShowDisable, orderBy);
    }

    public DynamicObject[] queryJobClass(Long userId, List<Long> useOrgIds, Boolean isShowDisable, String orderBy) {
        return query("hbjm_jobclasshr", userId, useOrgIds, isShowDisable, orderBy);
    }

    private DynamicObject[] query(String entityName, Long userId, List<Long> useOrgIds, Boolean isShowDisable,
                                  String orderBy) {
        // When userId is null or 0 the second slot is null, so no use-org condition is built.
        // orderBy is passed as given, without a field prefix.
        QFilter[] filters = {RepositoryQuery.enableFilter("enable", isShowDisable),
                RepositoryQuery.useOrgFilter(userId, useOrgIds)};
        return new HRBaseServiceHelper(entityName).query("id, name, enable, jobseq, jobfamily, parent, jobclasslevel",
                filters, orderBy);
    }
}
