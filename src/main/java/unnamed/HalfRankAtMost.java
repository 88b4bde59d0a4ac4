/*
 * Matches a ScoreContext only when it holds a fragment of the chosen ion type whose half-rank,
 * bucketed by ScoreContext.logBucket, is at most the threshold. Without that fragment it never
 * matches.
 */
package unnamed;

final class HalfRankAtMost extends Filter {

	private IonType ionType;

	private int threshold;

	HalfRankAtMost(String left, String right, IonType ionType, int threshold) {
		super(left, right);

		this.ionType = ionType;
		this.threshold = threshold;
	}

	@Override
	public final boolean matches(Object object) {
		ScoreContext context;

		context = (ScoreContext) object;

		if(context.fragmentsByType.containsKey(ionType)) {
			if(context.halfRankBucket(ionType) <= threshold) {

				return true;
			}
		}

		return false;
	}

}
