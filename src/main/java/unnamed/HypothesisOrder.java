/*
 * Orders hypotheses by ascending score, then ascending cost, so a sorted set's first element is
 * the lowest-scored; only equal score and equal cost compare as equal.
 */
package unnamed;

import java.util.Comparator;

final class HypothesisOrder implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {

        Hypothesis c1;
        Hypothesis c2 = (Hypothesis)o2;

        int result;

        if ((result = Double.compare((c1 = (Hypothesis)o1).score, c2.score)) != 0) {
            return result;
        }

        if ((result = Double.compare(c1.cost, c2.cost)) != 0) {
            return result;
        }
        assert(c1 == c2);

        return 0;
    }
}
