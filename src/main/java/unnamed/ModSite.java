package unnamed;

/**
 * Where a modification sits: the peptide's N terminus, its C terminus or a side chain.
 */
public enum ModSite {
	nTerm, cTerm, rGroup;
}
