/*
 * Defines the Nonspecific enzyme, which returns the full amino acid set as both its cut residues
 * and its blocking residues.
 */
package unnamed;

import java.util.EnumSet;

public final class NonspecificEnzyme extends Enzyme {

	public NonspecificEnzyme() {
		super("Nonspecific");
	}

	@Override
	public final EnumSet getCutResidues() {

		return EnumSet.allOf(AminoAcid.class);
	}

	@Override
	public final EnumSet getBlockingResidues() {

		return EnumSet.allOf(AminoAcid.class);
	}

}
