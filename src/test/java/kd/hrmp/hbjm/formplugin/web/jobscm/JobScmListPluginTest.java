/*
 * Tests the job scheme list plug-in through its event handlers, on a list view built by open()
 * with org "100" as create org in the page cache. The "donothing_new" operation opens an empty
 * scheme view for editing. A click on the name link first checks the current user's permissions,
 * then opens the focused scheme, passing its id and whether it may be updated. When the scheme
 * view closes, its answer is shown as a notification and the list is refreshed. The list is
 * ordered by create org, then by number.
 */
package kd.hrmp.hbjm.formplugin.web.jobscm;

import static kd.hrmp.hbjm.example.JobTreeExample.baseData;
import static kd.hrmp.hbjm.example.JobTreeExample.listParameter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hrmp.hbjm.formplugin.web.HostTestBase;

class JobScmListPluginTest extends HostTestBase {
    private final JobScmListPlugin plugin = new JobScmListPlugin();

    /**
     * The createOrg page cache value is what the new scheme form receives as useorgId.
     */
    private ListView open(ListShowParameter parameter) {
        ListView view = new ListView("hbjm_jobscmhr", parameter, null);
        view.addPlugin(plugin);
        view.getService(IPageCache.class).put("createOrg", "100");
        return view;
    }

    /**
     * The new form's close callback uses the same action id as the form, and closedCallBack later
     * reacts to that id. With no pkId the view opens empty, and hasUpdatePerm is false for the
     * default user.
     */
    @Test
    void newOpensAnEmptySchemeView() {
        ListView view = open(listParameter("hbjm_jobscmlist"));
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("donothing_new")));
        FormShowParameter form = view.getShownForms().get(0);
        assertEquals(Arrays.asList("hjm_jobscmview", ShowType.MainNewTabPage, OperationStatus.EDIT, "hjm_jobscmview"),
                Arrays.asList(form.getFormId(), form.getOpenStyle().getShowType(), form.getStatus(),
                        form.getCloseCallBack().getActionId()));
        assertNull(form.getCustomParam("pkId"));
        assertEquals(false, form.getCustomParam("hasUpdatePerm"));
        assertEquals("100", form.getCustomParam("useorgId"));
    }

    /**
     * Focuses the row first, because the plug-in opens the scheme of the focused row.
     */
    private HyperLinkClickArgs clickName(ListView view, long pkId) {
        view.setFocusRowPkId(pkId);
        HyperLinkClickArgs args = new HyperLinkClickArgs("name");
        plugin.billListHyperLinkClick(args);
        return args;
    }

    /**
     * User 11 holds no permission at first, so the click is cancelled with an error notice and no
     * form. After the first grant the link opens the scheme with hasUpdatePerm false; after the
     * second grant it is true. The disabled scheme 1004 still gets false.
     */
    @Test
    void nameLinkOpensTheSchemeWithThePermissionsHeld() {
        baseData("hbjm_jobscmhr", 1004L, "S04", "停用方案", "0", record("bos_org", 100L));
        RequestContext.get().setCurrUserId(11L);
        ListView view = open(listParameter("hbjm_jobscmlist"));
        assertTrue(clickName(view, 1001L).isCancel());
        assertEquals(Collections.singletonList("error:无“职位体系方案”的“查看”权限，请联系管理员。"), view.getNotifications());
        assertTrue(view.getShownForms().isEmpty());
        PermissionServiceHelper.grant(11L, "hjm", "hbjm_jobscmhr", "47150e89000000ac");
        clickName(view, 1001L);
        PermissionServiceHelper.grant(11L, "hjm", "hbjm_jobscmhr", "4715a0df000000ac");
        clickName(view, 1001L);
        clickName(view, 1004L);
        assertEquals(Arrays.asList(1001L, 1001L, 1004L, false, true, false), Arrays.asList(
                view.getShownForms().get(0).getCustomParam("pkId"), view.getShownForms().get(1).getCustomParam("pkId"),
                view.getShownForms().get(2).getCustomParam("pkId"), view.getShownForms().get(0).getCustomParam("hasUpdatePerm"),
                view.getShownForms().get(1).getCustomParam("hasUpdatePerm"),
                view.getShownForms().get(2).getCustomParam("hasUpdatePerm")));
        assertEquals(OperationStatus.VIEW, view.getShownForms().get(1).getStatus());

        // Only the name link is handled; other links such as number are not cancelled. A list
        // whose parameter carries "unitTest" cancels the click without opening a form. The F7 list
        // "bos_listf7" neither cancels nor opens one.
        HyperLinkClickArgs number = new HyperLinkClickArgs("number");
        plugin.billListHyperLinkClick(number);
        assertFalse(number.isCancel());
        ListShowParameter unitTest = listParameter("hbjm_jobscmlist");
        unitTest.setCustomParam("unitTest", true);
        ListView testView = open(unitTest);
        assertTrue(clickName(testView, 1001L).isCancel());
        assertTrue(testView.getShownForms().isEmpty());
        ListView f7 = open(listParameter("bos_listf7"));
        assertFalse(clickName(f7, 1001L).isCancel());
        assertTrue(f7.getShownForms().isEmpty());
    }

    /**
     * A null answer neither notifies nor refreshes, so the rows stay unloaded. True and false give
     * the success and error notices, and the list is refreshed after them.
     */
    @Test
    void backFromTheSchemeViewNotifiesAndRefreshes() {
        ListView view = open(listParameter("hbjm_jobscmlist"));
        plugin.closedCallBack(new ClosedCallBackEvent("hjm_jobscmview", null));
        assertTrue(view.getNotifications().isEmpty());
        assertNull(view.getRows());
        plugin.closedCallBack(new ClosedCallBackEvent("hjm_jobscmview", true));
        plugin.closedCallBack(new ClosedCallBackEvent("hjm_jobscmview", false));
        assertEquals(Arrays.asList("success:保存成功", "error:保存失败"), view.getNotifications());
        assertEquals(1, view.getRows().size());
    }

    /**
     * S00 of org 200 sorts after S05 of org 100 despite its lower number, so create org is
     * compared before number.
     */
    @Test
    void listIsOrderedByCreateOrgThenNumber() {
        baseData("hbjm_jobscmhr", 1005L, "S00", "他组织方案", "1", record("bos_org", 200L));
        baseData("hbjm_jobscmhr", 1006L, "S05", "第五方案", "1", record("bos_org", 100L));
        ListView view = open(listParameter("hbjm_jobscmlist"));
        view.refresh();
        assertEquals(Arrays.asList("S01", "S05", "S00"),
                view.getRows().stream().map(row -> row.getString("number")).collect(Collectors.toList()));
    }
}
