/*
 * Filter that passes a ScoreContext whose prefixMass is no greater than maxEnd, inclusive; for
 * example, 250 passes 250.
 */
package unnamed;

final class PrefixMassAtMost extends Filter {
	
	private int maxEnd;
	
	PrefixMassAtMost(String name, String description, int maxEnd) {
		super(name, description);
		this.maxEnd = maxEnd;
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		return ctx.prefixMass <= this.maxEnd;
	}
	

}
