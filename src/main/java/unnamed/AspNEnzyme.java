/*
 * Defines the AspN enzyme. Its cut residues are D and E, and its blocking residues are all amino
 * acids.
 */
package unnamed;

import java.util.EnumSet;

public final class AspNEnzyme extends Enzyme {

	public AspNEnzyme() {
		super("AspN");
	}

	@Override
	public final EnumSet getCutResidues() {

		return EnumSet.of(AminoAcid.D, AminoAcid.E);
	}

	@Override
	public final EnumSet getBlockingResidues() {

		return EnumSet.allOf(AminoAcid.class);
	}

}
