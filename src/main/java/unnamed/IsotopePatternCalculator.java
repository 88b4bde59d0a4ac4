/*
 * Turns a list of spectrum points into deisotoped, singly charged peaks, and separately reads a
 * modification catalogue from comma-separated lines. computeSpectrum keeps the positive points and
 * passes them to groupPeaks. groupPeaks repeatedly takes the most intense remaining peak from a
 * tournament tree and hands it to fitPeakGroup, which tries each charge and isotope alignment
 * against a Poisson-based model and moves the matched intensity into one monoisotopic peak.
 * mergePeaks then rescales those peaks to singly charged masses and sums the ones within
 * tolerance. Peak intensities are shared, mutable state: after any intensity change, tree.update
 * must be called with that peak's rank so that peek stays correct.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Instances only hold an ion type and a mass; every processing method below is static and works
 * only on its arguments.
 */
public final class IsotopePatternCalculator {
    final IonType ionType;
    final double mass;

    public IsotopePatternCalculator(IonType ionType, double mass) {
        this.ionType = ionType;
        this.mass = mass;
    }

    /**
     * Returns the Poisson probabilities e^-a·a^k/k! for k = 0..n-1, each one derived from the
     * previous term; n must be at least 1. For a = 2 the terms are e^-2·(1, 2, 2, 1.333, …).
     */
    private static double[] poissonTerms(double a, int n) {
        double[] poissonTerms = new double[n];
        poissonTerms[0] = Math.exp(-a);
        for (int i = 1; i < n; ++i) {
            poissonTerms[i] = poissonTerms[i - 1] * a / i;
        }
        return poissonTerms;
    }

    /**
     * Peaks must be sorted by ascending mass, because fitPeakGroup scans neighbours with two
     * pointers. The tolerance is ppm times the seed mass plus precision. Input intensities are
     * consumed in place.
     */
    private static ScoredPeak[] groupPeaks(ScoredPeak[] peaks, double ppm, double precision, double maxMass, int maxCharge) {
        if (peaks.length < 2) {
            return peaks;
        }

        List<ScoredPeak> newPeaks = new ArrayList<ScoredPeak>();
        for (int i = 0; i < peaks.length; ++i) {
            // rank records each peak's array position, which is the key that tree.update expects
            // after a peak's intensity has been lowered.
            peaks[i].rank = i;
        }
        TournamentTree tree = new TournamentTree(peaks, ScoredPeak.byIntensityDesc);
        // The tree holds the most intense remaining peak at the top, so the loop runs until every
        // seed has been reduced to zero. Each fitPeakGroup call lowers intensities and updates the
        // tree.
        while (peaks[tree.peek()].intensity > 0) {
            int p = tree.peek();

            // This limits the charge so that charge*mass stays within maxMass+50. The limit is
            // clamped to the range 1..maxCharge, and never below 1, even for a charge-0 precursor.
            int maxQuery = (int) ((maxMass + 50.0) / peaks[p].mass);
            if (maxQuery > maxCharge) {
                maxQuery = maxCharge;
            }
            if (maxQuery == 0) {
                maxQuery = 1;
            }

            // For example, ppm 1e-5 and precision 0.002 on a 500.0 seed give a window of ±0.007.
            ScoredPeak newPeak = fitPeakGroup(peaks, p, ppm * peaks[p].mass + precision, maxQuery, tree);
            newPeaks.add(newPeak);
        }
        Collections.sort(newPeaks, ScoredPeak.byMass);
        ScoredPeak[] r = new ScoredPeak[newPeaks.size()];
        newPeaks.toArray(r);

        Arrays.sort(r, ScoredPeak.byMass);

        return r;
    }

