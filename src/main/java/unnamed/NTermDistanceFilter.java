package unnamed;

final class NTermDistanceFilter extends Filter {
	
	private int maxEnd;
	
	NTermDistanceFilter(String name, String description, int maxEnd) {
		super(name, description);
		this.maxEnd = maxEnd;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// No left residue always passes. Otherwise sideA must be non-null.
		if (factory.leftResidue == null)
			return true; // I guess this makes sense with me?
		return factory.sideA.prefixMass <= this.maxEnd;
	}
	

}
