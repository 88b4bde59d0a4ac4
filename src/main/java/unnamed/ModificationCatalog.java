package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Modifications in file order, with a lookup by id.
 */
public final class ModificationCatalog {

	/**
	 * The default catalog is the modification list of the default built-in model.
	 */
	private static final String DEFAULT_RESOURCE = "trypsin-cid-trap/modifications.txt";

	private static ModificationCatalog catalog;

	public final List<Modification> modList = new ArrayList<Modification>();
	public final Map<String, Modification> modsById = new HashMap<String, Modification>();

	public ModificationCatalog(List<Modification> mods) {
		addModifications(mods);
	}

	/**
	 * A later modification with an id already present replaces it in the lookup by id.
	 */
	public void addModifications(List<Modification> mods) {
		for (Modification mod : mods) {
			modList.add(mod);
			modsById.put(mod.modId, mod);
		}
	}

	/**
	 * All modifications with the given name (as in "Oxidation"), in catalog order.
	 */
	public List<Modification> findModifications(String name) {
		List<Modification> found = new ArrayList<Modification>();
		for (Modification mod : modList)
			if (mod.name.equals(name))
				found.add(mod);
		return found;
	}

	public static synchronized ModificationCatalog getCatalog() {
		if (catalog == null) {
			try (InputStream stream = ModificationCatalog.class.getResourceAsStream(DEFAULT_RESOURCE)) {
				catalog = IsotopePatternCalculator.parseEntries(FileUtils.readLines(stream));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return catalog;
	}
}
