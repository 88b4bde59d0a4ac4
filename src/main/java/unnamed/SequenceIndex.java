/*
 * Precomputes every residue string up to a mass limit, sorted by mass, so callers can find all
 * sequences in a mass window. build grows the sequences level by level. It starts from single
 * residues of basis and extends each level by one residue from extension, keeping only those
 * within maxMass, until a level comes back empty. The constructor sorts by mass and fills
 * bucketStart, which findSegments in CandidateRanker uses to jump near a lower bound.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SequenceIndex {
   /**
    * Upper mass bound used in building; callers compare range masses against it before looking
    * them up.
    */
   double maxMass;
   List sequences;
   /**
    * bucketStart[m] is the index of the first sequence with mass >= m, for m from 0 to (int)
    * maxMass.
    */
   int[] bucketStart;

   public static SequenceIndex build(ResidueSet basis, ResidueSet extension, double maxMass) {
      List all = new ArrayList();
      List current = new ArrayList();
      Iterator iterator = Collections.unmodifiableList(basis.residues).iterator();

      Subsequence aa;
      while (iterator.hasNext()) {
         Residue res = (Residue) iterator.next();
         aa = new Subsequence(Arrays.asList(res));
         if (aa.mass <= maxMass) {
            current.add(aa);
         }
      }

      // Each level holds sequences one residue longer than the last; the loop ends when no
      // extension stays within maxMass.
      for (; !current.isEmpty(); current = extend(current, extension, maxMass)) {
         all.addAll(current);
      }

      return new SequenceIndex(all, maxMass);
   }

   /**
    * Uses one residue set for both the first and the later positions.
    */
   public static SequenceIndex buildSelf(ResidueSet all, double maxMass) {
      return build(all, all, maxMass);
   }

   public static SequenceIndex buildReverse(ResidueSet basis, ResidueSet extension, double maxMass) {
      // Built with the roles swapped, then each sequence is reversed so the extension residue
      // ends up last.
      SequenceIndex temp = build(extension, basis, maxMass);
      List reversed = new ArrayList();
      Iterator iterator = temp.sequences.iterator();

      while (iterator.hasNext()) {
         Subsequence seq = (Subsequence) iterator.next();
         ArrayList rev = new ArrayList(seq.residues);
         Collections.reverse(rev);
         reversed.add(new Subsequence(rev));
      }

      return new SequenceIndex(reversed, maxMass);
   }

   private static List extend(List basis, ResidueSet extension, double maxMass) {
      List newSubseqs = new ArrayList();
      Iterator iterator = basis.iterator();

      while (iterator.hasNext()) {
         Subsequence sub = (Subsequence) iterator.next();

         for (int i = 0; i < extension.size(); ++i) {
            Residue res = extension.getResidue(i);
            ArrayList newResidues = new ArrayList(sub.residues);
            newResidues.add(res);
            newResidues.trimToSize();
            Subsequence newSub = new Subsequence(newResidues);
            if (newSub.mass <= maxMass) {
               newSubseqs.add(newSub);
            }
         }
      }

      return newSubseqs;
   }

   private SequenceIndex(List sequences, double maxMass) {
      this.maxMass = maxMass;
      this.sequences = new ArrayList(sequences);
      // Shuffling before the stable sort leaves sequences of equal mass in random order.
      Collections.shuffle(this.sequences);
      Collections.sort(this.sequences, new MassComparator());
      this.bucketStart = new int[(int) maxMass + 1];
      int nextMassSi = 0;

      for (int mass = 0; mass < this.bucketStart.length; ++mass) {
         // Advances past every sequence lighter than mass; masses 57.02, 71.04, 71.04 give
         // bucketStart[57] = 0, bucketStart[58] = 1 and bucketStart[72] = 3.
         for (; nextMassSi < this.sequences.size() && ((Subsequence) this.sequences.get(nextMassSi)).mass < (double) mass; ++nextMassSi) {

         }

         this.bucketStart[mass] = nextMassSi;
      }

      assert nextMassSi == this.sequences.size();

   }

}
