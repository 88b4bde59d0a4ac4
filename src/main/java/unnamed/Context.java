/*
 * Holds the settings and shared tables for a peptide search. The constructor only stores the given
 * collaborators and limits. setup must run before partitioner, cterm or fragmentTables are read,
 * because they stay null until it does. setup resolves the modification ids, removes the forbidden
 * residues, builds the ModificationPartitioner and derives one SequenceIndex per region from its
 * partitions. The static helpers use none of this state.
 */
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
    /**
     * fragmentTolerance is left null here, and nothing in this class assigns it later.
     */
    public Context(Analyzer analyzer,
                   ResidueSet residueSet,
                   ModificationCatalog modTable,
                   Enzyme enzyme,
                   NoAnchorPenaltyScorer siteScorer,
                   ModelBuilder model,
                   int algResolution,
                   int maxAnchorPeaks,
                   double maxShortTagMass,
                   int backtraceQueueSize)
    {
        this.analyzer = analyzer;
        this.residueSet = residueSet;
        this.modTable = modTable;
        this.enzyme = enzyme;
        this.siteScorer = siteScorer;
        this.model = model;
        this.algResolution = algResolution;
        this.maxAnchorPeaks = maxAnchorPeaks;
        this.maxShortTagMass = maxShortTagMass;
        this.fragmentTolerance = null;
        this.backtraceQueueSize = backtraceQueueSize;
    }

    /**
     * Read-only view of the pepCterm partition's residues, assigned by setup.
     */
    public List cterm;
    public ModificationPartitioner partitioner;
    public ResidueSet residueSet;
    public ModificationCatalog modTable;
    public Enzyme enzyme;
    public NoAnchorPenaltyScorer siteScorer;
    public int algResolution;
    public int maxAnchorPeaks;
    public EnumMap fragmentTables;
    public ErrorTolerance fragmentTolerance;
    public int backtraceQueueSize;
    public Analyzer analyzer;
    public ModelBuilder model;

    /**
     * Upper bound handed to every SequenceIndex build in setup.
     */
    private double maxShortTagMass;

    /**
     * Maps each id to its Modification through modTable.modsById, keeping input order and
     * duplicates. The first unknown id throws UnknownNameException, and an empty list yields an
     * empty result.
     */
    private List resolveModifications(List<String> mods)
    {
        List<Modification> result = new ArrayList();

        for (String mod : mods)
        {
            Modification m = modTable.modsById.get(mod);

            if (m == null)
            {
                throw new UnknownNameException(mod + " is an invalid modification id.");
            }

            result.add(m);
        }

        return result;
    }

    public final void setup(List<String> fixedMods, List<String> variableMods, List<String> badResidues)
    {
        List<Modification> fixed, variable;

        // Both lists are resolved before any field changes, so a bad id leaves an earlier
        // partitioner and tables in place.
        fixed = resolveModifications(fixedMods);
        variable = resolveModifications(variableMods);

        // All residues except the forbidden ones.

        EnumSet<AminoAcid> allowed = EnumSet.allOf(AminoAcid.class);

        // Names must match an AminoAcid constant exactly, since valueOf is case-sensitive; a name
        // listed twice is simply removed twice.
        for (String r : badResidues)
        {
            try
            {
                AminoAcid a = AminoAcid.valueOf(r);

                allowed.remove(a);
            }
            catch (IllegalArgumentException ex)
            {
                throw new UnknownNameException("Forbidden residue " + r + " is an invalid residue name.");
            }
        }

        partitioner = new ModificationPartitioner(allowed, variable, fixed, enzyme);

        cterm = Collections.unmodifiableList(partitioner.getPartition(ModRegion.pepCterm).residues);

        Set<Residue> xSet = new HashSet<Residue>();

        xSet.addAll(cterm);
        xSet.addAll(Collections.unmodifiableList(partitioner.getPartition(ModRegion.middle).residues));

        new ResidueSet(xSet);

        fragmentTables = new EnumMap(ModRegion.class);

        // The N-terminal table joins the pepNterm and middle partitions, the middle table uses the
        // middle partition alone, and the C-terminal table is built in reverse from middle and
        // pepCterm.
        SequenceIndex nTable =
            SequenceIndex.build(partitioner.getPartition(ModRegion.pepNterm),
                partitioner.getPartition(ModRegion.middle),
                maxShortTagMass);

        fragmentTables.put(ModRegion.pepNterm, nTable);

        SequenceIndex middleIndex = SequenceIndex.buildSelf(partitioner.getPartition(ModRegion.middle), maxShortTagMass);
        fragmentTables.put(ModRegion.middle, middleIndex);

        SequenceIndex cTable =
            SequenceIndex.buildReverse(partitioner.getPartition(ModRegion.middle),
                partitioner.getPartition(ModRegion.pepCterm),
                maxShortTagMass);

        fragmentTables.put(ModRegion.pepCterm, cTable);
    }

    public static Triple emptyResult() { return new Triple(new CandidateList(Collections.<ScoredPeptide>emptyList()), null, null); }

    /**
     * Asserts that each peptide's mass lies within 2 of the precursor's neutral mass: 1001.5
     * against 1000.0 passes, while 1002.1 fails. The check runs only with assertions enabled, and
     * the method returns true either way.
     */
    public static boolean checkScores(List<ScoredPeptide> peptides, Spectrum precursor)
    {
        for (ScoredPeptide peptide : peptides)
        {
            assert(Math.abs(peptide.peptide.getMass() - precursor.neutralMass()) < 2);
        }

        return true;
    }
}
