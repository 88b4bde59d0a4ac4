/*
 * Filter that passes a ScoreContext whose fragment for one ion type carries exactly the given
 * charge.
 */
package unnamed;

final class ChargeFilter extends Filter {
	
	private IonType ion;
	private int charge;
	
	ChargeFilter(String name, String description, IonType ion, int charge) {
		super(name, description);
		this.ion = ion;
		this.charge = charge;
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		FragmentIon obs = ctx.fragmentsByType.get(this.ion);
		// With no fragment for the ion, the filter fails and the charge is never read.
		if (obs == null)
			return false;
		return obs.features.charge == this.charge;
	}
	

}
