/*
 * Filter that passes a FeatureFactory whose right residue is the same instance as the anchor; a
 * null right residue always fails.
 */
package unnamed;

final class RightResidueFilter extends Filter {

	private Residue anchor; 
	
	RightResidueFilter(String name, String description, Residue anchor) {
		super(name, description);
		this.anchor = anchor;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		return factory.rightResidue != null && factory.rightResidue == this.anchor;
	}
	

}
