/*
 * Reranks the peptide candidates for one spectrum by local substitution. Each candidate is scored
 * once and kept in a map keyed by peptide. findSegments then splits the best one into residue
 * ranges that have few enough alternatives in a mass-sorted SequenceIndex. Each alternative
 * subsequence is spliced in to make new scored candidates. This repeats from the new best up to
 * three times while the best score rises, and every scored peptide comes back sorted by descending
 * score.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CandidateRanker {
   /**
    * Maps each ModRegion to the SequenceIndex used for a segment at the C-terminal end, at the
    * N-terminal start, or in the interior of a peptide.
    */
   private EnumMap indexByTerminus;
   private ScoreEvaluator scorer;
   /**
    * Absolute mass tolerance, fixed once from the spectrum's neutral mass.
    */
   private double tolerance;
   private PeakSpectrum spectrum;

   public CandidateRanker(EnumMap seqIndexes, List peptides, ScoreEvaluator scoreEval, ErrorTolerance errorTolerance, PeakSpectrum peakSpectrum) {
      this.indexByTerminus = seqIndexes;
      this.tolerance = errorTolerance.deltaAt(peakSpectrum.spectrum.neutralMass());
      this.spectrum = peakSpectrum;
      this.scorer = scoreEval;
   }

   /**
    * Returns the entry with the strictly highest score, keeping the first one seen on ties in the
    * map's iteration order; returns null for an empty map.
    */
   private static ScoredPeptide bestCandidate(Map scores) {
      ScoredPeptide best = null;
      Iterator iterator = scores.values().iterator();

      while (true) {
         ScoredPeptide ps;
         while (true) {
            if (!iterator.hasNext()) {
               return best;
            }

            ps = (ScoredPeptide) iterator.next();
            double score = ps.score;
            // A score not above the current best ends the inner loop, and the outer loop resumes
            // it on the same iterator, so this acts as a skip.
            if (best != null && !(score > best.score)) {
               break;
            }

            best = ps;
         }
      }
   }

   public final List rankCandidates(List candidates) {
      if (candidates.isEmpty()) {
         return new ArrayList();
      } else {
         // Keyed by Peptide, so a duplicate candidate is scored only once.
         HashMap scores = new HashMap();
         Set segmentsSeen = new HashSet();
         Iterator iterator = candidates.iterator();

         while (iterator.hasNext()) {
            Peptide candidate = (Peptide) iterator.next();
            if (!scores.containsKey(candidate)) {
               scores.put(candidate, this.scorer.score(candidate));
            }
         }

         ScoredPeptide ps = bestCandidate(scores);
         int i = 0;

         // At most three expansion rounds; each expands only the current best and stops as soon as
         // the new best does not score higher.
         while (i < 3) {
            this.expandCandidates(segmentsSeen, scores, Collections.singletonList(ps.peptide));
            ScoredPeptide nextBest = bestCandidate(scores);
            if (nextBest.score <= ps.score) {
               break;
            }

            ps = nextBest;
            ++i;
         }

         // Returns every peptide scored, the originals and the generated ones, highest score first
         // via ScoreComparator.
         ArrayList result = new ArrayList(scores.values());
         Collections.sort(result, new ScoreComparator());
         return result;
      }
   }

   /**
    * For each candidate, splits it into segments and builds variants that swap one segment for
    * another indexed subsequence; variants are scored and added to scores unless already present,
    * and candidates found in processed are skipped.
    */
   private void expandCandidates(final Set processed, final Map scores, final List candidates) {
      Iterator iterator = candidates.iterator();

      while (iterator.hasNext()) {
         Peptide candidate = (Peptide) iterator.next();
         if (processed.contains(candidate)) {
            continue;
         }

         ScoredPeptide scoredCandidate = (ScoredPeptide) scores.get(candidate);
         if (scoredCandidate == null) {
            scoredCandidate = this.scorer.score(candidate);
            scores.put(candidate, scoredCandidate);
         }

         double[] residueScores = scoredCandidate.residueScores;
         // prefixMasses[i] is the mass of the first i residues, so the mass of residues [start,
         // end) is prefixMasses[end] - prefixMasses[start].
         double[] prefixMasses = new double[candidate.size() + 1];
         prefixMasses[0] = 0.0D;

         for (int i = 0; i < candidate.size(); ++i) {
            prefixMasses[i + 1] = prefixMasses[i] + candidate.residueAt(i).getMass();
         }

         List segments = this.findSegments(candidate, residueScores, prefixMasses, 0, candidate.size());
         List matches = candidate.residues;
         List newCandidates = new ArrayList();
         Iterator segmentIterator = segments.iterator();

         while (segmentIterator.hasNext()) {
            Segment seg = (Segment) segmentIterator.next();
            int start = seg.start;
            int end = seg.end;
            // Only segments with more than one match can yield a variant, and the match equal to
            // the current residues is skipped; residues r0 r1 r2 r3 with segment [1, 3) and match
            // x give r0 x r3.
            if (seg.matches.size() > 1) {
               List m = candidate.residues.subList(start, end);
               Iterator matchIterator = seg.matches.iterator();

               while (matchIterator.hasNext()) {
                  Subsequence subseq = (Subsequence) matchIterator.next();
                  if (!subseq.residues.equals(m)) {
                     ArrayList patched = new ArrayList();
                     patched.addAll(matches.subList(0, start));
                     patched.addAll(subseq.residues);
                     patched.addAll(matches.subList(end, matches.size()));
                     newCandidates.add(new Peptide(patched));
                  }
               }
            }
         }

         Iterator newIterator = newCandidates.iterator();

         while (newIterator.hasNext()) {
            Peptide newCandidate = (Peptide) newIterator.next();
            if (!scores.containsKey(newCandidate)) {
               scores.put(newCandidate, this.scorer.score(newCandidate));
            }
         }
      }
   }

   /**
    * Recursively covers [start, end) with segments. A range whose mass lies more than the
    * tolerance below the index limit becomes one segment if it has under 100 matches or is a
    * single residue. Otherwise the range is split around its highest-scoring residue into the left
    * part, that residue alone, and the right part.
    */
   private List findSegments(Peptide candidate, double[] scores, double[] prefixMasses, int start, int end) {
      if (start >= end) {
         return Collections.emptyList();
      } else {
         SequenceIndex seqIndex;
         // The end check comes first, so a range spanning the whole peptide uses the C-terminal
         // index.
         if (end == candidate.size()) {
            seqIndex = (SequenceIndex) this.indexByTerminus.get(ModRegion.pepCterm);
         } else if (start == 0) {
            seqIndex = (SequenceIndex) this.indexByTerminus.get(ModRegion.pepNterm);
         } else {
            seqIndex = (SequenceIndex) this.indexByTerminus.get(ModRegion.middle);
         }

         double targetMass;
         if ((targetMass = prefixMasses[end] - prefixMasses[start]) < seqIndex.maxMass - this.tolerance) {
            // Shifts the window by the spectrum's maxMass minus the peptide mass, and the clamps
            // keep lowerBound <= targetMass <= upperBound; targetMass 200, tolerance 0.02 and
            // shift 0.5 give lower 200.48, clamped to 200, and upper 200.52.
            double massSurplus = this.spectrum.maxMass - prefixMasses[candidate.size()];
            double lowerBound = targetMass - this.tolerance + massSurplus;
            double upperBound = targetMass + this.tolerance + massSurplus;
            if (lowerBound > targetMass) {
               lowerBound = targetMass;
            }

            if (upperBound < targetMass) {
               upperBound = targetMass;
            }

            // indexed subsequences whose mass lies in [lowerBound, upperBound)
            List matches;
            // bucketStart[m] is the first index with mass >= m, so the scan starts at the bucket
            // of the truncated bound and walks forward; for lowerBound 186.07 it starts at bucket
            // 186 and skips masses below 186.07, and a bucket past the table means no sequence is
            // that heavy.
            int bucket = (int) lowerBound;
            if (bucket >= seqIndex.bucketStart.length) {
               matches = Collections.emptyList();
            } else {
               if (bucket < 0) {
                  bucket = 0;
               }

               int from;
               for (from = seqIndex.bucketStart[bucket]; from < seqIndex.sequences.size() && ((Subsequence) seqIndex.sequences.get(from)).mass < lowerBound; ++from) {
               }

               int to;
               for (to = from; to < seqIndex.sequences.size() && ((Subsequence) seqIndex.sequences.get(to)).mass < upperBound; ++to) {
               }

               // Read-only view over the index list.
               matches = Collections.unmodifiableList(seqIndex.sequences.subList(from, to));
            }

            if (matches.size() < 100 || end - start == 1) {
               return Collections.singletonList(new Segment(start, end, matches, (byte) 0));
            }
         }

         // A single residue that fails the mass test gets no segment and stays unchanged.
         if (end - start == 1) {
            return Collections.emptyList();
         } else {
            // minPos ends at the index of the highest score in [start, end), the first one on
            // ties.
            int minPos = start;

            for (int i = start + 1; i < end; ++i) {
               if (scores[i] > scores[minPos]) {
                  minPos = i;
               }
            }

            List segments = new ArrayList();
            segments.addAll(this.findSegments(candidate, scores, prefixMasses, start, minPos));
            segments.addAll(this.findSegments(candidate, scores, prefixMasses, minPos, minPos + 1));
            segments.addAll(this.findSegments(candidate, scores, prefixMasses, minPos + 1, end));
            return segments;
         }
      }
   }
}
