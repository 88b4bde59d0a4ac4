/*
 * Filter that passes when side A's local rank bucket for the ion is at most maxValue, inclusive.
 */
package unnamed;

final class SideALocalRankFilter extends Filter {
	
	private IonType ion; // the ion we're interested in
	private int maxValue;
	
	
	SideALocalRankFilter(String name, String description, IonType ion, int maxValue) {
		super(name, description);
		this.ion = ion;
		this.maxValue = maxValue;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideA == null)
			return false;
		// Side A and the ion's key must both be present before localRankBucket is called, and
		// either one missing fails.
		if (!factory.sideA.fragmentsByType.containsKey(this.ion))
			return false;
		int x = factory.sideA.localRankBucket(this.ion);
		return x <= this.maxValue;
	}
	

}
