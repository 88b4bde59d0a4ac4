/*
 * Filter on the mass left after the prefix, with an inclusive upper bound.
 */
package unnamed;

final class SuffixMassAtMost extends Filter {
	
	private int maxSpan;
	
	SuffixMassAtMost(String name, String description, int maxSpan) {
		super(name, description);
		this.maxSpan = maxSpan;
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		// The suffix is pepMass minus prefixMass; for example, 900 - 200 = 700 passes a maxSpan of
		// 700.
		return ctx.pepMass - ctx.prefixMass <= this.maxSpan;
	}
	
	

}
