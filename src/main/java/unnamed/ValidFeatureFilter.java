/*
 * Filter that passes a ScoreContext whose fragment for the ion exists and reports isValid().
 */
package unnamed;

final class ValidFeatureFilter extends Filter {
	
	private IonType ion;
	
	ValidFeatureFilter(String name, String description, IonType ion) {
		super(name, description);
		this.ion = ion;
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		FragmentIon obs = ctx.fragmentsByType.get(this.ion);
		// A missing fragment fails instead of being counted as valid.
		if (obs == null)
			return false;
		return obs.isValid();
	}
	

}
