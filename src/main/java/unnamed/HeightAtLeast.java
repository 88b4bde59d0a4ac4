/*
 * Matches a ScoreContext only when it holds a fragment of the chosen ion type whose height bucket
 * is at least the threshold. The bucket grows as the peak nears the maximum intensity.
 */
package unnamed;

final class HeightAtLeast extends Filter {

	private IonType ionType;

	private int threshold;

	HeightAtLeast(String left, String right, IonType ionType, int threshold) {
		super(left, right);

		this.ionType = ionType;
		this.threshold = threshold;
	}

	@Override
	public final boolean matches(Object object) {
		ScoreContext context;

		context = (ScoreContext) object;

		// The key check comes first because heightBucket asserts that the fragment exists.
		if(context.fragmentsByType.containsKey(ionType)) {
			if(context.heightBucket(ionType) >= threshold) {

				return true;
			}
		}

		return false;
	}

}
