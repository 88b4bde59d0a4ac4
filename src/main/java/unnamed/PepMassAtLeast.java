/*
 * Filter that passes a ScoreContext whose pepMass is at least minStart, inclusive; for example,
 * 1500 passes 1500.
 */
package unnamed;

final class PepMassAtLeast extends Filter {
	
	private int minStart;
	
	PepMassAtLeast(String name, String description, int minStart) {
		super(name, description);
		this.minStart = minStart;
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		return ctx.pepMass >= this.minStart;
	}
	

}
