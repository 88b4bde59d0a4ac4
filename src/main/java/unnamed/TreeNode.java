package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Inner nodes hold a condition and two children; leaves have no children and return mass.
 */
public final class TreeNode {
    double mass;
    Condition residue;
    TreeNode right, left;

    private TreeNode(double mass, Condition condition, TreeNode right, TreeNode left)
    {
        this.mass = mass;
        this.residue = condition;
        this.right = right;
        this.left = left;
    }

    // Parses the node starting at line i. A line "{id: p=..., w=..., e=...}" is a leaf;
    // otherwise the line is followed by the two child nodes and a closing "}" line.
    // Returns the node, its id and the index of its last line.

    static Triple parse (List<String> peaks, int i, Map<String, Condition> conditions)
    {
        String curLine = peaks.get(i).trim();

        assert(curLine.startsWith("{"));

        int nodeIdBoundary = curLine.indexOf(":");

        String nodeId = curLine.substring(1, nodeIdBoundary).trim();

        String contents = curLine.substring(nodeIdBoundary + 1);

        int pPos = contents.indexOf("p=");
        double pMass = Double.parseDouble(contents.substring(pPos + 2, contents.indexOf(",", pPos + 1)).trim());

        // The "w" value is only checked to be a number.

        int wPos = contents.indexOf("w=");
        // The w value is parsed only so that a malformed number throws.
        Double.parseDouble(contents.substring(wPos + 2, contents.indexOf(",", wPos + 1)).trim());

        int ePos = contents.indexOf("e=");

        if (contents.endsWith("}"))
        {
            // A leaf line must end in "}" with e equal to 0.
            double pResult = Double.parseDouble(contents.substring(ePos + 2, contents.length() - 1).trim());

            assert(pResult == 0);

            TreeNode tn = new TreeNode(pMass, null, null, null);

            return new Triple(tn, nodeId, i);
        }
        else
        {
            Double.parseDouble(contents.substring(ePos + 2).trim());
        }

        Triple leftNodeResult = parse(peaks, i + 1, conditions);

        Triple rightNodeResult = parse(peaks, (int)leftNodeResult.third + 1, conditions);

        // Both children's ids must name the same condition, the left as its true form and the
        // right as its false form.
        assert(conditions.get(rightNodeResult.second) == conditions.get(leftNodeResult.second));

        Condition condition = conditions.get(leftNodeResult.second);

        assert (condition.describe(true).equals(leftNodeResult.second));
        assert (condition.describe(false).equals(rightNodeResult.second));

        TreeNode newNode = new TreeNode(pMass,
                condition,
                (TreeNode)rightNodeResult.first,
                (TreeNode)leftNodeResult.first);

        int nextIndex = (int)rightNodeResult.third + 1;

        // An inner node's lines end with a bare "}" after its right child.
        assert(peaks.get(nextIndex).trim().equals("}"));

        return new Triple(newNode, nodeId, nextIndex);
    }
}
