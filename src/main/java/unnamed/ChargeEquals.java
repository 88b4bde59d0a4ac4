/*
 * A filter that matches a ScoreContext exactly when the context's charge field equals the charge
 * stored at construction.
 */
package unnamed;

final class ChargeEquals extends Filter {

	private int charge;

	ChargeEquals(String left, String right, int charge) {
		super(left, right);

		this.charge = charge;
	}

	@Override
	public final boolean matches(Object object) {

		if(((ScoreContext)object).charge == charge) {

			return true;
		}

		return false;
	}

}
