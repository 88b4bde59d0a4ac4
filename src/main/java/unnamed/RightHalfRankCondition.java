/*
 * Matches when side B exists, holds the configured ion, and that ion's half-rank bucket is at most
 * the threshold. The && order checks for a null side and a missing ion before halfRankBucket is
 * called.
 */
package unnamed;

final class RightHalfRankCondition extends Filter
{
    private IonType site;
    private int threshold;

    RightHalfRankCondition(String shortLabel, String longLabel, IonType site, int threshold)
    {
        super (shortLabel, longLabel);
        this.site = site;
        this.threshold = threshold;
    }

    @Override
    public final boolean matches (Object context)
    {
        FeatureFactory factory = (FeatureFactory) context;

        return (factory.sideB != null && factory.sideB.fragmentsByType.containsKey(site) && factory.sideB.halfRankBucket(site) <= threshold);
    }
}
