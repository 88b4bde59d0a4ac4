package unnamed;

final class MaxSpanFromAnchorFilter extends Filter {
	
	private int maxSpan;
	
	MaxSpanFromAnchorFilter(String name, String description, int maxSpan) {
		super(name, description);
		this.maxSpan = maxSpan;
	}

	@Override
	public final boolean matches(Object objArg) {
		FeatureFactory factory = (FeatureFactory)objArg;
		
		// A missing side B always passes. Otherwise the span is mass minus offset, for example 900
		// - 200 = 700.
		if (factory.sideBMissing())
			return true; // I guess this makes sense with me?
		else return factory.sideB.pepMass - factory.sideB.prefixMass <= this.maxSpan;
	}
	
	

}
