/*
 * Condition that passes when a ScoreContext's ion type is exactly this ion, and describes either
 * outcome.
 */
package unnamed;

final class BaseIonCondition implements Condition {
	
	private IonType ion;
	
	BaseIonCondition(IonType ion) {
		this.ion = ion;
	}

	@Override
	public final String describe(boolean test) {
		// The test flag picks the wording, "baseIon=" for a match or "baseIon!=" for a mismatch.
		if (test)
			return "baseIon=" + this.ion.name();
		else return "baseIon!=" + this.ion.name();
	}

	@Override
	public final boolean matches(Object objArg) {
		ScoreContext ctx = (ScoreContext)objArg;
		return ctx.ionType == this.ion;
	}
	

}
