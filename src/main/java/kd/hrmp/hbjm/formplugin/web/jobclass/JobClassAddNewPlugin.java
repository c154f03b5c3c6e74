/*
 * Prefills a new job class form from the "cusParam" map supplied by the opening view, and after a
 * successful save returns control to the list it came from. beforeBindData reads the node layer
 * from the map and calls the setters. The setters copy a sequence, family or parent id only when a
 * query finds that id in its base data with status "C". After a successful "save" or
 * "confirmchangenoaudit", the tree node and list are refreshed and the form closes. On close, the
 * job class level is passed back to the parent view.
 */
package kd.hrmp.hbjm.formplugin.web.jobclass;

import java.util.EventObject;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.IListView;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

public class JobClassAddNewPlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener {

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, which happens
     * on the first getInstance call; JVM class initialization runs that creation only once, even
     * across threads.
     */
    private static class JobClassAddNewPluginINSTANCE {
        private static JobClassAddNewPlugin INSTANCE = new JobClassAddNewPlugin();
    }

    public static JobClassAddNewPlugin getInstance() {
        return JobClassAddNewPluginINSTANCE.INSTANCE;
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The "parent" field must be a BasedataEdit; registering here makes beforeF7Select run
        // whenever its lookup is opened.
        BasedataEdit parentEdit = this.getView().getControl("parent");
        parentEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The opening view supplies this map; when it is missing or empty nothing is prefilled and
        // no cache entry is written.
        Map<String, Object> cusParamMap = (Map<String, Object>)this.getView().getFormShowParameter().getCustomParam("cusParam");
        if (null != cusParamMap && !cusParamMap.isEmpty()) {
            HRPageCache pageCache = new HRPageCache(this.getPageCache());
            // The "lock" entry is present in the page cache only while the setters below run, and
            // is removed once they finish.
            pageCache.put("lock", "1");
            String nodeLayer = (String)cusParamMap.get("layer");
            if (null != nodeLayer && !HRStringUtils.isEmpty(nodeLayer)) {
                // Layer 1 fills the sequence; layer 2 sequence and family; layers 3 and 4 also
                // fill parent and level; any other layer leaves the form blank.
                switch (nodeLayer) {
                    case "1":
                        this.setJobSeqValue(cusParamMap);
                        break;
                    case "2":
                        this.setJobFamilyAndJobSeqValue(cusParamMap);
                        break;
                    case "3":
                    case "4":
                        this.setWholeJobClassValue(cusParamMap);
                }
            }
            pageCache.remove("lock");
        }

    }

    /**
     * A value is set only if the id names an existing sequence in status "C"; for example, an id
     * whose record has any other status leaves the field empty.
     */
    public void setJobSeqValue(Map<String, Object> cusParamMap) {
        Object jobSeqId = cusParamMap.get("jobseq");
        if (null != jobSeqId) {
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_jobseqhr");
            QFilter jobSeqFilter = new QFilter("id", "=", jobSeqId);
            jobSeqFilter.and("status", "=", "C");
            DynamicObject seqObj = hrBaseServiceHelper.queryOne("id", new QFilter[]{jobSeqFilter});
            if (null != seqObj) {
                this.getModel().setValue("jobseq", jobSeqId);
            }
        }

    }

    /**
     * Checks the family id in the same way as the sequence, against family records in status "C".
     */
    public void setJobFamilyValue(Map<String, Object> cusParamMap) {
        Object jobFamilyId = cusParamMap.get("jobfamily");
        if (null != jobFamilyId) {
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_jobfamilyhr");
            QFilter jobFamilyFilter = new QFilter("id", "=", jobFamilyId);
            jobFamilyFilter.and("status", "=", "C");
            DynamicObject familyObj = hrBaseServiceHelper.queryOne("id", new QFilter[]{jobFamilyFilter});
            if (null != familyObj) {
                this.getModel().setValue("jobfamily", jobFamilyId);
            }
        }

    }

    public void setJobFamilyAndJobSeqValue(Map<String, Object> cusParamMap) {
        this.setJobSeqValue(cusParamMap);
        this.setJobFamilyValue(cusParamMap);
    }

    /**
     * Sequence and family are checked on their own first, so they can be filled even when the
     * parent lookup finds nothing.
     */
    public void setWholeJobClassValue(Map<String, Object> cusParamMap) {
        this.setJobSeqValue(cusParamMap);
        this.setJobFamilyValue(cusParamMap);
        Object jobClassId = cusParamMap.get("parent");
        // The map must hold an Integer under "jobclasslevel" for this unboxing cast; the level is
        // written only together with a parent that passes the status check.
        int jobclasslevel = (int)cusParamMap.get("jobclasslevel");
        if (null != jobClassId) {
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_jobclasshr");
            QFilter jobClassFilter = new QFilter("id", "=", jobClassId);
            jobClassFilter.and("status", "=", "C");
            DynamicObject classObj = hrBaseServiceHelper.queryOne("id", new QFilter[]{jobClassFilter});
            if (null != classObj) {
                this.getModel().setValue("parent", jobClassId);
                this.getModel().setValue("jobclasslevel", jobclasslevel);
            }
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "save") ||
            HRStringUtils.equals(operateKey, "confirmchangenoaudit")) {
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            if (null != operationResult && operationResult.isSuccess()) {
                // Marks the model clean so the saved record no longer counts as having unsaved
                // edits.
                this.getModel().setDataChanged(false);
                IFormView formView = this.getView().getParentView();
                if (!Optional.ofNullable(formView).isPresent()) {
                    return;
                }

                // For "confirmchangenoaudit" the view tested below is the grandparent instead of
                // the parent.
                if (HRStringUtils.equals(operateKey, "confirmchangenoaudit")) {
                    formView = formView.getParentView();
                }

                // If that view is not a list, nothing is refreshed and this form stays open.
                if (formView instanceof IListView) {
                    IListView parentView = (IListView)formView;
                    ITreeListView treeListView = parentView.getTreeListView();
                    if (treeListView != null) {
                        // Only the currently selected tree node is reloaded, not the whole tree.
                        treeListView.refreshTreeNode(
                            treeListView.getTreeModel().getCurrentNodeId().toString());
                    }

                    parentView.invokeOperation("refresh");
                    // Sends the parent's queued refresh to the client before this form closes.
                    this.getView().sendFormAction(parentView);
                    this.getView().close();
                }
            }
        }

    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        //点击新增返回其等级
        String jobClassLevel = String.valueOf(getModel().getValue("jobclasslevel"));
        this.getView().returnDataToParent(jobClassLevel);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String propertyName = evt.getProperty().getName();
        // Only the parent lookup gets the "pageNumber" custom parameter; lookups on other fields
        // are left unchanged.
        if ("parent".equals(propertyName)) {
            ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
            showParameter.setCustomParam("pageNumber", "hbjm_jobclasshr");

        }


    }


}
