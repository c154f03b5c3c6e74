/*
 * Builds and drives a three-level tree of job sequences, job families and job classes beside a
 * job-class list, and turns the selected node into the list's filter. loadAllTreeNodes queries the
 * three kinds of record for the current user, the use organisations held in the page cache and the
 * show-disabled flag, then buildTree links them by raw id under a "全部序列" root. Node ids are a
 * one-digit layer (0 root, 1 sequence, 2 family, 3 class) followed by the record id.
 * buildTreeListFilter reads that layer back to choose the list filter, and the new button reads it
 * to prefill the class form. The page cache keys "useOrg", "createOrg" and "chkshowdisable" carry
 * the organisation and show-disabled choices between the filter panel, the filter dialog and each
 * rebuild.
 */
package kd.hrmp.hbjm.formplugin.web.jobclass;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hbjm.business.domain.repository.JobClassRepository;
import kd.hrmp.hbjm.business.domain.repository.JobClassTreeQueryRepository;
import kd.hrmp.hbjm.business.ext.JobTreeSortServiceExt;
import kd.hrmp.hbjm.business.utils.JobTreeBuildUtil;
import kd.hrmp.hbjm.common.util.JobClassTreeUtil;

/**
 * Tree-list plugin whose tree is rebuilt in full from the database on both initialise and node
 * refresh, instead of being loaded one level at a time.
 */
public class JobClassTreeListPluginPlus extends StandardTreeListPlugin {
    private static final Log log = LogFactory.getLog(JobClassTreeListPluginPlus.class);
    /**
     * Separator buildFilter splits a node id on; the last segment names the selected node and the
     * second, when present, a sequence node.
     */
    private static final String SPLIT = "#";
    // 树的根节点
    private static final String ROOT_ID = "01010";
    //查询条件按钮key
    private static final String BTNTREEFILTER="btntreefilter";
    //初始化树默认使用  列表上主列表的过滤条件  id
    private static final String FILTER_CONDITION = "id";

    /**
     * Toolbar item key intercepted in beforeItemClick, which opens the job-class form in add mode
     * instead of running the default new action.
     */
    private static final String TBL_NEW = "tblnew";
    private static final String CALLBACK = "callback";
    //树节点排序条件
    private String orderCondition = "";

    @Override
    public void initializeTree(EventObject evt) {
        //保存上一次的选中行
        TreeView treeView = this.getControl("treeview");
        // The focus node is read before the tree is replaced, since it comes from the tree state
        // of the current tree.
        TreeView.TreeState treeState = treeView.getTreeState();
        Map<String, Object> focusNode = treeState.getFocusNode();
        if (null != focusNode) {
            // 焦点节点可能为空,这里需要注意判空
            getView().getFormShowParameter().setCustomParam(FILTER_CONDITION, focusNode.get("id"));
        }
        // 重写通用树，创建新的节点，抛弃原节点，如需新增关闭回调事件，则回调事件后直接调用此方法，确保数据能够刷新
        TreeNode root = loadAllTreeNodes();
        // 默认选中“全部”节点
        this.getTreeModel().setCurrentNodeId(root.getId());
        this.getTreeModel().setRoot(root);
    }

