/*
 * Builds a Context from a model bundle of config.txt properties, a modifications list,
 * fragSite.tree and aaSupport.tree. load takes the bundle from an explicit jar file, or else from
 * a built-in classpath folder named enzyme-fragmentation-analyzer. It then checks the enzyme and
 * applies the request's fixed, variable and forbidden settings. The static extraModifications, set
 * by load before either loader runs, is merged into the catalog of whichever bundle is read.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;

/**
 * Resolves a model Context from either an explicit model file or an enzyme, fragmentation and
 * analyzer triple.
 * Loads a Novor engine from an external jar file or from built-in resources.
 */
public final class NovorLoader {
    /**
     * Built-in model names that load accepts; any other composed name falls back to
     * trypsin-cid-trap.
     */
    private static List methodNames = null;

    static
    {
        methodNames = new ArrayList();
        methodNames.add("trypsin-cid-trap");
        methodNames.add("trypsin-hcd-ft");
        methodNames.add("argc-hcd-ft");
        methodNames.add("argc-cid-trap");
        methodNames.add("aspn-cid-trap");
        methodNames.add("aspn-hcd-ft");
        methodNames.add("gluc-hcd-ft");
        methodNames.add("gluc-cid-trap");
        methodNames.add("lysc-hcd-ft");
        methodNames.add("lysc-cid-trap");
        methodNames.add("lysn-hcd-ft");
        methodNames.add("lysn-cid-trap");
        methodNames.add("chymotrypsin-hcd-ft");
        methodNames.add("chymotrypsin-cid-trap");
        methodNames.add("nonspecific-cid-trap");
        methodNames.add("nonspecific-hcd-ft");
    }

    public static Context load(NovorConfig request) throws IOException {
        // Stored in the static field before loading because loadFile and loadBuiltIn read it from
        // there.
        extraModifications = request.additionalPtms;

        Context context;
        if (request.novorFile != null) {
            File novorFile = new File(request.novorFile);
            if (!novorFile.exists() || !novorFile.canRead()) {
                Logger.error("ERROR: Required novor file missing '%s'", new Object[]{novorFile.getName()});
                return null;
            }

            context = loadFile(novorFile);
        } else {
            String enzymeName = request.enzyme;
            String fragmentMode = request.fragmentation;
            String massAnalyzer = request.massAnalyzer;

            // Composes a name such as "trypsin-hcd-ft" from enzyme Trypsin, fragmentation HCD and
            // analyzer FT.
            String name = enzymeName.toLowerCase();
            String fragmentName;
            // Enum valueOf throws IllegalArgumentException for a string that is not a constant;
            // constants other than CID and HCD fall back to cid.
            switch (FragmentationMethod.valueOf(fragmentMode)) {
                case CID:
                    fragmentName = "cid";
                    break;
                case HCD:
                    fragmentName = "hcd";
                    break;
                default:
                    Logger.debug("WARNING: Fragmentation '%s' not supported, use 'CID' instead.", new Object[]{fragmentMode});
                    fragmentName = "cid";
                    break;
            }

            String analyzerName;
            // Only Trap and FT map directly; any other analyzer constant becomes trap.
            switch (InstrumentType.valueOf(massAnalyzer)) {
                case Trap:
                    analyzerName = "trap";
                    break;
                case FT:
                    analyzerName = "ft";
                    break;
                default:
                    Logger.debug("WARNING: MassAnalyzer '%s' not supported, use 'Trap' instead.", new Object[]{massAnalyzer});
                    analyzerName = "trap";
                    break;
            }

            name = String.format("%s-%s-%s", name, fragmentName, analyzerName);
            if (!methodNames.contains(name)) {
                Logger.debug("WARNING: '%s' not supported currently, use 'trypsin-cid-trap' instead.", new Object[]{name});
                name = "trypsin-cid-trap";
            }

            if (name == null) {
                return null;
            }

            context = loadBuiltIn(name);
        }

        if (context == null) {
            Logger.error("ERROR: Fail to load novor file.");
            return null;
        } else {
            // Throws when the loaded enzyme differs from the requested one, including after the
            // trypsin fallback; a null request enzyme throws as well.
            if (!context.enzyme.name.equals(request.enzyme)) {
                throw new RuntimeException("Unmatched enzyme: " + request.enzyme + "!=" + context.enzyme);
            } else {
                context.setup(request.fixedModifications, request.variableModifications, request.forbiddenResidues);
                return context;
            }
        }
    }

	/**
	 * Extra modifications merged into each loaded catalog, null meaning none; the value persists
	 * between load calls until overwritten.
	 */
	public static ModificationCatalog extraModifications = null;
	
