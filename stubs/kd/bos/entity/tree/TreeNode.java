/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TreeNode {
    private final String parentid;
    private final String id;
    private final String text;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean isOpened;

    public TreeNode(String parentid, String id, String text) {
        this.parentid = parentid;
        this.id = id;
        this.text = text;
    }

    public String getParentid() {
        return parentid;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void addChild(TreeNode child) {
        children.add(child);
    }

    public boolean isIsOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    /** This node or a descendant within depth levels that has the id; null when there is none. */
    public TreeNode getTreeNode(String id, int depth) {
        if (this.id.equals(id)) {
            return this;
        }
        for (int i = 0; depth > 0 && i < children.size(); i++) {
            TreeNode found = children.get(i).getTreeNode(id, depth - 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The nodes from this one down to the node with the id; empty when there is none. */
    public List<TreeNode> getChildPathNodes(String id) {
        if (this.id.equals(id)) {
            return new ArrayList<>(Collections.singletonList(this));
        }
        for (TreeNode child : children) {
            List<TreeNode> path = child.getChildPathNodes(id);
            if (!path.isEmpty()) {
                path.add(0, this);
                return path;
            }
        }
        return new ArrayList<>();
    }
}
