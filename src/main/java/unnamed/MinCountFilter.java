package unnamed;

final class MinCountFilter extends Filter {
	
	private int minCount;
	
	MinCountFilter(String name, String description, int minCount) {
		super(name, description);
		this.minCount = minCount;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// The bound is inclusive.
		return factory.length() >= this.minCount;
	}
	

}