    @Override
    public void refreshNode(RefreshNodeEvent evt) {
        // The whole tree is rebuilt, so the children handed back reflect the current organisation
        // and show-disabled settings; the root id "01010" gets the root's children, and any other
        // id is looked up to depth 100 in the new tree.
        TreeNode root = loadAllTreeNodes();
        this.getTreeModel().setRoot(root);
        String nodeId = evt.getNodeId().toString();
        if(HRStringUtils.equals(ROOT_ID, nodeId)){
            evt.setChildNodes(root.getChildren());
        } else{
            TreeNode evtTreeNode = getTreeModel().getRoot().getTreeNode(nodeId, 100);
            // A node that is not found in the rebuilt tree leaves the event's child nodes unset.
            if(!Objects.isNull(evtTreeNode)){
                evt.setChildNodes(evtTreeNode.getChildren());
            }
        }
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        // Cancelling stops the default new action; the add form then opens in a new main tab with
        // the use organisation from the "createOrg" cache entry and, when a node is selected,
        // prefill values derived from that node.
        if(HRStringUtils.equals(evt.getItemKey(), TBL_NEW)){
            evt.setCancel(true);
            BaseShowParameter baseShowParameter = new BaseShowParameter();
            baseShowParameter.setFormId("hbjm_jobclasshr");
            baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            baseShowParameter.setStatus(OperationStatus.ADDNEW);
            baseShowParameter.setCloseCallBack(new CloseCallBack(this, CALLBACK));
            String useOrgID = getPageCache().get("createOrg");
            baseShowParameter.setCustomParam("useorgId",useOrgID);
            String nodeId = (String) treeListView.getTreeModel().getCurrentNodeId();
            if(StringUtils.isNotEmpty(nodeId)) {
                // The first character is the layer digit, and parseInt throws on a non-digit; for
                // a layer above 8 the prefill is taken from the node's parent instead.
                String nodeLayer = nodeId.substring(0, 1);
                if (Integer.parseInt(nodeLayer)>8) {
                    nodeId = getTreeModel().getRoot().getTreeNode(nodeId, 100).getParentid();
                }
                baseShowParameter = setCustomParamForBaseShowParameter(baseShowParameter, nodeId);
            }
            this.getView().showForm(baseShowParameter);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        // After enable, disable, his_disable, delete or refresh succeeds, the tree is rebuilt and
        // the selection restored; a null operation result counts as failure and leaves the tree as
        // it is.
        if(HRStringUtils.equals(operateKey, "enable") || HRStringUtils.equals(operateKey, "disable") ||
                HRStringUtils.equals(operateKey, "his_disable") || HRStringUtils.equals(operateKey, "delete") ||
                HRStringUtils.equals(operateKey, "refresh")){
            OperationResult operationResult = args.getOperationResult();
            boolean success = false;
            if(operationResult != null){
                success = operationResult.isSuccess();
            }
            if(success)
                this.refreshCurrNode();
        }
    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent evt){
        // The node id arrives with its layer digit, for example "2345" for family 345, and
        // buildFilter turns it into a filter on the list's id field.
        String nodeId = (String)evt.getNodeId();
        QFilter treeFilter = buildFilter(nodeId, FILTER_CONDITION);
        // buildFilter returns null only for a null or empty node id; the default tree filter is
        // cancelled in that case too, so the list is not narrowed by the tree.
        if (null != treeFilter){
            // 添加树节点对应的列表过滤条件
            evt.addQFilter(treeFilter);
        }
        // 取消默认的树列表过滤条件
        evt.setCancel(true);
    }

    @Override
    public void registerListener(EventObject e) {
        // A click on the filter button opens the show-disabled dialog; Enter in the search box,
        // when that control exists, is routed to this plugin.
        this.addClickListeners(BTNTREEFILTER);
        //监听 查询框的 apenter 事件
        Search search = this.getView().getControl("searchap");
        if(null != search) {
            search.addEnterListener(this);
        }
    }

    @Override
    public void click(EventObject evt){
        Control control = (Control) evt.getSource();
        // The key is compared in lower case with Locale.ROOT, so the match does not depend on the
        // server's default locale.
        if (HRStringUtils.equals(BTNTREEFILTER, control.getKey().toLowerCase(Locale.ROOT))){
            //弹出过滤对话框
            showTreeFilterDialog();
        }
    }

    private void showTreeFilterDialog() {
        // Opens the filter dialog floating under the filter button, seeded with the cached
        // show-disabled flag; its answer comes back through closedCallBack under
        // "treefilteroperation".
        FormShowParameter formShowParameter = new FormShowParameter();
        OpenStyle openStyle = formShowParameter.getOpenStyle();
        openStyle.setShowType(ShowType.Floating);
        openStyle.setFloatingDirection(FloatingDirection.BottomCenter);
        openStyle.setTargetKey(BTNTREEFILTER);
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "treefilteroperation"));
        formShowParameter.setFormId("hbjm_jobclassfilterdialog");
        String chkShowDisable = getPageCache().get("chkshowdisable");
        formShowParameter.setCustomParam("chkshowdisable",chkShowDisable);
        this.getView().showForm(formShowParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        // The filter dialog answers whether disabled records are shown; the tree is rebuilt with it.
        if (HRStringUtils.equals(evt.getActionId(), "treefilteroperation") && evt.getReturnData() instanceof Boolean) {
            // The custom parameter takes precedence over the page cache in getIsShowDisableValue,
            // which copies it into the cache when the rebuild queries run.
            this.getView().getFormShowParameter().setCustomParam("chkshowdisable", evt.getReturnData());
            getTreeListView().refreshTreeView();
        }
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        SearchClickEvent searchClickEvent = args.getSearchClickEvent();

        // The extra handling applies only when the search carries a use-organisation filter; its
        // value becomes the cached current organisation that getSelectedOrgIdByCache reads.
        QFilter org = searchClickEvent.getQFilter("useorg.id");
        if (Objects.nonNull(org)) {
            // 使用组织
            String useOrg = getPageCache().get("useOrg");
            // If the value is a list, it prints in bracketed form such as "[100, 200]", which
            // getSelectedOrgIdByCache parses back into ids.
            String value = String.valueOf(org.getValue());
            getPageCache().put("useOrg",value);
            // An unchanged organisation skips the rebuild; otherwise the selection is reset to the
            // root before the tree is refreshed for the new organisation.
            if(HRStringUtils.equals(value,useOrg)){
                return ;
            }
            getTreeModel().setCurrentNodeId(ROOT_ID);
            getTreeListView().refreshTreeView();
        }
    }

