/*
 * Maps enzyme names to one shared instance of each of eleven enzyme types, built on the first
 * getEnzyme call.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final public class EnzymeRegistry {
	
	private static EnzymeRegistry instance;
	private final List enzymes;
	private final Map enzymesByName;
	
	private EnzymeRegistry() {
		enzymesByName = new HashMap();
		enzymes = Arrays.asList(
				new Enzyme[] {
						new TrypsinEnzyme(), 
						new ArgCEnzyme(), 
						new AspNEnzyme(),
						new GluCEnzyme(), 
						new LysCEnzyme(), 
						new LysNEnzyme(), 
						new ChymotrypsinEnzyme(), 
						new ProteinaseKEnzyme(),
						new PepsinEnzyme(), 
						new ElastaseEnzyme(),
						new NonspecificEnzyme()
						});
		for(Enzyme enzyme : (List<Enzyme>)enzymes) {
			// If two enzymes shared a name, the later one in the list would replace the earlier.
			enzymesByName.put(enzyme.name, enzyme);
		}
	}
	
	public static Enzyme getEnzyme(String name) {
		if(instance == null) instance = new EnzymeRegistry();
		// Lookup is by exact name, and an unknown name returns null, as HashMap.get does.
		return (Enzyme) instance.enzymesByName.get(name);
	}
	
}
