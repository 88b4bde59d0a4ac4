/*
 * Holds the context around one residue and builds named conditions that test it. The context is
 * the peak contexts of the left and right sides, the neighbouring residues and the per-side error
 * tolerances. Each static method returns a filter with a positive and a negative label built from
 * the ion type and threshold. Those filters receive an instance of this class as their context and
 * read sideA and sideB directly. sideError, ionLogRatio and logRatio turn a side's fragment ions
 * into small integer buckets.
 */
package unnamed;

public class FeatureFactory
{
    /**
     * Peak context on the left (A) and right (B) of the residue. The constructor's assertions tie
     * each one to the presence of its neighbouring residue.
     */
    ScoreContext sideA;
    ScoreContext sideB;
    Residue leftResidue;
    Residue residue;
    Residue rightResidue;
    ErrorTolerance leftTolerance;
    ErrorTolerance rightTolerance;

    public FeatureFactory (ScoreContext leftPeaks, ScoreContext rightPeaks,
                           Residue leftResidue, Residue residue, Residue rightResidue, ErrorTolerance leftTolerance, ErrorTolerance rightTolerance)
    {
        this.sideA = leftPeaks;
        this.sideB = rightPeaks;
        this.leftResidue = leftResidue;
        this.residue = residue;
        this.rightResidue = rightResidue;
        this.leftTolerance = leftTolerance;
        this.rightTolerance = rightTolerance;

        // These checks run only when assertions are enabled. They require a side's peak context to
        // be null exactly when its neighbouring residue is null.
        assert residue != null;
        assert leftResidue == null ? leftPeaks == null : leftPeaks != null;
        assert rightResidue == null ? rightPeaks == null : rightPeaks != null;
    }

    public static Condition leftPresence (IonType ionType)
    {
        // For an ion type named y, the labels are "y.l=yes" and "y.l=no". The .l and .r suffixes
        // in all the labels below mark the left or right side.
        String baseName = ionType.name() + ".l";
        return new LeftPresenceCondition(baseName + "=yes", baseName + "=no", ionType);
    }

    public static Condition rightPresence (IonType ionType)
    {
        String baseName = ionType.name() + ".r";
        return new SideBHasIonFilter(baseName + "=yes", baseName + "=no", ionType);
    }

    public static Condition monoLeft (IonType ionType)
    {
        String baseName = ionType.name();
        return new SideAValidFeatureFilter("mono(" + baseName + ".l)=yes", "mono(" + baseName + ".l)=no", ionType);
    }

    public static Condition monoRight (IonType ionType)
    {
        String baseName = ionType.name();
        return new SideBValidFeatureFilter("mono(" + baseName + ".r)=yes", "mono(" + baseName + ".r)=no", ionType);
    }

    public static Condition leftIonCount (IonType ionType, int minCount)
    {
        // With minCount 2 and an ion type named y, the labels are "h(y.l)>=2" and "h(y.l)<2". The
        // negative label is always the complement of the positive one.
        String baseName = "h(" + ionType.name() + ".l)";
        return new SideAHeightFilter(baseName + ">=" + minCount, baseName + "<" + minCount, ionType, minCount) ;
    }

    public static Condition rightIonCount (IonType ionType, int minCount)
    {
        String baseName = "h(" + ionType.name() + ".r)";
        return new SideBHeightFilter(baseName + ">=" + minCount, baseName + "<" + minCount, ionType, minCount);
    }

    public static Condition leftLocalRank (IonType ionType, int maxRank)
    {
        String baseName = "localRank(" + ionType.name() + ".l)";
        return new SideALocalRankFilter(baseName + "<=" + maxRank, baseName + ">" + maxRank, ionType, maxRank);
    }

    public static Condition rightLocalRank (IonType ionType, int maxRank)
    {
        String baseName = "localRank(" + ionType.name() + ".r)";
        return new SideBLocalRankFilter(baseName + "<=" + maxRank, baseName + ">" + maxRank, ionType, maxRank);
    }

