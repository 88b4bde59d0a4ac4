/*
 * Defines the LysC enzyme, with all amino acids as cut residues and only K as blocking. Its
 * constructor is package-private.
 */
package unnamed;

import java.util.EnumSet;

public final class LysCEnzyme extends Enzyme {

	LysCEnzyme() {
		super("LysC");
	}

	@Override
	public final EnumSet getCutResidues() {

		return EnumSet.allOf(AminoAcid.class);
	}

	@Override
	public final EnumSet getBlockingResidues() {

		return EnumSet.of(AminoAcid.K);
	}

}
