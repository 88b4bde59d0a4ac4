package unnamed;

import java.util.Comparator;

public final class ScoreComparator2 implements Comparator {
    @Override
    public final int compare(Object peptide1, Object peptide2) {
        ScoredPeptide p1 = (ScoredPeptide)peptide1;
        ScoredPeptide p2 = (ScoredPeptide)peptide2;

        // Operands are swapped so higher scores sort first.
        return Double.compare(p2.score, p1.score);
    }
}