    public static Condition leftHalfRank (IonType ionType, int maxRank)
    {
        String baseName = "halfRank(" + ionType.name() + ".l)";
        return new SideAHalfRankFilter(baseName + "<=" + maxRank, baseName + ">" + maxRank, ionType, maxRank);
    }

    public static Condition rightHalfRank (IonType ionType, int maxRank)
    {
        String baseName = "halfRank(" + ionType.name() + ".r)";
        return new RightHalfRankCondition(baseName + "<=" + maxRank, baseName + ">" + maxRank, ionType, maxRank);
    }

    public static Condition leftError (IonType ionType, int maxErr)
    {
        String baseName = "err(" + ionType.name() + ".l)";
        return new LeftErrorFilter(baseName + "<=" + maxErr, baseName + ">" + maxErr, ionType, maxErr);
    }

    public static Condition rightError (IonType ionType, int maxErr)
    {
        String baseName = "err(" + ionType.name() + ".r)";
        return new RightErrorFilter(baseName + "<=" + maxErr, baseName + ">" + maxErr, ionType, maxErr);
    }

    public static Condition error (IonType ionType, int maxErr)
    {
        String baseName = "err(" + ionType.name() + ")";
        return new ErrorFilter(baseName + "<=" + maxErr, baseName + ">" + maxErr, ionType, maxErr);
    }

    public static Condition ionLogRatioEquals (IonType ionType, int charge)
    {
        String baseName = "ionLogRatio(" + ionType.name() + ")";
        // An exact test, labelled "==" and "!=". The approx variant below uses "~" and "!~"
        // labels, and its matching rule lives in its filter class.
        return new IonLogRatioFilter(baseName + "==" + charge, baseName + "!=" + charge, ionType, charge);
    }

    public static Condition ionLogRatioApprox (IonType ionType, int charge)
    {
        String baseName = "ionLogRatio(" + ionType.name() + ")";
        return new IonLogRatioApproxFilter(baseName + "~" + charge, baseName + "!~" + charge, ionType, charge);
    }

    public static Condition nterminal ()
    {
        return new NTerminalFilter("nterm=yes", "nterm=no");
    }

    public static Condition cterminal ()
    {
        return new CTerminalFilter("cterm=yes", "cterm=no");
    }

    // --- Amino Acid features

    public static Condition leftAminoAcid (Residue residue)
    {
        return new LeftResidueFilter("Al=" + residue.name(), "Al!=" + residue.name(), residue);
    }

    public static Condition aminoAcid (Residue residue)
    {
        return new ResidueFilter("Aa=" + residue.name(), "Aa!=" + residue.name(), residue);
    }

    public static Condition rightAminoAcid (Residue residue)
    {
        return new RightResidueFilter("Ar=" + residue.name(), "Ar!=" + residue.name(), residue);
    }

    // --- others

    public static Condition leftCharge (IonType ionType, int charge)
    {
        String baseName = ionType.name();
        return new SideAChargeFilter("charge(" + baseName + ".l)=" + charge, "charge(" + baseName + ".l)!=" + charge, ionType, charge);
    }

    public static Condition rightCharge (IonType ionType, int charge)
    {
        String baseName = ionType.name();
        return new SideBChargeFilter("charge(" + baseName + ".r)=" + charge, "charge(" + baseName + ".r)!=" + charge, ionType, charge);
    }

    public static Condition leftConflict (IonType ionType)
    {
        String baseName = ionType.name();
        return new SideAConflictFilter("conflict(" + baseName + ".l)=yes", "conflict(" + baseName + ".l)=no", ionType);
    }

    public static Condition conflictLeftPair (IonType ionType, IonType conflictsWith)
    {
        String baseName = ionType.name();
        String targetName = conflictsWith.name();

        return new SideAConflictPairFilter("conflict(" + baseName + ".l-" + targetName + ")=yes", "conflict(" + baseName + ".l-" + targetName + ")=no", ionType, conflictsWith);
    }

    public static Condition rightConflict (IonType ionType)
    {
        String baseName = ionType.name();
        return new SideBConflictFilter("conflict(" + baseName + ".r)=yes", "conflict(" + baseName + ".r)=no", ionType);
    }