    private TreeNode loadAllTreeNodes(){
        // The sort condition is refreshed first because all three queries below use it.
        initOrderContition();
        log.info("JobClassTreeListPluginPlus loadAllTreeNodes start");
        // 查询基础数据
        DynamicObject[] jobSeqs = this.getBuildJobSeqData();
        log.info("JobClassTreeListPluginPlus loadAllTreeNodes jobSeqs ",jobSeqs);
        // Yields "01010", the same value as ROOT_ID, so root lookups elsewhere match this node.
        String rootId = buildFullNodeId("0","1010");
        TreeNode root = new TreeNode("", rootId, ResManager.loadKDString("全部序列", "JobClassTreeListPlugin_0", "hrmp-hbjm-formplugin", new Object[0]));
        // With no sequences the bare root is returned, not marked opened, and families and classes
        // are never queried.
        if (ObjectUtils.isEmpty(jobSeqs)) {
            return root;
        }
        DynamicObject[] jobfamilys = this.getBuildJobfamilyData();
        log.info("JobClassTreeListPluginPlus loadAllTreeNodes jobfamilys ",jobfamilys);
        DynamicObject[] jobClassDys = this.getBuildJobClassData();
        // Only a tree built from at least one sequence is marked opened.
        root = this.buildTree(root, jobSeqs, jobfamilys, jobClassDys);
        root.setIsOpened(true);
        return root;
    }