    /**
     * Tries every charge from maxCharge down to 1. For each charge it builds a theoretical isotope
     * envelope, collects the observed peaks at the matching spacing on both sides of the seed, and
     * scores up to three alignments. It then emits one peak for the best charge and alignment,
     * subtracting the explained intensity from the sources and updating the tree.
     */
    private static ScoredPeak fitPeakGroup(ScoredPeak[] peaks, int index, double precision, int maxCharge, TournamentTree tree) {
        int bestShift = 1;
        int bestCharge = 1;
        double bestEc = Double.NEGATIVE_INFINITY;
        double bestMass = peaks[index].mass;
        ScoredPeak[] bestPeaks = null;
        SampleData bestTheory = null;
        for (int ci = maxCharge; ci > 0; --ci) {
            // Spacing on the mass axis between neighbouring isotope peaks at charge ci; the seed's
            // neighbours are looked for at multiples of it.
            double diff = 1.0033548378 / ci;

            // Compute isotope pattern using fast Poisson
            SampleData theoryData;
            int isotopeError = 2;
            // The Poisson means scale with ci times the seed mass, so higher charges give wider
            // envelopes.
            double amass = ci * peaks[index].mass;
            double atoms = amass * 0.000546;
            double sulfur = amass * 4.14229e-05;
            int maxIso = 10;
            double[] carbonPeaks = poissonTerms(atoms, maxIso);
            double[] sulfurPeaks = poissonTerms(sulfur, 5);
            double[] data = new double[maxIso];
            // Convolves the two Poisson series, with the second one stepping two positions at a
            // time. j never passes 4, because i/2 ≤ 4 when maxIso is 10, so it stays inside the
            // five sulfur terms.
            for (int i = 0; i < maxIso; ++i) {
                for (int j = 0; j <= i / 2; ++j) {
                    data[i] += carbonPeaks[i - j - j] * sulfurPeaks[j];
                }
            }

            // Get the maximum peak
            double maxPeak = 0.0;
            int maxI = 0;
            for (int i = 0; i < data.length; ++i) {
                if (data[i] > maxPeak) {
                    maxI = i;
                    maxPeak = data[i];
                }
            }

            // Keeps theoretical isotopes down to about 1% of the tallest one.
            double epsilon = 0.01f;
            double cutoff = maxPeak * epsilon;

            // Find the first isotope after the maximum that falls below the cutoff
            int upper2 = data.length;
            for (int i = maxI; i < data.length; ++i) {
                // The negated test also stops on NaN. Because data[maxI] equals maxPeak, upper2 is
                // at least maxI + 1 whenever maxPeak is positive.
                if (!(data[i] >= cutoff)) {
                    upper2 = i;
                    break;
                }
            }

            theoryData = new SampleData();
            theoryData.values = new double[upper2];
            for (int i = 0; i < upper2; ++i) {
                theoryData.values[i] = data[i] / maxPeak;
            }
            // size here holds the index of the tallest theoretical isotope, not a length.
            theoryData.size = maxI;

            // The observed seed goes in slot size + 1, which leaves one spare slot on each side.
            // Slot k is compared with theory index k - offset, so offset 1 aligns the seed with
            // the theoretical maximum.
            ScoredPeak[] m = new ScoredPeak[theoryData.values.length + 2];
            float[] intens = new float[theoryData.values.length + 2];
            m[theoryData.size + 1] = peaks[index];
            intens[theoryData.size + 1] = 1.0f;
            int lastLeft = index;
            int ptrRight = index + 1;
            for (int i = 1; i <= theoryData.values.length - theoryData.size; ++i) {
                // Skips peaks below the window for isotope i. Then, among the peaks inside the
                // window, it keeps the most intense one, and the next isotope's search restarts
                // from there.
                while (ptrRight < peaks.length && peaks[ptrRight].mass < peaks[index].mass + i * diff - precision) {
                    ptrRight += 1;
                }
                int delayed = ptrRight;
                while (ptrRight < peaks.length && peaks[ptrRight].mass < peaks[index].mass + i * diff + precision) {
                    if (peaks[ptrRight].intensity > peaks[delayed].intensity) {
                        delayed = ptrRight;
                    }
                    ptrRight += 1;
                }
                ptrRight = delayed;
                // The rightward walk ends at the first missing isotope. It also ends at a peak
                // more than 1.2 times taller than the last accepted one, or at a peak whose
                // intensity is already used up.
                if (ptrRight >= peaks.length || peaks[ptrRight].mass > peaks[index].mass + i * diff + precision || peaks[ptrRight].intensity > peaks[lastLeft].intensity * 1.2f || peaks[ptrRight].intensity == 0) {
                    break;
                }
                lastLeft = ptrRight;
                m[theoryData.size + i + 1] = peaks[ptrRight];
                intens[theoryData.size + i + 1] = peaks[ptrRight].intensity / peaks[index].intensity;
            }
            lastLeft = index;
            int ptrLeft = index - 1;
            for (int i = 1; i <= theoryData.size + 1; ++i) {
                // The leftward walk takes the nearest peak below each expected position, not the
                // most intense one, and stops under the same conditions as the rightward walk.
                while (ptrLeft >= 0 && peaks[ptrLeft].mass > peaks[index].mass - i * diff + precision) {
                    ptrLeft -= 1;
                }
                if (ptrLeft < 0 || peaks[ptrLeft].mass < peaks[index].mass - i * diff - precision || peaks[ptrLeft].intensity > peaks[lastLeft].intensity * 1.2f || peaks[ptrLeft].intensity == 0) {
                    break;
                }
                lastLeft = ptrLeft;
                m[theoryData.size - i + 1] = peaks[ptrLeft];
                intens[theoryData.size - i + 1] = peaks[ptrLeft].intensity / peaks[index].intensity;
            }

            // Fit the peaks with the worst case of monoisotopic shifting
            int shift = Math.min(isotopeError, theoryData.size + 1);
            double maxScore = Double.NEGATIVE_INFINITY;
            int maxShift = 0;
            // offset 0 treats the seed as one isotope past the theoretical maximum, and offset 2
            // treats it as one isotope before it. shift limits this so that no negative theory
            // index is tried.
            for (int offset = 0; offset <= shift; ++offset) {
                double score = 0;
                if (offset > 0) {
                    // An observed peak just left of the assumed monoisotopic slot costs half its
                    // relative intensity.
                    score -= intens[offset - 1] / 2;
                }
                for (int i = 0; i < theoryData.values.length; ++i) {
                    double diff2 = Math.max(theoryData.values[i], intens[i + offset]) - Math.min(theoryData.values[i], intens[i + offset]);
                    // Each isotope adds the overlap minus half the mismatch. For theory 1.0 and
                    // observed 0.8 that is 0.8 - 0.1 = 0.7. Ties keep the smaller offset.
                    score += Math.min(theoryData.values[i], intens[i + offset]) - diff2 / 2;
                }
                if (score > maxScore) {
                    maxShift = offset;
                    maxScore = score;
                }
            }
            // The seed sits at theory index size + 1 - maxShift. For size 2 and maxShift 1, the
            // monoisotopic mass is the seed mass minus 2·diff.
            double monoisotopicMass = peaks[index].mass - (theoryData.size - maxShift + 1) * diff;
            // The comparison is strict and charges run downward, so on equal scores the higher
            // charge wins.
            if (maxScore > bestEc) {
                bestEc = maxScore;
                bestMass = monoisotopicMass;
                bestCharge = ci;
                bestPeaks = m;
                bestTheory = theoryData;
                bestShift = maxShift;
            }
        }

        int counter = 0;
        for (ScoredPeak p : bestPeaks) {
            if (p != null) {
                counter += 1;
            }
        }
        // If only the seed was matched, it is emitted unchanged as charge 1 and fully consumed, so
        // it cannot seed again.
        if (counter == 1) {

            ScoredPeak m = new ScoredPeak(peaks[index].mass, peaks[index].intensity, 1);

            peaks[index].intensity = 0;
            tree.update(peaks[index].rank);
            return m;
        } else {
            ScoredPeak peak = new ScoredPeak(bestMass, 0, bestCharge);
            // Uses the observed intensity aligned with the theoretical maximum (theory value 1.0)
            // to scale the whole theoretical envelope.
            float predIntens = bestPeaks[bestTheory.size + bestShift].intensity;
            for (int i = 0; i < bestTheory.values.length; ++i) {
                if (bestPeaks[i + bestShift] == null) {
                    continue;
                }
                // Skips observed peaks lying more than 0.5 mass units (after multiplying by
                // charge) below the monoisotopic mass.
                if (bestPeaks[i + bestShift].mass * bestCharge < bestMass * bestCharge - 0.5) {
                    continue;
                }
                // Takes at most the predicted share from each source peak. Any remainder stays in
                // the tree and can seed a later group.
                double toTake = Math.min(bestPeaks[i + bestShift].intensity, predIntens * bestTheory.values[i]);
                peak.intensity += toTake;
                bestPeaks[i + bestShift].intensity -= toTake;
                tree.update(bestPeaks[i + bestShift].rank);
            }
            return peak;
        }
    }

