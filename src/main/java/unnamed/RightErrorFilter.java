package unnamed;

/**
 * Matches when the ion is seen on the right side with a mass error bucket of at most maxErr.
 */
final class RightErrorFilter extends Filter {

	private IonType ion;
	private int maxErr;

	RightErrorFilter(String name, String description, IonType ion, int maxErr) {
		super(name, description);
		this.ion = ion;
		this.maxErr = maxErr;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		Integer err = FeatureFactory.sideError(factory.sideB, factory.rightTolerance, this.ion);
		return err != null && err.intValue() <= this.maxErr;
	}

}
