/*
 * Reads spectral library entries, each a run of header lines (Name:, MW:, Comment:, Num peaks:)
 * followed by tab-separated peak lines. hasNext parses one entry into a single buffered Spectrum
 * with an MS level 2 header, and next hands it over and clears the buffer. open needs a Context
 * for its residue set and modification table. Opening from a File counts entries first; otherwise
 * getSpectrumCount stays -1.
 */
package com.fenradex.novor.io.msdata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.Context;
import unnamed.Logger;
import unnamed.ModificationCatalog;
import unnamed.ModificationParser;
import unnamed.ScanHeader;
import unnamed.Peptide;
import unnamed.ResidueSet;
import unnamed.Spectrum;
import unnamed.SpectrumIterator;
import unnamed.WeightedValue;

public class MspFileIterator implements SpectrumIterator {
	private Spectrum currentSpectrum;
	private BufferedReader reader;
	private ResidueSet library;
	private ModificationCatalog modifications;
	private int spectrumIndex = 0;
	private String errorMessage;
	private int spectrumCount = -1;

	@Override
	public final boolean hasNext() {
		// An unconsumed spectrum is returned as is, so repeated hasNext calls do not read further.
		if (currentSpectrum == null) {
			String line = null;
			try {
				Peptide annotation = null;
				Integer charge = null;
				Double precursorMz = null;
				String comment = null;
				Integer peaksNumber = null;
				List<WeightedValue> peaks = new ArrayList<WeightedValue>();
				List<String> annotations = new ArrayList<String>();

				while (true) {
					line = reader.readLine();
					// a blank line or the end of the file closes the current entry
					if (line == null || line.length() == 0) {
						// End of file with no pending entry ends iteration; a blank line with no
						// pending entry is skipped.
						if (line == null && annotation == null) {
							break;
						}
						if (annotation != null) {
							assert peaks.size() == peaksNumber.intValue();
							assert annotations.size() == peaksNumber.intValue();

							if (comment != null) {
								ModificationParser.applyModifications(annotation, comment, library, this.modifications);
							}
							// The MW value is divided by the charge; e.g. MW 1000.0 with charge 2
							// gives 500.0 as the spectrum's precursor value.
							currentSpectrum = Spectrum.fromPeakList(precursorMz.doubleValue() / charge.intValue(),
									charge.intValue(), peaks);
							ScanHeader header = new ScanHeader();
							header.msLevel = 2;
							annotation.toString();
							// Header index is one-based and counts entries returned so far; it is
							// also the id that the result row shows.
							header.scanNumber = (spectrumIndex + 1);
							header.id = header.scanNumber;
							spectrumIndex += 1;
							currentSpectrum.setHeader(header);

							return true;
						}
					} else if (line.startsWith("Name:")) {
						// Expects "Name: PEPTIDE/charge"; e.g. "Name: ACDK/2" parses ACDK through
						// the residue set and gives charge 2. A name without a slash throws and
						// becomes a placeholder below.
						line = line.substring(5).trim();
						int slash = line.indexOf('/');
						String peptide = line.substring(0, slash).trim();
						annotation = library.parse(peptide);
						charge = Integer.valueOf(line.substring(slash + 1).trim());
					} else if (line.startsWith("MW:")) {
						precursorMz = Double.valueOf(line.substring(3).trim());
					} else if (line.startsWith("Comment:")) {
						comment = line.substring(8).trim();
					} else if (line.startsWith("Num peaks:")) {
						peaksNumber = Integer.valueOf(line.substring(10).trim());
					} else {
						// Any other line is a peak: m/z, intensity and an optional annotation,
						// separated by tabs.
						String[] fields = line.split("\t");
						assert (fields.length == 2) || (fields.length == 3);
						double moverz = Double.parseDouble(fields[0].trim());
						float intensity = Float.parseFloat(fields[1].trim());
						peaks.add(new WeightedValue(moverz, intensity));
						annotations.add(fields.length == 3 ? fields[2] : "");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				return false;
			} catch (Exception e) {
				// A malformed entry yields a placeholder spectrum, as in the other readers, and the
				// rest of its lines are skipped up to the blank line that closes it.
				currentSpectrum = new Spectrum(0.0D, 0, null);
				// The placeholder still advances the index, so later entries keep ids matching
				// their position in the file.
				spectrumIndex += 1;
				Logger.error("Unknown format: %s. Skip this spectrum", e.getMessage());
				try {
					// End of file also stops the skip; a read error here is only recorded in
					// errorMessage, and the placeholder is still returned.
					while (line != null && line.length() != 0) {
						line = reader.readLine();
					}
				} catch (IOException e2) {
					errorMessage = e2.getMessage();
				}
			}
		}
		if (currentSpectrum != null) {
			return true;
		}
		return false;
	}

	@Override
	public final void open(InputStream in, Context ctx) {
		reader = new BufferedReader(new InputStreamReader(in));
		this.library = ctx.residueSet;
		this.modifications = ctx.modTable;
	}

	@Override
	public final void open(File file, Context ctx) throws IOException {
		// Counting entries by Name: lines reads the whole file once before the parsing stream is
		// opened.
		spectrumCount = countSpectra(file);
		open(new FileInputStream(file), ctx);
	}

	@Override
	public final String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public final int getSpectrumCount() {
		return spectrumCount;
	}

	/**
	 * Close underlaying handlers.
	 */
	@Override
	public final void close() {
		try {
			reader.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Provide a fast way to count the number of spectra in the file.
	 */
	private int countSpectra(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		int count = 0;
		String line = null;

		try {
			while (null != (line = reader.readLine())) {
				if (line.startsWith("Name:")) {
					count += 1;
				}
			}
		} catch (IOException e) {
			reader.close();
			e.printStackTrace();
			errorMessage = e.getMessage();
			return 0;
		}
		reader.close();
		return count;
	}

	@Override
	public final Object next() {
		// Returns null if called without a preceding true hasNext; otherwise it hands over the
		// buffered spectrum, so the next hasNext reads a new entry.
		Spectrum returnSpectrum = currentSpectrum;
		currentSpectrum = null;
		return returnSpectrum;
	}
}
