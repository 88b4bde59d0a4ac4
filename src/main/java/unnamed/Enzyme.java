/*
 * Base for named enzymes. Each subclass supplies one set of cut residues and one set of blocking
 * residues.
 */
package unnamed;

import java.util.EnumSet;

public abstract class Enzyme {

	public final String name;

	public Enzyme(String name) {

		this.name = name;
	}

	public abstract EnumSet getCutResidues();

	public abstract EnumSet getBlockingResidues();

}
