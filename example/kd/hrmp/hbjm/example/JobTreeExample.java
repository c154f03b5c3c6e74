package kd.hrmp.hbjm.example;

import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hbjm.formplugin.web.job.JobTreeListPlugin;
import kd.hrmp.hbjm.formplugin.web.jobclass.JobClassTreeListPluginPlus;

/**
 * The start: does the host's part. It puts a small data set into the stand-in store, opens the job
 * tree list and the job class tree list as the host would, and prints each tree and the rows the
 * list shows for the selected node.
 */
public class JobTreeExample {
    public static final long ORG = 100L;
    public static final long USER = 1L;

    public static void main(String[] args) {
        loadData();
        RequestContext.get().setCurrUserId(USER);
        print(openTreeList("hbjm_jobhr", listParameter("hbjm_jobtreelist"), new JobTreeListPlugin()));
        print(openTreeList("hbjm_jobclasshr", listParameter("hbjm_jobclasstreelist"), new JobClassTreeListPluginPlus()));
    }

    /**
     * Two use orgs; a scheme with two sequences (one disabled), a family, a class with a sub-class;
     * a sequence of the other org; two jobs.
     */
    public static void loadData() {
        DynamicObject org = save("bos_org", ORG, "number", "O100");
        DynamicObject otherOrg = save("bos_org", 200L, "number", "O200");
        DynamicObject scm = baseData("hbjm_jobscmhr", 1001L, "S01", "通用职位体系", "1", org);
        DynamicObject seq = baseData("hbjm_jobseqhr", 2001L, "Q01", "管理序列", "1", org);
        DynamicObject disabledSeq = baseData("hbjm_jobseqhr", 2002L, "Q02", "技术序列", "0", org);
        baseData("hbjm_jobseqhr", 2003L, "Q03", "营销序列", "1", otherOrg);
        DynamicObject family = baseData("hbjm_jobfamilyhr", 3001L, "F01", "综合管理", "1", org, "jobseq", seq);
        DynamicObject jobClass = baseData("hbjm_jobclasshr", 4001L, "C01", "经营管理", "1", org,
                "jobseq", seq, "jobfamily", family, "jobclasslevel", 1);
        DynamicObject subClass = baseData("hbjm_jobclasshr", 4002L, "C02", "人力管理", "1", org,
                "jobseq", seq, "jobfamily", family, "parent", jobClass, "jobclasslevel", 2);
        save("hbjm_jobseqscm", 6001L, "jobscm", scm, "jobseq", seq);
        save("hbjm_jobseqscm", 6002L, "jobscm", scm, "jobseq", disabledSeq);
        save("hbjm_jobfamilyscm", 6003L, "jobscm", scm, "jobseq", seq, "jobfamily", family);
        save("hbjm_jobclassscm", 6004L, "jobscm", scm, "jobfamily", family, "jobclass", jobClass);
        save("hbjm_jobclassscm", 6005L, "jobscm", scm, "jobfamily", family, "jobclass", subClass);
        baseData("hbjm_jobhr", 5001L, "J01", "总经理", "1", org,
                "jobscm", scm, "jobseq", seq, "jobfamily", family, "jobclass", jobClass);
        baseData("hbjm_jobhr", 5002L, "J02", "人力经理", "1", org,
                "jobscm", scm, "jobseq", seq, "jobfamily", family, "jobclass", subClass);
    }

    public static DynamicObject save(String entityName, long id, Object... values) {
        DynamicObject record = new DynamicObject();
        record.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            record.set((String) values[i], values[i + 1]);
        }
        new HRBaseServiceHelper(entityName).saveOne(record);
        return record;
    }

    /**
     * A base data record, audited, created and used by org.
     */
    public static DynamicObject baseData(String entityName, long id, String number, String name, String enable,
                                         DynamicObject org, Object... values) {
        DynamicObject record = save(entityName, id, values);
        record.set("number", number);
        record.set("name", name);
        record.set("enable", enable);
        record.set("status", "C");
        record.set("createorg", org);
        record.set("useorg", org);
        return record;
    }

    public static ListShowParameter listParameter(String formId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(formId);
        return parameter;
    }

    /**
     * Opens a tree list as the host does: the list's create org in the page cache, then the tree,
     * the binding and the list.
     */
    public static ListView openTreeList(String entityName, ListShowParameter parameter, StandardTreeListPlugin plugin) {
        ListView view = new ListView(entityName, parameter, null);
        view.addPlugin(plugin);
        view.getService(IPageCache.class).put("createOrg", String.valueOf(ORG));
        plugin.registerListener(new EventObject(view));
        plugin.initializeTree(new EventObject(view));
        plugin.afterBindData(new EventObject(view));
        view.refresh();
        return view;
    }

    private static void print(ListView view) {
        System.out.println("== " + view.getFormShowParameter().getFormId() + ", selected node "
                + view.getTreeModel().getCurrentNodeId());
        print(view.getTreeModel().getRoot(), "");
        view.getRows().forEach(row -> System.out.println("  row " + row.getString("number") + " "
                + row.getString("name") + (row.containsProperty("jobclass") ? " / " + row.getString("jobclass.name") : "")));
    }

    private static void print(TreeNode node, String indent) {
        System.out.println(indent + node.getText() + "  [" + node.getId() + "]");
        node.getChildren().forEach(child -> print(child, indent + "  "));
    }
}
