/*
 * Filter that passes a ScoreContext when its base-bin count for one ion type reaches a minimum.
 */
package unnamed;

final class BaseAtLeast extends Filter {
	
	private IonType ion; // the ion we're interested in
	private int minCount;
	
	
	BaseAtLeast(String name, String description, IonType ion, int minCount) {
		super(name, description);
		this.ion = ion;
		this.minCount = minCount;
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		Integer n = ctx.baseBinsByType.get(this.ion);
		// An ion with no entry in baseBinsByType fails, even when minCount is zero or negative.
		if (n == null)
			return false;
		return n.intValue() >= this.minCount;
	}
	

}
