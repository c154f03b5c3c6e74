package kd.hrmp.hbjm.business.utils;

import java.util.Map;
import java.util.function.Function;

import kd.bos.entity.tree.TreeNode;

/**
 * 树节点构建工具
 */
public class JobTreeBuildUtil {
    /**
     * Adds the node that builder makes from the parent node, once: nothing when the key is there
     * already or the parent is not.
     */
    public static void appendNode(Map<String, TreeNode> treeNodes, String parentKey, String key,
                                  Function<TreeNode, TreeNode> builder) {
        TreeNode parentNode = treeNodes.get(parentKey);
        if (treeNodes.containsKey(key) || parentNode == null) {
            return;
        }
        TreeNode node = builder.apply(parentNode);
        parentNode.addChild(node);
        treeNodes.put(key, node);
    }
}
