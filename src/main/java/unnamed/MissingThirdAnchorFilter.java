package unnamed;

final class MissingThirdAnchorFilter extends Filter {

	
	MissingThirdAnchorFilter(String name, String description) {
		super(name, description);
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// Matches only when there is no third anchor.
		return factory.thirdAnchor == null;
	}
	

}
