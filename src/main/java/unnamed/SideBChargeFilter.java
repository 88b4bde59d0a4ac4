/*
 * Filter that passes a FeatureFactory whose side B has a fragment for the ion with exactly the
 * given charge.
 */
package unnamed;

final class SideBChargeFilter extends Filter {
	
	private IonType ion;
	private int charge;
	
	SideBChargeFilter(String name, String description, IonType ion, int charge) {
		super(name, description);
		this.ion = ion;
		this.charge = charge;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// A missing side B or a missing fragment fails before the charge is read.
		if (factory.sideB == null)
			return false;
		FragmentIon obs = factory.sideB.fragmentsByType.get(this.ion);
		if (obs == null)
			return false;
		return obs.features.charge == this.charge;
	}
	

}
