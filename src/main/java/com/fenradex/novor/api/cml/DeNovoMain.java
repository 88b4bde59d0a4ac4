/*
 * Runs de novo sequencing on spectrum files, either from the command line (main) or from a calling
 * program (apiMain). Both build a NovorConfig, validate it, use one thread per CPU core, register
 * a progress listener and load a Context. They then run one DeNovoJob per input file in order,
 * sharing one RunStatistics that reportSummary prints. main logs each failure and returns; apiMain
 * lets exceptions reach its caller.
 */
package com.fenradex.novor.api.cml;

import com.fenradex.novor.api.stat.RunStatistics;
import com.fenradex.novor.api.stat.RunStatisticsListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import unnamed.ColoredProgressListener;
import unnamed.Context;
import unnamed.DeNovoJob;
import unnamed.IsotopePatternCalculator;
import unnamed.LogProgressListener;
import unnamed.Logger;
import unnamed.Modification;
import unnamed.ModificationCatalog;
import unnamed.NovorBanner;
import unnamed.NovorConfig;
import unnamed.NovorLoader;
import unnamed.StatisticsListeners;
import unnamed.UsageMessages;
import unnamed.ValidationException;
import unnamed.VersionChecker;

public class DeNovoMain {

	private DeNovoMain() {

	}

	public static void main(String[] argv) {
		// Sets the JVM default locale before anything is formatted, so locale-dependent formatting
		// does not follow the host settings.
		Locale.setDefault(Locale.ENGLISH);
		System.out.println();
		UsageMessages.printHeader();
		System.out.println();

		if (argv.length == 0) {
			UsageMessages.printUsage();
			return;
		}

		NovorConfig settings = new NovorConfig();
		try {
			// parse arguments
			for (int i = 0; i < argv.length; i++) {
				// A trailing -o with no value leaves outputFile unchanged; the index still
				// advances past the end, which ends the loop.
				if ("-o".equals(argv[i])) {
					if (i + 1 < argv.length) {
						settings.outputFile = new File(argv[i + 1]).getAbsolutePath();
					}
					i++;
				} else if ("-p".equals(argv[i])) {
					// The value must exist and must not start with a dash, so "-p -f" fails here
					// rather than reading a file named "-f".
					ValidationException.check(i + 1 < argv.length && !argv[i + 1].startsWith("-"),
							"Expected a parameter file after -p");
					File paramFile = new File(argv[i + 1]);
					// A missing file throws FileNotFoundException, which the catch below handles
					// by ending the run; the finally closes the stream even if parsing fails.
					FileInputStream stream = new FileInputStream(paramFile);
					try {
						settings.parameters = new Properties();
						settings.parameters.load(stream);
						settings.parseParameters(settings.parameters);
					} finally {
						stream.close();
					}
					i++;
				} else if ("-m".equals(argv[i])) {
					ValidationException.check(i + 1 < argv.length && !argv[i + 1].startsWith("-"),
							"Expected a PTM file after -m");
					settings.ptmFile = argv[i + 1].trim();
					i++;
				} else if ("-f".equals(argv[i])) {
					settings.forceOverwrite = true;
				} else if ("--novorFile".equals(argv[i])) {
					ValidationException.check(i + 1 < argv.length && !argv[i + 1].startsWith("-"),
							"Expected a novor file after --novorFile");
					settings.novorFile = argv[i + 1].trim();
					i++;
				} else if ("--debug".equals(argv[i])) {
					Logger.enableInfo();
				} else if ("--statlog".equals(argv[i])) {
					// --statlog makes the plain LogProgressListener be used even on a console.
					settings.verbose = true;
				} else if ("--ignore-unknown-parameter".equals(argv[i])) {
					settings.ignoreUnknownParameters = true;
				} else {
					if (!argv[i].startsWith("-")) {
						settings.inputFiles.add(argv[i]);
					} else {
						Logger.error("Incorrect command line format! Can't parse: " + argv[i]);
					}
				}
			}
		} catch (IOException e) {
			Logger.error("!!!ERROR: " + e.getMessage());
			return;
		}

		List<String> inputFiles = settings.inputFiles;
		// Only a single input is tried as a URL; with several inputs each stays a path. A plain
		// path such as "run1.mgf" throws MalformedURLException and is kept unchanged.
		if (inputFiles.size() == 1) {
			String spectraFileName = inputFiles.get(0);
			try {
				URL spectraFile = new URL(spectraFileName);
				if ("file".equalsIgnoreCase(spectraFile.getProtocol())) {
					inputFiles.clear();
					// A file: URL becomes its path, e.g. "file:/data/run1.mgf" gives
					// "/data/run1.mgf".
					inputFiles.add(spectraFile.getPath());
				} else {
					// Other protocols are read from the opened stream, and the list keeps only the
					// last path segment: a URL path /data/run1.mgf gives "run1.mgf" and, without
					// -o, the output "./run1.mgf.csv" on Unix.
					inputFiles.clear();
					File specfile = new File(spectraFile.getFile());
					inputFiles.add(specfile.getName());
					settings.inputStream = spectraFile.openStream();
					settings.useDefaultOutput = (settings.inputStream != null);
					if (settings.outputFile == null || "".equalsIgnoreCase(settings.outputFile)) {
						settings.outputFile = "." + File.separator + specfile.getName() + ".csv";
					}
				}
			} catch (MalformedURLException e) {
				// Spectra file seems to be a plain file, do nothing
			} catch (IOException e) {
				Logger.error("!!!ERROR: " + spectraFileName + " can't open.");
				return;
			}
		}

		// check validity of the settings
		String error = settings.validate();
		if (error != null) {
			Logger.error("!!!ERROR: " + error);
			return;
		}

		// init Configuration
		VersionChecker.checkForUpdate();

		// set thread number
		int coreNum = Runtime.getRuntime().availableProcessors();

		Logger.info("System CPU cores: " + coreNum);
		settings.nThreads = coreNum;

		// run the main task
		try {
			RunStatistics stat = new RunStatistics();
			RunStatisticsListener statistics;
			// The colored listener needs an interactive console and no --statlog; redirected
			// output gets the log listener.
			if (System.console() != null && !settings.verbose) {
				statistics = new ColoredProgressListener();
			} else {
				statistics = new LogProgressListener();
			}
			statistics.initialize();
			StatisticsListeners.register(statistics);
			Context context = NovorLoader.load(settings);
			if (context == null) {
				Logger.error("ERROR: Unable to create Novor engine.");
				return;
			}

			// Files run one after another, all adding to the same stat, so the summary covers the
			// whole run.
			for (String specFile : settings.inputFiles) {
				DeNovoJob task = new DeNovoJob(specFile, context, settings, stat);
				task.execute();
			}
			reportSummary(settings, stat);
		} catch (Exception e) {
			Logger.error("ERROR: " + e.getMessage());
			Logger.infoThrowable(e);
		}
		return;
	}

