/*
 * Filter that passes a FeatureFactory whose side B has a non-null extraByType entry for the ion; a
 * missing side B fails.
 */
package unnamed;

final class SideBConflictFilter extends Filter {
	
	private IonType ion;
	
	SideBConflictFilter(String name, String description, IonType ion) {
		super(name, description);
		this.ion = ion;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideB == null)
			return false;
		return factory.sideB.extraByType.get(this.ion) != null;
	}
	

}
