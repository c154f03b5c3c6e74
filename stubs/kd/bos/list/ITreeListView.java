/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.list;

import kd.bos.form.control.TreeView;

public interface ITreeListView {
    TreeModel getTreeModel();

    TreeView getTreeView();

    void refreshTreeView();

    void refreshTreeNode(String nodeId);

    void refresh();
}
