/*
 * Filter that passes a FeatureFactory whose side A has a non-null extraByType entry for the ion; a
 * missing side A fails.
 */
package unnamed;

final class SideAConflictFilter extends Filter {
	
	private IonType ion;
	
	SideAConflictFilter(String name, String description, IonType ion) {
		super(name, description);
		this.ion = ion;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideA == null)
			return false;
		return factory.sideA.extraByType.get(this.ion) != null;
	}
	

}
