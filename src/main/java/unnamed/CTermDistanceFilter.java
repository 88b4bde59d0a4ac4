package unnamed;

final class CTermDistanceFilter extends Filter {
	
	private int maxSpan;
	
	CTermDistanceFilter(String name, String description, int maxSpan) {
		super(name, description);
		this.maxSpan = maxSpan;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		
		// A missing side B always passes. Otherwise the span is pepMass minus prefixMass, e.g. 900
		// - 200 = 700.
		if (factory.sideBMissing())
			return true; // I guess this makes sense with me?
		else return factory.sideB.pepMass - factory.sideB.prefixMass <= this.maxSpan;
	}
	
	

}
