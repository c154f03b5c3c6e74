/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.form.control;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;

/** The tree control: records the node focused and the node clicked. */
public class TreeView extends Control {
    private final TreeState treeState = new TreeState();
    private String clickedNodeId;

    public TreeView(String key) {
        super(key);
    }

    public TreeState getTreeState() {
        return treeState;
    }

    public void focusNode(TreeNode node) {
        Map<String, Object> focus = new HashMap<>();
        focus.put("id", node.getId());
        focus.put("parentid", node.getParentid());
        treeState.focusNode = focus;
    }

    public void treeNodeClick(String parentId, String nodeId) {
        clickedNodeId = nodeId;
    }

    public String getClickedNodeId() {
        return clickedNodeId;
    }

    public static class TreeState {
        private Map<String, Object> focusNode;

        public Map<String, Object> getFocusNode() {
            return focusNode;
        }
    }
}
