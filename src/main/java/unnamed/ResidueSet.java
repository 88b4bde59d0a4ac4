/*
 * Builds an indexed set of residues (plain amino acids plus singly and doubly modified forms) and
 * parses peptide strings against it. build runs expandSite on each amino acid, where terminal
 * modifications become ModifiedResidue sites and mergeTerms joins a terminal and a side-chain
 * modification into a DualModifiedResidue. Two rounds then apply the modification list, and
 * removeRedundant drops equivalent entries, once per acid and again across all acids. The
 * constructor indexes the result, and parse splits a string into residue names resolved through
 * resolveName, plus numeric mass gaps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResidueSet {

	public final List residues;

	/**
	 * Maps each name to its residue. The constructor rejects a second residue with the same name.
	 */
	private final Map byName;

	/**
	 * Keyed by object identity rather than equals, so two equal but distinct residue objects keep
	 * separate positions.
	 */
	private final IdentityHashMap indexByResidue;

	private final List sortedResidues;

	static {

		// Runs once when the class loads and builds a set over the catalog's modification list.
		// The result is not kept, but an exception thrown while building it fails class
		// initialisation.
		fromResidues(Collections.unmodifiableList(ModificationCatalog.getCatalog().modList));
	}

	/**
	 * Copies the collection, then indexes each residue by name and position. It throws
	 * RuntimeException on the first repeated name.
	 */
	public ResidueSet(Collection collection) {

		residues = new ArrayList(collection);

		byName = new HashMap();
		indexByResidue = new IdentityHashMap();

		for(int index=0; index < residues.size(); index++) {

			Residue residue = (Residue) residues.get(index);

			if(byName.containsKey(residue.name())) {
				throw new RuntimeException("Duplicated name "+residue.name()+" in ResidueSet()");
			}

			byName.put(residue.name(), residue);

			indexByResidue.put(residue, index);
		}

		sortedResidues = new ArrayList(residues);

		Collections.sort(sortedResidues, new ResidueMassComparator());
	}

	/**
	 * Expands every amino acid with the given modifications and an empty terminal list, so each
	 * acid's expansion starts from the bare acid.
	 */
	public static ResidueSet fromResidues(List modifications) {

		return build(EnumSet.allOf(AminoAcid.class), modifications, new ArrayList());
	}

	/**
	 * Joins an N-terminal-only modification and a side-chain modification on one residue into a
	 * name such as (N-term|n)K(r), where n and r are the short names. Returns null if either
	 * modification does not apply.
	 */
	private static DualModifiedResidue makeNTermGroup(Modification nTermMod, AminoAcid residue, Modification rGroupMod) {

		assert nTermMod.isSingleSite(ModSite.nTerm);
		assert rGroupMod.hasSite(ModSite.rGroup);

		if(!nTermMod.appliesTo(residue)) {
			return null;
		}

		if(!rGroupMod.appliesTo(residue)) {
			return null;
		}

		return new DualModifiedResidue(
			"(N-term|"+nTermMod.shortName+")"+residue.name()+"("+rGroupMod.shortName+")",
			residue,
			Arrays.asList(new Modification[] {nTermMod, rGroupMod}));
	}

	/**
	 * Mirror of makeNTermGroup for the C terminus. It takes the side-chain modification first,
	 * names the result K(r)(C-term|c), and returns null if either does not apply.
	 */
	private static DualModifiedResidue makeCTermGroup(Modification rGroupMod, AminoAcid residue, Modification cTermMod) {

		assert rGroupMod.isSingleSite(ModSite.rGroup);
		assert cTermMod.isSingleSite(ModSite.cTerm);

		if(!rGroupMod.appliesTo(residue)) {
			return null;
		}

		if(!cTermMod.appliesTo(residue)) {
			return null;
		}

		return new DualModifiedResidue(
			residue.name()+"("+rGroupMod.shortName+")(C-term|"+cTermMod.shortName+")",
			residue,
			Arrays.asList(new Modification[] { rGroupMod, cTermMod }));
	}

	/**
	 * Tries to add a second modification to a singly modified residue. This works only when both
	 * modifications have one site each, the sites differ, and one of the sites is the side chain.
	 * The terminal modification then picks makeNTermGroup or makeCTermGroup, with the arguments
	 * reordered to fit that method; any other pairing returns null.
	 */
	private static DualModifiedResidue mergeTerms(ModifiedResidue modified, Modification incoming) {

		Modification existing;

		if((existing = modified.modification).sites.size() > 1 || incoming.sites.size() > 1) {
			return null;
		}

		ModSite site1 = existing.sites.iterator().next();
		ModSite site2 = incoming.sites.iterator().next();

		if(site1.equals(site2)) {
			return null;
		}
		else if((site1 == ModSite.rGroup) || (site2 == ModSite.rGroup)) {
			// Exactly one of the two sites is the side chain here, so the other site decides which
			// terminal group is built.
			switch(site1) {
				case nTerm: {

					return makeNTermGroup(existing, modified.residue, incoming);
				}
				case cTerm: {

					return makeCTermGroup(incoming, modified.residue, existing);
				}
				case rGroup: {
					switch(site2) {
						case nTerm: {

							return makeNTermGroup(incoming, modified.residue, existing);
						}
						case cTerm: {

							return makeCTermGroup(existing, modified.residue, incoming);
						}
						default: {

							assert false;
							break;
						}
					}

					break;
				}
				default: {

					assert false;
					break;
				}
			}
		}

		return null;
	}

	/**
	 * Builds the singly modified form, named by where the modification sits: (N-term|m)K for
	 * N-terminal only, K(C-term|m) for C-terminal only, and K(m) in every other case. Returns null
	 * when the modification does not apply.
	 */
	public static ModifiedResidue makeSite(AminoAcid residue, Modification modification) {

		if(modification.isSingleSite(ModSite.nTerm)) {
			AminoAcid residue2 = residue;
			Modification modification2 = modification;

			assert modification2.isSingleSite(ModSite.nTerm);

			if(!modification2.appliesTo(residue2)) {
				return null;
			}

			return new ModifiedResidue(
				"(N-term|"+modification2.shortName+")"+residue2.name(),
				residue2,
				modification2);
		}
		else if(modification.isSingleSite(ModSite.cTerm)) {
			
			assert modification.isSingleSite(ModSite.cTerm);

			if(!modification.appliesTo(residue)) {
				return null;
			}

			return new ModifiedResidue(
				residue.name()+"(C-term|"+modification.shortName+")",
				residue,
				modification);
		}
		else {

			assert modification.hasSite(ModSite.rGroup);

			if(!modification.appliesTo(residue)) {
				return null;
			}

			return new ModifiedResidue(
				residue.name()+"("+modification.shortName+")",
				residue,
				modification);
		}
	}

	public static ResidueSet build(EnumSet aminoAcids, List modifications, List terminals) {

		List expanded = new ArrayList();

		for(Iterator iterator = aminoAcids.iterator(); iterator.hasNext();) {

			expanded.addAll(expandSite((AminoAcid) iterator.next(), modifications, terminals));
		}

		return new ResidueSet(removeRedundant(expanded));
	}

	private static List expandSite(AminoAcid residue, List modifications, List terminals) {

		List sites = new ArrayList();

		// Stage one makes one site per applicable terminal modification. makeSite repeats the same
		// appliesTo check, so that check passes here.
		for(Iterator iterator = terminals.iterator(); iterator.hasNext();) {
			Modification mod;

			if((mod = (Modification) iterator.next()).appliesTo(residue)) {

				sites.add(makeSite(residue, mod));
			}
		}

		List merged = new ArrayList();
		
		// Stage two tries each site against every terminal modification. Each successful merge is
		// added, and the site itself is kept only when no merge succeeds.
		for(Iterator iterator = sites.iterator(); iterator.hasNext();) {

			ModifiedResidue site = (ModifiedResidue) iterator.next();

			boolean foundTerminal = false;

			for(Iterator iterator2 = terminals.iterator(); iterator2.hasNext();) {
				DualModifiedResidue dual;

				Modification mod = (Modification) iterator2.next();
				
				if((dual = mergeTerms(site, mod)) != null) {
	
					merged.add(dual);
	
					foundTerminal = true;
				}
			}

			if(!foundTerminal) {

				merged.add(site);
			}
		}

		// When there are no terminal sites, for example because terminals is empty, the bare amino
		// acid is the starting point.
		if(merged.isEmpty()) {

			merged.add(residue);
		}

		// Each round keeps every base. It adds one ModifiedResidue per applicable modification on
		// a bare acid, and one dual residue per successful mergeTerms on a ModifiedResidue.
		// Example: for K with side-chain mods m1 and m2, round one gives K(m1), K(m2), K. Round
		// two gives K(m1), K(m2), K(m1), K(m2), K, because two side-chain mods never merge, and
		// removeRedundant collapses the copies.
		for(int pass=0; pass < 2; pass++) {

			List next = new ArrayList();

			for(Iterator iterator2 = merged.iterator(); iterator2.hasNext();) {

				Residue base = (Residue) iterator2.next();

				for(Iterator iterator3 = modifications.iterator(); iterator3.hasNext();) {
					Modification mod;

					mod = (Modification) iterator3.next();

					if(base instanceof AminoAcid) {

						AminoAcid aminoAcid = (AminoAcid) base;

						if(mod.appliesTo(aminoAcid)) {

							next.add(makeSite(aminoAcid, mod));
						}
					}
					else if(base instanceof ModifiedResidue) {
						DualModifiedResidue dual;

						if((dual = mergeTerms((ModifiedResidue) base, mod)) != null) {

							next.add(dual);
						}
					}
				}

				next.add(base);
			}

			merged = next;
		}

		return removeRedundant(merged);
	}

	/**
	 * Keeps one residue per group of equivalent ones, in first-seen order. When a later equivalent
	 * ModifiedResidue has a side-chain site, it replaces the kept one at the same position.
	 */
	private static List removeRedundant(List candidates) {

		List kept = new ArrayList();

		for(Iterator iterator = candidates.iterator(); iterator.hasNext();) {
			Residue candidate;
			boolean add;

			candidate = (Residue)iterator.next();
			add = true;
			
			for(int index=0;index < kept.size(); ) {
				Residue other;

				other = (Residue)kept.get(index);
				if(isEquivalent(candidate, other)) {
					add = false;

					if(other instanceof ModifiedResidue && (((ModifiedResidue) candidate).modification.hasSite(ModSite.rGroup))) {
						kept.set(index, candidate);
					}

					break;
				}

				index++;
			}

			if(add) {
				kept.add(candidate);
			}
		}

		return kept;
	}

	/**
	 * Equivalence first needs the same class and masses within 0.00001. After that, amino acids
	 * must be the same constant, and ModifiedResidues need the same base residue object and the
	 * same modification short name. DualModifiedResidues need equal base residues, matching site
	 * sets compared pair by pair in list order, and equal sorted short names.
	 */
	public static boolean isEquivalent(Residue left, Residue right) {

		if(left.getClass() != right.getClass()) {
			return false;
		}
		else if(Math.abs(left.getMass() - right.getMass()) > 0.00001) {
			return false;
		}
		else if((left instanceof AminoAcid)) {

			if(right == left) {
				return true;
			}

			return false;
		}
		else if((left instanceof ModifiedResidue)) {
			ModifiedResidue right2;
			ModifiedResidue left2;

			left2 = (ModifiedResidue) left;
			right2 = (ModifiedResidue) right;

			if(right2.residue != left2.residue) {
				return false;
			}

			if(!right2.modification.shortName.equals(left2.modification.shortName)) {
				return false;
			}
		}
		else if((left instanceof DualModifiedResidue)) {
			DualModifiedResidue left2;
			DualModifiedResidue right2;

			left2 = (DualModifiedResidue) left;
			right2 = (DualModifiedResidue) right;

			if(!left2.residue.equals(right2.residue)) {
				return false;
			}

			for(int index=0;index < left2.modifications.size(); index++) {
				Modification mod1;

				mod1 = left2.modifications.get(index);
				Modification mod2 = Collections.unmodifiableList(right2.modifications).get(index);

				if(!mod1.sites.equals(mod2.sites)) {
					return false;
				}
			}

			if(!left2.sortedShortNames().equals(right2.sortedShortNames())) {

				return false;
			}

			return true;
		}
		else {
			assert false;
		}

		return true;
	}

	public final int size() {

		return residues.size();
	}

	public final Residue getByName(String name) {

		return (Residue) byName.get(name);
	}

	// Falls back to other orderings of the terminal and side-chain modifications in the name.
	private Residue resolveName(String name) {

		Residue found;

		if((found = getByName(name)) != null) {

			return found;
		}	

		// 8 is the length of "(N-term|". A name with no trailing group, such as (N-term|n)K, is
		// retried as the side-chain form K(n).
		if(name.startsWith("(N-term|")) {
			String cterm;

			int closeParen = name.indexOf(")");
			
			if(!name.endsWith(")")) {

				return getByName(name.substring(closeParen+1)+"("+name.substring(8,closeParen)+")");
			}
			else {
				// Here the name also ends in a group. (N-term|n)K(r) is retried with the two short
				// names swapped, as (N-term|r)K(n), while a trailing C-terminal group has no
				// fallback and ends in null.
				int openParen = name.lastIndexOf("(");
	
				if(!(cterm = name.substring(openParen)).startsWith("(C-term|")) {
	
					return getByName("(N-term|"+name.substring(openParen+1,name.length()-1)+")"+name.substring(closeParen+1,openParen)+"("+name.substring(8,closeParen)+")");
				}
			}
		}
		else if(name.endsWith(")")) {
			String cterm;

			// Without an N-terminal prefix, only C-terminal names fall back: K(C-term|c) becomes
			// K(c), and K(r)(C-term|c) becomes K(c)(C-term|r). Both take the first character as
			// the residue name.
			int openParen = name.lastIndexOf("(");

			if((cterm = name.substring(openParen)).startsWith("(C-term|")) {

				if (openParen == 1){

					return getByName(name.substring(0,1)+"("+cterm.substring(8,cterm.length()-1)+")");
				}
				else {
					int closeParen = name.indexOf("(");

					return getByName(name.substring(0,1)+"("+cterm.substring(8,cterm.length()-1)+")(C-term|"+name.substring(closeParen+1,openParen-1)+")");
				}
			}
		}

		return null;
	}

	public final Residue getResidue(int index) {

		return (Residue) residues.get(index);
	}

	/**
	 * Tokenises, then groups. Each token is one character, or a whole "(...)" or "[...]" group up
	 * to the next closing bracket, with no nesting. For (N-term|n)K(r)A[12.5], grouping yields
	 * (N-term|n)K(r), then A, then a mass-only residue of 12.5. An unknown name adds null to the
	 * parts, because resolveName returns null.
	 */
	public final Peptide parse(String s) {

		List tokens = new ArrayList();
		List parts = new ArrayList();

		for(int index=0;index < s.length(); index++) {
			int groupEnd;

			switch(s.charAt(index)) {
				case '(': {
					if((groupEnd = s.indexOf(')', index+1)) < 0) {

						throw new RuntimeException("Unmatched (");
					}

					tokens.add(s.substring(index, groupEnd+1));

					index = groupEnd;

					break;
				}
				case '[': {
					if((groupEnd = s.indexOf(']', index+1)) < 0) {

						throw new RuntimeException("Unmatched [");
					}

					tokens.add(s.substring(index, groupEnd+1));

					index = groupEnd;

					break;
				}
				default: {
					tokens.add(s.substring(index, index+1));
				}
			}
		}

		StringBuilder builder = new StringBuilder();
		
		String prevToken = "";

		for(int index=0;index < tokens.size(); index++) {
			String token;

			token = (String) tokens.get(index);

			if(token.startsWith("[")) {
				{
					String bracket = token;
					Double gapMass = null;
					if(bracket.startsWith("[")&& bracket.endsWith("]")) { 
						// Fewer than three characters, or a first character other than a digit or
						// '.', means the bracket is not a gap. parseDouble throws
						// NumberFormatException on text such as [1x].
						if(bracket.length() < 3) gapMass=null;
						else {char first = bracket.charAt(1); if (first == '.' || Character.isDigit(first)) gapMass = Double.parseDouble(bracket.substring(1, bracket.length()-1).trim());}
					}     
					if (gapMass != null) {

						if(builder.length() > 0) {
							parts.add(resolveName(builder.toString()));
			
							builder = new StringBuilder();
						}
					
						{
							String gap = token;
							if(!gap.startsWith("[") && !gap.endsWith("]")) {
								throw new RuntimeException("MassGap.valueOf(): Incorrect format: "+gap);
							}
					
							gap = gap.substring(1, gap.length()-1).trim();
					
							parts.add(new MassOnlyResidue(Double.parseDouble(gap)));
						}
					}
					else {
						// A non-numeric bracket joins the pending name. Because that name then
						// ends in ']', the next letter is appended to it as well.
						builder.append(token);
					}
				}
			}
			else if(token.startsWith("(")) {

				builder.append(token);
			}
			else {

				// A letter starts a new name unless the pending name ends in ']' or the previous
				// token was an N-terminal group, which stays attached to its residue.
				if(builder.length() > 0 && builder.charAt(builder.length()-1) != ']' && !prevToken.startsWith("(N-term|")) {

					parts.add(resolveName(builder.toString()));

					builder = new StringBuilder();
				}

				builder.append(token);
			}

			prevToken = token;
		}

		if(builder.length() > 0) {

			parts.add(resolveName(builder.toString()));
		}

		return new Peptide(parts);
	}

	
}
