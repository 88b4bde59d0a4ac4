package unnamed;

import java.util.List;

/**
 * Represents a tandem mass spectrum (i.e., some structure that knows how to represent
 * the location of a set of weighted points). Contains information about its
 * experimental precursor.
 *
 */
public final class Spectrum implements PointSeries {

    /** The scan this spectrum came from. May be null. */
    public ScanHeader header;
    
    /**
     * Returns true if we have no peaks; false if 1+.
     */
    public final boolean isEmpty() {
    	// A null peaks series counts as empty, but size and the other delegated methods still call
    	// peaks directly.
    	return this.peaks == null || this.peaks.size() == 0;
    }
    
    /** m/z value of the precursor. */
    public double precursorMz;
    
    /** Charge of the precursor. */
    public int charge;
    
    /** the peaks in the spectrum. */
    public PointSeries peaks;
    
    /**
     * Stays 0 when the spectrum has no peaks.
     */
    public float maxIntensity;
    
    
	/** Creates a spectrum with no header */
	public Spectrum(double precursorMz, int charge, PointSeries peaks) {
		this(precursorMz, charge, peaks, null);
	}

    
    /** Creates a spectrum and calculates its maxIntensity */
    public Spectrum(double precursorMz, int charge, PointSeries peaks, ScanHeader header) {
    	this.header = header;
    	this.precursorMz = precursorMz;
    	this.charge = charge;
    	this.peaks = peaks;
    	
        // The scan starts from the first peak rather than 0, so a spectrum whose intensities are
        // all negative still gets a true maximum.
        if (!this.isEmpty()) {
        	this.maxIntensity = peaks.intensity(0);
        	for (int i=1; i < peaks.size(); ++i) {
        		if (peaks.intensity(i) > this.maxIntensity)
        			this.maxIntensity = peaks.intensity(i);
        	}
    	}
    }

    
    public static Spectrum fromPeakList(double precursorMz, int charge, List pairs) {
    	ArrayPeakList peakList = ArrayPeakList.fromPeaks(pairs);
    	return new Spectrum(precursorMz, charge, peakList);
    	
    }
    
    /** Sets the header for this scan. */
    public final void setHeader(ScanHeader head) {
    	// Only headers with count 2 or more are accepted. A lower count throws and leaves the
    	// current header as it was.
    	if (head.msLevel < 2)
    		throw new RuntimeException("MS2Spectrum can't have mslevel == " + head.msLevel);
    	this.header = head;
    }
    
    public final double mzTimesCharge() {
    	return this.precursorMz * (double)this.charge;
    }
    
    public final double neutralMass() {
    	// Neutral mass is (m/z - proton) * z - water; for example, m/z 500 at charge 2 gives about
    	// 997.99 - water.
    	return (this.precursorMz - Atoms.proton.mass) * this.charge - Composition.WATER_MASS;
    }
    
    
    // ============= delegated methods =================
    
    
    @Override
    public final WeightedValue get(int index) {
		return this.peaks.get(index);
	}

	@Override
	public final double position(int offset) {
		return this.peaks.position(offset);
	}

	@Override
	public final float intensity(int offset) {
		return this.peaks.intensity(offset);
	}

	@Override
	public final WeightedValue[] toArray() {
		return this.peaks.toArray();
	}
	
	@Override
	public final int size() {
		return this.peaks.size();
	}
	
	
	@Override
	public String toString() {
		// Needs a non-null header; a spectrum built without a header has none.
		return String.format("scan=%d,z=%d+,m/z=%.4f", this.header.scanNumber, this.charge, this.precursorMz);
	}

}