    /**
     * Nodes are linked through one map keyed by raw record id without the layer digit, and the
     * root sits under "1010", the key that sequences attach to. Classes are added first, each also
     * adding its sequence and family, then families with their sequences, then plain sequences, so
     * sequences and families without classes still appear. Each lambda is handed the parent node
     * and returns the new child node.
     */
    private TreeNode buildTree(TreeNode root, DynamicObject[] jobSeqs, DynamicObject[] jobfamilys, DynamicObject[] jobClassDys){
        Map<String, TreeNode> treeNodes = new HashMap<>(10);
        treeNodes.put( "1010", root);

        // Sorting by ascending jobclasslevel puts parent classes before their subclasses (new
        // subclasses are prefilled with the parent's level plus one), so a parent's key is already
        // in the map when a subclass is linked.
        if(!ObjectUtils.isEmpty(jobClassDys)){
            //按职种的层级排序
            List<DynamicObject> jobClassDysSorted = Arrays.stream(jobClassDys)
                    .sorted(Comparator.comparing(jobclass -> jobclass.getInt("jobclasslevel")))
                    .collect(Collectors.toList());
            for(DynamicObject classDy : jobClassDysSorted){
                // 序列id
                DynamicObject classSeq = classDy.getDynamicObject("jobseq");
                // A class without a sequence is skipped entirely, so neither its family nor the
                // class itself is linked through it.
                if (ObjectUtils.isEmpty(classSeq))
                    continue;
                Long classSeqId = classSeq.getLong("id");
                JobTreeBuildUtil.appendNode(treeNodes, "1010", String.valueOf(classSeqId), (parentNode) -> {
                    String name = classSeq.getString("name");
                    // An enable value of "0" marks the record disabled and appends the localised
                    // disabled suffix to the label; the same rule is applied at every level.
                    if("0".equals(classSeq.getString("enable"))){
                        name = name + getDiabledSign();
                    }
                    // Sequence node ids carry layer digit 1; for example, sequence 123 becomes
                    // "1123".
                    String currentNodeId = buildFullNodeId("1",String.valueOf(classSeqId));
                    return new TreeNode(parentNode.getId(), currentNodeId, name);
                });

                // 族群id
                DynamicObject classFamily = classDy.getDynamicObject("jobfamily");
                // Without a family the class is skipped after its sequence node has been added.
                if (ObjectUtils.isEmpty(classFamily))
                    continue;
                Long classFamilyId = classFamily.getLong("id");
                JobTreeBuildUtil.appendNode(treeNodes, String.valueOf(classSeqId), String.valueOf(classFamilyId), (parentNode) -> {
                    String name = classFamily.getString("name");
                    if("0".equals(classFamily.getString("enable"))){
                        name = name + getDiabledSign();
                    }
                    String currentNodeId = buildFullNodeId("2",String.valueOf(classFamilyId));
                    return new TreeNode(parentNode.getId(), currentNodeId, name);
                });

                // 上级职种id，无上级职种时挂在族群下
                Long parentId = classDy.getLong("parent.id");
                if (parentId == null || parentId == 0) {
                    // A top-level class falls back to its family's raw id as the map key, so it
                    // hangs under the family node; for example, class 77 with no parent in family
                    // 345 is linked under key "345" as node "377".
                    parentId = classDy.getLong("jobfamily.id");
                }

                // 职种id
                Long id = classDy.getLong("id");
                JobTreeBuildUtil.appendNode(treeNodes, String.valueOf(parentId), String.valueOf(id), (parentNode) -> {
                    String name = classDy.getString("name");
                    if("0".equals(classDy.getString("enable"))){
                        name = name + getDiabledSign();
                    }
                    String currentNodeId = buildFullNodeId("3",String.valueOf(id));
                    return new TreeNode(parentNode.getId(), currentNodeId, name);
                });
            }
        }

        // Families are walked separately so that a family with no classes still appears under its
        // sequence.
        if (!ObjectUtils.isEmpty(jobfamilys)) {
            for(DynamicObject family : jobfamilys){
                // 序列id
                DynamicObject seq = family.getDynamicObject("jobseq");
                // A family without a sequence is left out of the tree.
                if (ObjectUtils.isEmpty(seq))
                    continue;
                Long seqId = seq.getLong("id");
                JobTreeBuildUtil.appendNode(treeNodes, "1010", String.valueOf(seqId), (parentNode) -> {
                    String name = seq.getString("name");
                    if("0".equals(seq.getString("enable"))){
                        name = name + getDiabledSign();
                    }
                    String currentNodeId = buildFullNodeId("1",String.valueOf(seqId));
                    return new TreeNode(parentNode.getId(), currentNodeId, name);
                });

                // 族群id
                Long familyId = family.getLong("id");
                JobTreeBuildUtil.appendNode(treeNodes, String.valueOf(seqId), String.valueOf(familyId), (parentNode) -> {
                    String name = family.getString("name");
                    if("0".equals(family.getString("enable"))){
                        name = name + getDiabledSign();
                    }
                    String currentNodeId = buildFullNodeId("2",String.valueOf(familyId));
                    return new TreeNode(parentNode.getId(), currentNodeId, name);
                });
            }
        }

        // Every returned sequence is linked to the root, which covers sequences with no families
        // or classes.
        for(DynamicObject seq : jobSeqs){
            Long seqId = seq.getLong("id");
            JobTreeBuildUtil.appendNode(treeNodes, "1010", String.valueOf(seqId), (parentNode) -> {
                String name = seq.getString("name");
                if("0".equals(seq.getString("enable"))){
                    name = name + getDiabledSign();
                }
                String currentNodeId = buildFullNodeId("1",String.valueOf(seqId));
                return new TreeNode(parentNode.getId(), currentNodeId, name);
            });
        }
        // The root is read back from the map under its raw key.
        return treeNodes.get("1010");
    }

