package unnamed;

/**
 * This class represents an error tolerance relative to the mass,
 * given as a value scaled by 1e-6.
 */

public final class PpmTolerance extends ErrorTolerance
{
    public final double value;

    private final String text;

    /**
     * Initializes this instance of PpmTolerance with the text representation of this tolerance.
     * @param txt The text representation of the tolerance. The last 3 characters are the units.
     */
    public PpmTolerance(String txt)
    {
        this.text = txt;
        // "10 ppm" gives 10e-6; the text must have at least three characters and a numeric prefix,
        // or this throws.
        this.value = Double.parseDouble(text.substring(0, text.length() - 3).trim()) * 1e-6;
    }

    /**
     * Returns the quantity corresponding to this error tolerance.
     * @param peptideMass The mass the tolerance applies to
     * @return The numeric tolerance
     */

    @Override
    public final double deltaAt(double peptideMass)
    {
        // Grows with the mass; for example 10 ppm at 2000 gives 0.02.
        return value * peptideMass;
    }

    /**
     * Returns the text representation of this error tolerance.
     * @return The text representation of this error tolerance
     */

    @Override
    public final String toString()
    {
        return text;
    }
}
