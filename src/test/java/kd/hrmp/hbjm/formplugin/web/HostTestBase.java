package kd.hrmp.hbjm.formplugin.web;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hbjm.example.JobTreeExample;

/** The host's part the tests share: the example's data in a fresh store, and the current user. */
public abstract class HostTestBase {
    @BeforeEach
    void loadStore() {
        HRBaseServiceHelper.clearAll();
        JobTreeExample.loadData();
        RequestContext.get().setCurrUserId(JobTreeExample.USER);
    }

    protected static DynamicObject record(String entityName, long id) {
        return new HRBaseServiceHelper(entityName).queryOne("id", new QFilter[]{new QFilter("id", "=", id)});
    }

    protected static TreeNode node(ListView view, String id) {
        return view.getTreeModel().getRoot().getTreeNode(id, 100);
    }

    protected static List<String> texts(List<TreeNode> nodes) {
        return nodes.stream().map(TreeNode::getText).collect(Collectors.toList());
    }

    /** The numbers of the rows the list shows with that node selected. */
    protected static List<String> rowsAt(ListView view, String nodeId) {
        view.getTreeModel().setCurrentNodeId(nodeId);
        view.refresh();
        return view.getRows().stream().map(row -> row.getString("number")).collect(Collectors.toList());
    }
}
