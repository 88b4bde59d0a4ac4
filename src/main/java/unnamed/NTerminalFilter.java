package unnamed;

/**
 * Matches a residue with no residue before it, the peptide's first.
 */
final class NTerminalFilter extends Filter {

	NTerminalFilter(String name, String description) {
		super(name, description);
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		return factory.leftResidue == null;
	}

}
