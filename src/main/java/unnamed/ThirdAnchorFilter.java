package unnamed;

final class ThirdAnchorFilter extends Filter {

	private Residue anchor; 
	
	ThirdAnchorFilter(String name, String description, Residue anchor) {
		super(name, description);
		this.anchor = anchor;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// Reference equality is used; a null anchor never matches.
		return factory.thirdAnchor != null && factory.thirdAnchor == this.anchor;
	}
	

}