    /**
     * Prefixes the layer digit; buildFilter and setCustomParamForBaseShowParameter rely on that
     * first character and treat the digits after it as the record id.
     */
    private String buildFullNodeId(String sign, String currentId){

        return sign + currentId;
    }

    private String getDiabledSign(){
        return ResManager.loadKDString("(已禁用)", "JobClassTreeListPlugin_1", "hrmp-hbjm-formplugin", new Object[0]);
    }

    /**
     * Each of the three loaders queries for the current user with the same organisation list,
     * show-disabled flag and sort condition; they are protected so a subclass can change the
     * source data.
     */
    protected DynamicObject[] getBuildJobSeqData(){
        Long userId = RequestContext.get().getCurrUserId();
        return JobClassTreeQueryRepository.getInstance().queryJobSeq(userId, getSelectedOrgIdByCache(), getIsShowDisableValue(),orderCondition);
    }

    protected DynamicObject[] getBuildJobfamilyData(){
        Long userId = RequestContext.get().getCurrUserId();
        return JobClassTreeQueryRepository.getInstance().queryJobFamily(userId, getSelectedOrgIdByCache(),  getIsShowDisableValue(),orderCondition);
    }

    protected DynamicObject[] getBuildJobClassData(){
        Long userId = RequestContext.get().getCurrUserId();
        return JobClassTreeQueryRepository.getInstance().queryJobClass(userId, getSelectedOrgIdByCache(), getIsShowDisableValue(),orderCondition);
    }

    /**
     * The form's custom parameter, set by the filter dialog, wins and is mirrored into the page
     * cache; without it the cached text is parsed, and a missing entry parses as false.
     */
    protected Boolean getIsShowDisableValue(){
        Boolean isShowDisable = Boolean.FALSE;
        Boolean isShowDisableParam = (Boolean) this.getView().getFormShowParameter().getCustomParam("chkshowdisable");
        if (null != isShowDisableParam) {
            getPageCache().put("chkshowdisable",String.valueOf(isShowDisableParam));
            isShowDisable = isShowDisableParam;
        } else {
            String cacheShowDisable = getPageCache().get("chkshowdisable");
            isShowDisable = Boolean.parseBoolean(cacheShowDisable);
        }
        return isShowDisable;
    }

    /**
     * The F7 list form takes its organisations from the list parameter: its use-org id list, or
     * the single use-org id when that list is empty.
     */
    protected List<Long> getSelectedOrgIdByCache(){
        //F7 列表时取列表参数中的使用组织
        String formId = getView().getFormShowParameter().getFormId();
        if("hbjm_jobclasstreelistf7".equals(formId)){
            FormShowParameter formShowParameter = getView().getFormShowParameter();
            if (formShowParameter instanceof ListShowParameter) {
                List<Long> useOrgIds = ((ListShowParameter) formShowParameter).getUseOrgIds();
                return !CollectionUtils.isEmpty(useOrgIds) ? useOrgIds : Lists.newArrayList(Long.valueOf(((ListShowParameter) formShowParameter).getUseOrgId()));
            }
        }


        String useOrg = getPageCache().get("useOrg");
        // With no cached use organisation, the creating organisation is copied into the cache and
        // returned, and 0 is used if that is also absent.
        if (HRStringUtils.isEmpty(useOrg)){
            String createOrg = getPageCache().get("createOrg");
            getPageCache().put("useOrg",createOrg);
            return Lists.newArrayList(HRStringUtils.isEmpty(createOrg) ?0L: Long.parseLong(createOrg));
        }

        List<Long> useOrglong ;

        // A bracketed value lists several organisations, so "[100, 200]" becomes 100 and 200 after
        // splitting on commas and trimming; any other value is read as one id.
        if (useOrg.startsWith("[")){
            // 指定组织
            String[] useOrgs = useOrg.substring(1,useOrg.length()-1).split(",");
            useOrglong = Arrays.stream(useOrgs).map((useOrgstr) -> Long.valueOf(useOrgstr.trim())).collect(Collectors.toList());
        }else {
            useOrglong = Lists.newArrayList(Long.valueOf(useOrg));
        }

        return useOrglong;
    }

