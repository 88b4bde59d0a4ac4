/*
 * Defines the Elastase enzyme. Every amino acid is a cut residue, and A and V are the blocking
 * residues.
 */
package unnamed;

import java.util.EnumSet;

public final class ElastaseEnzyme extends Enzyme {

	public ElastaseEnzyme() {
		super("Elastase");
	}

	@Override
	public final EnumSet getCutResidues() {

		return EnumSet.allOf(AminoAcid.class);
	}

	@Override
	public final EnumSet getBlockingResidues() {

		return EnumSet.of(AminoAcid.A, AminoAcid.V);
	}

}
