package unnamed;

import java.util.List;

/**
 * A sequence of residues; equal to any peptide with equal residues.
 */
public final class Peptide {
	public final List residues;

	public Peptide(List residues) {
		this.residues = residues;
	}

	public int size() {
		return residues.size();
	}

	public Residue residueAt(int i) {
		return (Residue) residues.get(i);
	}

	/**
	 * Sum of the residue masses, without the water of the termini.
	 */
	public double getMass() {
		double mass = 0.0;
		for (Object residue : residues)
			mass += ((Residue) residue).getMass();
		return mass;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Object residue : residues)
			text.append(((Residue) residue).name());
		return text.toString();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Peptide && residues.equals(((Peptide) other).residues);
	}

	@Override
	public int hashCode() {
		return residues.hashCode();
	}
}
