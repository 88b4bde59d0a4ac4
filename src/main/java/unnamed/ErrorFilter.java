package unnamed;

/**
 * Like the side filters, but on side B, or on side A when side B is missing.
 */
final class ErrorFilter extends Filter {

	private IonType ion;
	private int maxErr;

	ErrorFilter(String name, String description, IonType ion, int maxErr) {
		super(name, description);
		this.ion = ion;
		this.maxErr = maxErr;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		Integer err = factory.sideBMissing() ? FeatureFactory.sideError(factory.sideA, factory.leftTolerance, this.ion)
				: FeatureFactory.sideError(factory.sideB, factory.rightTolerance, this.ion);
		return err != null && err.intValue() <= this.maxErr;
	}

}
