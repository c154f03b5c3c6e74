/*
 * Finds the links between job schemes and job classes, narrowed by scheme, sequence and family ids
 * and by the linked class's enable flag. The filter and order pieces come from RepositoryQuery.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 岗位体系方案下的岗位类别
 */
public class JobClassScmRepository {
    private static final JobClassScmRepository INSTANCE = new JobClassScmRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobclassscm");

    public static JobClassScmRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryJobClassScm(List<Long> scmIds, List<Long> seqIds, List<Long> familyIds,
                                            Boolean isShowDisable, String orderBy) {
        // The sequence is matched through the linked family, as jobfamily.jobseq.id. Order terms
        // go onto the class, so "number" becomes jobclass.number.
        QFilter[] filters = {new QFilter("jobscm.id", "in", scmIds), new QFilter("jobfamily.jobseq.id", "in", seqIds),
                new QFilter("jobfamily.id", "in", familyIds), RepositoryQuery.enableFilter("jobclass.enable", isShowDisable)};
        return helper.query("jobscm, jobfamily, jobfamily.jobseq, jobclass, jobclass.parent, jobclass.name, "
                + "jobclass.enable, jobclass.jobclasslevel", filters, RepositoryQuery.orderOf("jobclass", orderBy));
    }

    public DynamicObject[] queryJobClassScm(Long scmId, Long seqId, Long familyId, Boolean isShowDisable) {
        // Each id becomes a one-element list. The empty order comes back from orderOf as an empty
        // string, so no order term is added.
        return queryJobClassScm(Collections.singletonList(scmId), Collections.singletonList(seqId),
                Collections.singletonList(familyId), isShowDisable, "");
    }
}
