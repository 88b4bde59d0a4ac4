package com.fenradex.novor.api.cml;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test support: b/y ladders of known peptides written as MGF, MS2 or MSP text, and runs of the
 * program with its printed output captured. Lower-case letters are modified residues:
 * c = Carbamidomethyl C, m = Oxidation M, y = Nitro Y.
 */
public final class Spectra {
	static final double PROTON = 1.00727646677;
	static final double WATER = 18.0105646837;
	/**
	 * The index in LETTERS picks the mass in MASSES, so the two must keep the same order and
	 * length.
	 */
	private static final String LETTERS = "ACDEFGHIKLMNPQRSTVWYcmy";
	private static final double[] MASSES = { 71.037114, 103.009185, 115.026943, 129.042593, 147.068414,
			57.021464, 137.058912, 113.084064, 128.094963, 113.084064, 131.040485, 114.042927, 97.052764,
			128.058578, 156.101111, 87.032028, 101.047679, 99.068414, 186.079313, 163.063329,
			160.030649, 147.035400, 208.048407 };

	static double residueMass(String peptide) {
		double sum = 0;
		// A letter missing from LETTERS gives index -1 and throws ArrayIndexOutOfBoundsException.
		for (char c : peptide.toCharArray())
			sum += MASSES[LETTERS.indexOf(c)];
		return sum;
	}

	static double precursorMz(String peptide) {
		// This is the doubly charged m/z, (residues + water + 2 protons) / 2, about 464.7347 for
		// PEPTLDEK.
		return (residueMass(peptide) + WATER + 2 * PROTON) / 2;
	}

	/** "m/z intensity" lines of the singly charged b and y ions, by ascending m/z. */
	static List<String> peaks(String peptide, String separator) {
		double total = residueMass(peptide);
		List<double[]> ions = new ArrayList<double[]>();
		// There is one cleavage after each of residues 1 to n-1. b is the prefix plus a proton; y
		// is the rest plus water and a proton.
		for (int i = 1; i < peptide.length(); i++) {
			double prefix = residueMass(peptide.substring(0, i));
			// Intensities are fixed so output repeats run to run, and y ions get more than b.
			ions.add(new double[] { prefix + PROTON, 400 + 37 * i });
			ions.add(new double[] { total - prefix + WATER + PROTON, 900 + 53 * i });
		}
		ions.sort((a, b) -> Double.compare(a[0], b[0]));
		List<String> lines = new ArrayList<String>();
		// Locale.ROOT keeps a dot as the decimal mark whatever the default locale.
		for (double[] ion : ions)
			lines.add(String.format(Locale.ROOT, "%.4f%s%.1f", ion[0], separator, ion[1]));
		return lines;
	}

	static String mgf(String... peptides) {
		StringBuilder text = new StringBuilder();
		for (int n = 0; n < peptides.length; n++) {
			// Scan numbers start at 1 and follow argument order.
			text.append(String.format(Locale.ROOT, "BEGIN IONS\nPEPMASS=%.5f\nCHARGE=2+\nSCANS=%d\n",
					precursorMz(peptides[n]), n + 1));
			for (String line : peaks(peptides[n], " "))
				text.append(line).append('\n');
			text.append("END IONS\n");
		}
		return text.toString();
	}

	static String ms2(String... peptides) {
		StringBuilder text = new StringBuilder("H\tCreationDate\ttoday\n");
		for (int n = 0; n < peptides.length; n++) {
			double mz = precursorMz(peptides[n]);
			// The Z line carries the singly protonated mass, 2 * mz - proton.
			text.append(String.format(Locale.ROOT, "S\t%d\t%d\t%.5f\nZ\t2\t%.5f\n", n + 1, n + 1, mz, 2 * mz - PROTON));
			for (String line : peaks(peptides[n], " "))
				text.append(line).append('\n');
		}
		return text.toString();
	}

	/** MSP entries named by the upper-case peptide, with Mods= for each modified residue. */
	static String msp(String... peptides) {
		StringBuilder text = new StringBuilder();
		for (String peptide : peptides) {
			StringBuilder mods = new StringBuilder();
			int count = 0;
			for (int i = 0; i < peptide.length(); i++) {
				char c = peptide.charAt(i);
				if (c == 'm' || c == 'c') {
					// Positions are 0-based.
					mods.append('/').append(i).append(',').append(Character.toUpperCase(c)).append(',')
							.append(c == 'm' ? "Oxidation" : "Carbamidomethyl");
					count++;
				}
			}
			List<String> peaks = peaks(peptide, "\t");
			// MW is twice the m/z: the residues plus water plus two protons.
			text.append(String.format(Locale.ROOT, "Name: %s/2\nMW: %.4f\nComment: Mods=%d%s Parent=0\nNum peaks: %d\n",
					peptide.toUpperCase(), 2 * precursorMz(peptide), count, mods, peaks.size()));
			for (String line : peaks)
				text.append(line).append('\n');
			text.append('\n');
		}
		return text.toString();
	}

	static File write(File dir, String name, String content) throws IOException {
		File file = new File(dir, name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** An HTTP server on this machine that answers every request with the body. */
	static HttpServer serve(byte[] body) throws IOException {
		// Port 0 lets the system pick a free port, and callers read it back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Runs DeNovoMain.main in this JVM and returns what it printed. */
	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes the buffer hold everything printed before the stream is swapped back.
		System.setOut(new PrintStream(buffer, true));
		try {
			DeNovoMain.main(args);
		} finally {
			// Restored even if main throws, so later output is not lost into the buffer.
			System.setOut(old);
		}
		return buffer.toString();
	}

	/** Runs the program in a new JVM, for paths that exit the JVM or change the log level. */
	static String runProcess(File dir, String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(DeNovoMain.class.getName());
		for (String arg : args)
			command.add(arg);
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot stall the child. stderr is
		// merged into it.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return output;
	}

	/** The result rows of a CSV output, each split into its columns. */
	static List<String[]> rows(File csv) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		// Only lines starting with a digit are result rows. Header, comment and blank lines are
		// dropped.
		for (String line : Files.readAllLines(csv.toPath()))
			if (!line.isEmpty() && Character.isDigit(line.charAt(0)))
				rows.add(line.split(", "));
		return rows;
	}
}
