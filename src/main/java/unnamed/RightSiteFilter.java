package unnamed;

/**
 * Matches when the ion is seen on the right side with a mass error bucket of at most maxErr.
 */
final class RightSiteFilter extends Filter {

	private IonType ion;
	private int maxErr;

	RightSiteFilter(String name, String description, IonType ion, int maxErr) {
		super(name, description);
		this.ion = ion;
		this.maxErr = maxErr;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideB == null || !factory.sideB.fragmentsByType.containsKey(this.ion))
			return false;
		return factory.sideB.scoreFor(this.ion, factory.rightScore) <= this.maxErr;
	}

}
