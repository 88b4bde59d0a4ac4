/*
 * Filter that passes a ScoreContext holding a non-null fragmentsByType entry for the given ion
 * type.
 */
package unnamed;

final class HasFeatureFilter extends Filter {
	
	private IonType ion;
	
	HasFeatureFilter(String name, String description, IonType ion) {
		super(name, description);
		this.ion = ion;
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		return ctx.fragmentsByType.get(this.ion) != null;
	}
	

}
