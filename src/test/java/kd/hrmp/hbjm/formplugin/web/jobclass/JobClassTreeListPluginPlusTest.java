/*
 * Tests the tree list plug-in for job classes, whose tree has a root "01010" over job sequences,
 * then job families, then job classes, each read for the organisation the page is using. Each test
 * opens the list through open(), which attaches the one plug-in, and then drives the plug-in's
 * event handlers directly: refreshNode, beforeItemClick, afterDoOperation, closedCallBack and
 * filterContainerSearchClick. The results are checked on the view's tree model, tree view state,
 * list rows and the forms the view was asked to show. Records added with baseData or addClass join
 * the data the base class provides, so the node ids asserted here refer to those records.
 */
package kd.hrmp.hbjm.formplugin.web.jobclass;

import static kd.hrmp.hbjm.example.JobTreeExample.baseData;
import static kd.hrmp.hbjm.example.JobTreeExample.listParameter;
import static kd.hrmp.hbjm.example.JobTreeExample.openTreeList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hrmp.hbjm.formplugin.web.HostTestBase;

/**
 * Helpers such as record, node, texts and rowsAt come from HostTestBase; this class only combines
 * them.
 */
class JobClassTreeListPluginPlusTest extends HostTestBase {
    /**
     * JUnit creates a new test instance per test method by default, so each test gets a fresh
     * plug-in and no state from an earlier test.
     */
    private final JobClassTreeListPluginPlus plugin = new JobClassTreeListPluginPlus();

    /**
     * Every test that calls this starts at the root node "01010", as the first test asserts.
     */
    private ListView open() {
        return openTreeList("hbjm_jobclasshr", listParameter("hbjm_jobclasstreelist"), plugin);
    }

    /**
     * Adds a job class of org 100 under family 3001, giving it that family's own sequence so the
     * class sits under one consistent sequence and family; parent is a class record by id, and
     * level is stored as given.
     */
    private DynamicObject addClass(long id, String number, String enable, long parentId, int level) {
        DynamicObject family = record("hbjm_jobfamilyhr", 3001L);
        return baseData("hbjm_jobclasshr", id, number, "类别" + id, enable, record("bos_org", 100L),
                "jobseq", family.get("jobseq"), "jobfamily", family, "parent", record("hbjm_jobclasshr", parentId),
                "jobclasslevel", level);
    }

    /**
     * The empty family F02 (under sequence 2001) and the empty sequence Q04 show that nodes
     * without children are still listed: "空族群" appears under "12001" and "空序列" under the root.
     */
    @Test
    void treeShowsSequencesFamiliesAndClassesOfTheOrg() {
        DynamicObject org = record("bos_org", 100L);
        baseData("hbjm_jobfamilyhr", 3002L, "F02", "空族群", "1", org, "jobseq", record("hbjm_jobseqhr", 2001L));
        baseData("hbjm_jobseqhr", 2004L, "Q04", "空序列", "1", org);
        ListView view = open();
        assertEquals("01010", view.getTreeModel().getCurrentNodeId());
        assertEquals("全部序列", node(view, "01010").getText());
        assertTrue(node(view, "01010").isIsOpened());
        assertEquals(Arrays.asList("管理序列", "空序列"), texts(node(view, "01010").getChildren()));
        assertEquals(Arrays.asList("综合管理", "空族群"), texts(node(view, "12001").getChildren()));
        assertEquals(Collections.singletonList("人力管理"), texts(node(view, "34001").getChildren()));
        // The tree takes its org from the page cache key "useOrg"; with an org that has no
        // sequences, the rebuilt root has no children.
        view.getService(IPageCache.class).put("useOrg", "999");
        view.refreshTreeView();
        assertTrue(node(view, "01010").getChildren().isEmpty());
    }

    /**
     * Only one level is given per event: the family node "23001" yields one class, while the class
     * node "34001" has a child of its own in the first test.
     */
    @Test
    void refreshNodeGivesTheChildren() {
        open();
        RefreshNodeEvent event = new RefreshNodeEvent("01010");
        plugin.refreshNode(event);
        assertEquals(Collections.singletonList("管理序列"), texts(event.getChildNodes()));
        event = new RefreshNodeEvent("23001");
        plugin.refreshNode(event);
        assertEquals(Collections.singletonList("经营管理"), texts(event.getChildNodes()));
    }

    /**
     * C05 is a grandchild of C01 (under C02), and C06 is disabled. C06 never appears, so disabled
     * classes are left out. Node "34001" lists C01 and C02 but not C05, and "34002" lists C02 and
     * C05, so a class node narrows the list to that class and its direct children. Sequence and
     * family nodes keep every enabled class below them.
     */
    @Test
    void listIsNarrowedToTheNode() {
        addClass(4005L, "C05", "1", 4002L, 3);
        addClass(4006L, "C06", "0", 4001L, 2);
        ListView view = open();
        assertEquals(Arrays.asList("C01", "C02", "C05"), rowsAt(view, "01010"));
        assertEquals(Arrays.asList("C01", "C02", "C05"), rowsAt(view, "12001"));
        assertEquals(Arrays.asList("C01", "C02", "C05"), rowsAt(view, "23001"));
        assertEquals(Arrays.asList("C01", "C02"), rowsAt(view, "34001"));
        assertEquals(Arrays.asList("C02", "C05"), rowsAt(view, "34002"));
    }

