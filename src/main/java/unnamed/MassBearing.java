package unnamed;

/**
 * Anything that has a monoisotopic mass.
 */
public interface MassBearing {
	public double getMass();
}
