package unnamed;

/**
 * Matches when the log ratio of the ion's intensity on the left over the right equals the value.
 */
final class IonLogRatioFilter extends Filter {

	private IonType ion;
	private int value;

	IonLogRatioFilter(String name, String description, IonType ion, int value) {
		super(name, description);
		this.ion = ion;
		this.value = value;
	}

	@Override
	public final boolean matches(Object objArg) {
		Integer ratio = FeatureFactory.ionLogRatio((FeatureFactory)objArg, this.ion);
		return ratio != null && ratio.intValue() == this.value;
	}

}
