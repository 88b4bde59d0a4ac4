package com.fenradex.novor.api.cml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main job: MGF spectra in, one CSV row per spectrum out, through DeNovoMain as a user starts
 * it.
 */
class SequencingTest {
	@TempDir
	File dir;

	@Test
	void noArgumentsPrintsBannerAndUsage() {
		String out = Spectra.run();
		assertTrue(out.contains("Free Academic License"), out);
		assertTrue(out.contains("-p params.txt SPECTRA_FILE"), out);
	}

	@Test
	void shippedExampleGivesItsPeptidesInInputOrder() throws Exception {
		File csv = new File(dir, "out.csv");
		String out = Spectra.run("-p", "params.txt", "-o", csv.getPath(), "data/test.mgf");
		// The expected peptides are listed in input order.
		String[] known = { "PEPTIDEK", "LVTDLTK", "AEFVEVTK", "YLYEIAR", "DLHSAFR" };
		List<String[]> rows = Spectra.rows(csv);
		assertEquals(known.length, rows.size());
		for (int i = 0; i < known.length; i++) {
			String[] row = rows.get(i);
			// Column 0 is the 1-based row id, which follows input order.
			assertEquals(String.valueOf(i + 1), row[0]);
			assertEquals(known[i].replace('I', 'L'), row[9].replace('I', 'L'));
			// Column 7 must stay under 15 in magnitude, and column 8 must lie in (0, 100].
			assertTrue(Math.abs(Double.parseDouble(row[7])) < 15, row[7]);
			double score = Double.parseDouble(row[8]);
			assertTrue(score > 0 && score <= 100, row[8]);
			// Column 10 holds one dash-separated value per residue.
			assertEquals(known[i].length(), row[10].split("-").length);
		}
		String text = new String(Files.readAllBytes(csv.toPath()));
		// The CSV header echoes the parameters and names the columns.
		assertTrue(text.contains("# enzyme = Trypsin") && text.contains("# id, scanNum, RT"), text);
		assertTrue(out.contains("Finished 1 file, 5 spectra."), out);
	}

	@Test
	void exactPrecursorMassScoresAboveOneAtTheToleranceEdge() throws Exception {
		String exact = Spectra.mgf("PEPTLDEK");
		double mz = Spectra.precursorMz("PEPTLDEK");
		// Shifts the precursor by 13 ppm, for example about 464.7347 to 464.7408 for PEPTLDEK. The
		// replace only works because both sides use the same %.5f text.
		String edge = exact.replace(String.format(Locale.ROOT, "%.5f", mz), String.format(Locale.ROOT, "%.5f", mz * (1 + 13e-6)));
		File csv = new File(dir, "edge.csv");
		Spectra.run("-p", "params.txt", "-o", csv.getPath(), Spectra.write(dir, "edge.mgf", exact + edge).getPath());
		List<String[]> rows = Spectra.rows(csv);
		// The same peptide is found both times; the shifted copy must score lower.
		assertEquals(rows.get(0)[9], rows.get(1)[9]);
		assertTrue(Double.parseDouble(rows.get(0)[8]) > Double.parseDouble(rows.get(1)[8]), rows.get(0)[8] + " " + rows.get(1)[8]);
	}

	@Test
	void fixedAndVariableModificationsShowInPeptides() throws Exception {
		// Lower-case c and m are modified residues. The plain M in AEFVEVMTK must come out
		// unmodified.
		File mgf = Spectra.write(dir, "mods.mgf", Spectra.mgf("PEPcTLDEK", "AEFVEVMTK", "LVTmDLTK"));
		File csv = new File(dir, "mods.csv");
		Spectra.run("-p", "params.txt", "-o", csv.getPath(), mgf.getPath());
		List<String[]> rows = Spectra.rows(csv);
		assertEquals("PEPC(Cam)TLDEK", rows.get(0)[9].replace('I', 'L'));
		assertEquals("AEFVEVMTK", rows.get(1)[9]);
		assertEquals("LVTM(Ox)DLTK", rows.get(2)[9].replace('I', 'L'));
	}

