/*
 * Bundles one spectrum with its fragment and precursor error tolerances in final fields set by the
 * constructor.
 */
package unnamed;

public final class SpectrumTriple {
    public final Spectrum spectrum;
    public final ErrorTolerance fragmentTolerance;
    public final ErrorTolerance precursorTolerance;

    public SpectrumTriple(Spectrum spectrum, ErrorTolerance fragmentTolerance, ErrorTolerance precursorTolerance) {
        this.spectrum = spectrum;
        this.fragmentTolerance = fragmentTolerance;
        this.precursorTolerance = precursorTolerance;
    }
}
