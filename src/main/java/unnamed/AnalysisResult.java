package unnamed;

/**
 * Pairs the processed spectrum with its per-peak features; peaks is null when the spectrum ends
 * empty.
 */
public final class AnalysisResult {
    AnalysisResult(Spectrum spectrum, Peak2[] peaks) {
        this.signal = spectrum;
        this.peaks = peaks;
    }

    public Spectrum signal;
    public Peak2[] peaks;
}
