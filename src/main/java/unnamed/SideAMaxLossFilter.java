package unnamed;

final class SideAMaxLossFilter extends Filter {
	
	private IonType ion; // the ion we're interested in
	private int maxLoss;
	
	
	SideAMaxLossFilter(String name, String description, IonType ion, int maxLoss) {
		super(name, description);
		this.ion = ion;
		this.maxLoss = maxLoss;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideA == null)
			return false;
		// Requires side A with a fragment for this ion before computing the suffix bucket; the
		// maximum is inclusive.
		if (!factory.sideA.fragmentsByType.containsKey(this.ion))
			return false;
		int x = factory.sideA.halfRankBucket(this.ion);
		return x <= this.maxLoss;
	}
	
	
	
	
}
