package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

/**
 * The residues a peptide may hold first, inside and last. The enzyme's cut residues may start a
 * peptide and its blocking residues end it; terminal modifications belong to their terminal
 * partition only. A fixed modification replaces its bare residue, a variable one adds its
 * modified form beside it.
 */
public final class ModificationPartitioner {
	private final EnumMap<ModRegion, ResidueSet> partitions = new EnumMap<ModRegion, ResidueSet>(ModRegion.class);

	public ModificationPartitioner(EnumSet<AminoAcid> allowed, List<Modification> variable,
			List<Modification> fixed, Enzyme enzyme) {
		EnumSet<AminoAcid> first = EnumSet.copyOf(allowed);
		first.retainAll(enzyme.getCutResidues());
		EnumSet<AminoAcid> last = EnumSet.copyOf(allowed);
		last.retainAll(enzyme.getBlockingResidues());

		partitions.put(ModRegion.pepNterm, ResidueSet.build(first, select(variable, ModSite.nTerm), select(fixed, ModSite.nTerm)));
		partitions.put(ModRegion.middle, ResidueSet.build(allowed, select(variable, null), select(fixed, null)));
		partitions.put(ModRegion.pepCterm, ResidueSet.build(last, select(variable, ModSite.cTerm), select(fixed, ModSite.cTerm)));
	}

	/**
	 * Side-chain modifications, with those of the given terminal site.
	 */
	private static List<Modification> select(List<Modification> mods, ModSite terminal) {
		List<Modification> selected = new ArrayList<Modification>();
		for (Modification mod : mods)
			if (mod.hasSite(ModSite.rGroup) || (terminal != null && mod.hasSite(terminal)))
				selected.add(mod);
		return selected;
	}

	public ResidueSet getPartition(ModRegion region) {
		return partitions.get(region);
	}
}
