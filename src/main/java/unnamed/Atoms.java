/*
 * Holds fixed masses for the electron, proton and several elements; getMass returns the stored
 * value, so each constant serves as a MassBearing.
 */
package unnamed;

/**
 * Masses of particles and atoms.
 *
 */
public enum Atoms implements MassBearing {

	electron(0.00054857990924d), 
	proton(1.00727646677d), 
	H(1.007825032d), 
	C(12d), 
	N(14.003074005d), 
	O(15.994914622d), 
	P(30.97376151d), 
	S(31.97207069d), 
	Na(22.98977d), 
	Se(79.9165205d);
	
	public final double mass;
	
	Atoms(double mass) {
		this.mass = mass;
	}

	@Override
	public double getMass() {
		return mass;
	}
	
}
