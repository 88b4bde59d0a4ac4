/*
 * Orders subsequences by ascending total mass using Double.compare.
 */
package unnamed;

import java.util.Comparator;

final class MassComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      Subsequence s1 = (Subsequence) o1;
      Subsequence s2 = (Subsequence) o2;
      return Double.compare(s1.mass, s2.mass);
   }
}
