/*
 * Shows a job tree beside a job list and keeps the list in step with the selected node. The tree
 * is built on demand from four levels (scheme, sequence, family, class) under the root id "01010".
 * Each node id is the parent's id plus '#', a level digit and the record id, so "01010#15#26" is
 * sequence 6 in scheme 5. The same id is parsed back to pick which level to load and to build the
 * list filter. Page-cache keys "useOrg" and "chkshowdisable", plus the orderCondition field, carry
 * state between the tree, filter and dialog handlers.
 */
package kd.hrmp.hbjm.formplugin.web.job;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hbjm.business.domain.repository.JobClassScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobFamilyScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobSeqScmRepository;
import kd.hrmp.hbjm.business.ext.JobTreeSortServiceExt;

/**
 * 岗位树形列表插件
 */
public class JobTreeListPlugin extends StandardTreeListPlugin {
    private static final String FILTER_CONDITION = "id";
    /**
     * '#' has no special meaning in a regex, so String.split treats this separator literally when
     * node ids are parsed.
     */
    private static final String SPLIT = "#";
    private static final char SPLIT_CHAR = '#';
    private static final String BTNTREEFILTER = "btntreefilter";
    private static final String SEARCH = "searchap";
    private static final String TREE_VIEW = "treeview";
    /**
     * Refreshed at the start of every loadTreeNodeById call, so the scheme query made from
     * setFilter before any tree load runs with an empty sort condition.
     */
    private String orderCondition = "";

