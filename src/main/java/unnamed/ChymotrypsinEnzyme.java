/*
 * Defines the Chymotrypsin enzyme. All amino acids are cut residues, and F, Y, W, M, L and H are
 * its blocking residues.
 */
package unnamed;

import java.util.EnumSet;

public final class ChymotrypsinEnzyme extends Enzyme {

	public ChymotrypsinEnzyme() {
		super("Chymotrypsin");
	}

	@Override
	public final EnumSet getCutResidues() {

		return EnumSet.allOf(AminoAcid.class);
	}

	@Override
	public final EnumSet getBlockingResidues() {

		return EnumSet.of(AminoAcid.F, AminoAcid.Y, AminoAcid.W, AminoAcid.M, AminoAcid.L, AminoAcid.H);
	}

}
