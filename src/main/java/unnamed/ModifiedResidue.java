/*
 * An amino acid with one modification, whose mass is the residue's plus the modification's and
 * whose identity is its name.
 */
package unnamed;

/**
 * An amino acid carrying one modification; equal to any other of the same name.
 */
public final class ModifiedResidue implements Residue {
	private final String name;
	public final AminoAcid residue;
	public final Modification modification;

	public ModifiedResidue(String name, AminoAcid residue, Modification modification) {
		this.name = name;
		this.residue = residue;
		this.modification = modification;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public double getMass() {
		// For example, M (131.040485) with a modification of mass 15.994915 gives 147.0354.
		return residue.getMass() + modification.mass;
	}

	@Override
	public boolean equals(Object other) {
		// Equality and hashCode use only the name.
		return other instanceof ModifiedResidue && name.equals(((ModifiedResidue) other).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
