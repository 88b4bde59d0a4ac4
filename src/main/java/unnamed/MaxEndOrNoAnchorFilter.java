package unnamed;

final class MaxEndOrNoAnchorFilter extends Filter {
	
	private int maxEnd;
	
	MaxEndOrNoAnchorFilter(String name, String description, int maxEnd) {
		super(name, description);
		this.maxEnd = maxEnd;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// No first anchor always passes. Otherwise sideA must be non-null.
		if (factory.firstAnchor == null)
			return true; // I guess this makes sense with me?
		return factory.sideA.prefixMass <= this.maxEnd;
	}
	

}
