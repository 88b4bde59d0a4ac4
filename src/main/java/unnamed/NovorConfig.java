/*
 * Holds the settings of a de novo run, filled from a Properties object by parseParameters and by
 * direct writes to its public fields, then checked and completed by validate. validate must run
 * before the settings are used: it fills defaults for the fragmentation and output file, deletes
 * an existing output file when overwriting is allowed, and loads the additional PTM formulas,
 * returning the first problem as a message instead of throwing. DeNovoJob and its threads then
 * read the thread count, tolerances, input stream and output file from these fields.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Configuration for de novo sequencing.
 */
public final class NovorConfig {

    public NovorConfig() {
        this.inputFiles = new ArrayList();

        this.outputFile = "";

        this.forceOverwrite = false;
        // The default of 8 threads also sizes DeNovoJob's spectrum queue and its limit on pending
        // results, both nThreads * 100, so 800 each unless nThreads is overridden.
        this.nThreads = 8;
    }

    /**
     * The separator is a regular expression as used by String.split; each piece is trimmed and
     * blank pieces are dropped, so " K, ,M " with "," gives [K, M].
     */
    private static List splitList(final String s, final String sep) {
        List tokens = new ArrayList();

        String[] split = s.split(sep);

        for (int i = 0; i < split.length; i++) {
            if (split[i].trim().length() > 0) {
                tokens.add(split[i].trim());
            }
        }

        return tokens;
    }

    /**
     * Only keys stored directly in the Properties are visited, in no set order, so no case may
     * rely on another having run first. Number format problems in nThreads and the two tolerances
     * become ValidationException, as does any unknown key unless ignoreUnknownParameters is set.
     */
    public void parseParameters(final Properties props) throws ValidationException {
        final Set<Object> keys = props.keySet();
        for (Iterator<Object> iter = keys.iterator(); iter.hasNext();) {
            // String property name and trimmed value
            final String key = (String) iter.next();
            final String value = props.getProperty(key).trim();

            switch (key) {

                case "forbiddenResidues":
                    this.forbiddenResidues = splitList(value, ",");
                    break;
                case "novorFile":
                    this.novorFile = value;
                    break;
                case "PTMFile":
                    // A PTM file already set on the field before parsing is kept; the property
                    // only fills it while it is still null.
                    if (this.ptmFile == null) {
                        this.ptmFile = value;
                    }
                    break;

                case "nThreads":
                    try {
                        this.nThreads = Integer.parseInt(value);
                    } catch (final NumberFormatException e) {
                        throw new ValidationException("Invalid nThreads format.");
                    }

                    break;

                case "variableModifications":
                    this.variableModifications = splitList(value, ",");
                    break;
                case "fixedModifications":
                    this.fixedModifications = splitList(value, ",");
                    break;
                case "rareModifications":
                    splitList(value, ",");
                    break;

                // Both parsed tolerances are checked again in validate, where the fragment
                // tolerance must be a DaTolerance and neither may give a negative delta at 1.0.
                case "precursorErrorTol":
                    try {
                        this.precursorIonError = ErrorTolerance.parse(value);
                    } catch (final NumberFormatException e) {
                        throw new ValidationException("Precursor ion error tolerance must be a number.");
                    }

                    break;
                case "fragmentIonErrorTol":
                    try {
                        this.fragmentIonError = ErrorTolerance.parse(value);
                    } catch (final NumberFormatException e) {
                        throw new ValidationException("Fragment ion error tolerance must be a number.");
                    }

                    break;
                case "fragmentation":
                    this.fragmentation = value;
                    break;
                case "massAnalyzer":
                    this.massAnalyzer = value;
                    break;
                case "enzyme":
                    this.enzyme = value;
                    break;
                default:
                    if (!this.ignoreUnknownParameters) {
                        throw new ValidationException("Unrecognized parameter name: " + key);
                    }
                    break;
            }
        }
    }

