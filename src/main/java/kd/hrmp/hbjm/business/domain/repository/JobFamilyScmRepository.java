/*
 * Finds the links between job schemes and families for the given scheme and sequence ids, keeping
 * enabled families unless disabled ones are shown. The rows carry the family's name and enable
 * flag.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 岗位体系方案下的岗位族
 */
public class JobFamilyScmRepository {
    private static final JobFamilyScmRepository INSTANCE = new JobFamilyScmRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobfamilyscm");

    public static JobFamilyScmRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryJObFamilyScmByScmId(List<Long> scmIds, List<Long> seqIds, Boolean isShowDisable,
                                                    String orderBy) {
        QFilter[] filters = {new QFilter("jobscm.id", "in", scmIds), new QFilter("jobseq.id", "in", seqIds),
                RepositoryQuery.enableFilter("jobfamily.enable", isShowDisable)};
        // Order terms are prefixed with jobfamily, so "number" sorts by jobfamily.number, and a
        // null orderBy stays null.
        return helper.query("jobscm, jobseq, jobfamily, jobfamily.name, jobfamily.enable", filters,
                RepositoryQuery.orderOf("jobfamily", orderBy));
    }
}
