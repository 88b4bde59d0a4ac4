/*
 * Condenses densely sampled points into centroids. findSegments splits the series wherever
 * neighbouring positions lie more than minGap apart. buildClusters finds each run's local maxima
 * and merges those not separated by a deep enough valley. It then emits one intensity-weighted
 * position per surviving maximum. selectKth is a separate helper that draws pivots from the
 * generator seeded with 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SegmentFinder {

    public SegmentFinder() {
        random = new Random(0);
        minGap = 0.100000;
    }

    /**
     * Returns the kth largest value, counting from 0, by splitting around a random pivot and
     * keeping the side that holds the answer. Example: {5,1,3}, kth 0, pivot 3: one value is
     * greater, so the search continues on {5} and returns 5.
     */
    final double selectKth(double empData[], int kth) {
        for (; ; ) {
            if (empData.length == 1 && kth == 0)
                return empData[0];

            double splitData = empData[random.nextInt(empData.length)];
            int ltCt = 0, gtCt = 0;
            for (int i = 0; i < empData.length; i++)
                if (empData[i] > splitData)
                    ltCt++;
                else if (empData[i] < splitData)
                    gtCt++;

            if (kth < ltCt) {
                double lowData[] = new double[ltCt];
                int j = 0;
                for (int i = 0; i < empData.length; i++)
                    if (empData[i] > splitData)
                        lowData[j++] = empData[i];
                empData = lowData;
            } else if (kth < empData.length - gtCt) {
                return splitData;
            } else {
                double highData[] = new double[gtCt];
                int j = 0;
                for (int i = 0; i < empData.length; i++)
                    if (empData[i] < splitData)
                        highData[j++] = empData[i];
                // Skips past the greater and equal values when moving to the smaller side.
                kth -= empData.length - gtCt;
                empData = highData;
            }
        }
    }

    private static int indexOfMinimum(PointSeries peaks, int start, int end) {
        int index = start;
        for (int a = start + 1; a < end; a++)
            if (peaks.intensity(a) < peaks.intensity(index))
                index = a;
        return index;
    }

    public final List findSegments(PointSeries peaks) {
        List breakPoints = new ArrayList();
        for (int i = 0; i < peaks.size() - 1; i++)
            if (peaks.position(i + 1) - peaks.position(i) > minGap)
                breakPoints.add(Integer.valueOf(i));
        // The final index always closes the last run; an empty series has no run.
        if (peaks.size() > 0)
            breakPoints.add(Integer.valueOf(peaks.size() - 1));

        List segments = new ArrayList();
        for (int i = 0; i < breakPoints.size(); i++) {
            int start;
            if (i == 0)
                start = 0;
            else
                start = ((Integer) breakPoints.get(i - 1)).intValue() + 1;
            int end = ((Integer) breakPoints.get(i)).intValue() + 1;
            segments.addAll(buildClusters(peaks, start, end));
        }

        return segments;
    }

    private List buildClusters(PointSeries peaks, int start, int end) {
        List rawPeaks = new ArrayList();
        for (int i = start; i < end; i++) {
            // A raw maximum is strictly above its predecessor and not below its successor; at
            // either end of the range, that missing side counts as met.
            boolean isMax = i == start ? true : peaks.intensity(i) > peaks.intensity(i - 1);
            boolean isNotMin = i == end - 1 ? true : peaks.intensity(i) >= peaks.intensity(i + 1);
            if (isMax && isNotMin)
                rawPeaks.add(Integer.valueOf(i));
        }

        int rawMins[] = new int[rawPeaks.size() - 1];
        // Each valley is the lowest point strictly between two adjacent maxima, the first one on
        // ties.
        for (int i = 0; i < rawPeaks.size() - 1; i++)
            rawMins[i] = indexOfMinimum(peaks, ((Integer) rawPeaks.get(i)).intValue() + 1, ((Integer) rawPeaks.get(i + 1)).intValue());

        List segPeaks = new ArrayList();
        List segMins = new ArrayList();
        segPeaks.add(rawPeaks.get(0));
        int lastMin = -1;
        for (int i = 1; i < rawPeaks.size(); i++) {
            int rp = ((Integer) rawPeaks.get(i)).intValue();
            // lastMin keeps the deepest valley seen since the current apex was last chosen.
            if (lastMin == -1 || peaks.intensity(lastMin) > peaks.intensity(rawMins[i - 1]))
                lastMin = rawMins[i - 1];

            double mi = peaks.intensity(rp);
            double ui = peaks.intensity(((Integer) segPeaks.get(segPeaks.size() - 1)).intValue());
            double mj = peaks.intensity(lastMin);
            // Two maxima stay separate only if both exceed 1.5 times that valley; otherwise the
            // taller becomes the apex, the earlier one on ties.
            if (ui > mj * 1.5 && mi > mj * 1.5) {
                segMins.add(Integer.valueOf(lastMin));
                segPeaks.add(Integer.valueOf(rp));
                lastMin = -1;
            } else if (mi > ui) {
                segPeaks.set(segPeaks.size() - 1, Integer.valueOf(rp));
                lastMin = -1;
            }
        }

        List segs = new ArrayList();
        for (int i = 0; i < segPeaks.size(); i++) {
            int peakPos = ((Integer) segPeaks.get(i)).intValue();
            int minStartPos = i == 0 ? start : ((Integer) segMins.get(i - 1)).intValue();
            int segStart = minStartPos;
            // Centroid points begin at the bounding valley or range start, skipping anything more
            // than minGap below the apex.
            while (peaks.position(segStart) < peaks.position(peakPos) - minGap)
                segStart++;
            double sumnum = 0;
            float sumdenom = 0;

            // A valley shared with the previous segment contributes half its intensity to each
            // side.
            if (i > 0 && segStart == ((Integer) segMins.get(i - 1)).intValue()) {
                float v = peaks.intensity(segStart);
                sumnum += v * 0.500000 * peaks.position(segStart);
                sumdenom += v * 0.500000;
                segStart++;
            }

            for (int j = segStart; j <= peakPos; j++) {
                float v = peaks.intensity(j);
                sumnum += v * peaks.position(j);
                sumdenom += v;
            }
            int midEnd = i == segPeaks.size() - 1 ? end : ((Integer) segMins.get(i)).intValue() + 1;
            int j;
            for (j = peakPos + 1; j < midEnd; j++) {
                if (peaks.position(j) > peaks.position(peakPos) + minGap)
                    break;
                if (i < segMins.size() && j == ((Integer) segMins.get(i)).intValue()) {
                    float v = peaks.intensity(j);
                    sumnum += v * 0.500000 * peaks.position(j);
                    sumdenom += v * 0.500000;
                } else {
                    float v = peaks.intensity(j);
                    sumnum += v * peaks.position(j);
                    sumdenom += v;
                }
            }

            // Example: positions 100.00, 100.02 and 100.04 with intensities 1, 3 and 1 give
            // 500.10/5 = 100.02, with weight 5.
            segs.add(new WeightedValue(sumnum / sumdenom, sumdenom));
        }

        return segs;
    }

    private Random random;
    private double minGap;
}
