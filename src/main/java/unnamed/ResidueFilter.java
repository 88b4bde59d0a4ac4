package unnamed;

final class ResidueFilter extends Filter {

	private Residue anchor; 
	
	ResidueFilter(String name, String description, Residue anchor) {
		super(name, description);
		this.anchor = anchor;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		// Here a null anchor does match a missing residue, unlike the first and third anchor
		// filters.
		return factory.residue == this.anchor;
	}
	

}
