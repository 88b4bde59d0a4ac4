/*
 * Trypsin enzyme: every amino acid is a cut residue, with R and K as the blocking residues.
 */
package unnamed;

import java.util.EnumSet;

final class TrypsinEnzyme extends Enzyme {
	
	TrypsinEnzyme() {
		super("Trypsin");
	}

	@Override
	public EnumSet getCutResidues() {
		return EnumSet.allOf(AminoAcid.class);
	}

	@Override
	public EnumSet getBlockingResidues() {
		return EnumSet.of(AminoAcid.R, AminoAcid.K);
	}
}
