/*
 * An amino acid with a list of modifications applied together, such as a terminal and a side-chain
 * one. Its mass is the base residue's mass plus every modification's mass, and identity rests on
 * the given name alone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An amino acid carrying a terminal and a side-chain modification; equal to any other of the same
 * name.
 */
public final class DualModifiedResidue implements Residue {
	private final String name;
	public final AminoAcid residue;
	public final List<Modification> modifications;

	public DualModifiedResidue(String name, AminoAcid residue, List<Modification> modifications) {
		this.name = name;
		this.residue = residue;
		this.modifications = modifications;
	}

	/**
	 * Builds a new list on each call, so callers may change it; the short names come out in
	 * alphabetical order, not in modification order.
	 */
	public List<String> sortedShortNames() {
		List<String> names = new ArrayList<String>();
		for (Modification mod : modifications)
			names.add(mod.shortName);
		Collections.sort(names);
		return names;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public double getMass() {
		// With an empty modification list this is just the amino acid's mass.
		double mass = residue.getMass();
		for (Modification mod : modifications)
			mass += mod.mass;
		return mass;
	}

	@Override
	public boolean equals(Object other) {
		// Two instances with the same name are equal even if their residue or modifications
		// differ; hashCode uses the name too, keeping both consistent.
		return other instanceof DualModifiedResidue && name.equals(((DualModifiedResidue) other).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
