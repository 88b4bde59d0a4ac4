/*
 * Matches when the left side exists and holds a fragment ion of the configured type. The context
 * must be a FeatureFactory, or the cast throws ClassCastException.
 */
package unnamed;

final class LeftPresenceCondition extends Filter
{
    private IonType site;

    LeftPresenceCondition (String positiveName, String negativeName, IonType site)
    {
        super(positiveName, negativeName);
        this.site = site;
    }

    @Override
    public final boolean matches (Object context)
    {
        FeatureFactory features = (FeatureFactory) context;

        if (features.sideA == null || features.sideA.fragmentsByType.get(site) == null)
            return false;
        return true;
    }
}
