/*
 * Fixed error tolerance whose margin is the same at every position, parsed from text that ends in
 * a two-character unit.
 */
package unnamed;

public final class DaTolerance extends ErrorTolerance {
	
	public final double delta;
	private final String text;
	
	public DaTolerance(String text) {
		this.text = text;
		// Drops the last two characters and trims, so "0.5 Da" gives 0.5; a malformed number
		// throws NumberFormatException.
		this.delta = Double.parseDouble(text.substring(0, text.length() - 2).trim()); // cut off "Da"
	}

	@Override
	public final double deltaAt(double d) {
		return this.delta;
	}
	
    @Override
    public final String toString() {
    	return this.text;
    }
}
