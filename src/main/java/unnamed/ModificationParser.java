package unnamed;

import java.util.List;

public class ModificationParser
{
    /**
     * Applies the modifications listed after "Mods=" to the peptide in place. The list has the
     * form "Mods=2/3,M,Oxidation/5,C,Carbamidomethyl". If the key is absent or the count is 0, the
     * peptide is left unchanged.
     */
    static public void applyModifications (Peptide peptide, String properties, ResidueSet modResidues, ModificationCatalog modCatalog)
    {
        int s;

        // parse header properties to find modifications
        if ( (s = properties.indexOf("Mods=")) < 0)
            return;

        // parse number of modifications
        int sep = properties.indexOf ('/', s + 5);
        // The count ends at the first '/' or space after "Mods=", whichever comes first, or at
        // the end of the text.
        int sep2 = properties.indexOf (' ', s + 5);
        if (sep2 < 0)
            sep2 = properties.length();

        assert sep >= 0 || sep2 >= 0;
        if (sep < 0)
            sep = sep2;
        else if (sep2 >= 0)
            sep = Math.min (sep, sep2);

        // A non-numeric count throws NumberFormatException.
        int m = Integer.parseInt (properties.substring (s + 5, sep).trim());
        if (m == 0)
            return;

        // parse modification parameters
        int e = properties.indexOf (" ", sep);
        if (e < 0)
            e = properties.length();

        String modStr = properties.substring (sep + 1, e);
        String[] modParts = modStr.split ("/");
        assert modParts.length == m;

        // for each modification
        for (int i = 0; i < modParts.length; i ++)
        {
            // split into 3 items: modification site, amino acid, modification name
            String[] parts = modParts[i].split (",");
            assert parts.length == 3;

            // parts[0] is a residue index into the peptide. Only it is trimmed, so the amino acid
            // and the name must carry no spaces.
            int modSite = Integer.parseInt(parts[0].trim());
            AminoAcid aa = AminoAcid.valueOf (parts[1]);

            // find the corresponding modification
            List<Modification> mods = modCatalog.findModifications (parts[2]);
            boolean found = false;

            for (Modification mod: mods)
            {
                // check if this modification applies to the amino acid
                if ( ! mod.appliesTo(aa))
                    continue;

                // find the modified residue composition
                Residue modification = modResidues.getByName (ResidueSet.makeSite (aa, mod).name());
                // Modifications whose modified residue is missing from modResidues are skipped.
                if (modification == null)
                    continue;

                // the site holds either the unmodified amino acid or the same modification
                Residue current = peptide.residueAt (modSite);
                // A site that already holds this same modification is accepted, so applying the
                // same list twice gives the same peptide.
                if (current instanceof AminoAcid)
                    assert aa == current;
                else
                    assert modification == current;

                // apply the modification to the peptide
                peptide.residues.set (modSite, modification);
                found = true;
                // Only the first catalog entry that fits is applied.
                break;
            }

            assert found;
        }
    }

}
