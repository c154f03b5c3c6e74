/*
 * Drives a list of job scheme records: adding a new record and clicking a row's name both open the
 * "hjm_jobscmview" form in a new main tab through linkToScm. The record id, an update-permission
 * flag and the organization read from the page cache travel as custom parameters. When that form
 * closes, closedCallBack reads its Boolean return value to show a save success or failure notice
 * and refresh the list. setFilter fixes the list's sort order.
 */
package kd.hrmp.hbjm.formplugin.web.jobscm;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hrmp.hbjm.business.domain.repository.JobScmRepository;

public class JobScmListPlugin extends HRDataBaseList {

    private final static Log logger = LogFactory.getLog(JobScmListPlugin.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Operations other than "donothing_new" go to the default case and proceed unchanged; the
        // new operation itself is not cancelled here.
        FormOperate formOperate = (FormOperate) args.getSource();
        switch (formOperate.getOperateKey()) {
            case "donothing_new":
                // New records open with no id, in EDIT status, and with the update flag false.
                linkToScm(null, OperationStatus.EDIT, false);
                break;
            default:
                break;
        }
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // When the list runs as the "bos_listf7" selection list, the click is not cancelled, so
        // the default hyperlink handling applies.
        if ("bos_listf7".equals(this.getView().getFormShowParameter().getFormId())) {
            return;
        }
        IListView listView = (IListView) this.getView();
        // The focused row's primary key identifies the clicked record and is passed on as pkId.
        Long pkId = (Long) listView.getFocusRowPkId();
        String fieldName = args.getHyperLinkClickEvent().getFieldName();

        if (StringUtils.equals(fieldName, "name")) {
            // 点击名称连接到统一编辑界面
            args.setCancel(true);
            // Both permissions are checked for the current user against the same app and entity;
            // only the first decides whether the form opens, and the second only decides
            // editability.
            Long userId = RequestContext.get().getCurrUserId();
            boolean hasViewPerm = PermissionServiceHelper.hasSpecificPerm(userId, "hjm", "hbjm_jobscmhr", "47150e89000000ac");
            boolean hasModifyPerm = PermissionServiceHelper.hasSpecificPerm(userId, "hjm", "hbjm_jobscmhr", "4715a0df000000ac");

            // 具备查看权限点击名称可以连接到统一编辑界面, 反之提示
            DynamicObject jobscm = JobScmRepository.getInstance().queryBaseInfoById(pkId);
            // The record is loaded before this branch, so it is queried even when the user only
            // gets the error notice.
            if (hasViewPerm) {
                // 具备修改权限 且 数据可用点击可以修改, 反之等同查看
                boolean isEnabled = "1".equals(jobscm.getString("enable"));
                logger.info("JobScmListPlugin#billListHyperLinkClick.isEnabled={},hasModifyPerm={}", isEnabled, hasModifyPerm);
                // The form always opens in VIEW status here; for example, an enabled record plus
                // modify permission gives hasUpdatePerm true, while a disabled record gives false
                // whatever the permission.
                linkToScm(pkId, OperationStatus.VIEW, isEnabled && hasModifyPerm);
            } else {
                String msg = ResManager.loadKDString("无“职位体系方案”的“查看”权限，请联系管理员。", "JobScmListPlugin_2", "hrmp-hbjm-formplugin");
                this.getView().showErrorNotification(msg);
            }
        }
    }

    /**
     * pkId may be null for new records; the close callback's action id equals the form id, which
     * closedCallBack checks.
     */
    private void linkToScm(Long pkId, OperationStatus oper, boolean hasUpdatePerm) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // 打开统一编辑界面
        formShowParameter.setFormId("hjm_jobscmview");
        // 状态：查看、修改、新增
        formShowParameter.setStatus(oper);
        // 自定义参数,直接用作控制
        // 传递是否含有修改权限
        formShowParameter.setCustomParam("hasUpdatePerm", hasUpdatePerm);
        // 传递ID
        formShowParameter.setCustomParam("pkId", pkId);
        CloseCallBack closeCallBack = new CloseCallBack(this, "hjm_jobscmview");
        formShowParameter.setCloseCallBack(closeCallBack);

        // "createOrg" is read from the page cache and is null if nothing stored it there.
        formShowParameter.setCustomParam("useorgId", this.getPageCache().get("createOrg"));
        // When the current view's show parameter carries "unitTest", the parameter is fully built
        // but no form is shown.
        if (this.getView().getFormShowParameter().getCustomParam("unitTest") != null) {
            // 单元测试
            return;
        }

        this.getView().showForm(formShowParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Only closes of the form opened by linkToScm are handled; other callbacks reach the
        // superclass alone.
        if (StringUtils.equals(closedCallBackEvent.getActionId(), "hjm_jobscmview")) {
            // A null return value shows no notice and leaves the list unrefreshed.
            if (closedCallBackEvent.getReturnData() != null) {
                // The return data must be a Boolean; true means the save succeeded.
                boolean result = (Boolean) closedCallBackEvent.getReturnData();
                if (result) {
                    this.getView().showSuccessNotification(ResManager.loadKDString("保存成功", "JobScmListPlugin_0", "hrmp-hbjm-formplugin"));
                } else {
                    this.getView().showErrorNotification(ResManager.loadKDString("保存失败", "JobScmListPlugin_1", "hrmp-hbjm-formplugin"));
                }
                ((ListView) this.getView()).refresh();
            }
        }
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        // Sorts by the creating organization's number, then by record number; this replaces any
        // order set by the superclass.
        String commonOrderBy = "createorg.number,number asc";
        setFilterEvent.setOrderBy(commonOrderBy);
    }
}
