/*
 * Filter on a FeatureFactory that tests one side's base-bin count for an ion against an inclusive
 * minimum.
 */
package unnamed;

final class BaseCountFilter extends Filter {
	
	private IonType ion; // the ion we're interested in
	private int minCount;
	
	
	BaseCountFilter(String name, String description, IonType ion, int minCount) {
		super(name, description);
		this.ion = ion;
		this.minCount = minCount;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// Side A is read only when sideBMissing() is true, otherwise side B; for example, a count
		// of 3 passes a minCount of 2.
		Integer n = factory.sideBMissing() ? factory.sideA.baseBinsByType.get(this.ion) : factory.sideB.baseBinsByType.get(this.ion);
		if (n == null)
			return false;
		return n.intValue() >= this.minCount;
	}
	
	
	

}
