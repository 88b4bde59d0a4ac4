/*
 * Wraps a spectrum with lookups used to score a split of the precursor mass into a prefix and a
 * suffix. The constructor picks the most intense peaks and turns each into up to four candidate
 * prefix masses. It also builds a per-unit table of local intensity levels. buildContext then
 * matches the b-series ions of a prefix mass and the y-series ions of the suffix mass against
 * peaks within tolerance. It packs those matches, with the intensity level at each ion's m/z, into
 * a ScoreContext.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public final class PeakSpectrum {
	
	public Spectrum spectrum;
	
	private SeriesIndex peakIndex;
	
	private ErrorTolerance tolerance;
	double deltaAtPrecursor;
	private float maxIntensity;
	private int[] topPeaks;
	private Integer[] intensityBins;
	public double maxMass;
	List candidateIons;
	private List scoredPeaks;	

	/**
	 * Sorts peak indices with IntensityDescComparator and keeps the first min(size, count); a
	 * count above the peak count returns every index.
	 */
	private int[] topPeakIndices(int count) {

		Integer[] numberRanks = new Integer[this.spectrum.size()];
		PointSeries peakList = this.spectrum.peaks;
		int i;
		for (i = 0; i < numberRanks.length; i++) {
			numberRanks[i] = i;
		}

		Arrays.sort(numberRanks, new IntensityDescComparator(peakList));
		int[] subset;
		subset = new int[Math.min(peakList.size(), count)];

		for (i = 0; i < subset.length; i++) {
			subset[i] = numberRanks[i].intValue();
		}
		return subset;
	}
	
	private void buildIntensityBins() {

		// One slot per whole m/z unit up to the neutral mass, plus 30 spare slots; a peak at 512.8
		// lands in slot 512.
		int slots = (int)this.spectrum.neutralMass() + 30;

		float[] bins = new float[slots];

		PointSeries peakList = this.spectrum.peaks;
		for (int i = 0; i < peakList.size(); i++) {
			int slot = (int)peakList.position(i);
			if (slot < slots) {
				if (peakList.intensity(i) > bins[slot]) {
					bins[slot] = peakList.intensity(i);
				}
			} else {
				// Expects peaks in ascending position, since the first peak beyond the table stops
				// the scan.
				break;
			}
		}

		float[] localMax = new float[slots];
		for (int k = 0; k < slots; k++) {
			// Each slot takes the highest per-slot maximum in the window from k-50 up to, but not
			// including, k+50.
			for (int j = Math.max(0, k - 50); j < Math.min(k + 50, slots); j++) {
				if (bins[j] > localMax[k]) {
					localMax[k] = bins[j];
				}
			}
		}

		this.intensityBins = new Integer[slots];
		// A slot with no peak in its window keeps localMax 0, so a positive maxIntensity gives an
		// infinite ratio there.
		for (int m = 0; m < slots; m++)
			this.intensityBins[m] = Integer.valueOf(
				ScoreContext.binOfSquare(this.maxIntensity / localMax[m])
			);
	}
	
    /**
     * Candidates are prefix masses: the b and b2 conversions of a peak are used as they are, while
     * the y and y2 conversions are subtracted from ceiling. Only values strictly between 0 and
     * ceiling are kept.
     */
    private List buildCandidates(double ceiling) {

        PointSeries peakList = this.spectrum.peaks;
        List nominals = new ArrayList();

        for (int k = 0; k < this.topPeaks.length; k++) {

            double value = peakList.position(this.topPeaks[k]);

            double bw1;
            if ((bw1 = IonType.b.fromMz(value)) > 0.0D && bw1 < ceiling) {
                nominals.add(new IsotopePatternCalculator(IonType.b, bw1));
            }

            double bw2;
            if ((bw2 = IonType.b2.fromMz(value)) > 0.0D && bw2 < ceiling) {
                nominals.add(new IsotopePatternCalculator(IonType.b2, bw2));
            }

            double yc1;
            if ((yc1 = ceiling - IonType.y.fromMz(value)) > 0.0D && yc1 < ceiling) {
                nominals.add(new IsotopePatternCalculator(IonType.y, yc1));
            }

            double yc2;
            if ((yc2 = ceiling - IonType.y2.fromMz(value)) > 0.0D && yc2 < ceiling) {
                nominals.add(new IsotopePatternCalculator(IonType.y2, yc2));
            }

        }

        // These sentinels at 0 and ceiling bracket every real candidate;
        // SequenceAligner.precompute asserts that they sit first and last after sorting and gives
        // them score 0.
        nominals.add(new IsotopePatternCalculator(IonType.b, 0.0D));
        nominals.add(new IsotopePatternCalculator(IonType.y, ceiling));

        Collections.sort(nominals, new CandidateMassComparator());
        return nominals;
    }
	
	public PeakSpectrum(
            AnalysisResult analyses, 
            int peakCount,
            ErrorTolerance tolerance) {
            
            this.spectrum = analyses.signal;
            this.peakIndex = new SeriesIndex(this.spectrum.peaks);
            this.tolerance = tolerance;
            // The tolerance delta at the precursor mass times charge.
            this.deltaAtPrecursor = this.tolerance.deltaAt(analyses.signal.mzTimesCharge());
            this.maxIntensity = this.spectrum.maxIntensity;
            this.topPeaks = topPeakIndices(peakCount);
            this.maxMass = this.spectrum.neutralMass();
            this.candidateIons = buildCandidates(this.maxMass);
            buildIntensityBins();
            PeakFeatures[] annotation = analyses.peaks;
            this.scoredPeaks = new ArrayList();
            // scoredPeaks mirrors spectrum order by index, which peakAt relies on when it maps a
            // SeriesIndex hit back to a FragmentIon; analyses.peaks needs an entry for every peak.
            for (int q = 0; q < this.spectrum.size(); q++)
                this.scoredPeaks.add(new FragmentIon(this.spectrum.get(q), annotation[q],q));            
	}
	
    /**
     * Maps each ion type in set to the index of the peak matching ionMass as that ion, within the
     * tolerance at its m/z; unmatched types are left out, so the map can be empty.
     */
    final EnumMap binsFor(EnumSet set, double ionMass) {

        EnumMap map = new EnumMap(IonType.class);

        for (Iterator i = set.iterator(); i.hasNext(); ) {

                IonType type = (IonType)i.next();
                double target = type.toMz(ionMass);
                int slot;
                if ((slot = this.peakIndex.findIndex(target, this.tolerance.deltaAt(target))) >= 0) {
                        map.put(type, Integer.valueOf(slot));
                }
        }
        return map;
    }	
	
    /**
     * Returns the FragmentIon for the peak that matches mass as this ion within tolerance, or null
     * when findIndex gives a negative index.
     */
    private FragmentIon peakAt(IonType ion, double mass) {

        double mz = ion.toMz(mass);

        int found;
        if ((found = this.peakIndex.findIndex(mz, this.tolerance.deltaAt(mz))) >= 0) {
            return (FragmentIon)this.scoredPeaks.get(found);
        }
        return null;
    }	
	
    public final ScoreContext buildContext(
        double prefixMass, 
        double suffixMass, 
        IonType ionType) {
        EnumMap fragments;
        EnumMap baseBins;
        
		fragments = new EnumMap(IonType.class);
		Iterator iterator = IonType.bIons.iterator();
	
		// Each b-series type is matched against the prefix mass; the y-series loop below uses the
		// suffix mass instead.
		for(FragmentIon matchedCandidate = null ; iterator.hasNext(); matchedCandidate = null)
		{
			IonType type = (IonType)iterator.next();
			if((matchedCandidate = peakAt(type,prefixMass)) != null)
			{
				fragments.put(type, matchedCandidate);
			}
		}
		
		for( iterator = IonType.yIons.iterator(); iterator.hasNext(); )
		{
			IonType type = (IonType)iterator.next();
			FragmentIon p;
			if((p = peakAt(type,suffixMass)) != null)
			{
				fragments.put(type, p);
			}
		}
		
		baseBins = new EnumMap(IonType.class);
		// Every IonType gets a level, matched or not: b-series types use the prefix m/z and all
		// others use the suffix m/z.
		for (IonType type : IonType.values())
		{
			double mz;
			mz = IonType.bIons.contains(type) ? type.toMz(prefixMass) : type.toMz(suffixMass);
			
			Integer bin;
			
			// Clamped lookup: a negative m/z uses slot 0, an m/z past the table uses the last
			// slot, and 250.7 truncates to slot 250.
			bin = (mz < 0.0D) ? this.intensityBins[0] : 
                        (mz >= this.intensityBins.length) 
                         ? this.intensityBins[(this.intensityBins.length - 1)] 
                        : this.intensityBins[((int)mz)];
			baseBins.put(type, bin);

		}
		return new ScoreContext(this.spectrum.charge, prefixMass + suffixMass, prefixMass, fragments, ionType, this.maxIntensity, baseBins);
	}
}