    /**
     * Turns each charge z > 1 into a singly charged mass in place, sorts by mass, and merges runs
     * of peaks that stay within ppm·mass + precision of the run's first peak. A run never holds
     * two peaks of the same charge.
     */
    private static ScoredPeak[] mergePeaks(ScoredPeak[] peaks, double ppm, double precision) {
        if (peaks.length == 0) {
            return peaks;
        }
        List<ScoredPeak> newPeaks = new ArrayList<ScoredPeak>();
        for (ScoredPeak p : peaks) {
            if (p.charge > 1) {
                // For example, 500.5 at charge 2 becomes 1001.0 minus one proton mass; charges 0
                // and 1 stay as they are.
                p.mass *= p.charge;
                p.mass -= Atoms.proton.mass * (p.charge - 1);
            }
        }
        Arrays.sort(peaks, ScoredPeak.byMass);
        // Indexed by charge, so charges must stay below 100. zpointer records the group start at
        // which each charge was last seen, -1 for none yet, and a second peak of the same charge
        // in a group starts a new group.
        int[] zpointer = new int[100];
        Arrays.fill(zpointer, -1);
        int pointer = 0;
        zpointer[peaks[0].charge] = 0;
        for (int end = 1; end <= peaks.length; ++end) {
            float value = (float) (peaks[pointer].mass * ppm + precision);
            // A run closes at the end of the input, when the next peak lies outside the first
            // peak's tolerance, or when its charge already occurs in the current run. pointer only
            // grows, so entries left from older runs never match it.
            if (end == peaks.length || zpointer[peaks[end].charge] == pointer || peaks[end].mass - peaks[pointer].mass > value) {
                ScoredPeak u = new ScoredPeak(peaks[pointer].mass, peaks[pointer].intensity, peaks[pointer].charge);
                for (int j = pointer + 1; j < end; ++j) {
                    u.intensity += peaks[j].intensity;
                    // The merged mass comes from the lowest-charge member, if lower than the first
                    // one's. Intensities are summed.
                    if (peaks[j].charge < u.charge) {
                        u.mass = peaks[j].mass;
                        u.charge = peaks[j].charge;
                    }
                }
                // Every merged peak is reported as charge 1, since all masses are now on the
                // singly charged scale.
                u.charge = 1;
                newPeaks.add(u);
                if (end == peaks.length) {
                    break;
                }
                pointer = end;
                zpointer[peaks[pointer].charge] = pointer;
            } else {
                zpointer[peaks[end].charge] = pointer;
            }
        }
        ScoredPeak[] r = new ScoredPeak[newPeaks.size()];
        newPeaks.toArray(r);
        return r;
    }

