package unnamed;

/**
 * A spectrum paired with two error tolerances, kept unchanged after construction.
 */
public final class SpectrumTriple {
    public final Spectrum spectrum;
    public final ErrorTolerance left;
    public final ErrorTolerance right;

    public SpectrumTriple(Spectrum spectrum, ErrorTolerance left, ErrorTolerance right) {
        this.spectrum = spectrum;
        this.left = left;
        this.right = right;
    }
}
