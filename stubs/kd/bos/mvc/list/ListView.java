/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.ITreeListView;
import kd.bos.list.TreeModel;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

/** A (tree) list view over one entity; it runs its plug-ins' events where the host would. */
public class ListView extends FormView implements IListView, ITreeListView {
    private final String entityName;
    private final TreeModel treeModel = new TreeModel();
    private final List<String> invokedOperations = new ArrayList<>();
    private Object focusRowPkId;
    private DynamicObjectCollection rows;

    public ListView(String entityName, FormShowParameter formShowParameter, IFormView parentView) {
        super(formShowParameter, parentView);
        this.entityName = entityName;
        addControl(new TreeView("treeview"));
    }

    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    /** The host's part: the row the user is on. */
    public void setFocusRowPkId(Object focusRowPkId) {
        this.focusRowPkId = focusRowPkId;
    }

    public ITreeListView getTreeListView() {
        return this;
    }

    /**
     * Only records the operation key so it can be read back through getInvokedOperations; nothing
     * is run, whereas the host's list view carries the operation out.
     */
    public void invokeOperation(String operateKey) {
        invokedOperations.add(operateKey);
    }

    public List<String> getInvokedOperations() {
        return invokedOperations;
    }

    public TreeModel getTreeModel() {
        return treeModel;
    }

    public TreeView getTreeView() {
        return getControl("treeview");
    }

    public void refreshTreeView() {
        treePlugins().forEach(plugin -> plugin.initializeTree(new EventObject(this)));
    }

    public void refreshTreeNode(String nodeId) {
        RefreshNodeEvent event = new RefreshNodeEvent(nodeId);
        treePlugins().forEach(plugin -> plugin.refreshNode(event));
    }

    /** Runs the list: filters and order, the current tree node's filter, then the data provider. */
    public void refresh() {
        SetFilterEvent setFilterEvent = new SetFilterEvent(new ArrayList<>());
        getPlugins().forEach(plugin -> plugin.setFilter(setFilterEvent));
        List<QFilter> filters = new ArrayList<>(setFilterEvent.getQFilters());
        if (treeModel.getCurrentNodeId() != null) {
            BuildTreeListFilterEvent treeFilterEvent = new BuildTreeListFilterEvent(treeModel.getCurrentNodeId());
            treePlugins().forEach(plugin -> plugin.buildTreeListFilter(treeFilterEvent));
            filters.addAll(treeFilterEvent.getQFilters());
        }
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(new ListDataProvider());
        getPlugins().forEach(plugin -> plugin.beforeCreateListDataProvider(args));
        ListDataProvider provider = args.getListDataProvider();
        provider.entityName = entityName;
        provider.filters = filters;
        provider.orderBy = setFilterEvent.getOrderBy();
        rows = provider.getData(0, Integer.MAX_VALUE);
    }

    /** The rows the list shows since its last refresh. */
    public DynamicObjectCollection getRows() {
        return rows;
    }

    private Stream<StandardTreeListPlugin> treePlugins() {
        return getPlugins().stream().filter(StandardTreeListPlugin.class::isInstance).map(StandardTreeListPlugin.class::cast);
    }
}
