package unnamed;

/**
 * A mass gap of unknown residues, written "[123.4]".
 */
public final class MassOnlyResidue implements Residue {
	private final double mass;

	public MassOnlyResidue(double mass) {
		this.mass = mass;
	}

	@Override
	public String name() {
		return "[" + mass + "]";
	}

	@Override
	public double getMass() {
		return mass;
	}
}
