/*
 * Holds the state the filters test: charge, peptide and prefix masses, the maximum intensity, and
 * fragments keyed by ion type. Static factories build each filter condition with a plain label and
 * a negated label. The bucket helpers turn ranks, intensity ratios and mass errors into small
 * integers for comparison against thresholds.
 */
package unnamed;

import java.util.EnumMap;

public class ScoreContext {

	int charge;

	double pepMass;

	double prefixMass;

	private float maxIntensity;

	EnumMap<IonType, Integer> baseBinsByType;

	EnumMap<IonType, FragmentIon> fragmentsByType;

	EnumMap<IonType, IonType> extraByType;

	IonType ionType;

	/**
	 * Shared instance with empty fragment and base-bin maps. Its charge, masses and intensity keep
	 * their default value of zero.
	 */
	private static final ScoreContext empty;

	static {

		empty = new ScoreContext();
	}

	/**
	 * Stores the given maps by reference, and extraByType is left null.
	 */
	public ScoreContext(int charge, double pepMass, double prefixMass, EnumMap fragmentsByType, IonType ionType, float maxIntensity, EnumMap baseBinsByType) {

		this.charge = charge;
		this.pepMass = pepMass;
		this.maxIntensity = maxIntensity;
		this.prefixMass = prefixMass;
		this.ionType = ionType;
		this.baseBinsByType = baseBinsByType;
		this.fragmentsByType = fragmentsByType;
	}

	private ScoreContext() {

		fragmentsByType = new EnumMap(IonType.class);

		baseBinsByType = new EnumMap(IonType.class);
	}

	public static ScoreContext getEmpty() {

		return empty;
	}

	// Buckets the squared value on a log2 scale; squares of 65536 and above map to 0.
	public static int binOfSquare(float value) {
		int bin;

		if((value *= value) >= 65536.0F) {

			return 0;
		}
		else if((bin = (int) value) == 0) {

			bin = 1;
		}

		// Results run from 0 to 15. For example, 3 squares to 9, which has 28 leading zeros and
		// gives 12. A value of 0.5 squares to 0.25, truncates to 0, is raised to 1, and gives 15.
		return Integer.numberOfLeadingZeros(bin) - 16;
	}

	static int logBucket(int value) {
		int bucket;

		// Gives the position of the highest set bit, capped at 7. For example, 1 gives 0, 5 gives
		// 2, 200 gives 7, and 0 gives -1.
		if((bucket = 31 - Integer.numberOfLeadingZeros(value)) > 7) {
			bucket = 7;
		}

		return bucket;
	}

	static int scaledBucket(double value) {
		int bucket;

		// Multiplies the absolute value by 16, truncates, and caps at 15. So 0.25 gives 4, 0.5
		// gives 8, and 1.0 or more gives 15.
		if((bucket = (int) Math.abs(value * 16.0D)) >= 16) {
			bucket = 15;
		}

		return bucket;
	}

	/**
	 * Buckets the gap between the expected m/z and the fragment's peak value, measured in
	 * tolerance widths at that m/z. The fragment for kind must be present.
	 */
	final int scoreFor(IonType kind, ErrorTolerance tolerance) {
		FragmentIon fragment;

		fragment = fragmentsByType.get(kind);

		assert fragment != null;

		double mz;

		// b-ions use the prefix mass; other kinds use the remaining mass.
		if(IonType.bIons.contains(kind)) {
			mz = kind.toMz(prefixMass);
		}
		else {
			mz = kind.toMz(pepMass - prefixMass);
		}

		return scaledBucket((mz-fragment.peak.value)/tolerance.deltaAt(mz));
	}

	/**
	 * Each factory pairs a label with its negated label. For example, chargeIs(2) gives "z=2" and
	 * "z!=2".
	 */
	static Condition chargeIs(int charge) {

		return new ChargeEquals("z="+charge, "z!="+charge, charge);
	}

	static Condition chargeAtLeast(int charge) {

		return new ChargeAtLeast("z>="+charge, "z<"+charge, charge);
	}

	static Condition pepMassAtLeast(int mass) {

		return new PepMassAtLeast("pepMass>="+mass, "pepMass<"+mass, mass);
	}

	static Condition prefixMassAtMost(int mass) {

		return new PrefixMassAtMost("prefixMass<="+mass, "prefixMass>"+mass, mass);
	}

	static Condition suffixMassAtMost(int mass) {

		return new SuffixMassAtMost("suffixMass<="+mass, "suffixMass>"+mass, mass);
	}

	static Condition hasAnchor() {

		return new HasBaseIonFilter("hasAnchor=yes", "hasAnchor=no");
	}

	static Condition hasSite(IonType kind) {

		return new BaseIonCondition(kind);
	}

	static Condition hasResidue(IonType kind) {

		return new HasFeatureFilter(kind.name()+"=yes", kind.name()+"=no", kind);
	}

	static Condition heightAtLeast(IonType kind, int level) {

		return new HeightAtLeast("h("+kind.name()+")>="+level, "h("+kind.name()+")<"+level, kind, level);
	}

	static Condition rankAtMost(IonType kind, int rank) {

		return new RankAtMost("rank("+kind.name()+")<="+rank, "rank("+kind.name()+")>"+rank, kind, rank);
	}

	static Condition localRankAtMost(IonType kind, int rank) {

		return new LocalRankAtMost("localRank("+kind.name()+")<="+rank, "localRank("+kind.name()+")>"+rank, kind, rank);
	}

	static Condition halfRankAtMost(IonType kind, int level) {

		return new HalfRankAtMost("halfRank("+kind.name()+")<="+level, "halfRank("+kind.name()+")>"+level, kind, level);
	}

	static Condition localHalfRankAtMost(IonType kind, int level) {

		return new LocalHalfRankAtMost("localHalfRank("+kind.name()+")<="+level, "localHalfRank("+kind.name()+")>"+level, kind, level);
	}

	static Condition baseAtLeast(IonType kind, int level) {

		return new BaseAtLeast("base("+kind.name()+")>="+level, "base("+kind.name()+")<"+level, kind, level);
	}

	static Condition isMono(IonType kind) {

		return new ValidFeatureFilter("mono("+kind.name()+")=yes", "mono("+kind.name()+")=no", kind);
	}

	static Condition hasCharge(IonType kind, int charge) {

		return new ChargeFilter("charge("+kind.name()+")="+charge, "charge("+kind.name()+")!="+charge, kind, charge);
	}

	/**
	 * Passes the ratio of maximum intensity to peak weight through binOfSquare. A peak at full
	 * intensity gives 15, and one at half intensity gives 13.
	 */
	public final int heightBucket(IonType kind) {
		FragmentIon frag;

		frag = fragmentsByType.get(kind);

		assert frag != null;

		return binOfSquare(maxIntensity/frag.peak.weight);
	}

	final int localRankBucket(IonType kind) {
		FragmentIon fragment;

		fragment = fragmentsByType.get(kind);

		assert fragment != null;

		return logBucket(fragment.features.localRank);
	}

	final int halfRankBucket(IonType kind) {
		FragmentIon frag;

		frag = fragmentsByType.get(kind);

		assert frag != null;

		return logBucket(frag.features.halfRank);
	}

}
