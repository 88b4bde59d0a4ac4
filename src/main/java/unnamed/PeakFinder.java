/*
 * Turns a spectrum into per-peak features through a fixed pipeline. trimSpectrum keeps the peaks
 * or replaces them with segment centroids. removeBins drops peaks lying where precursor-derived
 * ions would fall, and computePeaks scores each remaining peak. The offsets and shift limit set at
 * construction only affect removeBins. analyze stops with null features whenever a stage leaves
 * the spectrum empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class PeakFinder implements Analyzer {
    PeakFinder(double[] referenceOffsets, int maxShift) {
        // Copied, so later changes to the caller's array do not alter this finder.
        this.referenceOffsets = Arrays.copyOf(referenceOffsets,
                referenceOffsets.length);
        this.maxShift = maxShift;
    }

    final Spectrum removeBins(Spectrum spectrum, ErrorTolerance errorTolerance, List list) {
        SeriesIndex isot = new SeriesIndex(spectrum.peaks);
        BitSet removeBin = new BitSet(spectrum.size());
        Iterator peaks = list.iterator();
        while (peaks.hasNext()) {
            int charge = ((Integer) peaks.next()).intValue();
            for (int i = 0; i < referenceOffsets.length; i++) {
                for (int shift = 0; shift <= maxShift; shift++) {
                    // Neutral precursor mass plus shift times 1.0033548378, minus the offset,
                    // placed back at the target charge. Example: m/z 500.5 at charge 2, target
                    // charge 1, offset 0, shift 0 gives (500.5 − 1.00728) × 2 + 1.00728 ≈ 999.99.
                    double cmpMz =
                            (((spectrum.precursorMz - Atoms.proton.mass) * spectrum.charge
                                    + 1.0033548378 * shift - referenceOffsets[i]) / charge + Atoms.proton.mass);
                    // A negative index means no peak within tolerance of that position.
                    int indx = isot.findIndex(cmpMz, errorTolerance.deltaAt(cmpMz));
                    if (indx >= 0)
                        removeBin.set(indx, true);
                }
            }
        }
        List newAccum = new ArrayList();
        for (int i = 0; i < spectrum.size(); i++)
            if (!removeBin.get(i))
                newAccum.add(spectrum.get(i));
        return new Spectrum(spectrum.precursorMz, spectrum.charge, ArrayPeakList.fromPeaks(newAccum), spectrum.header);
    }

    /**
     * Returns the spectrum unchanged, or replaced by SegmentFinder centroids. Under 50 peaks it is
     * always kept and over 20000 always segmented; in between, the spacing of neighbouring
     * positions decides.
     */
    static Spectrum trimSpectrum(Spectrum d) {
        SegmentFinder peakFinder = new SegmentFinder();
        boolean isGood;
        if (d.peaks.size() < 50)
            isGood = true;
        else if (d.peaks.size() > 20000)
            isGood = false;
        else {
            double dGaps[];
            if (d.peaks.size() <= 1000) {
                dGaps = new double[d.peaks.size() - 1];
                for (int i = 0; i < dGaps.length; i++)
                    dGaps[i] = d.peaks.position(i + 1) - d.peaks.position(i);
            } else {
                // Above 1000 peaks, 500 random neighbour gaps are sampled; the generator is
                // unseeded, so repeated calls can decide differently.
                dGaps = new double[500];
                Random rand = new Random();
                for (int i = 0; i < 500; i++) {
                    int pos = rand.nextInt(d.peaks.size() - 1);
                    dGaps[i] = d.peaks.position(pos + 1) - d.peaks.position(pos);
                }
            }
            // selectKth picks the k-th largest, so length/2 gives the median gap, length/3 a
            // larger gap and 2·length/3 a smaller one.
            double median = peakFinder.selectKth(dGaps, dGaps.length / 2);
            if (median > 0.3)
                isGood = true;
            else if (median < 0.05)
                isGood = false;
            else {
                double q1 = peakFinder.selectKth(dGaps, dGaps.length / 3);
                double q3 = peakFinder.selectKth(dGaps, dGaps.length * 2 / 3);
                assert (q1 >= q3);
                // A spread below 0.02 means near-even spacing and leads to segmentation. So do
                // sizes over 10000, and 100 or more peaks with a spread under 0.1.
                if (q1 - q3 < 0.02)
                    isGood = false;
                else if (d.peaks.size() > 10000)
                    isGood = false;
                else if (d.peaks.size() >= 100 && q1 - q3 < 0.100000)
                    isGood = false;
                else
                    isGood = true;
            }
        }

        if (isGood)
            return d;
        else {
            List segments = peakFinder.findSegments(d.peaks);
            Spectrum newD = new Spectrum(d.precursorMz, d.charge, ArrayPeakList.fromPeaks(segments));
            newD.setHeader(d.header);
            return newD;
        }
    }

    /**
     * Counts values in the ascending array that are at least nsocVal. Example: {1,2,4,4} with 4
     * walks back to index 1 and returns 2; with 3, rv is −3 and it returns 4 − 3 + 1 = 2.
     */
    private static int rankOf(float nsocVal, float[] allIntVals) {
        int rv = Arrays.binarySearch(allIntVals, nsocVal);
        if (rv < 0)
            return allIntVals.length + rv + 1;

        // binarySearch may land anywhere inside a run of equal values, so this walks back past the
        // first of them.
        while (rv >= 0 && allIntVals[rv] == nsocVal)
            rv--;
        return allIntVals.length - rv - 1;
    }

    /**
     * Builds one PeakFeatures per peak: isotope chain, charge guess, two intensity ranks and a local
     * count of stronger peaks.
     */
    public static PeakFeatures[] computePeaks(Spectrum data) {
        PeakFeatures peaks[] = new PeakFeatures[data.size()];

        WeightedValue valpeaks[] = data.peaks.toArray();
        float intensities[] = new float[valpeaks.length];
        for (int i = 0; i < valpeaks.length; i++)
            intensities[i] = valpeaks[i].weight;
        Arrays.sort(intensities);

        for (int i = 0; i < valpeaks.length; i++) {
            int prevCharge = 0, nextCharge = 0, chainId = 0;
            double prevDiff = 0, nextDiff = 0;
            // Links to the predecessor's chain when that peak is at least half as intense and lies
            // about 1.00335 (charge 1) or 0.501675 (charge 2) below, each within 0.1.
            if (i > 0 && valpeaks[i - 1].weight >= valpeaks[i].weight / 2) {
                prevDiff = valpeaks[i].value - valpeaks[i - 1].value;
                if (Math.abs(prevDiff - 1.00335) < 0.100000) {
                    prevCharge = 1;
                    chainId = peaks[i - 1].chain + 1;
                } else if (Math.abs(prevDiff - 0.501675) < 0.100000) {
                    prevCharge = 2;
                    chainId = peaks[i - 1].chain + 1;
                }
            }
            // The next peak only suggests a charge when its intensity is within a factor of two
            // either way.
            if (i < valpeaks.length - 1 && valpeaks[i + 1].weight >= valpeaks[i].weight / 2 && valpeaks[i + 1].weight < valpeaks[i].weight * 2) {
                nextDiff = valpeaks[i + 1].value - valpeaks[i].value;
                if (Math.abs(nextDiff - 1.000000) < 0.100000) {
                    nextCharge = 1;
                } else if (Math.abs(nextDiff - 0.500000) < 0.100000) {
                    nextCharge = 2;
                }
            }
            if (prevCharge != 0 && (nextCharge == 0 || prevDiff <= nextDiff))
                nextCharge = prevCharge;

            // rank1 counts peaks at least as intense, ties included through the small offset;
            // rank2 counts those at least half as intense.
            int rank1 = rankOf(valpeaks[i].weight - 1e-05f, intensities);
            int rank2 = rankOf(valpeaks[i].weight / 2, intensities);

            float myWeight = valpeaks[i].weight;
            double startPos = valpeaks[i].value;
            int minIndex = i;
            int higherCt = 0;
            // Each scan stops at the first peak more than 50 away. The forward scan starts at i,
            // so the count includes the peak itself.
            for (int j = minIndex; j < valpeaks.length && valpeaks[j].value <= startPos + 50; j++)
                if (valpeaks[j].weight >= myWeight)
                    higherCt++;
            for (int j = minIndex - 1; j >= 0 && valpeaks[j].value >= startPos - 50; j--)
                if (valpeaks[j].weight >= myWeight)
                    higherCt++;

            PeakFeatures me = new PeakFeatures(chainId, nextCharge, rank1, rank2, higherCt);
            peaks[i] = me;
        }
        return peaks;
    }

    public AnalysisResult analyze(Spectrum ms2, ErrorTolerance tolerance) {
        if (ms2.isEmpty())
            return new AnalysisResult(ms2, null);

        Spectrum ms2s = trimSpectrum(ms2);
        if (ms2s.isEmpty())
            return new AnalysisResult(ms2s, null);

        ms2s = removeBins(ms2s, tolerance, Collections.singletonList(ms2.charge));
        if (ms2s.isEmpty())
            return new AnalysisResult(ms2s, null);

        PeakFeatures[] peaks = computePeaks(ms2s);
        return new AnalysisResult(ms2s, peaks);
    }

    private double[] referenceOffsets;
    private int maxShift;
}
