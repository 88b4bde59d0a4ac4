/*
 * Pairs a peptide with its total score and per-residue scores; the two-argument constructor fills
 * a zero array sized to the peptide's residue count.
 */
package unnamed;

public final class ScoredPeptide {
   public Peptide peptide;
   public double score;
   public double[] residueScores;

   public ScoredPeptide(Peptide residues, double score, double[] score2) {
      this.peptide = residues;
      this.score = score;
      this.residueScores = score2;
   }

   public ScoredPeptide(Peptide seq, double score) {
      this.peptide = seq;
      this.score = score;
      this.residueScores = new double[seq.size()];
   }
}
