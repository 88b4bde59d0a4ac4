package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves a model Context from either an explicit model file or an enzyme, fragmentation and
 * analyzer triple.
 */
public final class NovorLoader {
    private static List methodNames = null;

    static
    {
        // Model names take the form enzyme-fragmentation-analyzer; any other combination falls
        // back to trypsin-cid-trap.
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
        NovorLoader2.extraModifications = request.additionalPtms;

        Context context;
        if (request.novorFile != null) {
            File novorFile = new File(request.novorFile);
            if (!novorFile.exists() || !novorFile.canRead()) {
                Logger.error("ERROR: Required novor file missing '%s'", new Object[]{novorFile.getName()});
                return null;
            }

            context = NovorLoader2.loadFile(novorFile);
        } else {
            String enzymeName = request.enzyme;
            String fragmentMode = request.fragmentation;
            String massAnalyzer = request.massAnalyzer;

            String name = enzymeName.toLowerCase();
            String fragmentName;
            // valueOf throws for names not in the enum, so only unlisted enum values reach the
            // default.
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

            // Never true here, since name was assigned above.
            if (name == null) {
                return null;
            }

            context = NovorLoader2.loadBuiltIn(name);
        }

        if (context == null) {
            Logger.error("ERROR: Fail to load novor file.");
            return null;
        } else {
            // Throws when the loaded rules differ from the requested enzyme, including after the
            // trypsin fallback; a null request enzyme throws as well.
            if (!context.rules.name.equals(request.enzyme)) {
                throw new RuntimeException("Unmatched enzyme: " + request.enzyme + "!=" + context.rules);
            } else {
                context.setup(request.fixedModifications, request.variableModifications, request.forbiddenResidues);
                return context;
            }
        }
    }
}
