package kd.hrmp.hbjm.common.util;

import java.util.List;

import kd.bos.entity.tree.TreeNode;

/**
 * 职位类别树工具
 */
public class JobClassTreeUtil {
    /**
     * Opens every ancestor of node within root, so the node shows expanded in place.
     */
    public static void setNodeExpend(TreeNode node, TreeNode root) {
        List<TreeNode> path = root.getChildPathNodes(node.getId());
        for (int i = 0; i < path.size() - 1; i++) {
            path.get(i).setIsOpened(true);
        }
    }
}
