/*
 * Defines the LysN enzyme. Its only cut residue is K, and its blocking residues are all amino
 * acids.
 */
package unnamed;

import java.util.EnumSet;

public final class LysNEnzyme extends Enzyme {

	public LysNEnzyme() {
		super("LysN");
	}

	@Override
	public final EnumSet getCutResidues() {

		return EnumSet.of(AminoAcid.K);
	}

	@Override
	public final EnumSet getBlockingResidues() {

		return EnumSet.allOf(AminoAcid.class);
	}

}
