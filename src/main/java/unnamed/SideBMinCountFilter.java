package unnamed;

final class SideBMinCountFilter extends Filter {
	
	private IonType ion; // the ion we're interested in
	private int minCount;
	
	
	SideBMinCountFilter(String name, String description, IonType ion, int minCount) {
		super(name, description);
		this.ion = ion;
		this.minCount = minCount;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideB == null)
			return false;
		// Requires side B with a fragment for this ion before bucketing; the minimum is inclusive.
		if (!factory.sideB.fragmentsByType.containsKey(this.ion))
			return false;
		int x = factory.sideB.heightBucket(this.ion);
		return x >= this.minCount;
	}
	

}