    /**
     * The last "#" segment of the node id picks the node: its first character is the layer and the
     * rest is the record id, so "2345" gives layer 2 and ids [345]. The sequence id is read from
     * the second segment only when there is more than one segment, and stays 0 otherwise.
     */
    private QFilter buildFilter(String nodeId, String filterCondition){
        Long userId = RequestContext.get().getCurrUserId();
        QFilter qFilter = null;
        if (null != nodeId && !HRStringUtils.isEmpty(nodeId)){
            String[] split = nodeId.split(SPLIT);
            String lastNodeId = split[split.length - 1];
            Long seqId = 0L;
            if(split.length > 1){
                //不为全部序列节点时，才能拿到序列id
                seqId = Long.valueOf(split[1].substring(1));
            }
            String nodeLayer = lastNodeId.substring(0,1);
            List<Long>ids = new ArrayList<>();
            ids.add(Long.valueOf(lastNodeId.substring(1)));
            // The root shows every class that passes the common class filter, sequence and family
            // nodes filter on the job ids the repository returns for that field, and any other
            // layer shows the class and its direct subclasses.
            switch (nodeLayer) {
                case "0":
                    // 全部节点时，只按职种通用过滤条件过滤
                    qFilter = JobClassRepository.getInstance().getClassFilter(userId,getIsShowDisableValue());
                    break;
                case "1":
                    //当前节点为序列时，序列为其本身
                    qFilter = buildJobFilter(seqId,ids,filterCondition,"jobseq.id");
                    break;
                case "2":
                    //当前节点为族群时，序列为其父节点
                    qFilter = buildJobFilter(seqId,ids,filterCondition,"jobfamily.id");
                    break;
                default:
                    // This branch takes the id from the whole node id after its first character;
                    // for example, "3377" gives 377, and the filter is parent = 377 or id = 377,
                    // combined with the common class filter.
                    String strId = nodeId.substring(1, nodeId.length());
                    //下级职种
                    qFilter = new QFilter("parent", "=", Long.parseLong(strId));
                    qFilter.or(new QFilter("id", "=", Long.parseLong(strId)));
                    qFilter.and(JobClassRepository.getInstance().getClassFilter(userId,getIsShowDisableValue()));
                    break;
            }
        }
        return qFilter;
    }

    private QFilter buildJobFilter(Long seqId ,List<Long>ids , String filterCondition, String field){
        // Asks the repository for the ids that match the node on the given field, using the
        // show-disabled flag, and restricts the list's id field to them.
        List<Long> longs = JobClassRepository.getInstance().queryJobId(seqId, ids, field,getIsShowDisableValue());
        return new QFilter(filterCondition, "in", longs);
    }


    /**
     * <pre>
     *	刷新并导航到当前节点
     * </pre>
     * <p/>
     */
    private void refreshCurrNode()
    {
        // The current node object and the old root are kept so the node's parent can still be
        // found if the node is gone after the refresh.
        String currentNodeId = (String)this.getTreeModel().getCurrentNodeId();
        TreeNode rootNode = this.getTreeModel().getRoot();
        TreeNode currentTreeNode = rootNode.getTreeNode(currentNodeId, 100);
        //刷新前默认定位在全部节点
        this.getTreeModel().setCurrentNodeId(ROOT_ID);
        this.getTreeListView().refreshTreeView();
        //刷新后判断当前节点是否是可用的
        TreeNode afterFreshCurTreeNode = this.getTreeModel().getRoot().getTreeNode(currentNodeId, 100);
        // If the node no longer exists, for example after a delete, its parent taken from the old
        // tree is focused, clicked and expanded instead; otherwise the node itself is.
        if(Objects.isNull(afterFreshCurTreeNode)){
            String parentId = currentTreeNode.getParentid();
            TreeNode parentTreeNode = rootNode.getTreeNode(parentId, 100);
            this.getTreeListView().getTreeView().focusNode(parentTreeNode);
            this.getTreeListView().getTreeView().treeNodeClick(parentTreeNode.getParentid(), parentTreeNode.getId());
            parentTreeNode.setIsOpened(true);
            JobClassTreeUtil.setNodeExpend(parentTreeNode, rootNode);
        } else{
            //定位当前节点
            this.getTreeListView().getTreeView().focusNode(currentTreeNode);
            this.getTreeListView().getTreeView().treeNodeClick(currentTreeNode.getParentid(), currentTreeNode.getId());
            // 展开当前节点
            currentTreeNode.setIsOpened(true);
            JobClassTreeUtil.setNodeExpend(currentTreeNode, rootNode);

        }
    }

