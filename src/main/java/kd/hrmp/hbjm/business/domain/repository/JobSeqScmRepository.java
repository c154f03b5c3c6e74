/*
 * Finds the links between job schemes and sequences for the given scheme ids, keeping enabled
 * sequences unless disabled ones are shown.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 岗位体系方案下的岗位序列
 */
public class JobSeqScmRepository {
    private static final JobSeqScmRepository INSTANCE = new JobSeqScmRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobseqscm");

    public static JobSeqScmRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryJObSeqScmByScmId(List<Long> scmIds, Boolean isShowDisable, String orderBy) {
        QFilter[] filters = {new QFilter("jobscm.id", "in", scmIds),
                RepositoryQuery.enableFilter("jobseq.enable", isShowDisable)};
        // Unlike the family and class link queries, there is no sequence filter here. Order terms
        // get the jobseq prefix, so "number" becomes jobseq.number.
        return helper.query("jobscm, jobseq, jobseq.name, jobseq.enable", filters,
                RepositoryQuery.orderOf("jobseq", orderBy));
    }
}
