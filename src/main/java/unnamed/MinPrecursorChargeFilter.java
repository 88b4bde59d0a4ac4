/*
 * Filter that passes a FeatureFactory whose charge() is at least minCount, inclusive, so charge 3
 * passes a minimum of 3.
 */
package unnamed;

final class MinPrecursorChargeFilter extends Filter {
	
	private int minCount;
	
	MinPrecursorChargeFilter(String name, String description, int minCount) {
		super(name, description);
		this.minCount = minCount;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		return factory.charge() >= this.minCount;
	}
	

}
