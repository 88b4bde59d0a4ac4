/*
 * Contract for turning a spectrum and mass tolerance into an AnalysisResult.
 */
package unnamed;

public interface Analyzer {
    public AnalysisResult analyze(Spectrum spectrum, ErrorTolerance tolerance);
}
