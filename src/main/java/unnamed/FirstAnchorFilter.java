package unnamed;

final class FirstAnchorFilter extends Filter {

	private Residue anchor; 
	
	FirstAnchorFilter(String name, String description, Residue anchor) {
		super(name, description);
		this.anchor = anchor;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// Reference equality is used; a null anchor never matches.
		return factory.firstAnchor != null && factory.firstAnchor == this.anchor;
	}
	

}
