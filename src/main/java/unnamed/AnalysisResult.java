/*
 * Pairs a processed spectrum with per-peak features, left null for empty spectra.
 */
package unnamed;

public final class AnalysisResult {
    AnalysisResult(Spectrum spectrum, PeakFeatures[] peaks) {
        this.signal = spectrum;
        this.peaks = peaks;
    }

    public Spectrum signal;
    public PeakFeatures[] peaks;
}
