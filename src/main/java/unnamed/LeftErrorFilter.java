package unnamed;

/**
 * Matches when the ion is seen on the left side with a mass error bucket of at most maxErr.
 */
final class LeftErrorFilter extends Filter {

	private IonType ion;
	private int maxErr;

	LeftErrorFilter(String name, String description, IonType ion, int maxErr) {
		super(name, description);
		this.ion = ion;
		this.maxErr = maxErr;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		Integer err = FeatureFactory.sideError(factory.sideA, factory.leftTolerance, this.ion);
		return err != null && err.intValue() <= this.maxErr;
	}

}
