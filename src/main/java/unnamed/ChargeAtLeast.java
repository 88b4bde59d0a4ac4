/*
 * Filter that passes a ScoreContext whose charge is at or above minIndex; for example, charge 2
 * passes minIndex 2.
 */
package unnamed;

final class ChargeAtLeast extends Filter {
	private int minIndex;
	
	ChargeAtLeast(String name, String description, int minIndex) {
		super(name, description);
		this.minIndex = minIndex;
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		return ctx.charge >= this.minIndex;
	}

}
