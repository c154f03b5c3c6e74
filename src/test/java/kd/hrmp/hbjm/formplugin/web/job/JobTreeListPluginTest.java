/*
 * Drives JobTreeListPlugin through the host's calls on the job tree list and checks both the tree
 * and the rows the list shows. Each test starts from the example's data, loaded fresh by
 * HostTestBase. Some tests add records first, so the tree built by open() includes them. Events
 * are then sent straight to the plugin bound to the opened view.
 */
package kd.hrmp.hbjm.formplugin.web.job;

import static kd.hrmp.hbjm.example.JobTreeExample.baseData;
import static kd.hrmp.hbjm.example.JobTreeExample.listParameter;
import static kd.hrmp.hbjm.example.JobTreeExample.openTreeList;
import static kd.hrmp.hbjm.example.JobTreeExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hrmp.hbjm.formplugin.web.HostTestBase;

class JobTreeListPluginTest extends HostTestBase {
    /**
     * These are node ids down one path of the tree: scheme, sequence, family, class. Each adds one
     * "#" segment to its parent's id.
     */
    private static final String SCM = "01010#11001";
    private static final String SEQ = SCM + "#22001";
    private static final String FAMILY = SEQ + "#33001";
    private static final String CLASS = FAMILY + "#44001";

    private final JobTreeListPlugin plugin = new JobTreeListPlugin();

    private ListView open() {
        return openTreeList("hbjm_jobhr", listParameter("hbjm_jobtreelist"), plugin);
    }

    /** A second scheme of the org with a job, and a scheme of the other org with a job. */
    private void addSchemes() {
        DynamicObject org = record("bos_org", 100L);
        DynamicObject otherOrg = record("bos_org", 200L);
        DynamicObject scm = baseData("hbjm_jobscmhr", 1002L, "S02", "第二方案", "1", org);
        DynamicObject otherScm = baseData("hbjm_jobscmhr", 1003L, "S03", "他组织方案", "1", otherOrg);
        // J03 sits in the org's second scheme and J04 in the other org's scheme, which the tests
        // expect the list to hide.
        baseData("hbjm_jobhr", 5003L, "J03", "专员", "1", org, "jobscm", scm);
        baseData("hbjm_jobhr", 5004L, "J04", "顾问", "1", otherOrg, "jobscm", otherScm);
    }

    /** A sub-class of class 4001 numbered, and so listed, before it. */
    private void addEarlySubClass() {
        DynamicObject family = record("hbjm_jobfamilyhr", 3001L);
        // Number B01 sorts before C02, so in number order this class comes first under 4001 even
        // though its id is higher.
        DynamicObject subClass = baseData("hbjm_jobclasshr", 4003L, "B01", "早序子类", "1", record("bos_org", 100L),
                "jobseq", family.get("jobseq"), "jobfamily", family, "parent", record("hbjm_jobclasshr", 4001L),
                "jobclasslevel", 2);
        save("hbjm_jobclassscm", 6006L, "jobscm", record("hbjm_jobscmhr", 1001L), "jobfamily", family,
                "jobclass", subClass);
    }

    @Test
    void treeShowsTheOrgsSchemesDownToSubClasses() {
        addSchemes();
        addEarlySubClass();
        ListView view = open();
        assertEquals("全部方案", node(view, "01010").getText());
        // The root and the first scheme are opened but the second scheme is not, so only the path
        // to the first scheme shows expanded.
        assertTrue(node(view, "01010").isIsOpened());
        assertEquals(Arrays.asList("通用职位体系", "第二方案"), texts(node(view, "01010").getChildren()));
        assertTrue(node(view, SCM).isIsOpened());
        assertFalse(node(view, "01010#11002").isIsOpened());
        // Only 管理序列 appears. The disabled 技术序列 is linked to the scheme too, but disabled records
        // are left out by default.
        assertEquals(Collections.singletonList("管理序列"), texts(node(view, SCM).getChildren()));
        assertEquals(Collections.singletonList("经营管理"), texts(node(view, FAMILY).getChildren()));
        assertEquals(Arrays.asList("早序子类", "人力管理"), texts(node(view, CLASS).getChildren()));
    }

    @Test
    void refreshNodeGivesTheChildrenAndEmptiesTheMatchCache() {
        addEarlySubClass();
        ListView view = open();
        IPageCache cache = view.getService(IPageCache.class);
        // The cache key is the page id plus _matchNodes. Seeding it with "old" lets the test see
        // refreshNode reset it to an empty string.
        cache.put(view.getPageId() + "_matchNodes", "old");
        RefreshNodeEvent event = new RefreshNodeEvent(SCM);
        plugin.refreshNode(event);
        assertEquals(Collections.singletonList("管理序列"), texts(event.getChildNodes()));
        assertEquals("", cache.get(view.getPageId() + "_matchNodes"));
        event = new RefreshNodeEvent(CLASS);
        plugin.refreshNode(event);
        assertEquals(Arrays.asList("早序子类", "人力管理"), texts(event.getChildNodes()));
    }

