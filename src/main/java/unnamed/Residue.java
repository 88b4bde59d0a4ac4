package unnamed;

/**
 * One position of a peptide: a name as printed in results and a residue mass.
 */
public interface Residue extends MassBearing {
	public String name();
}
