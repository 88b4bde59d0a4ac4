/*
 * Runs the PeakFinder pipeline with one extra stage. After trimming, the peak list is rebuilt by
 * IsotopePatternCalculator.computeSpectrum, using fixed tolerances and the caller's Da or ppm
 * error. Peaks at precursor-derived positions are then removed for charge 1 only, and features are
 * computed last. Any stage that leaves the spectrum empty ends the run with null features.
 */
package unnamed;

import java.util.Collections;

public class AdjustedPeakFinder extends PeakFinder {
    public AdjustedPeakFinder() {
        // Seven neutral offsets and isotope shifts 0 through 3 define the positions that
        // removeBins strips.
        super(defaultOffsets, 3);
    }

    public final AnalysisResult analyze(Spectrum ms2, ErrorTolerance tolerance) {
        if (ms2.isEmpty())
            return new AnalysisResult(ms2, null);

        Spectrum ms2s = trimSpectrum(ms2);
        if (ms2s.isEmpty())
            return new AnalysisResult(ms2s, null);

        // Slot 1 holds a Da tolerance, slot 0 a PpmTolerance value; the other stays zero.
        double errorTols[] = new double[2];
        if (tolerance instanceof DaTolerance)
            errorTols[1] = ((DaTolerance) tolerance).delta;
        else {
            assert (tolerance instanceof PpmTolerance);
            errorTols[0] = ((PpmTolerance) tolerance).value;
        }

        ArrayPeakList newPeaks = IsotopePatternCalculator.computeSpectrum(ms2s.peaks, tolerances, errorTols, 10 + ms2s.mzTimesCharge(), ms2s.charge);
        ms2s = new Spectrum(ms2s.precursorMz, ms2s.charge, newPeaks, ms2.header);

        // Unlike the base analyze, precursor positions are projected to charge 1 here, not to the
        // spectrum's own charge.
        ms2s = removeBins(ms2s, tolerance, Collections.singletonList(Integer.valueOf(1)));
        if (ms2s.isEmpty())
            return new AnalysisResult(ms2s, null);

        PeakFeatures[] peaks = computePeaks(ms2s);
        return new AnalysisResult(ms2s, peaks);
    }

    private final double tolerances[] = {
            0.000001, 0.015
    };
    private static final double defaultOffsets[];

    static {
        defaultOffsets = (new double[]{
                0.000000,                            // Proton
                Composition.AMMONIA.mass,            // Ammonia
                Composition.WATER.mass,            // Water
                Composition.AMMONIA.mass + Composition.WATER.mass,    // Ammonia + water
                Composition.WATER.mass * 2,             // 2 waters
                Composition.AMMONIA.mass * 2,             // 2 ammonias
                Composition.CARBON_DIOXIDE.mass
        });
    }
}
