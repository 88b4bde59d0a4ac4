/*
 * Mutable peak record of mass, intensity, charge and rank, with shared comparators for sorting by
 * mass or by descending intensity.
 */
package unnamed;

import java.util.Comparator;

public final class ScoredPeak {
	public double mass;
	public float intensity;
	public int charge;
	/**
	 * The constructor does not set rank, so it starts at zero.
	 */
	public int rank;
	
	public static final Comparator byMass = new ByMassComparator();
	public static final Comparator byIntensityDesc = new ByIntensityDescComparator(); 

	
	public ScoredPeak(double mass, float intensity, int charge) {
		this.mass = mass;
		this.intensity = intensity;
		this.charge = charge;
	}

}
