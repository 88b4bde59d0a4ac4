/*
 * Matches a ScoreContext only when it holds a fragment of the chosen ion type whose rank, bucketed
 * by logBucket, is at most the threshold. A missing fragment fails.
 */
package unnamed;

final class RankAtMost extends Filter {

	private IonType ionType;

	private int threshold;

	RankAtMost(String left, String right, IonType ionType, int threshold) {
		super(left, right);

		this.ionType = ionType;
		this.threshold = threshold;
	}

	@Override
	public final boolean matches(Object object) {
		ScoreContext context;

		context = (ScoreContext) object;

		if(context.fragmentsByType.containsKey(ionType)) {
			FragmentIon fragment;

			fragment = context.fragmentsByType.get(ionType);
			assert fragment != null;

			// For example, rank 5 falls in bucket 2, so it passes a threshold of 2 but not a
			// threshold of 1.
			if(ScoreContext.logBucket(fragment.features.rank) <= threshold) {

				return true;
			}
		}

		return false;
	}

}
