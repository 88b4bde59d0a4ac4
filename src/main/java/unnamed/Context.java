package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is similar to a configuration in concept.
 */
public class Context {
    public Context(Analyzer settings,
                   ResidueSet modSet,
                   ModificationCatalog modTable,
                   Enzyme rules,
                   NoAnchorPenaltyScorer scoringParams,
                   ModelBuilder model,
                   int maxLength,
                   int maxModifications,
                   double tolerance,
                   int minLength)
    {
        this.settings = settings;
        this.modSet = modSet;
        this.modTable = modTable;
        this.rules = rules;
        this.scoringParams = scoringParams;
        this.model = model;
        this.maxLength = maxLength;
        this.maxModifications = maxModifications;
        this.tolerance = tolerance;
        this.fragmentTolerance = null;
        this.minLength = minLength;
    }

    public List cterm;
    public ModificationPartitioner fragmentFactory;
    public ResidueSet modSet;
    public ModificationCatalog modTable;
    public Enzyme rules;
    public NoAnchorPenaltyScorer scoringParams;
    public int maxLength;
    public int maxModifications;
    public EnumMap fragmentTables;
    public ErrorTolerance fragmentTolerance;
    public int minLength;
    public Analyzer settings;
    public ModelBuilder model;

    private double tolerance;

    /**
     * Throws UnknownNameException on the first unknown id; the order of the input is kept.
     */
    private List resolveModifications(List<String> mods)
    {
        List<Modification> result = new ArrayList();

        for (String mod : mods)
        {
            Modification m = (Modification) modTable.modsById.get(mod);

            if (m == null)
            {
                throw new UnknownNameException(mod + " is an invalid modification id.");
            }

            result.add(m);
        }

        return result;
    }

    /**
     * Must run before the partitioner, terminal residue list or fragment tables are used; unknown
     * names throw before any state changes.
     */
    public final void setup(List<String> nMods, List<String> cMods, List<String> badResidues)
    {
        List<Modification> nLabels, cLabels;

        nLabels = resolveModifications(nMods);
        cLabels = resolveModifications(cMods);

        // All residues except the forbidden ones.

        EnumSet<AminoAcid> allowed = EnumSet.allOf(AminoAcid.class);

        for (String r : badResidues)
        {
            try
            {
                // valueOf matches the constant name exactly, so case and spelling must match.
                AminoAcid a = AminoAcid.valueOf(r);

                allowed.remove(a);
            }
            catch (IllegalArgumentException ex)
            {
                throw new UnknownNameException("Forbidden residue " + r + " is an invalid residue name.");
            }
        }

        fragmentFactory = new ModificationPartitioner(allowed, cLabels, nLabels, rules);

        // The C-terminal residues are used first here and then again, with the middle residues, in
        // the set below.
        cterm = Collections.unmodifiableList(fragmentFactory.getPartition(ModRegion.pepCterm).residues);

        Set<Residue> xSet = new HashSet<Residue>();

        xSet.addAll(cterm);
        xSet.addAll(Collections.unmodifiableList(fragmentFactory.getPartition(ModRegion.middle).residues));

        new ResidueSet(xSet);

        fragmentTables = new EnumMap(ModRegion.class);

        // N-terminal and C-terminal tables combine their region with the middle; the middle table
        // is built from the middle alone.
        SequenceIndex nTable =
            SequenceIndex.build(fragmentFactory.getPartition(ModRegion.pepNterm),
                fragmentFactory.getPartition(ModRegion.middle),
                tolerance);

        fragmentTables.put(ModRegion.pepNterm, nTable);

        SequenceIndex middleIndex = SequenceIndex.buildSelf(fragmentFactory.getPartition(ModRegion.middle), tolerance);
        fragmentTables.put(ModRegion.middle, middleIndex);

        SequenceIndex cTable =
            SequenceIndex.buildReverse(fragmentFactory.getPartition(ModRegion.middle),
                fragmentFactory.getPartition(ModRegion.pepCterm),
                tolerance);

        fragmentTables.put(ModRegion.pepCterm, cTable);
    }

    /**
     * A result holding no peptides and null for the other two parts.
     */
    public static Triple emptyResult() { return new Triple(new PeakHolder(Collections.<ScoredPeptide>emptyList()), null, null); }

    public static boolean checkScores(List<ScoredPeptide> peptides, Spectrum precursor)
    {
        for (ScoredPeptide peptide : peptides)
        {
            // Checked only when assertions are on: each peptide mass must be within 2 of the
            // precursor neutral mass. The method always returns true.
            assert(Math.abs(peptide.peptide.getMass() - precursor.neutralMass()) < 2);
        }

        return true;
    }
}
