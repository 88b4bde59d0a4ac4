package com.fenradex.novor.api.cml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The other inputs and the command-line options, each as a user starts it.
 */
class InputsAndOptionsTest {
	@TempDir
	File dir;

	/**
	 * This is made absolute here because runProcess starts the program in another working
	 * directory, where a relative name would not resolve.
	 */
	private final String params = new File("params.txt").getAbsolutePath();

	private String peptide(File csv, int row) throws Exception {
		return Spectra.rows(csv).get(row)[9].replace('I', 'L');
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void ms2FileIsSequenced() throws Exception {
		File ms2 = Spectra.write(dir, "a.ms2", Spectra.ms2("PEPTLDEK", "AEFVEVTK"));
		Spectra.run("-p", params, ms2.getPath());
		File csv = new File(dir, "a.ms2.csv");
		assertEquals("PEPTLDEK", peptide(csv, 0));
		assertEquals("AEFVEVTK", peptide(csv, 1));

		// A malformed number in the last scan skips that scan to the end of the file.
		File bad = Spectra.write(dir, "b.ms2", Spectra.ms2("PEPTLDEK", "AEFVEVTK") + "12x.5 100\n");
		String out = Spectra.run("-p", params, bad.getPath());
		// Both scans are counted as read, though only the first yields a row.
		assertTrue(out.contains("Finished 1 file, 2 spectra."), out);
		assertEquals(1, Spectra.rows(new File(dir, "b.ms2.csv")).size());
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void mspFileIsSequencedWithItsModsComment() throws Exception {
		// The first entry's comment ends right after its count: "Comment: Mods=0". The second
		// entry has a malformed peak and is skipped.
		String malformed = Spectra.msp("AEFVEVTK").replaceFirst("\n(\\d+)\\.", "\n$1x.");
		// The second entry gets an x after the digits of its first peak, the first line starting
		// with digits and a dot, so that peak fails to parse.
		File msp = Spectra.write(dir, "a.msp", Spectra.msp("PEPTLDEK").replaceFirst(" Parent=0", "") + malformed
				+ Spectra.msp("LVTmDLTK"));
		String out = Spectra.run("-p", params, msp.getPath());
		assertFalse(out.contains("Unrecognized input file format"), out);
		// All three entries are counted, including the one that gives no row.
		assertTrue(out.contains("Finished 1 file, 3 spectra."), out);
		File csv = new File(dir, "a.msp.csv");
		assertEquals("PEPTLDEK", peptide(csv, 0));
		// The lower-case m is oxidized M, written out as M(Ox).
		assertEquals("LVTM(Ox)DLTK", peptide(csv, 1));
		// Row ids follow input position, so the skipped entry leaves a gap between 1 and 3.
		assertEquals("1", Spectra.rows(csv).get(0)[0]);
		assertEquals("3", Spectra.rows(csv).get(1)[0]);
	}

	@Test
	void outputIsNamedAfterTheInputsAndKeptWithoutForce() throws Exception {
		Spectra.write(dir, "run01.mgf", Spectra.mgf("PEPTLDEK"));
		Spectra.write(dir, "run02.mgf", Spectra.mgf("AEFVEVTK"));
		// This runs in a new JVM inside dir, so the bare input names resolve there.
		Spectra.runProcess(dir, "-p", params, "run01.mgf", "run02.mgf");
		// With no -o, the output is named after the common prefix of the inputs: run01 and run02
		// give run0.csv.
		File csv = new File(dir, "run0.csv");
		List<String[]> rows = Spectra.rows(csv);
		assertEquals(2, rows.size());
		assertEquals("AEFVEVTK", rows.get(1)[9]);

		// Without -f, an existing output is reported and left as it was.
		Files.write(csv.toPath(), "old".getBytes());
		String out = Spectra.runProcess(dir, "-p", params, "run01.mgf", "run02.mgf");
		assertTrue(out.contains("run0.csv already exists"), out);
		assertEquals("old", new String(Files.readAllBytes(csv.toPath())));

		File named = new File(dir, "named.csv");
		Files.write(named.toPath(), "old".getBytes());
		// With -f, an existing -o target is overwritten with the new result.
		Spectra.run("-p", params, "-o", named.getPath(), "-f", new File(dir, "run01.mgf").getPath());
		assertEquals(1, Spectra.rows(named).size());
		assertFalse(new String(Files.readAllBytes(named.toPath())).startsWith("old"));
	}

	@Test
	void additionalPtmFileAddsModifications() throws Exception {
		// Each entry has seven comma-separated fields, and lines starting with # are skipped.
		File ptms = Spectra.write(dir, "ptms.txt", "# id, name, shortName, sites, residues, formula change, delta mass\n"
				+ "Nitro (Y), Nitro, Nt, rGroup, Y, +NO2-H, 44.985078\n");
		// The variable modification is switched so that the added entry is actually searched.
		File p = Spectra.write(dir, "p.txt", new String(Files.readAllBytes(new File(params).toPath()))
				.replace("variableModifications = Oxidation (M)", "variableModifications = Nitro (Y)"));
		File mgf = Spectra.write(dir, "ptm.mgf", Spectra.mgf("AEFyVTLK"));
		String out = Spectra.run("-p", p.getPath(), "-m", ptms.getPath(), mgf.getPath());
		assertTrue(out.contains("Loading external PTM file 'ptms.txt'"), out);
		// The residue is shown with the entry's short name, Nt.
		assertEquals("AEFY(Nt)VTLK", peptide(new File(dir, "ptm.mgf.csv"), 0));

		// -f is needed because ptm.mgf.csv already exists from the run above.
		assertTrue(Spectra.run("-f", "-p", p.getPath(), "-m", "nothere.txt", mgf.getPath())
				.contains("!!!ERROR: Additional PTM file 'nothere.txt' doest not exists."));
		// This line has only three of the seven fields.
		File bad = Spectra.write(dir, "bad.txt", "Nitro (Y), Nitro, Nt\n");
		assertTrue(Spectra.run("-f", "-p", p.getPath(), "-m", bad.getPath(), mgf.getPath())
				.contains("!!!ERROR: Invalid additional PTM file format: 'Incorrect format at line 'Nitro (Y), Nitro, Nt''."));
	}

	@Test
	void novorFileIsLoadedInsteadOfABuiltInModel() throws Exception {
		// Packs the four resource files of the trypsin-cid-trap model into a jar, so they load as
		// an external file.
		File jar = new File(dir, "model.jar");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			for (String name : new String[] { "config.txt", "modifications.txt", "fragSite.tree", "aaSupport.tree" }) {
				zip.putNextEntry(new ZipEntry(name));
				try (InputStream in = getClass().getResourceAsStream("/unnamed/trypsin-cid-trap/" + name)) {
					// A missing resource makes getResourceAsStream return null and this line
					// throw.
					in.transferTo(zip);
				}
			}
		}
		File csv = new File(dir, "nf.csv");
		String out = Spectra.run("-p", params, "--novorFile", jar.getPath(), "-o", csv.getPath(), "data/test.mgf");
		assertTrue(out.contains("Loading external novor file 'model.jar'"), out);
		assertEquals("PEPTLDEK", peptide(csv, 0));
		// -f stops the existing nf.csv from being what ends this run.
		out = Spectra.run("-p", params, "--novorFile", "none.jar", "-o", csv.getPath(), "-f", "data/test.mgf");
		assertTrue(out.contains("ERROR: Required novor file missing 'none.jar'"), out);
	}

	@Test
	void urlInputIsReadAsFileOrStream() throws Exception {
		File mgf = Spectra.write(dir, "u.mgf", Spectra.mgf("PEPTLDEK"));
		// A file URI is read as a local file, and the output lands beside it.
		Spectra.run("-p", params, mgf.toURI().toString());
		assertEquals("PEPTLDEK", peptide(new File(dir, "u.mgf.csv"), 0));

		byte[] body = Spectra.mgf("AEFVEVTK").getBytes();
		HttpServer server = Spectra.serve(body);
		try {
			File work = new File(dir, "work");
			work.mkdir();
			// An http input names its output after the last path segment and writes it to the
			// working directory, hence the separate work directory.
			Spectra.runProcess(work, "-p", params, "http://127.0.0.1:" + server.getAddress().getPort() + "/spectra/run7.mgf");
			assertEquals("AEFVEVTK", peptide(new File(work, "run7.mgf.csv"), 0));
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop(0);
		}
	}

	@Test
	void debugWritesDistributionsAndStatlogReportsProgress() throws Exception {
		File csv = new File(dir, "d.csv");
		// A separate JVM, because --debug changes the log level; it runs in "." so data/test.mgf
		// resolves.
		String out = Spectra.runProcess(new File("."), "--debug", "--statlog", "-p", params, "-o", csv.getPath(), "data/test.mgf");
		assertTrue(out.contains("MS2ReaderThread starting") && out.contains("5 / 5      completed"), out);
		String text = new String(Files.readAllBytes(csv.toPath()));
		// Debug mode appends distributions to the CSV; the first bins are score 0 and ppm error
		// -15.
		assertTrue(text.contains("-------------------Score Distribution----------------------\n0,0\n"), text);
		assertTrue(text.contains("-------------------PPM Error Distribution----------------------\n-15,0\n"), text);
	}

	@Test
	void parameterMistakesEndWithOneMessage() throws Exception {
		String text = new String(Files.readAllBytes(new File(params).toPath()));
		File csv = new File(dir, "e.csv");
		// Each case gives the text to replace, its replacement, and the expected message.
		String[][] cases = {
				{ "forbiddenResidues =", "colour = red", "!!!ERROR: Unrecognized parameter name: colour" },
				{ "enzyme = Trypsin", "", "!!!ERROR: Must specify an enzyme!" },
				{ "0.5Da", "0.5", "!!!ERROR: Fragment ion error tolerance must be a number." } };
		for (String[] mistake : cases) {
			File p = Spectra.write(dir, "p.txt", text.replace(mistake[0], mistake[1]));
			String out = Spectra.run("-p", p.getPath(), "-o", csv.getPath(), "data/test.mgf");
			assertTrue(out.contains(mistake[2]), out);
			// A parameter mistake must print no stack trace and create no output file.
			assertFalse(out.contains("\tat ") || csv.exists(), out);
		}
		File p = Spectra.write(dir, "p.txt", text.replace("forbiddenResidues =", "colour = red"));
		// The unknown key is tolerated, and the unparsable -x is reported, yet all five rows are
		// still written.
		String out = Spectra.run("--ignore-unknown-parameter", "-x", "-p", p.getPath(), "-o", csv.getPath(), "data/test.mgf");
		assertTrue(out.contains("Incorrect command line format! Can't parse: -x"), out);
		assertEquals(5, Spectra.rows(csv).size());
		assertTrue(Spectra.run("-p", params, "nothere.mgf").contains("!!!ERROR: File nothere.mgf does not exist!"));
		// A name read as a format with no argument logs the format error's stack trace once.
		out = Spectra.run("-p", params, "no%sthere.mgf");
		assertTrue(out.contains("MissingFormatArgumentException: Format specifier '%s'"), out);
	}
}
