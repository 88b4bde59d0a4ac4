/*
 * Filter that passes any ScoreContext whose ionType is non-null.
 */
package unnamed;

final class HasBaseIonFilter extends Filter {
	
	HasBaseIonFilter(String name, String description) {
		super(name, description);
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		return ctx.ionType != null;
	}
	

}