	/**
	 * Reads the jar entries in a fixed order, because residues come from the merged modification
	 * list and must exist before ModelBuilder.build uses them; the jar is closed in finally even
	 * when parsing throws, and a missing file logs and returns null.
	 */
	public static Context loadFile(File jarfile) throws IOException {
		if(jarfile.exists()) {
			JarFile jar = new JarFile(jarfile);
			try {
				Properties configuration = new Properties();
				InputStream configuration_stream;
				List<String> mods;
				InputStream mods_stream;
				ModificationCatalog modifications;
				List<Modification> modList;
				ResidueSet residues;
				InputStream frag_stream;
				NoAnchorPenaltyScorer noAnchor;
				InputStream model_stream;
				ModelBuilder builderS;
				
				configuration_stream = jar.getInputStream(jar.getEntry("config.txt"));
				configuration.load(configuration_stream);
				configuration_stream.close();
				mods_stream = jar.getInputStream(jar.getEntry("modifications.txt"));
				mods = FileUtils.readLines(mods_stream);
				mods_stream.close();
				
				// Extras are added before the residue set is derived, so the residues include
				// them.
				modifications = IsotopePatternCalculator.parseEntries(mods);
				if(extraModifications != null) {
					modifications.addModifications(Collections.unmodifiableList(extraModifications.modList));
				}
				modList = Collections.unmodifiableList(modifications.modList);
				residues = ResidueSet.fromResidues(modList);
				
				frag_stream = jar.getInputStream(jar.getEntry("fragSite.tree"));
                noAnchor = NoAnchorPenaltyScorer.parse(FileUtils.readLines(frag_stream));
				frag_stream.close();
				
				model_stream = jar.getInputStream(jar.getEntry("aaSupport.tree"));
				builderS = ModelBuilder.build(FileUtils.readLines(model_stream), residues);
				model_stream.close();
				
				final Context eng = createEngine(configuration, modList, residues, noAnchor, builderS);
				Logger.warn("Loading external novor file '%s'.", jarfile.getName());
				return eng;
			} finally {
				jar.close();
			}
		}
		Logger.error("ERROR: Novor file '%s' not exists.", jarfile.getName());
		return null;
	}

	/**
	 * Same steps as loadFile, with entries read as classpath resources; the relative names resolve
	 * inside this class's package, in the folder named novorName.
	 */
	public static Context loadBuiltIn(String novorName) throws IOException {
		Logger.warn("Loading built-in novor file '%s'.", novorName);
		Properties configuration = new Properties();
		InputStream configuration_stream;
		List<String> mods;
		InputStream mods_stream;
		ModificationCatalog modifications;
		List<Modification> modList;
		ResidueSet residues;
		InputStream frag_stream;
		NoAnchorPenaltyScorer noAnchor;
		InputStream model_stream;
		ModelBuilder builderS;
		
		configuration_stream = NovorLoader.class.getResourceAsStream(novorName + "/config.txt");
		configuration.load(configuration_stream);
		configuration_stream.close();
		mods_stream = NovorLoader.class.getResourceAsStream(novorName + "/modifications.txt");
		mods = FileUtils.readLines(mods_stream);
		mods_stream.close();
		
		modifications = IsotopePatternCalculator.parseEntries(mods);
		if(extraModifications != null) {
			modifications.addModifications(Collections.unmodifiableList(extraModifications.modList));
		}
		modList = Collections.unmodifiableList(modifications.modList);
		residues = ResidueSet.fromResidues(modList);
		
		frag_stream = NovorLoader.class.getResourceAsStream(novorName + "/fragSite.tree");
		noAnchor = NoAnchorPenaltyScorer.parse(FileUtils.readLines(frag_stream));
		frag_stream.close();
		
		model_stream = NovorLoader.class.getResourceAsStream(novorName + "/aaSupport.tree");
		builderS = ModelBuilder.build(FileUtils.readLines(model_stream), residues);
		model_stream.close();
		
		return createEngine(configuration, modList, residues, noAnchor, builderS);
	}

	/**
	 * Requires alg.massAnalyzer to be present; the other alg.* values are parsed without a
	 * presence check, so a missing key makes its parse call throw.
	 */
	private static Context createEngine(Properties configuration,
			List<Modification> modList, ResidueSet res,
			NoAnchorPenaltyScorer noAnchor, ModelBuilder builderS) throws ValidationException {
		
		InstrumentType instrumentType;
		PeakFinder preprocessor;
		int algResolution;
		int maxAnchorPeaks;
		int backtraceQueueSize;
		double maxShortTagMass;
		Context eng;
		final Enzyme enzyme;
		
		
		ValidationException.check(configuration.containsKey("alg.massAnalyzer"), "Incorrect Novor jar file format!");
		instrumentType = InstrumentType.valueOf(configuration.getProperty("alg.massAnalyzer"));
		
		// The configured analyzer chooses the peak finder: Trap, FT and TOF each have one, and any
		// other type throws.
		switch (instrumentType) {
        case Trap:
            preprocessor = new SingleStepPeakFinder();
            break;
        case FT:
            preprocessor = new AdjustedPeakFinder();
            break;
        case TOF:
            preprocessor = new TripleStepPeakFinder();
            break;
        default:
            throw new RuntimeException(
                    "Preprocessor for " + instrumentType + " not available");
        }
		
		algResolution = Integer.parseInt(configuration.getProperty("alg.algResolution"));
		maxAnchorPeaks = Integer.parseInt(configuration.getProperty("alg.maxAnchorPeaks"));
		backtraceQueueSize = Integer.parseInt(configuration.getProperty("alg.backtraceQueueSize"));
		maxShortTagMass = Double.parseDouble(configuration.getProperty("alg.maxShortTagMass"));
		enzyme = EnzymeRegistry.getEnzyme(configuration.getProperty("alg.enzyme"));
		
		// Optional product tolerance; only when present does it replace the Context's
		// fragmentTolerance.
		final String fragErrorTol = configuration.getProperty("user.error.product", null);
		
		
		eng = new Context(preprocessor, res, new ModificationCatalog(modList),
				enzyme, noAnchor, builderS, algResolution,
				maxAnchorPeaks, maxShortTagMass, backtraceQueueSize);
		if(fragErrorTol != null) {
			eng.fragmentTolerance = ErrorTolerance.parse(fragErrorTol);	
		}
		
		return eng;
	}
}
