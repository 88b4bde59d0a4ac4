package unnamed;

/**
 * Matches when the ion is seen on the left side with a mass error bucket of at most maxErr.
 */
final class LeftSiteFilter extends Filter {

	private IonType ion;
	private int maxErr;

	LeftSiteFilter(String name, String description, IonType ion, int maxErr) {
		super(name, description);
		this.ion = ion;
		this.maxErr = maxErr;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideA == null || !factory.sideA.fragmentsByType.containsKey(this.ion))
			return false;
		return factory.sideA.scoreFor(this.ion, factory.leftScore) <= this.maxErr;
	}

}
