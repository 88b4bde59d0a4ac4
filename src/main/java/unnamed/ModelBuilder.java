/*
 * Builds a scoring model as a DecisionTree over a fixed catalogue of Condition features. It also
 * turns a peptide matched against a PeakSpectrum into one FeatureFactory case per residue. The
 * static ionOrder ranks each IonType by its place in IonType.orderedIons. assignLevels uses that
 * rank to find the two best ion types for each peak, and split pairs each residue with the
 * cleavage contexts on either side of it. partition is the public entry point for this second
 * path.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

public class ModelBuilder {
    DecisionTree tree;

    private static EnumMap<IonType, Integer> ionOrder;

    /**
     * The assert only runs with assertions enabled. An ion missing from orderedIons would have no
     * rank, and unboxing its null rank in assignLevels would throw.
     */
    static
    {
        ionOrder = new EnumMap<IonType, Integer>(IonType.class);

        assert(IonType.orderedIons.size() == IonType.values().length);

        for (int i = 0; i < IonType.orderedIons.size(); i++)
        {
            ionOrder.put((IonType) IonType.orderedIons.get(i), i);
        }
    }

    private ModelBuilder(DecisionTree dt)
    {
        tree = dt;
    }

    /**
     * peaks holds the tree's text lines, whose node ids can only name conditions made by
     * createFeatures, as those are the only ones registered.
     */
    public static ModelBuilder build(List<String> peaks, ResidueSet rs)
    {
        List<Condition> featureList = createFeatures(rs);
        DecisionTree tree = DecisionTree.build(peaks, featureList);
        return new ModelBuilder(tree);
    }

    /**
     * The feature count is fixed apart from residues: 5 charge, 25 mass-threshold, 144 base-count,
     * 2 terminal, 137 per ion type for 9 types, and 120 log-ratio conditions, 1529 in all. Each
     * residue adds 3 more, so 20 residues give 1589.
     */
    private static List<Condition> createFeatures(ResidueSet rs)
    {
        List<Condition> features = new ArrayList<Condition>();

        for (int i = 1; i < 4; i++)
        {
            features.add(FeatureFactory.precursorCharge(i));
        }

        for (int i = 2; i < 4; i++)
        {
            features.add(FeatureFactory.chargeAtLeast(i));
        }

        int[] pMasses = new int[] {1000, 1500, 2000, 2500, 3000};

        for (int i = 0; i < pMasses.length; i++)
        {
            features.add(FeatureFactory.pepMass(pMasses[i]));
            features.add(FeatureFactory.nTermDistance(pMasses[i]));
            features.add(FeatureFactory.cTermDistance(pMasses[i]));
        }

        // These low thresholds feed only the terminal distance features, not pepMass.
        int[] lowMasses = new int[] {50, 100, 150, 200, 250};

        for (int i = 0; i < lowMasses.length; i++)
        {
            features.add(FeatureFactory.nTermDistance(lowMasses[i]));
            features.add(FeatureFactory.cTermDistance(lowMasses[i]));
        }

        for (IonType it : IonType.values())
        {
            for (int i = 0; i < 16; i++)
                features.add(FeatureFactory.baseCount(it, i));
        }

        features.add(FeatureFactory.nterminal());
        features.add(FeatureFactory.cterminal());

        for (Residue r : (List<Residue>) Collections.unmodifiableList(rs.residues))
        {
            features.add(FeatureFactory.leftAminoAcid(r));
            features.add(FeatureFactory.aminoAcid(r));
            features.add(FeatureFactory.rightAminoAcid(r));
        }

        for (IonType it : IonType.values())
        {
            features.add(FeatureFactory.leftPresence(it));
            features.add(FeatureFactory.rightPresence(it));
            features.add(FeatureFactory.monoLeft(it));
            features.add(FeatureFactory.monoRight(it));
            features.add(FeatureFactory.leftConflict(it));
            features.add(FeatureFactory.rightConflict(it));

            // Pairs run over every type, including the ion paired with itself, which gives 18
            // features per ion.
            for (IonType other : IonType.values())
            {
                features.add(FeatureFactory.conflictLeftPair(it, other));
                features.add(FeatureFactory.conflictRightPair(it, other));
            }

            // The charge index runs from 0 to 2 inclusive, while ion counts start at 1 and end at
            // 15.
            for (int i = 0; i <= 2; i++)
            {
                features.add(FeatureFactory.leftCharge(it, i));
                features.add(FeatureFactory.rightCharge(it, i));
            }

            for (int i = 1; i < 16; i++)
            {
                features.add(FeatureFactory.leftIonCount(it, i));
                features.add(FeatureFactory.rightIonCount(it, i));
            }

            for (int i = 0; i < 8; i++)
            {
                features.add(FeatureFactory.leftLocalRank(it, i));
                features.add(FeatureFactory.leftHalfRank(it, i));
                features.add(FeatureFactory.rightLocalRank(it, i));
                features.add(FeatureFactory.rightHalfRank(it, i));
            }

            for (int i = 0; i < 15; i++)
            {
                features.add(FeatureFactory.leftError(it, i));
                features.add(FeatureFactory.rightError(it, i));
                features.add(FeatureFactory.error(it, i));
            }
        }

        // Only these four types get log ratio features, one pair for each integer from -7 to 7.
        EnumSet<IonType> intenseSets = EnumSet.of(IonType.y, IonType.b, IonType.y2, IonType.b2);

        for (IonType it : intenseSets)
        {
            for (int i = -7; i <= 7; i++)
            {
                features.add(FeatureFactory.ionLogRatioEquals(it, i));
                features.add(FeatureFactory.ionLogRatioApprox(it, i));
            }
        }

        return features;
    }

    /*
        Builds a ScoreContext for each cleavage position of the peptide.
        For each fragment index, the two ion types that come first in IonType.orderedIons are recorded;
        each context then maps every ion type it holds to the other of those two at its index.
     */

    private static List<ScoreContext> assignLevels
        (PeakSpectrum peaks, Peptide p)
    {
        // The prefix sum and the suffix weight - sum give one context per cleavage, size - 1 in
        // all. For residues 100, 200, 300 and a peptide mass of 618, the contexts get (100, 518)
        // and (300, 318).
        double weight = p.getMass();

        List<ScoreContext> levelList = new ArrayList<ScoreContext>();

        double sum = 0;

        for (int i = 0; i < p.size() - 1; i++)
        {
            sum += p.residueAt(i).getMass();

            ScoreContext s = peaks.buildContext(sum, weight - sum, null);

            levelList.add(s);
        }

        // Indexed by the peak index that each fragment records, so two ion types that land on the
        // same peak share a slot.
        IonType[] bestLevels = new IonType[peaks.spectrum.size()];
        IonType[] secondLevels = new IonType[peaks.spectrum.size()];

        for (int i = 0; i < levelList.size(); i++)
        {
            ScoreContext s = levelList.get(i);

            for (IonType level : s.fragmentsByType.keySet())
            {
                int index = s.fragmentsByType.get(level).index;

                IonType best = bestLevels[index];

                if (best == null)
                {
                    // If nothing is recorded for this index, then the current level is the best so far.

                    bestLevels[index] = level;
                }
                else {
                    IonType second = secondLevels[index];

                    if (second == null ||
                        ionOrder.get(second) > ionOrder.get(level))
                    {
                        // If no second is recorded for this index,
                        // or if the current level comes before the recorded second level in the ion order,
                        // then the current level takes one of the first two places.

                        assert(level != best);

                        // With best y (rank 0) and second b2 (rank 4), a later b (rank 1) replaces
                        // b2 as second. A later b_17 (rank 5) fails the test above and changes
                        // nothing.
                        if (ionOrder.get(level) < ionOrder.get(best))
                        {
                            secondLevels[index] = best;
                            bestLevels[index] = level;
                        }
                        else
                        {
                            secondLevels[index] = level;
                        }
                    }
                }
            }
        }

        // Each ion type is paired with the other top-two ion at its peak: the best if it is not
        // the best itself, otherwise the second. Peaks explained by only one type get no entry,
        // and a type ranked third is paired with the best.
        for (int i = 0; i < levelList.size(); i++)
        {
            ScoreContext s = levelList.get(i);
            EnumMap<IonType, IonType> extraByLevel = new EnumMap<IonType, IonType>(IonType.class);

            for (IonType level : s.fragmentsByType.keySet())
            {
                int index = s.fragmentsByType.get(level).index;

                IonType second = secondLevels[index];

                if (second != null)
                {
                    IonType best = bestLevels[index];

                    if (best != level)
                    {
                        extraByLevel.put(level, best);
                    }
                    else
                    {
                        extraByLevel.put(level, second);
                    }
                }
            }

            s.extraByType = extraByLevel;
        }

        return levelList;
    }

    private static List<List<FeatureFactory>>
            split(PeakSpectrum spectrum,
                       BitSet skipSet,
                       Peptide peptide,
                       ErrorTolerance before,
                       ErrorTolerance after)
    {
        List<FeatureFactory> yesTestCases = new ArrayList<FeatureFactory>();
        List<FeatureFactory> noTestCases = new ArrayList<FeatureFactory>();
        List<ScoreContext> scs = new ArrayList<ScoreContext>();

        // Null padding at both ends lines the list up with residues: residue i sees the cleavage
        // before it at i and the one after it at i + 1. The first residue therefore has no
        // preceding context and the last none following; n residues give n + 1 entries.
        scs.add(null);
        scs.addAll(assignLevels(spectrum, peptide));
        scs.add(null);

        for (int i = 0; i < peptide.size(); i++) {
            ScoreContext cur = scs.get(i);
            ScoreContext next = scs.get(i + 1);

            Residue prev = (i == 0 ? null : peptide.residueAt(i - 1));
            Residue curResidue = peptide.residueAt(i);
            Residue nextRes = (i == peptide.size() - 1 ? null : peptide.residueAt(i + 1));

            FeatureFactory tc = new FeatureFactory(cur, next, prev, curResidue, nextRes, before, after);

            // Residues whose bit is set go to the first returned list, all others to the second,
            // and the result holds the two lists in that order.
            if (skipSet.get(i))
                yesTestCases.add(tc);
            else
                noTestCases.add(tc);
        }

        return Arrays.asList(yesTestCases, noTestCases);
    }

    public static List<FeatureFactory> partition(PeakSpectrum spectrum,
                                           Peptide peptide,
                                           ErrorTolerance before,
                                           ErrorTolerance after)
    {
        // An empty BitSet sends every residue to the second list, so this returns one case per
        // residue in sequence order.
        return split(spectrum, new BitSet(peptide.size()), peptide, before, after).get(1);
    }
}
