/*
 * Filter on a FeatureFactory's peptide mass, with an inclusive lower bound.
 */
package unnamed;

/** Requires a minimum starting mass for a pair. */
final class MinPepMassFilter extends Filter {
	
	private int minMass;
	
	MinPepMassFilter(String name, String description, int minMass) {
		super(name, description);
		this.minMass = minMass;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// Side B is used when it is non-null, otherwise side A; for example, a mass of 1200 passes
		// a minMass of 1000.
		double pepMass = factory.sideB != null ? factory.sideB.pepMass : factory.sideA.pepMass;
		return pepMass >= this.minMass;
	}
	

}
