/*
 * Defines the Pepsin enzyme, which uses the same four residues, F, L, W and Y, for both its cut
 * set and its blocking set.
 */
package unnamed;

import java.util.EnumSet;

public final class PepsinEnzyme extends Enzyme {

	public PepsinEnzyme() {
		super("Pepsin");
	}

	@Override
	public final EnumSet getCutResidues() {

		return EnumSet.of(AminoAcid.F, AminoAcid.L, AminoAcid.W, AminoAcid.Y);
	}

	@Override
	public final EnumSet getBlockingResidues() {

		return EnumSet.of(AminoAcid.F, AminoAcid.L, AminoAcid.W, AminoAcid.Y);
	}

}
