package unnamed;

/** Requires a minimum starting mass for a pair. */
final class MinStartOfPairFilter extends Filter {
	
	private int minPos;
	
	MinStartOfPairFilter(String name, String description, int minPos) {
		super(name, description);
		this.minPos = minPos;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// Side B's mass is used when side B exists, otherwise side A's. At least one side must be
		// non-null.
		double pairStart = factory.sideB != null ? factory.sideB.pepMass : factory.sideA.pepMass;
		return pairStart >= this.minPos;
	}
	

}
