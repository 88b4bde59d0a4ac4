package unnamed;

final class SideAHalfRankFilter extends Filter {
	
	private IonType ion; // the ion we're interested in
	private int maxRank;
	
	
	SideAHalfRankFilter(String name, String description, IonType ion, int maxRank) {
		super(name, description);
		this.ion = ion;
		this.maxRank = maxRank;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideA == null)
			return false;
		// Requires side A with a fragment for this ion before computing the half-rank bucket; the
		// maximum is inclusive.
		if (!factory.sideA.fragmentsByType.containsKey(this.ion))
			return false;
		int x = factory.sideA.halfRankBucket(this.ion);
		return x <= this.maxRank;
	}
	
	
	
	
}
