package unnamed;

final class SecondAnchorFilter extends Filter {

	private Residue anchor; 
	
	SecondAnchorFilter(String name, String description, Residue anchor) {
		super(name, description);
		this.anchor = anchor;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// Here a null anchor does match a missing secondAnchor, unlike the first and third anchor
		// filters.
		return factory.secondAnchor == this.anchor;
	}
	

}
