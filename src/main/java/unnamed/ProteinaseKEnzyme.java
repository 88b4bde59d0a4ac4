/*
 * ProteinaseK enzyme: every amino acid is a cut residue, and A, E, F, I, L, T, V, W and Y form the
 * blocking set.
 */
package unnamed;

import java.util.EnumSet;

public final class ProteinaseKEnzyme extends Enzyme {

	public ProteinaseKEnzyme() {
		super("ProteinaseK");
	}

	@Override
	public EnumSet getCutResidues() {
		return EnumSet.allOf(AminoAcid.class);
	}

	@Override
	public EnumSet getBlockingResidues() {
		return EnumSet.of(AminoAcid.A, AminoAcid.E, AminoAcid.F, AminoAcid.I,
				AminoAcid.L, AminoAcid.T, AminoAcid.V, AminoAcid.W, AminoAcid.Y);
	}
	
}