	@Test
	void ftAnalyzerWithHcdDeisotopesAndSequences() throws Exception {
		// FT with HCD selects another built-in model, and the fragment tolerance is tightened to
		// 0.02Da.
		File params = Spectra.write(dir, "ft.txt", new String(Files.readAllBytes(new File("params.txt").toPath()))
				.replace("massAnalyzer = Trap", "massAnalyzer = FT").replace("fragmentation = CID", "fragmentation = HCD")
				.replace("0.5Da", "0.02Da"));
		File csv = new File(dir, "ft.csv");
		String out = Spectra.run("-p", params.getPath(), "-o", csv.getPath(), "data/test.mgf");
		assertTrue(out.contains("Loading built-in novor file 'trypsin-hcd-ft'"), out);
		assertEquals("PEPTLDEK", Spectra.rows(csv).get(0)[9].replace('I', 'L'));
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void invalidSpectraAreSkippedAndTheRunGoesOn() throws Exception {
		// Scan 4 sets the valid row apart from the rejected blocks 1 to 3.
		String good = Spectra.mgf("LVTDLTK").replace("SCANS=1", "SCANS=4");
		// These blocks have no peaks, charge 0, and no PEPMASS. None gives a row, yet all are
		// counted: 4 spectra.
		File mgf = Spectra.write(dir, "bad.mgf", "BEGIN IONS\nPEPMASS=464.7\nCHARGE=2+\nSCANS=1\nEND IONS\n"
				+ "BEGIN IONS\nPEPMASS=464.7\nCHARGE=0+\nSCANS=2\n147.11 1000\n227.10 600\nEND IONS\n"
				+ "BEGIN IONS\nCHARGE=2+\nSCANS=3\n147.11 1000\n227.10 600\nEND IONS\n" + good);
		File csv = new File(dir, "bad.csv");
		String out = Spectra.run("-p", "params.txt", "-o", csv.getPath(), mgf.getPath());
		List<String[]> rows = Spectra.rows(csv);
		assertEquals(1, rows.size());
		assertEquals("4", rows.get(0)[1]);
		assertTrue(out.contains("Finished 1 file, 4 spectra."), out);

		// Under FT, a spectrum whose peaks all have intensity 0 makes its task throw; it is passed over.
		File ft = Spectra.write(dir, "ft.txt", new String(Files.readAllBytes(new File("params.txt").toPath()))
				.replace("massAnalyzer = Trap", "massAnalyzer = FT").replace("fragmentation = CID", "fragmentation = HCD")
				.replace("0.5Da", "0.02Da"));
		File zero = Spectra.write(dir, "zero.mgf", "BEGIN IONS\nPEPMASS=700.4\nCHARGE=2+\nSCANS=1\n"
				+ "300.1 0\n400.1 0\n500.1 0\n600.1 0\n700.1 0\nEND IONS\n" + good);
		csv = new File(dir, "zero.csv");
		out = Spectra.run("-p", ft.getPath(), "-o", csv.getPath(), zero.getPath());
		rows = Spectra.rows(csv);
		assertEquals(1, rows.size());
		assertEquals("4", rows.get(0)[1]);
		// The all-zero spectrum is still counted, though its task fails.
		assertTrue(out.contains("Finished 1 file, 2 spectra."), out);
	}

	@Test
	void unknownModificationOrResidueEndsWithOneErrorLine() throws Exception {
		String params = new String(Files.readAllBytes(new File("params.txt").toPath()));
		// Each mistake must end in one ERROR line without a stack trace.
		for (String[] mistake : new String[][] {
				{ "variableModifications = Oxidation (M)", "variableModifications = Foo (X)", "Foo (X) is an invalid modification id." },
				{ "forbiddenResidues =", "forbiddenResidues = Z", "Forbidden residue Z is an invalid residue name." } }) {
			File file = Spectra.write(dir, "p.txt", params.replace(mistake[0], mistake[1]));
			String out = Spectra.run("-p", file.getPath(), "-o", new File(dir, "e.csv").getPath(), "data/test.mgf");
			assertTrue(out.contains("ERROR: " + mistake[2]), out);
			assertFalse(out.contains("\tat "), out);
		}
	}
}
