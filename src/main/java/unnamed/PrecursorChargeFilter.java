package unnamed;

final class PrecursorChargeFilter extends Filter {

	private int count;
	
	
	PrecursorChargeFilter(String name, String description, int count) {
		super(name, description);
		this.count = count;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// The filter matches only when charge() equals count exactly.
		return factory.charge() == this.count;
	}

}
