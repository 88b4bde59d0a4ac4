package unnamed;

/**
 * A spectrum peak matched as a fragment ion: the peak, its features and its index in the spectrum.
 */
public final class FragmentIon {
	public final WeightedValue peak;
	public final PeakFeatures features;
	public final int index;

	public FragmentIon(WeightedValue peak, PeakFeatures features, int index) {
		this.peak = peak;
		this.features = features;
		this.index = index;
	}

	/**
	 * True for a monoisotopic peak, one that starts its isotope chain.
	 */
	public boolean isValid() {
		return features.chain == 0;
	}
}
