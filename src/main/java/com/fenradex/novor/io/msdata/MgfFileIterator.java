/*
 * Reads spectra from text blocks delimited by BEGIN IONS and END IONS, handing each block's
 * trimmed, non-blank lines to MgfParser. One block may yield several spectra, so parsed spectra
 * are buffered; hasNext refills the buffer only when it is empty, and next removes its head. open
 * must be called first. Opening from a File also counts spectra in advance; otherwise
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
import java.util.Iterator;
import java.util.List;

import unnamed.Context;
import unnamed.Logger;
import unnamed.MgfParser;
import unnamed.Spectrum;
import unnamed.SpectrumIterator;
import unnamed.ValidationException;

/**
 * Reader of a 'BEGIN IONS ... END IONS'--style spectrum file.<br>
 * <br>
 */
public class MgfFileIterator implements SpectrumIterator {
	/**
	 * One-based counter of blocks read, written into each parsed spectrum's header as its id.
	 */
	private int spectrumIndex = 0;
	private BufferedReader reader;
	private List spectra;
	private String errorMessage;
	private int spectrumCount = -1;

	@Override
	public final boolean hasNext() {
		Spectrum s;
		// Refills only when the buffer is empty; lines outside a block, including anything before
		// the first BEGIN IONS, are skipped.
		while (spectra.size() == 0) {
			try {
				List lines = new ArrayList();
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (!"".equals(line)) {
						if (!line.equals("BEGIN IONS")) {
							continue;
						}
						lines.add(line);

						while ((line = reader.readLine()) != null) {
							line = line.trim();
							if (!line.isEmpty()) {
								if (line.equals("END IONS")) {
									lines.add(line);
									spectrumIndex += 1;
									// The parsed list replaces the buffer; a block parsed into
									// several spectra gives them all the same id, e.g. both
									// spectra of the third block get id 3.
									spectra = MgfParser.parse(lines);

									// Each spectrum from the block gets the block index written
									// into its header as the id.
									for (Iterator iterator = spectra.iterator(); iterator.hasNext(); s.header.id = spectrumIndex) {
										s = (Spectrum) iterator.next();
									}

									lines.clear();
									if ((spectra == null) || (spectra.size() == 0)) {
										return false;
									}
									return true;
								}
								lines.add(line);
							}
						}
					}
				}
				if (line != null) {
					continue;
				}
			} catch (ValidationException e) {
				// A block that fails to parse becomes a placeholder spectrum, so callers still
				// receive one entry for it and reading goes on.
				s = new Spectrum(0.0D, 0, null);
				spectra.add(s);
				Logger.error("Unknown format: %s. Skip this spectrum", new Object[] { e.getMessage() });
			} catch (IOException e) {
				e.printStackTrace();
				// A read error is kept for getErrorMessage and ends iteration.
				errorMessage = e.getMessage();
				return false;
			} catch (Exception e) {
				s = new Spectrum(0.0D, 0, null);
				spectra.add(s);
				Logger.error("Unknown format: %s. Skip this spectrum", new Object[] { e.getMessage() });
			}
			break;
		}

		if (spectra.size() == 0) {
			return false;
		}
		return true;
	}

	@Override
	public final void open(InputStream in, Context ctx) {
		reader = new BufferedReader(new InputStreamReader(in));
		spectra = new ArrayList();
	}

	@Override
	public final void open(File file, Context ctx) throws IOException {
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
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.equals("BEGIN IONS")) {
					count += 1;
				}
				if (line.startsWith("CHARGE=")) {
					// A CHARGE= line listing several values counts one extra spectrum per comma,
					// so "CHARGE=2+,3+" makes its block count as two.
					count += line.split(",").length - 1;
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
		// Must follow a hasNext that returned true; on an empty buffer get(0) throws.
		Spectrum returnSpectrum = (Spectrum) spectra.get(0);
		spectra.remove(0);
		return returnSpectrum;
	}
}