    /**
     * Selects the node, then clicks the toolbar's new button; the plug-in must cancel the standard
     * new and open the class form itself. The last shown form is taken because newFrom is called
     * several times on one view.
     */
    private Map<String, Object> newFrom(ListView view, String nodeId) {
        view.getTreeModel().setCurrentNodeId(nodeId);
        BeforeItemClickEvent event = new BeforeItemClickEvent("tblnew");
        plugin.beforeItemClick(event);
        assertTrue(event.isCancel());
        FormShowParameter form = view.getShownForms().get(view.getShownForms().size() - 1);
        assertEquals("hbjm_jobclasshr", form.getFormId());
        assertEquals(ShowType.MainNewTabPage, form.getOpenStyle().getShowType());
        assertEquals(OperationStatus.ADDNEW, form.getStatus());
        assertEquals("100", form.getCustomParam("useorgId"));
        @SuppressWarnings("unchecked")
        Map<String, Object> cusParam = (Map<String, Object>) form.getCustomParam("cusParam");
        return cusParam;
    }

    /**
     * The expected map grows step by step. A sequence node gives only jobseq and layer "1". A
     * family node adds jobfamily, and it also sets parent to the family id 3001 and number to its
     * number F01, with layer "2". A class node keeps the sequence and family but sets parent and
     * number to the clicked class (4002, C02), adds jobclasslevel 3 and layer "3".
     */
    @Test
    void newOpensTheClassFormFilledFromTheNode() {
        ListView view = open();
        Map<String, Object> expected = new HashMap<>();
        expected.put("jobseq", 2001L);
        expected.put("layer", "1");
        assertEquals(expected, newFrom(view, "12001"));
        expected.put("jobfamily", 3001L);
        expected.put("parent", 3001L);
        expected.put("number", "F01");
        expected.put("layer", "2");
        assertEquals(expected, newFrom(view, "23001"));
        expected.put("parent", 4002L);
        expected.put("number", "C02");
        expected.put("jobclasslevel", 3);
        expected.put("layer", "3");
        assertEquals(expected, newFrom(view, "34002"));
    }

    /**
     * C09 is added under C01 and its node "34009" is selected, so that its removal can show the
     * fallback to the parent node.
     */
    @Test
    void afterOperationTheTreeIsRebuiltAndFocusesTheNodeOrItsParent() {
        DynamicObject added = addClass(4009L, "C09", "1", 4001L, 2);
        ListView view = open();
        TreeView treeView = view.getTreeView();
        view.getTreeModel().setCurrentNodeId("34009");
        // A failed result and a null result both leave the tree untouched, as the still-empty
        // focus node shows.
        plugin.afterDoOperation(new AfterDoOperationEventArgs("disable", new OperationResult(false)));
        plugin.afterDoOperation(new AfterDoOperationEventArgs("enable", null));
        assertNull(treeView.getTreeState().getFocusNode());
        // Disables C09 in the data so that the rebuild after a successful disable drops its node
        // and must focus the parent "34001".
        added.set("enable", "0");
        plugin.afterDoOperation(new AfterDoOperationEventArgs("disable", new OperationResult(true)));
        assertNull(node(view, "34009"));
        assertEquals("34001", treeView.getTreeState().getFocusNode().get("id"));
        assertEquals("34001", treeView.getClickedNodeId());
        // When the selected node still exists after the rebuild, it keeps the focus. The nodes on
        // its path in the tree held before the operation, "34002" and its parent "34001", are
        // opened.
        view.getTreeModel().setCurrentNodeId("34002");
        TreeNode oldRoot = view.getTreeModel().getRoot();
        plugin.afterDoOperation(new AfterDoOperationEventArgs("refresh", new OperationResult(true)));
        assertEquals("34002", treeView.getTreeState().getFocusNode().get("id"));
        assertEquals("34002", treeView.getClickedNodeId());
        assertTrue(oldRoot.getTreeNode("34002", 100).isIsOpened());
        assertTrue(oldRoot.getTreeNode("34001", 100).isIsOpened());
    }

    /**
     * The filter dialog's answer for "treefilteroperation" makes disabled sequences appear, marked
     * with the "(已禁用)" suffix.
     */
    @Test
    void filterDialogAnswerShowsDisabledRecords() {
        ListView view = open();
        plugin.closedCallBack(new ClosedCallBackEvent("treefilteroperation", true));
        assertEquals(Arrays.asList("管理序列", "技术序列(已禁用)"), texts(node(view, "01010").getChildren()));
    }

    /**
     * A search that filters useorg.id to orgs 100 and 200 rebuilds the tree for both orgs and
     * resets the selection to the root. Repeating the same search keeps "12001" selected, so the
     * tree is rebuilt only when the org set changes.
     */
    @Test
    void newUseOrgRebuildsTheTreeOnce() {
        ListView view = open();
        view.getTreeModel().setCurrentNodeId("12001");
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(new SearchClickEvent(
                Collections.singletonList(new QFilter("useorg.id", "in", Arrays.asList(100L, 200L)))));
        plugin.filterContainerSearchClick(args);
        assertEquals("01010", view.getTreeModel().getCurrentNodeId());
        assertEquals(Arrays.asList("管理序列", "营销序列"), texts(node(view, "01010").getChildren()));
        view.getTreeModel().setCurrentNodeId("12001");
        plugin.filterContainerSearchClick(args);
        assertEquals("12001", view.getTreeModel().getCurrentNodeId());
    }

    /**
     * For the F7 list form the orgs come from the show parameter's use-org ids; with only org 200,
     * only that org's sequence is shown.
     */
    @Test
    void f7ListTakesItsOrgsFromTheShowParameter() {
        ListShowParameter parameter = listParameter("hbjm_jobclasstreelistf7");
        parameter.setUseOrgIds(Collections.singletonList(200L));
        ListView view = openTreeList("hbjm_jobclasshr", parameter, plugin);
        assertEquals(Collections.singletonList("营销序列"), texts(node(view, "01010").getChildren()));
    }
}
