/*
 * Holds a copy of a residue list together with its total mass, the sum of each residue's getMass
 * computed once at construction; later changes to the source list affect neither.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Subsequence {
   ArrayList residues;
   double mass;

   public Subsequence(List partial) {
      this.residues = new ArrayList(partial);
      this.residues.trimToSize();
      double sum = 0.0D;

      Residue res;
      for (Iterator iterator = partial.iterator(); iterator.hasNext(); sum += res.getMass()) {
         res = (Residue) iterator.next();
      }

      this.mass = sum;
   }
}
