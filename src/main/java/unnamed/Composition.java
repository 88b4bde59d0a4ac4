package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An elemental formula such as "C2H3NO", kept as its monoisotopic mass.
 */
public final class Composition {
	private static final Pattern ELEMENT = Pattern.compile("([A-Z][a-z]?)([0-9]*)");

	public static final Composition EMPTY = new Composition(0.0);
	public static final Composition WATER = parse("H2O");
	public static final Composition AMMONIA = parse("NH3");
	public static final Composition CARBON_DIOXIDE = parse("CO2");
	public static final double WATER_MASS = WATER.mass;

	public final double mass;

	private Composition(double mass) {
		this.mass = mass;
	}

	/**
	 * Elements are the ones in Atoms, each with an optional count; anything else throws.
	 */
	public static Composition parse(String formula) {
		String text = formula.trim();
		if (!text.matches("([A-Z][a-z]?[0-9]*)*"))
			throw new IllegalArgumentException("Invalid formula: " + formula);
		double mass = 0.0;
		Matcher m = ELEMENT.matcher(text);
		while (m.find())
			mass += Atoms.valueOf(m.group(1)).mass * (m.group(2).isEmpty() ? 1 : Integer.parseInt(m.group(2)));
		return new Composition(mass);
	}
}
