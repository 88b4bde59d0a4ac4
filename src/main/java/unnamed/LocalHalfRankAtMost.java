package unnamed;

final class LocalHalfRankAtMost extends Filter {
	
	private IonType ion; // the ion we're interested in
	private int maxValue;
	
	
	LocalHalfRankAtMost(String name, String description, IonType ion, int maxValue) {
		super(name, description);
		this.ion = ion;
		this.maxValue = maxValue;
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		// An ion type with no entry in fragmentsByType never matches, so localRankBucket is only
		// asked about ions that are present.
		if (!ctx.fragmentsByType.containsKey(this.ion))
			return false;
		int x = ctx.localRankBucket(this.ion);
		return x <= this.maxValue;
	}
	

}