	/**
	 * Embedding entry point: parameters come as Properties, inputs as an array and the listener
	 * from the caller. There is no URL handling of inputs, and checkVersionExpiration is stored as
	 * forceOverwrite. A null Context is only logged; other errors are thrown.
	 */
	public static void apiMain(Properties props, String[] inputFiles, boolean checkVersionExpiration,
			RunStatisticsListener listener) throws IOException, InterruptedException {
		Locale.setDefault(Locale.ENGLISH);

		VersionChecker.checkForUpdate();

		// parse arguments
		NovorConfig settings = new NovorConfig();
		settings.forceOverwrite = checkVersionExpiration;
		settings.parseParameters(props);
		for (String specFile : inputFiles) {
			settings.inputFiles.add(specFile);
		}

		settings.nThreads = Runtime.getRuntime().availableProcessors();
		// A validation error reaches the caller as a ValidationException, like other I/O errors.
		String error = settings.validate();
		ValidationException.check(error == null, error);

		RunStatistics stat = new RunStatistics();
		listener.initialize();
		StatisticsListeners.register(listener);
		Context context = NovorLoader.load(settings);
		if (context == null) {
			Logger.error("ERROR: Unable to create Novor engine.");
			return;
		}

		for (String specFile2 : settings.inputFiles) {
			DeNovoJob task = new DeNovoJob(specFile2, context, settings, stat);
			task.execute();
		}

		reportSummary(settings, stat);
	}

	private static void reportSummary(NovorConfig settings, RunStatistics stat) {
		Logger.warn("---------------------------------------");
		// The count falls back to completedTask only when totalSpecs is negative; "s" is added for
		// more than one file.
		Logger.warn("Finished %d file%s, %d spectra.", new Object[] { Integer.valueOf(settings.inputFiles.size()),
				(settings.inputFiles.size() > 1) ? "s" : "",
				Integer.valueOf((stat.getTotalSpecs() < 0) ? stat.getCompletedTask() : stat.getTotalSpecs()) });
		Logger.info("  VM free memory now: %s", new Object[] { IsotopePatternCalculator.memoryUsage() });
		Logger.warn("  Output result to %s", new Object[] { settings.outputFile });
		Logger.warn(
				"  Total time = %.1f seconds. Input %.1f seconds, Output %.1f seconds, De Novo %.1f seconds.",
				new Object[] { Double.valueOf(1.0E-9D * (System.nanoTime() - stat.getStartTime())),
						Double.valueOf(1.0E-9D * stat.getLoadSpecFileTime()),
						Double.valueOf(1.0E-9D * stat.getWriteResultFileTime()),
						Double.valueOf(1.0E-9D * stat.getDenovoTime()) });
		// The per-minute figure is 60 times the per-second speed, rounded: 12.34 gives 740.4,
		// printed as 740.
		Logger.warn("  Speed: %.1f specs/second (%d/minute).", new Object[] {
				Double.valueOf(stat.getSpeed()), Integer.valueOf((int) Math.round(60.0D * stat.getSpeed())) });
	}

	/**
	 * Returns a new list of each catalog entry's modId in catalog order, so callers can change it
	 * without touching the catalog.
	 */
	public static List getAllModifications() {
		List mods = Collections.unmodifiableList(ModificationCatalog.getCatalog().modList);
		List modsId = new ArrayList(mods.size());
		for (Modification mod : (List<Modification>) mods) {
			modsId.add(mod.modId);
		}

		return modsId;
	}

	public static String getVersionString() {
		return NovorBanner.getVersion();
	}

	/**
	 * Prints the banner header as a side effect, then returns the license message, or "Free
	 * Academic License." when that message is empty.
	 */
	public static String getTrialExpireString() {
		System.out.println();
		UsageMessages.printHeader();
		System.out.println();
		if ("".equals(UsageMessages.licenseMessage)) {
			return "Free Academic License.";
		}
		return UsageMessages.licenseMessage;
	}
}