    @Test
    void listIsNarrowedToTheNode() {
        addSchemes();
        ListView view = open();
        // Each node narrows the rows. The sequence, family and top class all give J01 and J02,
        // since J02's class is a sub-class of the top class.
        assertEquals(Arrays.asList("J01", "J02"), rowsAt(view, SCM));
        assertEquals(Collections.singletonList("J03"), rowsAt(view, "01010#11002"));
        assertEquals(Arrays.asList("J01", "J02"), rowsAt(view, SEQ));
        assertEquals(Arrays.asList("J01", "J02"), rowsAt(view, FAMILY));
        assertEquals(Arrays.asList("J01", "J02"), rowsAt(view, CLASS));
        assertEquals(Collections.singletonList("J02"), rowsAt(view, FAMILY + "#44002"));
        BuildTreeListFilterEvent rootEvent = new BuildTreeListFilterEvent("01010");
        plugin.buildTreeListFilter(rootEvent);
        assertTrue(rootEvent.getQFilters().isEmpty());
        assertTrue(rootEvent.isCancel());
    }

    @Test
    void listHoldsOnlyJobsOfVisibleSchemes() {
        addSchemes();
        ListView view = open();
        // At the root the list shows every job of the org's schemes, J01 to J03, but not J04 from
        // the other org's scheme.
        assertEquals(Arrays.asList("J01", "J02", "J03"), rowsAt(view, "01010"));
        // A useOrg of 999, an org with no schemes, leaves the root list empty rather than
        // unfiltered.
        view.getService(IPageCache.class).put("useOrg", "999");
        assertTrue(rowsAt(view, "01010").isEmpty());
    }

    @Test
    void afterBindDataSelectsTheFirstSchemeOrTheRootAndRunsTheList() {
        // Opens the list without registerListener, once with create org 100, which has schemes,
        // and once with 999, which has none.
        for (String org : Arrays.asList("100", "999")) {
            ListView view = new ListView("hbjm_jobhr", listParameter("hbjm_jobtreelist"), null);
            JobTreeListPlugin listPlugin = new JobTreeListPlugin();
            view.addPlugin(listPlugin);
            view.getService(IPageCache.class).put("createOrg", org);
            listPlugin.initializeTree(new EventObject(view));
            listPlugin.afterBindData(new EventObject(view));
            // With schemes, the first scheme is selected and its two jobs are loaded. Without
            // them, the root stays selected and no row is loaded.
            assertEquals("100".equals(org) ? SCM : "01010", view.getTreeModel().getCurrentNodeId());
            assertEquals("100".equals(org) ? 2 : 0, view.getRows().size());
        }
    }

    @Test
    void subClassJobShowsTheClassPath() {
        ListView view = open();
        // Row 1 is J02, whose class shows as the parent-child path 经营管理-人力管理, while the stored
        // class keeps its own name.
        rowsAt(view, CLASS);
        assertEquals("经营管理-人力管理", view.getRows().get(1).getString("jobclass.name"));
        assertEquals("人力管理", record("hbjm_jobclasshr", 4002L).getString("name"));
    }

    @Test
    void newUseOrgRebuildsTheTreeOnce() {
        addSchemes();
        ListView view = open();
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(
                new SearchClickEvent(Collections.singletonList(new QFilter("useorg.id", "=", 200L))));
        plugin.filterContainerSearchClick(args);
        assertEquals("01010", view.getTreeModel().getCurrentNodeId());
        assertEquals(Collections.singletonList("他组织方案"), texts(node(view, "01010").getChildren()));
        // Moving the selection and searching again with the same org leaves the selection alone,
        // so a repeated org does not rebuild the tree.
        view.getTreeModel().setCurrentNodeId("01010#11003");
        plugin.filterContainerSearchClick(args);
        assertEquals("01010#11003", view.getTreeModel().getCurrentNodeId());
    }

    @Test
    void filterDialogAnswerShowsDisabledRecords() {
        ListView view = open();
        // The key btnTreeFilter opens the filter dialog floating below the centre, with no
        // chkshowdisable value yet and treefilteroperation as its callback.
        plugin.click(new EventObject(new Control("btnTreeFilter")));
        FormShowParameter dialog = view.getShownForms().get(0);
        assertEquals("hbjm_jobclassfilterdialog", dialog.getFormId());
        assertEquals(ShowType.Floating, dialog.getOpenStyle().getShowType());
        assertEquals(FloatingDirection.BottomCenter, dialog.getOpenStyle().getFloatingDirection());
        assertNull(dialog.getCustomParam("chkshowdisable"));
        assertEquals("treefilteroperation", dialog.getCloseCallBack().getActionId());
        // Answering true adds disabled records, marked (已禁用). The lower-case key also opens the
        // dialog, now passing "true".
        plugin.closedCallBack(new ClosedCallBackEvent("treefilteroperation", true));
        assertEquals(Arrays.asList("管理序列", "技术序列(已禁用)"), texts(node(view, SCM).getChildren()));
        plugin.click(new EventObject(new Control("btntreefilter")));
        assertEquals("true", view.getShownForms().get(1).getCustomParam("chkshowdisable"));
        plugin.closedCallBack(new ClosedCallBackEvent("treefilteroperation", false));
        assertEquals(Collections.singletonList("管理序列"), texts(node(view, SCM).getChildren()));
    }

    @Test
    void f7ListTakesItsOrgsFromTheShowParameter() {
        addSchemes();
        // With the F7 form id, the tree is expected to take its orgs from the show parameter, so
        // only org 200's scheme appears.
        ListShowParameter parameter = listParameter("hbjm_jobtreelistf7");
        parameter.setUseOrgIds(Collections.singletonList(200L));
        ListView view = openTreeList("hbjm_jobhr", parameter, plugin);
        assertEquals(Collections.singletonList("他组织方案"), texts(node(view, "01010").getChildren()));
        parameter.setCustomParam("isIgnoreIsolate", "true");
        view.refreshTreeView();
        assertEquals(3, node(view, "01010").getChildren().size());
    }
}
