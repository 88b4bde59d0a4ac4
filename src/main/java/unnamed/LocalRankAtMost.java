/*
 * Matches a ScoreContext only when it holds a fragment of the chosen ion type whose local rank is
 * at most the threshold. The local rank is bucketed on a log2 scale capped at 7.
 */
package unnamed;

final class LocalRankAtMost extends Filter {

	private IonType ionType;

	private int threshold;

	LocalRankAtMost(String left, String right, IonType ionType, int threshold) {
		super(left, right);

		this.ionType = ionType;
		this.threshold = threshold;
	}

	@Override
	public final boolean matches(Object object) {
		ScoreContext context;

		context = (ScoreContext) object;

		if(context.fragmentsByType.containsKey(ionType)) {
			if(context.localRankBucket(ionType) <= threshold) {

				return true;
			}
		}

		return false;
	}

}
