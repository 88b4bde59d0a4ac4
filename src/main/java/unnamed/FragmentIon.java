package unnamed;

/**
 * A spectrum peak matched as a fragment ion: the peak, its features and its index in the spectrum.
 */
public final class FragmentIon {
	public final WeightedValue peak;
	public final Peak2 ranks;
	public final int index;

	public FragmentIon(WeightedValue peak, Peak2 ranks, int index) {
		this.peak = peak;
		this.ranks = ranks;
		this.index = index;
	}

	/**
	 * True for a monoisotopic peak, one that starts its isotope chain.
	 */
	public boolean isValid() {
		return ranks.chain == 0;
	}
}
