/*
 * Filter that passes a FeatureFactory whose side B is present and holds a non-null fragment for
 * the given ion type.
 */
package unnamed;

final class SideBHasIonFilter extends Filter {
	
	private IonType ion;
	
	SideBHasIonFilter(String name, String description, IonType ion) {
		super(name, description);
		this.ion = ion;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideB == null)
			return false;
		return factory.sideB.fragmentsByType.get(this.ion) != null;
	}

}
