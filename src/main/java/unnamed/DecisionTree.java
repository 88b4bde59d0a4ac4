/*
 * Binary decision tree whose nodes come from TreeNode.parse. evaluate starts at the root and goes
 * left when a node's Condition matches the feature, right otherwise, and returns the mass stored
 * in the leaf it reaches.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecisionTree {
    private TreeNode root;

    private DecisionTree(TreeNode tn)
    {
        root = tn;
    }

    public final double evaluate(Object feature)
    {
        TreeNode node = root;

        // A node with no right child is treated as a leaf.
        while (node.right != null)
        {
            node = (node.residue.matches(feature) ? node.left : node.right);
        }

        return node.mass;
    }

    public static DecisionTree build(List<String> outcomes, List<Condition> conditions)
    {
        // Each condition is registered under both its true and its false description.

        Map<String, Condition> conditionBank = new HashMap<String, Condition>();

        for (Condition c : conditions)
        {
            // Both keys map to the same Condition, so either child id can be resolved during
            // parsing.
            conditionBank.put(c.describe(true), c);
            conditionBank.put(c.describe(false), c);
        }

        Triple treeInfo = TreeNode.parse(outcomes, 0, conditionBank);

        assert(treeInfo.second.equals("root"));
        assert((int)treeInfo.third == outcomes.size() - 1);

        return new DecisionTree((TreeNode)treeInfo.first);
    }
}