    public static Condition conflictRightPair (IonType ionType, IonType conflictsWith)
    {
        String baseName = ionType.name();
        String targetName = conflictsWith.name();

        return new SideBConflictPairFilter("conflict(" + baseName + ".r-" + targetName + ")=yes", "conflict(" + baseName + ".r-" + targetName + ")=no", ionType, conflictsWith);
    }

    /**
     * These conditions take no ion type and describe the whole spectrum or position. They are
     * charge (z), peptide mass, and distance to the N or C terminus (d2n, d2c). They are
     * package-private, unlike the ion and residue factories.
     */
    static Condition precursorCharge (int charge)
    {
        return new PrecursorChargeFilter("z=" + charge, "z!=" + charge, charge);
    }

    static Condition chargeAtLeast (int minCharge)
    {
        return new MinPrecursorChargeFilter("z>=" + minCharge, "z<" + minCharge, minCharge);
    }

    static Condition pepMass (int titleMass)
    {
        return new MinPepMassFilter("pepMass>=" + titleMass, "pepMass<" + titleMass, titleMass);
    }

    static Condition nTermDistance (int maxDistance)
    {
        return new NTermDistanceFilter("d2n<=" + maxDistance, "d2n>" + maxDistance, maxDistance);
    }

    static Condition cTermDistance (int maxDistance)
    {
        return new CTermDistanceFilter("d2c<=" + maxDistance, "d2c>" + maxDistance, maxDistance);
    }

    public static Condition baseCount (IonType ionType, int minCount)
    {
        // Labels read, for example, "base(y)>=3" and "base(y)<3".
        return new BaseCountFilter("base(" + ionType.name() + ")>=" + minCount, "base(" + ionType.name() + ")<" + minCount, ionType, minCount);
    }

    public final boolean sideBMissing()
    {
        // This tests the right residue, not sideB. The constructor's assertions keep the two null
        // together.
        return (rightResidue == null);
    }

    final int charge ()
    {
        // charge of the right side, or of the left side if there is no right side
        return sideB != null ? sideB.charge : sideA.charge;
    }

    // error bucket of the ion on one side, scored with that side's tolerance; null unless the side holds the ion
    static Integer sideError (ScoreContext side, ErrorTolerance tolerance, IonType ionType)
    {
        // Returns a boxed Integer so that a missing side or a missing ion gives null, which
        // callers can tell apart from a bucket value of 0.
        return side == null || !side.fragmentsByType.containsKey(ionType) ? null : side.scoreFor(ionType, tolerance);
    }

    // logRatio of the ion's intensity on side A over side B; null unless both sides hold the ion
    static Integer ionLogRatio (FeatureFactory factory, IonType ionType)
    {
        FragmentIon left = factory.sideA == null ? null : factory.sideA.fragmentsByType.get(ionType);
        FragmentIon right = factory.sideB == null ? null : factory.sideB.fragmentsByType.get(ionType);
        // The ratio uses the peak weights as left over right. For example, left weight 300 and
        // right weight 100 give ratio 3, which logRatio turns into bucket 3.
        return left == null || right == null ? null : logRatio(left.peak.weight / right.peak.weight);
    }

    // signed log2 of the squared ratio (or its inverse below 1), capped at 7
    static int logRatio (float ratio)
    {
        // Ratios below 1 are inverted so that r is at least 1, and the sign is restored at the
        // end. For example, ratio 0.5 gives r = 2, squared = 4, floor(log2 4) = 2, and the result
        // is -2. A ratio of 0 gives an infinite r, which lands in the capped bucket and returns
        // -7.
        double r = ratio >= 1.0F ? (double) ratio : 1.0F / ratio;
        double squared = r * r;
        int bucket;
        // Since 2^7 = 128, squared values of 128 or more saturate at bucket 7. This also keeps the
        // int cast below away from values beyond int range.
        if (squared >= 128.0)
            bucket = 7;
        else
            bucket = 31 - Integer.numberOfLeadingZeros((int) squared);

        return ratio >= 1.0F ? bucket : -bucket;
    }
}
