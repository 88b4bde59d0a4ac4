package unnamed;

import java.util.EnumSet;

/**
 * A modification as read from one line of a modifications file.
 */
public final class Modification {
	public final String modId;
	public final String name;
	public final String shortName;
	public final EnumSet<ModSite> sites = EnumSet.noneOf(ModSite.class);
	public final EnumSet<AminoAcid> residues = EnumSet.noneOf(AminoAcid.class);
	public final double mass;

	/**
	 * Sites are ModSite names and residues one-letter names, each separated by anything that is
	 * not a letter; for example "nTerm" with "STY".
	 */
	public Modification(String modId, String name, String shortName, String sites, String residues, double mass) {
		this.modId = modId;
		this.name = name;
		this.shortName = shortName;
		this.mass = mass;
		for (String site : sites.split("[^A-Za-z]+"))
			if (!site.isEmpty())
				this.sites.add(ModSite.valueOf(site));
		for (char c : residues.toCharArray())
			if (Character.isLetter(c))
				this.residues.add(AminoAcid.valueOf(String.valueOf(c)));
	}

	public boolean appliesTo(AminoAcid residue) {
		return residues.contains(residue);
	}

	public boolean isSingleSite(ModSite site) {
		return sites.size() == 1 && sites.contains(site);
	}

	public boolean hasSite(ModSite site) {
		return sites.contains(site);
	}
}
