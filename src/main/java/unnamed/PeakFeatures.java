package unnamed;

/**
 * Features of one spectrum peak: its place in an isotope chain (0 starts a chain), the charge that
 * chain suggests, its intensity ranks and the count of stronger peaks around it.
 */
public final class PeakFeatures {
	public final int chain;
	public final int charge;
	public final int rank;
	public final int halfRank;
	public final int localRank;

	public PeakFeatures(int chain, int charge, int rank, int halfRank, int localRank) {
		this.chain = chain;
		this.charge = charge;
		this.rank = rank;
		this.halfRank = halfRank;
		this.localRank = localRank;
	}
}
