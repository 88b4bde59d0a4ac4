package unnamed;

/**
 * Part of a peptide a residue may stand in: first position, inside, or last position.
 */
public enum ModRegion {
	pepNterm, middle, pepCterm;
}
