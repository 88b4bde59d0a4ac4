/*
 * Filter that passes when side B's extraByType entry for the ion is the partner ion type.
 */
package unnamed;

final class SideBConflictPairFilter extends Filter {
	
	private IonType ion;
	private IonType partner;
	
	SideBConflictPairFilter(String name, String description, IonType ion, IonType partner) {
		super(name, description);
		this.ion = ion;
		this.partner = partner;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		if (factory.sideB == null)
			return false;
		// Compares by identity, so a missing entry matches only a null partner.
		return factory.sideB.extraByType.get(this.ion) == this.partner;
	}
	

}