    /**
     * Returns null both when no PTM file is named and when loading succeeds, and an error message
     * otherwise; any exception from loadFormulas becomes that message, and additionalPtms is only
     * assigned when loading returns normally.
     */
    private String loadAdditionalPtms() {
        if ((ptmFile == null) || ("".equals(ptmFile))) {
            return null;
        }

        final File file = new File(ptmFile);
        if (!file.exists()) {
            return String.format("Additional PTM file '%s' doest not exists.", ptmFile);
        }

        if (!file.isFile()) {
            return String.format("Additional PTM file '%s' is not a regular file.", ptmFile);
        }

        try {
            this.additionalPtms = IsotopePatternCalculator.loadFormulas(file);
            Logger.warn("Loading external PTM file '%s'.", file.getName());
        } catch (Exception e) {
            return String.format("Invalid additional PTM file format: '%s'.", e.getMessage());
        }

        return null;
    }

    /**
     * Validates parameters and the usage of the application and problems are reported via return value.
     *
     * @return Error message, or null if no errors.
     */
    public String validate() {
        // Do we have any input files selected?
        if (this.inputFiles.isEmpty()) {
            return "No input files provided!";
        }

        // Do we have an enzyme selection?
        if (this.enzyme == null) {
            return "Must specify an enzyme!";
        }

        // The name must be known to EnzymeRegistry, and the registry's own name for it must then
        // be one of the nine in the switch below; a registered enzyme outside that list is
        // rejected as unsupported.
        final Enzyme e = EnzymeRegistry.getEnzyme(this.enzyme);

        if (e == null) {
            return "Unrecognized enzyme name: " + this.enzyme;
        }

        switch (e.name) {
            case "Trypsin":
            case "ArgC":
            case "AspN":
            case "GluC":
            case "LysC":
            case "LysN":
            case "Chymotrypsin":
            case "ProteinaseK":
            case "Nonspecific":
                break;
            default:
                return "Unsupported enzyme: " + this.enzyme;
        }

        // A missing fragmentation is not an error: CID is written into the field, so later readers
        // of this config see CID.
        if (this.fragmentation == null) {
            Logger.debug("WARNING: fragmentation not set, use default value 'CID'.");
            this.fragmentation = "CID";
        }

        // The valueOf calls serve only as checks; the fields keep the strings as given.
        try {
            FragmentationMethod.valueOf(this.fragmentation);
        } catch (final IllegalArgumentException e1) {
            return "Unrecognized fragmentation name: " + this.fragmentation;
        }

        if (this.massAnalyzer == null) {
            return "No instrument resolution specified!";
        }

        try {
            InstrumentType.valueOf(this.massAnalyzer);
        } catch (final IllegalArgumentException e1) {
            return "Unrecognized MassAnalyzer name: " + this.massAnalyzer;
        }

        if (this.fragmentIonError == null) {
            return "No fragment ion mass error specified!";
        } else if (!(this.fragmentIonError instanceof DaTolerance)) {
            return "Fragment ion error must end with Da";
        } else if (this.fragmentIonError.deltaAt(1.0) < 0.0) {
            return "Fragment ion error must greater than 0.";
        }

        if (this.precursorIonError == null) {
            return "No precursor mass error specified!";
        } else if (this.precursorIonError.deltaAt(1.0) < 0.0) {
            return "Precursor ion error must greater than 0.";
        }

        // With useDefaultOutput the input files are neither checked for existence nor used to name
        // the output, and an empty output name becomes output.csv in the working directory.
        if (!this.useDefaultOutput) {
            String parentDir = "." + File.separator;
            String[] inputFileNames = new String[this.inputFiles.size()];

            int count = 0;
            for (final String fileName : this.inputFiles) {
                final File file = new File(fileName);

                inputFileNames[count++] = file.getName();

                // parentDir is overwritten on each pass, so the directory of the last input file
                // decides where a derived output file goes; a bare file name has no parent and
                // maps to ".".
                final String parentDirectoryName = file.getParent();
                parentDir = (parentDirectoryName == null) ? "." : parentDirectoryName;
                if (!file.exists()) {
                    return "File " + fileName + " does not exist!";
                } else if (!file.isFile()) {
                    return "File " + fileName + " is not a file.";
                }
            }

            if ((this.outputFile == null) || ("".equals(this.outputFile))) {
                // Example: inputs /data/run_a.mgf and /data/run_b.mgf share the prefix run_, so
                // the output becomes /data/run_.csv; names with no common start give
                // /data/output.csv.
                String prefix = commonPrefix(inputFileNames);

                if ("".equals(prefix)) {
                    prefix = "output";
                }

                this.outputFile = parentDir + File.separator + prefix + ".csv";
            }
        } else {
            if ((this.outputFile == null) || ("".equals(this.outputFile))) {
                this.outputFile = String.format(".%soutput.csv", File.separator);
            }
        }

        final File file = new File(this.outputFile);
        final String parentDirectoryName = file.getParent();
        // A bare output file name has no parent, so write access is checked on the working
        // directory ".".
        final String csvDirectory = (parentDirectoryName == null) ? "." : parentDirectoryName;

        final File dir = new File(csvDirectory);
        if (!dir.canWrite()) {
            return "Do not have write access to directory " + dir + ".";
        } else if (file.exists() && !this.forceOverwrite) {
            Logger.warn(this.outputFile
                    + " already exists. Please restart Novor with a new output file name or use -f in cmd to force writing.");
            // An existing output without forceOverwrite ends the whole process with status 0 here,
            // so validate does not return in that case.
            System.exit(0);
        }

        File outFile = new File(this.outputFile);

        // Deleting here matters because SpectrumWriterThread appends to an existing output file
        // instead of truncating it.
        if (forceOverwrite && outFile.exists()) {
            try {
                // try to delete existing file
                if (!outFile.delete()) {
                    return "Can not delete " + this.outputFile;
                }

                Logger.info("Existing " + this.outputFile + " is deleted!");
            } catch (final Exception ex1) {
                return ex1.getMessage();
            }
        }

        String result;
        // PTM formulas are loaded last, only after every other check has passed, and their error
        // message becomes validate's result.
        result = loadAdditionalPtms();
        if (result != null) {
            return result;
        }

        // Everything seems to be fine

        return null;
    }

