package unnamed;

/**
 * Matches when the log ratio of the ion's intensity on the left over the right is within one of
 * the value.
 */
final class IonLogRatioApproxFilter extends Filter {

	private IonType ion;
	private int value;

	IonLogRatioApproxFilter(String name, String description, IonType ion, int value) {
		super(name, description);
		this.ion = ion;
		this.value = value;
	}

	@Override
	public final boolean matches(Object objArg) {
		Integer ratio = FeatureFactory.ionLogRatio((FeatureFactory)objArg, this.ion);
		return ratio != null && Math.abs(ratio.intValue() - this.value) <= 1;
	}

}