    /**
     * Limits the list to jobs whose scheme is visible to this user and organisation, using the
     * same scheme query that builds the top level of the tree.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        //主列表数据权限，若权限过滤为空则替换一个固定的过滤条件

        List<QFilter> qFilters = e.getQFilters();
        QFilter qFilter = buildScmPermissionFilter();
        if (qFilter == null) {
            // No visible scheme yields a condition that no row can satisfy, so the list comes back
            // empty instead of unrestricted.
            qFilter = new QFilter("1", "!=", 1);
        }
        qFilters.add(qFilter);
        e.setQFilters(qFilters);
        super.setFilter(e);
    }


    @Override
    public void registerListener(EventObject evt) {
        this.addClickListeners(BTNTREEFILTER);
        // The form may not contain the search box, hence the null check before adding the Enter
        // listener.
        Search search = this.getView().getControl(SEARCH);
        if (null != search) {
            search.addEnterListener(this);
        }
    }


    /**
     * Rebuilds the tree when the filter panel's organisation changes, because the scheme query
     * behind the tree reads the organisation from the "useOrg" page-cache entry.
     */
    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        SearchClickEvent searchClickEvent = args.getSearchClickEvent();
        QFilter org = searchClickEvent.getQFilter("useorg.id");
        if (Objects.nonNull(org)) {
            // The old value has to be read before it is overwritten so the two can be compared.
            final String useOrg = getPageCache().get("useOrg");
            String value = String.valueOf(org.getValue());
            getPageCache().put("useOrg", value);
            // Same organisation as before: the current tree stays valid and nothing is reloaded.
            if (HRStringUtils.equals(value, useOrg)) {
                return;
            }
            // Selection goes back to the root before refreshing, since nodes under the old
            // organisation may no longer exist.
            getTreeModel().setCurrentNodeId("01010");
            getTreeListView().refreshTreeView();
        }
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        // The key is lower-cased with Locale.ROOT so the match does not depend on the server's
        // default locale.
        if (HRStringUtils.equals(BTNTREEFILTER, control.getKey().toLowerCase(Locale.ROOT))) {
            showTreeFilterDialog();
        }
    }


    /**
     * Opens the show-disabled dialog floating below the filter button. It passes the last known
     * checkbox state from the page cache so the dialog opens with the current setting. Its answer
     * comes back through closedCallBack under the action id "treefilteroperation".
     */
    private void showTreeFilterDialog() {
        FormShowParameter formShowParameter = new FormShowParameter();
        OpenStyle openStyle = formShowParameter.getOpenStyle();
        openStyle.setShowType(ShowType.Floating);
        openStyle.setFloatingDirection(FloatingDirection.BottomCenter);
        openStyle.setTargetKey(BTNTREEFILTER);
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "treefilteroperation"));
        formShowParameter.setFormId(this.getShowFilterDialogPage());
        String chkShowDisable = this.getPageCache().get("chkshowdisable");
        formShowParameter.setCustomParam("chkshowdisable", chkShowDisable);
        this.getView().showForm(formShowParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        // The filter dialog answers whether disabled records are shown; the tree is rebuilt with it.
        if (HRStringUtils.equals(evt.getActionId(), "treefilteroperation") && evt.getReturnData() instanceof Boolean) {
            // Stored as a form custom parameter, which getIsShowDisableValue reads before the page
            // cache and then copies into the cache.
            this.getView().getFormShowParameter().setCustomParam("chkshowdisable", evt.getReturnData());
            getTreeListView().refreshTreeView();
        }
    }

    /**
     * Subclasses can override this to open a different filter dialog form.
     */
    protected String getShowFilterDialogPage() {
        return "hbjm_jobclassfilterdialog";
    }

    /**
     * Expands a node lazily: a fresh subtree is built for the node id and only its children are
     * handed to the tree. Any cached search matches for this page are then blanked, because they
     * refer to the node set as it was before reloading.
     */
    @Override
    public void refreshNode(RefreshNodeEvent evt) {
        evt.setChildNodes(this.loadTreeNodeById(evt.getNodeId().toString()).getChildren());
        String matchNodesCacheKey = this.getView().getPageId() + "_matchNodes";
        if (HRStringUtils.isNotEmpty(matchNodesCacheKey)) {
            IPageCache pageCache = this.getView().getService(IPageCache.class);
            pageCache.put(matchNodesCacheKey, "");
        }

    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent evt) {
        // The node id is parsed by buildFilter; for the root or an empty id no filter is added.
        String nodeId = (String) evt.getNodeId();
        QFilter treeFilter = this.buildFilter(nodeId, FILTER_CONDITION);
        if (null != treeFilter) {
            evt.addQFilter(treeFilter);
        }
        // The event is cancelled in every case, including when no filter was built.
        evt.setCancel(true);

    }

    /**
     * Remembers the focused node id in the custom parameter "id", then rebuilds the whole tree
     * from the root.
     */
    public void initializeTree(EventObject evt) {
        TreeView treeView = this.getControl(TREE_VIEW);
        TreeView.TreeState treeState = treeView.getTreeState();
        Map<String, Object> focusNode = treeState.getFocusNode();
        if (null != focusNode) {
            this.getView().getFormShowParameter().setCustomParam("id", focusNode.get("id"));
        }

        // "01010" splits into one segment starting with '0', so loadTreeNodeById takes the scheme
        // branch, which cascades down through sequences, families and classes.
        TreeNode root = this.loadTreeNodeById("01010");
        this.getTreeModel().setRoot(root);
    }

    @Override
    public void afterBindData(EventObject e) {
        //未选中节点时，默认选中第一个子节点
        if (Objects.isNull(getTreeModel().getCurrentNodeId())) {
            TreeNode root = getTreeModel().getRoot();
            if(Objects.isNull(root)){
                return;
            }
            List<TreeNode> children = root.getChildren();
            String id ;
            // With no usable first child, the root itself is selected so the list still has a node
            // to filter by.
            if (Objects.isNull(children) || children.isEmpty() || Objects.isNull(children.get(0))) {
                id = root.getId();
            }else {
                id = children.get(0).getId();
            }
            getTreeModel().setCurrentNodeId(id);
            // Refresh so the list reloads with the filter for the node just selected.
            getTreeListView().refresh();
        }

    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Each page of list rows passes through jobclassNameHandeler before it is returned, so the
        // shown class name is replaced on every page, not only the first.
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);
                if (!rows.isEmpty()) {
                    jobclassNameHandeler(rows);
                }
                return rows;
            }
        });
    }

    /**
     * Replaces each row's class name with the names along its class path in the loaded tree,
     * joined by '-'. Example: scheme 5, sequence 6, family 7, class 9 gives the path id
     * "01010#15#26#37#49". Path nodes whose id contains the prefix "01010#15#26#37#" are
     * class-level nodes; texts "A" and "B" give "A-B".
     */
    private void jobclassNameHandeler(DynamicObjectCollection rows) {
        // Only the first row is checked for the jobclass property, so every row in the collection
        // is taken to share that row's fields.
        if (rows.size() == 0 || !rows.get(0).containsProperty("jobclass")) {
            return;
        }

        for (DynamicObject row : rows) {
            String jobclassid = row.getString("jobclass.id");
            // Rows without a class keep their value untouched.
            if (StringUtils.isEmpty(jobclassid)) {
                continue;
            }


            // "01010#1" + jobScmId + "#" + "2" + jobseqid+ "..."+"4"+jobclassid
            StringBuilder pathStr = new StringBuilder();
            pathStr.append("01010")
                    .append(SPLIT_CHAR).append('1').append(row.getString("jobscm.id"))
                    .append(SPLIT_CHAR).append('2').append(row.getString("jobseq.id"))
                    .append(SPLIT_CHAR).append('3').append(row.getString("jobfamily.id"))
                    .append(SPLIT_CHAR);
            // The prefix ends in '#', so it matches only ids that go on to a class segment, and
            // scheme, sequence and family nodes on the path are excluded from the joined name.
            String jobClassPathFlag = pathStr.toString();
            pathStr.append("4").append(row.getString("jobclass.id"));
            TreeNode root = getTreeModel().getRoot();
            List<TreeNode> childPath = root.getChildPathNodes(pathStr.toString());
            if(childPath.size() > 0){
                String name = childPath.stream().filter(treeNode -> treeNode.getId().contains(jobClassPathFlag))
                        .map(treeNode -> treeNode.getText())
                        .collect(Collectors.joining("-"));
                // Classes not present in the loaded tree keep their stored name.
                if(StringUtils.isNotEmpty(name)){
                    row.set("jobclass.name",name);
                }
            }

        }

    }

    /**
     * 岗位树懒加载的实现
     *
     * @param nodeId 要展开的节点id
     * @return 以该节点为根的子树
     */
    private TreeNode loadTreeNodeById(String nodeId) {
        //默认显示全部方案顶级节点
        TreeNode root = new TreeNode("", nodeId, ResManager.loadKDString("全部方案", "JobTreeListPlugin_0", "hrmp-hbjm-formplugin", new Object[0]));
        // The returned node uses the requested id, so the build methods below find it in treeMaps
        // as the parent of the first level they create.
        root.setIsOpened(true);
        // An empty id yields a bare root and runs no queries.
        if (HRStringUtils.isEmpty(nodeId)) {
            return root;
        }
        getUerIdWithPermission();

        Boolean isShowDisable = getIsShowDisableValue();
        HashMap<String, TreeNode> treeMaps = new HashMap<>();
        treeMaps.put(root.getId(), root);
        // Each list receives at most one id, parsed from the requested node id.
        List<Long> scmLists = new ArrayList<>(1);
        List<Long> seqLists = new ArrayList<>(1);
        List<Long> familyLists = new ArrayList<>(1);

        // Every segment after the first starts with its level digit, so substring(1) is the record
        // id. Example: "01010#15#26" gives scheme 5 and sequence 6, with last segment "26"
        // selecting the sequence branch.
        final String[] nodes = nodeId.split(SPLIT);
        //获取排序字段
        initOrderContition();

        //根据nodeId最后一段的首字符，确定父节点到哪一级，然后构建哪一级子树
        switch (nodes[nodes.length - 1].substring(0, 1)) {
            case "0":
                buildScmTreeNode(isShowDisable, treeMaps);
                break;
            case "1":
                scmLists.add(Long.valueOf(nodes[1].substring(1)));
                buildSeqTreeNode(scmLists, isShowDisable, treeMaps);
                break;
            case "2":
                scmLists.add(Long.valueOf(nodes[1].substring(1)));
                seqLists.add(Long.valueOf(nodes[2].substring(1)));
                buildFamilyTreeNode(scmLists, seqLists, isShowDisable, treeMaps);
                break;
            case "3":
            // For a class node id "...#37#49" the root is the class 9 node itself. Classes whose
            // parent is 9 attach to it, and their own children follow through the parent cache in
            // buildClassTreeNode. Top-level classes of the family look for "...#37", which is not
            // in treeMaps, so they stay unattached and only class 9's subtree is returned.
            case "4"://岗位类别节点按所属岗位族重新加载
                scmLists.add(Long.valueOf(nodes[1].substring(1)));
                seqLists.add(Long.valueOf(nodes[2].substring(1)));
                familyLists.add(Long.valueOf(nodes[3].substring(1)));
                buildClassTreeNode(scmLists, seqLists, familyLists, isShowDisable, treeMaps);
                break;
        }
        return root;
    }


    /**
     * Organisation ids used to scope the scheme query. The two F7 list forms take them from their
     * list show parameter, using useOrgIds plus useOrgId when it is non-zero, and return even if
     * the result is empty. Every other form reads the "useOrg" page-cache value.
     */
    private List<Long> getSelectedOrgIdByCache() {

        List<Long> ids = new LinkedList<>();
        String formId = this.getView().getFormShowParameter().getFormId();
        if (HRStringUtils.equals(formId, "hbjm_jobtreelistf7") || HRStringUtils.equals(formId, "hbjm_hisjobtreelistf7")) {
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            if (formShowParameter instanceof ListShowParameter) {
                ListShowParameter parameter = (ListShowParameter) formShowParameter;
                List<Long> useOrgIds = parameter.getUseOrgIds();
                Long orgId = parameter.getUseOrgId();
                if (!CollectionUtils.isEmpty(useOrgIds)) {
                    ids.addAll(useOrgIds);
                }

                if (orgId != 0L) {
                    ids.add(orgId);
                }
                return ids;
            }
        }

        // When no organisation has been chosen yet, the value stored under "createOrg" is used and
        // also saved as "useOrg", so later calls and the comparison in filterContainerSearchClick
        // see it.
        String useOrg = this.getPageCache().get("useOrg");
        if (HRStringUtils.isEmpty(useOrg)) {
            String createOrg = getPageCache().get("createOrg");
            getPageCache().put("useOrg", createOrg);
            useOrg = createOrg;
        }

        //页面值跨多次传递，形如 [756974044933708800, 756974044933708800]，去掉括号
        return Arrays.stream((Objects.isNull(useOrg) ? "" : useOrg).replace("[", "").replace("]", "").split(","))
                .filter(HRStringUtils::isNotEmpty)
                .map(value -> Long.parseLong(value.trim()))
                .collect(Collectors.toList());
    }

    /**
     * @param isShowDisable 是否展示禁用岗位
     * @param treeMaps      树id和树节点的映射
     */
    private void buildScmTreeNode(Boolean isShowDisable, HashMap<String, TreeNode> treeMaps) {
        // The root must already be registered under "01010", which holds only when
        // loadTreeNodeById was called with that id.
        DynamicObject[] jobScmDys = getBuildScmData();
        if (HRObjectUtils.isEmpty(jobScmDys)) {
            return;
        }
        List<Long> ids = new ArrayList<>(jobScmDys.length);
        String parentId = "01010";
        TreeNode root = treeMaps.get(parentId);
        String parentV = parentId + SPLIT + "1";
        //选择第一个scm作为默认选择
        Boolean isFirst = Boolean.TRUE;
        for (DynamicObject dy : jobScmDys) {
            String id = parentV + dy.getString("id");
            TreeNode child = null;
            // An enable value of "0" marks a disabled record; its node text gets the localised
            // disabled suffix, and the same rule is applied at every level below.
            if ("0".equals(dy.getString("enable"))) {
                StringBuilder name = new StringBuilder(dy.getString("name"));
                name.append(ResManager.loadKDString("(已禁用)", "JobTreeListPlugin_1", "hrmp-hbjm-formplugin", new Object[0]));
                child = new TreeNode(parentId, id, name.toString());
            } else {
                child = new TreeNode(parentId, id, dy.getString("name"));
            }
            // Only the first scheme returned, in the query's sort order, starts expanded.
            if (isFirst) {
                child.setIsOpened(true);
                isFirst = Boolean.FALSE;
            }
            treeMaps.put(id, child);
            root.addChild(child);
            ids.add(dy.getLong("id"));
        }
        // All schemes just added are passed down, so one scheme-level load also builds every level
        // beneath it.
        buildSeqTreeNode(ids, isShowDisable, treeMaps);
    }

    /**
     * @param jobScmId      岗位体系id
     * @param isShowDisable 是否展示禁用岗位
     * @param treeMaps      树id和树节点的映射
     */
    private void buildSeqTreeNode(List<Long> jobScmId, Boolean isShowDisable, HashMap<String, TreeNode> treeMaps) {

        // Each returned row links a sequence to a scheme, and the scheme node must already be in
        // treeMaps because parentTree is used without a null check.
        DynamicObject[] jobSeqScmDys = JobSeqScmRepository.getInstance().queryJObSeqScmByScmId(jobScmId, isShowDisable, orderCondition);
        if (HRObjectUtils.isEmpty(jobSeqScmDys)) {
            return;
        }
        List<Long> ids = new ArrayList<>(jobSeqScmDys.length);
        String parentIdV = "01010#1";
        for (DynamicObject dy : jobSeqScmDys) {
            String parentId = parentIdV + dy.getString("jobscm");
            TreeNode parentTree = treeMaps.get(parentId);
            String parentV = parentId + SPLIT + "2";
            String id = parentV + dy.getString("jobseq");
            TreeNode child = null;
            if ("0".equals(dy.getString("jobseq.enable"))) {
                StringBuilder name = new StringBuilder(dy.getString("jobseq.name"));
                name.append(ResManager.loadKDString("(已禁用)", "JobTreeListPlugin_1", "hrmp-hbjm-formplugin", new Object[0]));
                child = new TreeNode(parentId, id, name.toString());
            } else {
                child = new TreeNode(parentId, id, dy.getString("jobseq.name"));
            }
            treeMaps.put(id, child);
            parentTree.addChild(child);
            ids.add(dy.getLong("jobseq"));
        }
        // The original scheme ids are passed on with the collected sequence ids so the family
        // query is limited to both.
        buildFamilyTreeNode(jobScmId, ids, isShowDisable, treeMaps);
    }

    /**
     * @param jobScmId      岗位体系id
     * @param jobSeqId      岗位序列id
     * @param isShowDisable 是否展示禁用岗位
     * @param treeMaps      树id和树节点的映射
     */
    private void buildFamilyTreeNode(List<Long> jobScmId, List<Long> jobSeqId, Boolean isShowDisable,
                                     HashMap<String, TreeNode> treeMaps) {
        // Rows are scheme-sequence-family links; a family appearing under two sequences produces
        // one node under each.
        DynamicObject[] jobFamilyScmDys = JobFamilyScmRepository.getInstance().queryJObFamilyScmByScmId(jobScmId, jobSeqId, isShowDisable, orderCondition);
        if (HRObjectUtils.isEmpty(jobFamilyScmDys)) {
            return;
        }
        List<Long> ids = new ArrayList<>(jobFamilyScmDys.length);
        for (DynamicObject dy : jobFamilyScmDys) {
            StringBuilder sb = new StringBuilder();
            sb.append("01010")
                    .append(SPLIT_CHAR).append('1').append(dy.getString("jobscm"))
                    .append(SPLIT_CHAR).append('2').append(dy.getString("jobseq"));
            String parentId = sb.toString();
            TreeNode parentTree = treeMaps.get(parentId);
            // Rows whose sequence node was not built here are skipped rather than attached
            // elsewhere.
            if (Objects.isNull(parentTree)) {
                continue;
            }
            String parentV = parentId + SPLIT + "3";
            String id = parentV + dy.getString("jobfamily");
            TreeNode child = null;
            if ("0".equals(dy.getString("jobfamily.enable"))) {
                StringBuilder name = new StringBuilder(dy.getString("jobfamily.name"));
                name.append(ResManager.loadKDString("(已禁用)", "JobTreeListPlugin_1", "hrmp-hbjm-formplugin", new Object[0]));
                child = new TreeNode(parentId, id, name.toString());
            } else {
                child = new TreeNode(parentId, id, dy.getString("jobfamily.name"));
            }
            treeMaps.put(id, child);
            parentTree.addChild(child);
            ids.add(dy.getLong("jobfamily"));
        }
        // The collected family ids may contain repeats when a family sits under several sequences.
        buildClassTreeNode(jobScmId, jobSeqId, ids, isShowDisable, treeMaps);
    }

    /**
     * @param jobScmId       岗位体系id
     * @param jobSeqId       岗位序列id
     * @param jobFamilyId    岗位族id
     * @param isShowDisable  是否展示禁用岗位
     * @param treeMaps       树id和树节点的映射
     */
    private void buildClassTreeNode(List<Long> jobScmId, List<Long> jobSeqId, List<Long> jobFamilyId,
                                    Boolean isShowDisable, HashMap<String, TreeNode> treeMaps) {

        DynamicObject[] jobClassScmDys = JobClassScmRepository.getInstance().queryJobClassScm(jobScmId, jobSeqId, jobFamilyId, isShowDisable, orderCondition);

        if (HRObjectUtils.isEmpty(jobClassScmDys)) {
            return;
        }
        // Class nodes whose parent class has not been seen yet are parked here under the parent's
        // node id, then attached when that parent arrives. Example: class 11 with parent 10
        // arriving first is cached under "...#410"; when class 10 is processed, 11 is moved
        // beneath it.
        HashMap<String, List<String>> treeCache = new HashMap<>();
        for (DynamicObject dy : jobClassScmDys) {
            StringBuilder sb = new StringBuilder();
            sb.append("01010")
                    .append(SPLIT_CHAR).append('1').append(dy.getString("jobscm"))
                    .append(SPLIT_CHAR).append('2').append(dy.getString("jobfamily.jobseq"))
                    .append(SPLIT_CHAR).append('3').append(dy.getString("jobfamily"));
            // The id is taken before sb is extended, so a class's own id always sits directly
            // under the family prefix, even for nested classes.
            String id = sb + SPLIT + "4" + dy.getString("jobclass");

            String parentId;
            // A non-zero parent means a nested class, whose parent node id adds the parent class
            // segment; top-level classes hang directly off the family node.
            if (dy.getLong("jobclass.parent") != 0) {
                parentId = sb.append(SPLIT_CHAR).append('4').append(dy.getString("jobclass.parent")).toString();
            } else {
                parentId = sb.toString();
            }

            TreeNode child = null;
            if ("0".equals(dy.getString("jobclass.enable"))) {
                StringBuilder name = new StringBuilder(dy.getString("jobclass.name"));
                name.append(ResManager.loadKDString("(已禁用)", "JobTreeListPlugin_1", "hrmp-hbjm-formplugin", new Object[0]));
                child = new TreeNode(parentId, id, name.toString());
            } else {
                child = new TreeNode(parentId, id, dy.getString("jobclass.name"));
            }

            TreeNode parentTree = treeMaps.get(parentId);
            // putIfAbsent keeps the first node registered for an id, so cached children are looked
            // up under that first node.
            treeMaps.putIfAbsent(id, child);
            //父节点尚未建立时先缓存子节点，待父节点建立后再挂载
            if (Objects.isNull(parentTree)) {
                List<String> childCache = treeCache.get(parentId);
                if (Objects.isNull(childCache)) {
                    childCache = new ArrayList<>();
                    treeCache.put(parentId, childCache);
                }
                childCache.add(id);
            } else {
                parentTree.addChild(child);
            }

            // Any children cached earlier under this class's id are attached now and the cache
            // entry is dropped. Entries whose parent never arrives stay cached and never reach the
            // tree.
            List<String> childCache = treeCache.get(id);
            if (!Objects.isNull(childCache)) {
                for (String cache : childCache) {
                    TreeNode treeNode = treeMaps.get(cache);
                    child.addChild(treeNode);
                }
                treeCache.remove(id);
            }

        }
    }


    /**
     * 岗位树+岗位列表的条件构建类
     * 根据nodeId分割得到具体的数据类别，nodeId的格式
     * 01010#1岗位体系id#2岗位序列id#3岗位族id#4岗位类别id
     * nodeId最后一段的首字符标识了当前节点的层级
     *
     * @param nodeId 树形结构id
     * @return 查询列表数据的过滤条件
     */
    private QFilter buildFilter(String nodeId, String filterCondition) {
        QFilter qFilter = null;
        if (null == nodeId || HRStringUtils.isEmpty(nodeId)) {
            return qFilter;
        }
        // Example: "01010#15#26#37#49" gives scmId 5, last segment "49", layer '4' and ids [9].
        // For the root "01010", the layer is '0', which no case matches, so null is returned and
        // the list is not narrowed.
        String[] split = nodeId.split(SPLIT);
        String lastNodeId = split[split.length - 1];

        Long scmId = 0L;
        if (split.length > 1) {
            scmId = Long.valueOf(split[1].substring(1));
        }

        String nodeLayer = lastNodeId.substring(0, 1);
        List<Long> ids = new ArrayList<>();
        ids.add(Long.valueOf(lastNodeId.substring(1)));
        switch (nodeLayer) {
            case "1":
                // 节点为岗位体系，查询该体系下的全部岗位
                qFilter = new QFilter("jobscm.id", "=", scmId);
                break;
            case "2":
                // 当前岗位序列下的全部岗位同样查询出来
                qFilter = new QFilter("jobseq.id", "in", ids);
                qFilter.and(new QFilter("jobscm.id", "=", scmId));
                break;
            case "3":
                // 当前岗位族下的全部层级同样查询出来
                qFilter = new QFilter("jobfamily.id", "in", ids);
                qFilter.and(new QFilter("jobscm.id", "=", scmId));
                break;
            case "4":
                // Segments 2 and 3 carry the sequence and family ids; the selected class id in ids
                // is widened to include its descendant classes.
                qFilter = buildClassChildFilter(scmId, Long.valueOf(split[2].substring(1)),
                        Long.valueOf(split[3].substring(1)), ids);
                qFilter.and(new QFilter("jobscm.id", "=", scmId));
                break;
        }

        return qFilter;
    }

    /**
     * Returns null when no scheme is visible, which setFilter turns into a filter matching no
     * rows.
     */
    private QFilter buildScmPermissionFilter() {

        DynamicObject[] dynamicObjects = getBuildScmData();
        if (HRObjectUtils.isEmpty(dynamicObjects)) {
            return null;
        }
        List<Long> ids = Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toList());

        return new QFilter("jobscm.id", "in", ids);
    }

    /**
     * 获取岗位类别下的所有子岗位类别
     *
     * @param jobScmId      岗位体系id
     * @param jobSeqId      岗位序列id
     * @param jobFamilyId   岗位族id
     * @param ids           查询条件，主要通过岗位类别级次逐级查找过滤条件下的所有子岗位类别
     * @return 查询过滤条件
     */
    private QFilter buildClassChildFilter(Long jobScmId,
                                          Long jobSeqId, Long jobFamilyId, List<Long> ids) {
        Boolean isShowDisable = getIsShowDisableValue();
        // This query is made without the sort condition, since only membership matters for the
        // filter.
        DynamicObject[] jobClassScmDys = JobClassScmRepository.getInstance().queryJobClassScm(jobScmId, jobSeqId, jobFamilyId, isShowDisable);
        if (!HRObjectUtils.isEmpty(jobClassScmDys)) {
            Map<Integer, List<DynamicObject>> jobClassLevel = Arrays.stream(jobClassScmDys)
                    .map(dy -> dy.getDynamicObject("jobclass"))
                    .collect(Collectors.groupingBy(dy -> dy.getInt("jobclasslevel")));
            //首级类别本身的节点不进行循环
            for (int i = 2; i <= jobClassLevel.size(); i++) {
                List<DynamicObject> dynamicObjects = jobClassLevel.get(i);
                if (!Objects.isNull(dynamicObjects)) {
                    for (DynamicObject dy : dynamicObjects) {
                        if (ids.contains(dy.getLong("parent.id"))) {
                            ids.add(dy.getLong("id"));
                        }
                    }
                }
            }

        }
        return new QFilter("jobclass.id", "in", ids);
    }


    /**
     * The form parameter, set by the filter dialog, takes priority and is copied into the page
     * cache, which is also what the dialog reads when it next opens. Without the parameter the
     * cached text is parsed, and a missing value parses to false.
     */
    private Boolean getIsShowDisableValue() {
        // 查询时是否采用是否包含禁用过滤字段的条件
        Boolean isShowDisable = Boolean.FALSE;
        Boolean isShowDisableParam = (Boolean) this.getView().getFormShowParameter().getCustomParam("chkshowdisable");
        if (null != isShowDisableParam) {
            this.getPageCache().put("chkshowdisable", String.valueOf(isShowDisableParam));
            isShowDisable = isShowDisableParam;
        } else {
            String cacheShowDisable = this.getPageCache().get("chkshowdisable");
            isShowDisable = Boolean.parseBoolean(cacheShowDisable);
        }
        return isShowDisable;
    }

    //获取当前用户id，忽略隔离时返回0
    private Long getUerIdWithPermission() {
        // The parameter is read as a String, so it must be passed as text such as "true"; a
        // missing or non-true value keeps isolation by user.
        String isIgnoreIsolate = (String) getView().getFormShowParameter().getCustomParam("isIgnoreIsolate");
        if (Objects.isNull(isIgnoreIsolate) || !Boolean.parseBoolean(isIgnoreIsolate)) {
            return RequestContext.get().getCurrUserId();
        } else {
            return 0L;
        }
    }


    /**
     * Shared by the tree's scheme level and the list's permission filter, so both use the same
     * user, organisation and disabled-record settings; subclasses can override it to change the
     * scheme source.
     */
    protected DynamicObject[] getBuildScmData() {
        Long userId = getUerIdWithPermission();
        return JobScmRepository.getInstance().queryJobScm(userId, getSelectedOrgIdByCache(),
                getIsShowDisableValue(), orderCondition);
    }

    private void initOrderContition(){
        // The sort condition comes from an extension service and is fetched again on every tree
        // load.
        orderCondition = JobTreeSortServiceExt.getInstance().getJobTreeAndJobClassTreeSortCondition();
    }
}
