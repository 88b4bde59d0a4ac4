/*
 * Filter that passes when side A has a fragment for the ion and that fragment reports isValid().
 */
package unnamed;

final class SideAValidFeatureFilter extends Filter {
	
	private IonType ion;
	
	SideAValidFeatureFilter(String name, String description, IonType ion) {
		super(name, description);
		this.ion = ion;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// A null side A or a missing fragment fails without calling isValid.
		if (factory.sideA == null)
			return false;
		FragmentIon obs = factory.sideA.fragmentsByType.get(this.ion);
		if (obs == null)
			return false;
		return obs.isValid();
	}
	

}