    /**
     * Returns the longest prefix shared by all strings, or an empty string when there are none or
     * any is empty. Each position is compared with the first string's character and the first
     * mismatch cuts the prefix, so {"abc1","abd2"} gives "ab"; without a mismatch the shortest
     * length is kept, so {"ab","abc"} gives "ab" and a single string comes back whole.
     */
    private static String commonPrefix(final String[] strings) {
        if (strings.length == 0) {
            return "";
        }

        int minLen = Integer.MAX_VALUE;
        for (final String s : strings) {
            if (minLen > s.length()) {
                minLen = s.length();
            }
        }

        if (minLen == 0) {
            return "";
        }

        for (int i = 0; i < minLen; i++) {
            char c = '0';

            for (int j = 0; j < strings.length; j++) {
                if (j == 0) {
                    c = strings[j].charAt(i);
                } else if (strings[j].charAt(i) != c) {
                    return strings[j].substring(0, i);
                }
            }
        }

        return strings[0].substring(0, minLen);
    }

    /**
     * Name of the input Novor file
     */
    public String novorFile;

    /**
     * If set, input files are not checked and the output file defaults to ./output.csv.
     */
    public boolean useDefaultOutput = false;
    /**
     * InputStream for input file, read instead of the input file when set.
     */
    public InputStream inputStream;

    /**
     * List of input files as arguments
     */
    public List<String> inputFiles;

    /**
     * CSV output file
     */
    public String outputFile;

    /**
     * Do we overwrite existing result file, if it already exists?
     */
    public boolean forceOverwrite;

    /**
     * Name of the additional PTM formula definition file
     */
    public String ptmFile;

    /**
     * Filled by loadAdditionalPtms during validate; stays null when no PTM file is named.
     */
    ModificationCatalog additionalPtms;

    /**
     * Do not throw exception if parameter name is unknown.
     */
    public boolean ignoreUnknownParameters;

    /**
     * Data attached to configuration.
     */
    public Properties parameters;

    /**
     * Name of the enzyme used for digestion.
     */
    public String enzyme;

    /**
     * MassAnalyzer.
     */
    public String massAnalyzer;

    /**
     * Fragmentation method.
     */
    public String fragmentation;

    /**
     * Fragment ion error tolerance.
     */
    public ErrorTolerance fragmentIonError;

    /**
     * Precursor ion error tolerance.
     */
    public ErrorTolerance precursorIonError;

    /**
     * List of variable modifications
     */
    public List variableModifications = new ArrayList();

    /**
     * List of fixed modifications
     */
    public List fixedModifications = new ArrayList();

    /**
     * List of forbidden residues
     */
    public List forbiddenResidues = new ArrayList();

    /**
     * Number of threads to use for de novo sequencing
     */
    public int nThreads;

    public boolean verbose;
}
