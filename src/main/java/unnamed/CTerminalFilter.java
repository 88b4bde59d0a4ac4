package unnamed;

final class CTerminalFilter extends Filter {

	
	CTerminalFilter(String name, String description) {
		super(name, description);
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// Matches only when there is no right residue.
		return factory.rightResidue == null;
	}
	

}