    /**
     * <pre>
     *	传递自定义参数
     * </pre>
     * <p/>
     */
    private BaseShowParameter setCustomParamForBaseShowParameter(BaseShowParameter baseShowParameter, String nodeId){
        // Decodes the layer digit and the record id, so "3123" gives layer 3 and id 123, and packs
        // the prefill values into one map under "cusParam"; "layer" is added for every layer,
        // including the root.
        if(null != nodeId && !HRStringUtils.isEmpty(nodeId)){
            Map<String, Object> cusParamMap = new HashMap<>();
            String nodeLayer = nodeId.substring(0, 1);
            Long nodeLayerId = Long.valueOf(nodeId.substring(1, nodeId.length()));
            switch (nodeLayer) {
                case "0":
                    //全部
                    break;
                case "1":
                    cusParamMap.put("jobseq", nodeLayerId);
                    break;
                case "2":
                    // For a family node, the family is read to supply its sequence and number, and
                    // the family id is also used as the parent.
                    HRBaseServiceHelper jobFamilyHelper = new HRBaseServiceHelper("hbjm_jobfamilyhr");
                    QFilter jobFamilyFilter = new QFilter("id", "=", nodeLayerId);
                    DynamicObject jobFamilyObj = jobFamilyHelper.queryOne("id, jobseq, number", new QFilter[]{jobFamilyFilter});
                    cusParamMap.put("jobseq", jobFamilyObj.get("jobseq.id"));
                    cusParamMap.put("jobfamily", nodeLayerId);
                    cusParamMap.put("parent", nodeLayerId);
                    cusParamMap.put("number", jobFamilyObj.getString("number"));
                    break;
                default:
                    // For a class node the new class is a subclass: its level is the parent's plus
                    // one, so level 2 gives 3, and the parent is this class.
                    HRBaseServiceHelper jobSubClassHelper = new HRBaseServiceHelper("hbjm_jobclasshr");
                    QFilter jobSubClassFilter = new QFilter("id", "=", nodeLayerId);
                    DynamicObject jobSubClassObj = jobSubClassHelper.queryOne("id, parent, jobfamily, jobseq,jobclasslevel, number", new QFilter[]{jobSubClassFilter});
                    cusParamMap.put("jobseq", jobSubClassObj.get("jobseq.id"));
                    cusParamMap.put("jobfamily", jobSubClassObj.get("jobfamily.id"));
                    cusParamMap.put("jobclasslevel", jobSubClassObj.getInt("jobclasslevel") + 1);
                    cusParamMap.put("parent", nodeLayerId);
                    cusParamMap.put("number", jobSubClassObj.getString("number"));
                    break;
            }
            cusParamMap.put("layer", nodeLayer);
            baseShowParameter.setCustomParam("cusParam", cusParamMap);
        }
        return baseShowParameter;
    }
    //根据 职种，设置排序
    private void initOrderContition(){
        // Fetched from the sort extension on every tree load and passed to all three queries.
        orderCondition= JobTreeSortServiceExt.getInstance().getJobTreeAndJobClassTreeSortCondition();
    }

    /**
     * Returns the sort condition used by the most recent tree load.
     */
    public String getOrderCondition() {
        return orderCondition;
    }
}
