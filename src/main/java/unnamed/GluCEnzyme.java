/*
 * Defines the GluC enzyme. It has all amino acids as cut residues and D and E as blocking
 * residues.
 */
package unnamed;

import java.util.EnumSet;

public final class GluCEnzyme extends Enzyme {

	public GluCEnzyme() {
		super("GluC");
	}

	@Override
	public final EnumSet getCutResidues() {

		return EnumSet.allOf(AminoAcid.class);
	}

	@Override
	public final EnumSet getBlockingResidues() {

		return EnumSet.of(AminoAcid.D, AminoAcid.E);
	}

}
