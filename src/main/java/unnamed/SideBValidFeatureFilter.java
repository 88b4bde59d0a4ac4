/*
 * Filter that passes when side B has a fragment for the ion and that fragment reports isValid().
 */
package unnamed;

final class SideBValidFeatureFilter extends Filter {
	
	private IonType ion;
	
	SideBValidFeatureFilter(String name, String description, IonType ion) {
		super(name, description);
		this.ion = ion;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// A null side B or a missing fragment fails without calling isValid.
		if (factory.sideB == null)
			return false;
		FragmentIon obs = factory.sideB.fragmentsByType.get(this.ion);
		if (obs == null)
			return false;
		return obs.isValid();
	}
	

}
