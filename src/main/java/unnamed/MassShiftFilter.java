package unnamed;

/**
 * Like the side filters, but on side B, or on side A when side B is missing.
 */
final class MassShiftFilter extends Filter {

	private IonType ion;
	private int maxErr;

	MassShiftFilter(String name, String description, IonType ion, int maxErr) {
		super(name, description);
		this.ion = ion;
		this.maxErr = maxErr;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		ScoreContext side = factory.sideBMissing() ? factory.sideA : factory.sideB;
		ErrorTolerance tolerance = factory.sideBMissing() ? factory.leftScore : factory.rightScore;
		if (side == null || !side.fragmentsByType.containsKey(this.ion))
			return false;
		return side.scoreFor(this.ion, tolerance) <= this.maxErr;
	}

}
