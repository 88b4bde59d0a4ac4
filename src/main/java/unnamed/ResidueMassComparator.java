/*
 * Orders Residue objects by ascending mass using Double.compare. Arguments that are not a Residue
 * fail the casts with ClassCastException.
 */
package unnamed;

import java.util.Comparator;

final class ResidueMassComparator implements Comparator {

	@Override
	public final int compare(Object left, Object right) {
		Residue resLeft;
		Residue resRight;

		resLeft = (Residue) left;
		resRight = (Residue) right;

		return Double.compare(resLeft.getMass(), resRight.getMass());
	}

}