    /**
     * Keeps points with positive intensity as charge-0 peaks. An empty result gives empty arrays.
     * Index 0 of each parameter array is the ppm factor and index 1 the absolute precision.
     * Returns masses and intensities as parallel arrays.
     */
    public static ArrayPeakList computeSpectrum(PointSeries p, double[] groupParams, double[] mergeParams, double maxMass, int maxCharge) {
        List<ScoredPeak> peakList = new ArrayList<ScoredPeak>();
        for (int i=0; i<p.size(); ++i) {
            float intensity = p.intensity(i);
            if (intensity > 0) {
                peakList.add(new ScoredPeak(p.position(i), intensity, 0));
            }
        }
        if (peakList.size() == 0) {
            return new ArrayPeakList(new double[0], new float[0]);
        }
        ScoredPeak[] oldPeaks = new ScoredPeak[peakList.size()];
        peakList.toArray(oldPeaks);
        ScoredPeak[] peaks = groupPeaks(oldPeaks, groupParams[0], groupParams[1], maxMass, maxCharge);
        peaks = mergePeaks(peaks, mergeParams[0], mergeParams[1]);

        double[] x = new double[peaks.length];
        float[] y = new float[peaks.length];
        for (int i=0; i<peaks.length; ++i) {
            x[i] = peaks[i].mass;
            y[i] = peaks[i].intensity;
        }
        return new ArrayPeakList(x, y);
    }

