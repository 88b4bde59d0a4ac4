package unnamed;

final class ExactCountFilter extends Filter {

	private int count;
	
	
	ExactCountFilter(String name, String description, int count) {
		super(name, description);
		this.count = count;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// The filter matches only when length equals count exactly.
		return factory.length() == this.count;
	}

}
