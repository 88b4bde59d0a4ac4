/*
 * Sorts hypotheses by score from highest to lowest, ignoring cost.
 */
package unnamed;

import java.util.Comparator;

final class ScoreDescending implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {

        Hypothesis c1 = (Hypothesis)o1;

        return Double.compare(((Hypothesis)o2).score, c1.score);
    }
}