    public static ModificationCatalog loadFormulas(File f) throws IOException {
        return parseEntries(FileUtils.readLines(f));
    }

    /**
     * The text must start with '+' or '-'. The first opposite sign after it splits the added part
     * from the removed part. "+A-B" yields mass(A) - mass(B), and "-B" yields -mass(B). An empty
     * string is rejected because neither sign is at position 0.
     */
    private static double parseMassChange(String line) {
        int add = line.indexOf('+');
        int sub = line.indexOf('-');

        Composition plus;
        Composition minus;
        if (add != 0 && sub != 0) {
            throw new RuntimeException("Molecule change must start with a sign");
        }
        if (add == 0) {
            if (sub > 0) {
                plus = Composition.parse(line.substring(1, sub));
                minus = Composition.parse(line.substring(sub+1));
            } else {
                plus = Composition.parse(line.substring(1));
                minus = Composition.EMPTY;
            }
        } else {
            if (add > 0) {
                minus = Composition.parse(line.substring(1, add));
                plus = Composition.parse(line.substring(add+1));
            } else {
                minus = Composition.parse(line.substring(1));
                plus = Composition.EMPTY;
            }
        }
        return plus.mass - minus.mass;
    }

    /**
     * Skips blank lines and lines starting with '#'. Each other line needs exactly seven
     * comma-separated fields. The limit -1 keeps trailing empty fields, so "a,b,c,d,e,+H2O," still
     * counts as seven.
     */
    public static ModificationCatalog parseEntries(List<String> lines) throws ValidationException {
        List<Modification> mods = new ArrayList<Modification>();
        for (String s: lines) {
            String line = s.trim();
            if (line.startsWith("#") || line.isEmpty()) {
                continue;
            }
            String[] data = line.split(",", -1);
            ValidationException.check(data.length == 7, String.format("Incorrect format at line '%s'", line));
            double mass;
            // Field 5 is a composition change and field 6 a numeric delta. If field 6 is empty the
            // composition is used; otherwise, if both are given they must agree within 0.5. When
            // both are empty, parseMassChange throws.
            if (data[6].trim().isEmpty()) {
                mass = parseMassChange(data[5].trim());
            } else {
                if (data[5].trim().isEmpty()) {
                    mass = Double.parseDouble(data[6].trim());
                } else {
                    mass = parseMassChange(data[5].trim());
                    ValidationException.check(Math.abs(Double.parseDouble(data[6].trim()) - mass) < 0.5, "Unmatched delta mass at "+line);
                }
            }
            mods.add(new Modification(data[0].trim(), data[1].trim(), data[2].trim(), data[3].trim(), data[4].trim(), mass));
        }
        return new ModificationCatalog(mods);
    }

    /**
     * Reports free and total heap in units of 2^20 bytes, followed by the free share as a
     * percentage of the total.
     */
    public static String memoryUsage() {
        float freeMemory = Runtime.getRuntime().freeMemory()/1.048576E06F;
        float totalMemory = Runtime.getRuntime().totalMemory()/1.048576E06F;
        return String.format("%.2fM / %.2fM (%.1f%%)", freeMemory, totalMemory, freeMemory*100.0/totalMemory);
    }
}
