/*
 * Filter that passes a FeatureFactory whose side B has a fragment for the ion with a height bucket
 * at or above minHeight.
 */
package unnamed;

final class SideBHeightFilter extends Filter {
	
	private IonType ion; // the ion we're interested in
	private int minHeight;
	
	
	SideBHeightFilter(String name, String description, IonType ion, int minHeight) {
		super(name, description);
		this.ion = ion;
		this.minHeight = minHeight;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideB == null)
			return false;
		// Checks for the key first, so heightBucket is asked only about ions that side B holds.
		if (!factory.sideB.fragmentsByType.containsKey(this.ion))
			return false;
		int x = factory.sideB.heightBucket(this.ion);
		return x >= this.minHeight;
	}
	

}
