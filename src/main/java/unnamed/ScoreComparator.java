/*
 * Orders scored peptides by descending score, so sorting puts the best first.
 */
package unnamed;

import java.util.Comparator;

final class ScoreComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      ScoredPeptide ps1 = (ScoredPeptide) o1;
      ScoredPeptide ps2 = (ScoredPeptide) o2;
      return Double.compare(ps2.score, ps1.score);
   }
}
