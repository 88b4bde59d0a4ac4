/*
 * Filter that passes a FeatureFactory whose side A has a fragment for the ion with a height bucket
 * at or above minHeight.
 */
package unnamed;

final class SideAHeightFilter extends Filter {
	
	private IonType ion; // the ion we're interested in
	private int minHeight;
	
	
	SideAHeightFilter(String name, String description, IonType ion, int minHeight) {
		super(name, description);
		this.ion = ion;
		this.minHeight = minHeight;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideA == null)
			return false;
		// Checks for the key first, so heightBucket is asked only about ions that side A holds.
		if (!factory.sideA.fragmentsByType.containsKey(this.ion))
			return false;
		int x = factory.sideA.heightBucket(this.ion);
		return x >= this.minHeight;
	}
	

}
