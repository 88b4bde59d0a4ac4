package unnamed;

final class MaxEndFilter extends Filter {
	
	private int maxEnd;
	
	MaxEndFilter(String name, String description, int maxEnd) {
		super(name, description);
		this.maxEnd = maxEnd;
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		// This compares the context's offset against maxEnd; the bound is inclusive.
		return ctx.prefixMass <= this.maxEnd;
	}
	

}
