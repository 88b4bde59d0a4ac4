/*
 * Filter that passes a FeatureFactory whose left residue is the same instance as the anchor; a
 * null left residue always fails.
 */
package unnamed;

final class LeftResidueFilter extends Filter {

	private Residue anchor; 
	
	LeftResidueFilter(String name, String description, Residue anchor) {
		super(name, description);
		this.anchor = anchor;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		return factory.leftResidue != null && factory.leftResidue == this.anchor;
	}
	

}
