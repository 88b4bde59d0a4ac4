/*
 * Defines the ArgC enzyme. Every amino acid is a cut residue, and only R is a blocking residue.
 */
package unnamed;

import java.util.EnumSet;

public final class ArgCEnzyme extends Enzyme {

	public ArgCEnzyme() {
		super("ArgC");
	}

	@Override
	public final EnumSet getCutResidues() {

		return EnumSet.allOf(AminoAcid.class);
	}

	@Override
	public final EnumSet getBlockingResidues() {

		return EnumSet.of(AminoAcid.R);
	}

}
