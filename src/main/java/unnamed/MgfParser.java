/*
 * Turns one MGF ion block, the lines from BEGIN IONS to END IONS, into spectra. Lines between the
 * markers are trimmed and lowercased. Header keys set the precursor mass, charges, scan number and
 * retention time, while lines led by a digit add peaks. One spectrum is then built per listed
 * charge, all from the same precursor mass and peak list, each with an MS level 2 header.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MgfParser {

	public static List parse(List lines) throws ValidationException {
		// The marker checks run only with assertions enabled; the loop skips the first and last
		// lines either way.
		assert(((String)lines.get(0)).trim().equals("BEGIN IONS"));
		assert(((String)lines.get(lines.size() - 1)).trim().equals("END IONS"));

		double precursorMass = Double.NaN;
		List charges = new ArrayList();
		int scanId = -1;
		double rt = Double.NaN;
		List peaks = new ArrayList();

		for(int i = 1; i < lines.size() - 1; ++i) {
			final String line = ((String)lines.get(i)).trim().toLowerCase();
			if(line.startsWith("pepmass=")) {
				final int index = line.indexOf("=");
				ValidationException.check(index > 0, "Invalid pepmass");
				// Only the first token is the mass, e.g. "pepmass=523.7 1200" gives 523.7.
				precursorMass = Double.parseDouble(line.substring(index + 1).split("[ \t]+")[0].trim());
			} else if(line.startsWith("charge=")) {
				final int index = line.indexOf("=");
				ValidationException.check(index > 0, "Invalid charge");
				// Each listed charge, e.g. "2+,3+", becomes its own spectrum with the same peaks;
				// only the digits are read, and spaces around the commas are dropped.
				final String[] terms = line.substring(index + 1).split("\\s*,\\s*");
				for(int j = 0, n = terms.length; j < n; ++j) {
					final String[] values = terms[j].split("[^0-9]+");
					if(!terms[j].endsWith("+")) Logger.warn("Must have a + sign at end of '%s'", line);
					if(values.length > 0) charges.add(Integer.valueOf(Integer.parseInt(values[0])));
				}
			} else if(line.startsWith("scans=")) {
				// A range such as "scans=1200-1210" keeps its first number, 1200.
				final int index = line.indexOf('-');
				if(index < 0) scanId = Integer.parseInt(line.substring(6).trim());
				else scanId = Integer.parseInt(line.substring(6, index).trim());
			} else if(line.startsWith("rtinseconds=")) {
				final int index = line.indexOf("=");
				ValidationException.check(index > 0, "Invalid retention time");
				final String[] terms = line.substring(index + 1).split("-");
				// For "rtinseconds=35.2-36.0" the start, 35.2, is used; an empty first part leaves
				// rt as NaN.
				if(!"".equals(terms[0].trim())) rt = Double.parseDouble(terms[0].trim());
			} else if(line.startsWith("title=")) {
				final int index = line.indexOf("=");
				// the title is not used
				final String title = line.substring(index + 1);
			} else if(!line.isEmpty()) {
				final char leadingCh = line.charAt(0);
				// Lines starting with a digit are "m/z intensity" peaks; blank and other unknown
				// lines are ignored.
				if(leadingCh >= '0' && leadingCh <= '9') {
					final String[] values = line.split("[ \t]+");
					if(values.length < 2) throw new ValidationException("Invalid line: " + line);
					final double mz = Double.parseDouble(values[0]);
					final float intensity = Float.parseFloat(values[1]);
					peaks.add(new WeightedValue(mz, intensity));
				}
			}
		}

		final List spectra = new ArrayList();
		// A missing pepmass or charge still yields one spectrum, with mass 0 if pepmass is absent
		// and charge 1 if no charge was read; in this case any charges past the first are dropped.
		if(Double.isNaN(precursorMass) || charges.size() == 0) {
			final Spectrum s = Spectrum.fromPeakList(Double.isNaN(precursorMass) ? 0 : precursorMass,
					charges.size() == 0 ? 1 : ((Integer)charges.get(0)).intValue(), peaks);
			final ScanHeader header = new ScanHeader();
			// A scanId of -1 means no scans line was read, so the header keeps its default.
			if(scanId >= 0) header.scanNumber = scanId;
			// NaN fails >= 0, so a missing time leaves the retention time unset.
			if(rt >= 0) header.retentionTime = rt;
			header.msLevel = 2;
			s.setHeader(header);
			spectra.add(s);
		} else {
			for(Iterator it = charges.iterator(); it.hasNext();) {
				final Spectrum s = Spectrum.fromPeakList(precursorMass,
						((Integer)it.next()).intValue(), peaks);
				final ScanHeader header = new ScanHeader();
				if(scanId >= 0) header.scanNumber = scanId;
				if(rt >= 0) header.retentionTime = rt;
				header.msLevel = 2;
				s.setHeader(header);
				spectra.add(s);
			}
		}
		return spectra;
	}

}
