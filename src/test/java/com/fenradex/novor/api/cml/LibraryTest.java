/*
 * Drives the program as a library: a full run through DeNovoMain.apiMain with a progress listener,
 * its failures on a missing input or invalid settings, the modification and version queries, and
 * the update check against a local HTTP server standing in as proxy.
 */
package com.fenradex.novor.api.cml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenradex.novor.api.stat.RunStatistics;
import com.fenradex.novor.api.stat.RunStatisticsListener;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.VersionChecker;

/**
 * The library calls and the start-up update check.
 */
class LibraryTest {
	@TempDir
	File dir;

	@Test
	void apiMainRunsThePipelineAndReportsToTheCallersListener() throws Exception {
		// params.txt is read from the working directory, so the test must run where that file
		// sits.
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream("params.txt")) {
			props.load(in);
		}
		// Two spectra in one MGF, so the run has two tasks.
		File mgf = Spectra.write(dir, "lib.mgf", Spectra.mgf("PEPTLDEK", "AEFVEVTK"));
		List<String> calls = new ArrayList<String>();
		DeNovoMain.apiMain(props, new String[] { mgf.getPath() }, true, new RunStatisticsListener() {
			public void initialize() {
				calls.add("initialize");
			}

			public void report(RunStatistics stat, long total, long completed, boolean finished) {
				calls.add(finished ? "finished " + stat.getCompletedTask() : "report");
			}
		});
		// The listener is initialized before any report, and the last call is the finished report,
		// whose completed-task count equals the number of spectra.
		assertEquals("initialize", calls.get(0));
		assertEquals("finished 2", calls.get(calls.size() - 1));
		// The CSV is written beside the input as its name plus ".csv"; rows keeps only lines
		// starting with a digit, and column 9 of the second row holds the second spectrum's
		// peptide.
		List<String[]> rows = Spectra.rows(new File(dir, "lib.mgf.csv"));
		assertEquals("AEFVEVTK", rows.get(1)[9]);

		RunStatisticsListener quiet = new RunStatisticsListener() {
			public void initialize() {
			}

			public void report(RunStatistics stat, long total, long completed, boolean finished) {
			}
		};
		// A missing input file surfaces as an IOException rather than a validation message.
		assertThrows(IOException.class,
				() -> DeNovoMain.apiMain(props, new String[] { new File(dir, "none.mgf").getPath() }, true, quiet));
		// Settings that fail validation stop the run with validation's message.
		props.setProperty("fragmentIonErrorTol", "20ppm");
		IOException invalid = assertThrows(IOException.class,
				() -> DeNovoMain.apiMain(props, new String[] { mgf.getPath() }, true, quiet));
		assertEquals("Fragment ion error must end with Da", invalid.getMessage());

		// The modifications come back as ids in catalog order, beginning with Carbamidomethyl (C)
		// then Oxidation (M).
		List mods = DeNovoMain.getAllModifications();
		assertEquals("Carbamidomethyl (C)", mods.get(0));
		assertEquals("Oxidation (M)", mods.get(1));
		assertEquals("v1.6.634", DeNovoMain.getVersionString());
		assertEquals("Free Academic License.", DeNovoMain.getTrialExpireString());
	}

	@Test
	void updateCheckLogsOnlyANewerStableVersion() throws Exception {
		// The answer lists a stable and a beta version; only a stable entry newer than the running
		// one logs a notice, printed with zero-padded minor and patch parts as asserted here.
		assertTrue(checkAgainst("stable 1.7.2|beta 1.8.0").contains("New stable version 1.07.0002 available"));
		assertFalse(checkAgainst("stable 1.6.634|beta 1.8.0").contains("New stable version"));
	}

	/** Runs the update check with a server on this machine as the HTTP proxy; returns the log. */
	private static String checkAgainst(String answer) throws IOException {
		// The newline ends the single answer line.
		byte[] body = (answer + "\n").getBytes();
		HttpServer server = Spectra.serve(body);
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Routes the check's HTTP traffic through the local server, which answers every request
		// with the body.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setOut(new PrintStream(buffer, true));
		try {
			VersionChecker.checkForUpdate();
		} finally {
			System.setOut(old);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
		return buffer.toString();
	}
}
