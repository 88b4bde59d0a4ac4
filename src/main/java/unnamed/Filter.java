/*
 * Condition base storing two labels; describe returns the short label when abbrev is true, else
 * the long one.
 */
package unnamed;

public abstract class Filter implements Condition {
	private String shortLabel, longLabel;

	public Filter(String shortLabel, String longLabel) {
		this.shortLabel = shortLabel;
		this.longLabel = longLabel;
	}

	@Override
	public final String describe(boolean abbrev) {
		return abbrev ? shortLabel : longLabel;
	}
}
