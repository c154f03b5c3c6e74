/*
 * Reads job scheme records through one shared helper on hbjm_jobscmhr, either as a filtered,
 * ordered list or as a single record by id.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 岗位体系方案查询
 */
public class JobScmRepository {
    private static final JobScmRepository INSTANCE = new JobScmRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hbjm_jobscmhr");

    public static JobScmRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The schemes of the use orgs (any org when userId is 0), enabled ones unless disabled are shown.
     */
    public DynamicObject[] queryJobScm(Long userId, List<Long> useOrgIds, Boolean isShowDisable, String orderBy) {
        // A null or 0 userId leaves the second slot null, so no use-org condition is built.
        QFilter[] filters = {RepositoryQuery.enableFilter("enable", isShowDisable),
                RepositoryQuery.useOrgFilter(userId, useOrgIds)};
        return helper.query("id, name, enable", filters, orderBy);
    }

    public DynamicObject queryBaseInfoById(Long id) {
        // The lookup by id applies neither the enable filter nor the use-org filter.
        return helper.queryOne("id, name, enable", new QFilter[]{new QFilter("id", "=", id)});
    }
}
