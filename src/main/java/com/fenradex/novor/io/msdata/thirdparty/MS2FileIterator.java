/*
 * Reads MS2-style text into Spectrum objects, one per charge line of each scan block. open reads
 * the first line into the lookahead field s, and hasNext carries that lookahead across calls.
 * hasNext consumes header lines (S, I, Z), then digit-leading peak lines, and stops at the first
 * non-peak line, which becomes the first line of the next block. Finished spectra wait in pool
 * until next hands them out in order, so next is only valid after hasNext returned true. When
 * opened from a File, a separate pre-pass counts Z lines for getSpectrumCount.
 */
package com.fenradex.novor.io.msdata.thirdparty;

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
import unnamed.ScanHeader;
import unnamed.Spectrum;
import unnamed.SpectrumIterator;
import unnamed.WeightedValue;

public class MS2FileIterator implements SpectrumIterator {

    private BufferedReader br;
    /**
     * Lookahead line: read but not yet consumed, carried between hasNext calls; null once the
     * input is exhausted.
     */
    private String s;
    private String errorMessage;
    /**
     * Spectra parsed but not yet returned by next; hasNext reads more input only when this is
     * empty.
     */
    private List<Spectrum> pool;
    /**
     * Counts completed scan blocks; its value when a block completes becomes the header id of that
     * block's spectra, so the first block gets id 1.
     */
    private int scanCount = 0;

    /**
     * Stays -1 unless open(File) ran countSpectra.
     */
    private int totalSpectra = -1;

    @Override
    public final void open(InputStream inputStream, Context context) throws IOException {
        this.br = new BufferedReader(new InputStreamReader(inputStream));
        this.pool = new ArrayList<Spectrum>();
        // Primes the lookahead so hasNext finds the first line already read.
        this.s = br.readLine();
    }

    @Override
    public final void open(File file, Context context) throws IOException {
        // Counting reads the file once before the real pass, so getSpectrumCount stays -1 when
        // opened from a bare stream.
        totalSpectra = countSpectra(file);
        open(new FileInputStream(file), context);
    }

    @Override
    public final String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public final int getSpectrumCount() {
        return totalSpectra;
    }

    @Override
    public final boolean hasNext() {
        try {
            Spectrum spectrum = null;
            // Each pass parses one scan block; a block that fails the completeness check below
            // yields nothing, and the loop restarts on the line that ended it.
            loop:while (pool.size() == 0) {
                ScanHeader si = new ScanHeader();
                List<WeightedValue> peaks = new ArrayList<WeightedValue>();
                List<Integer> cList = new ArrayList<>();

                // Sentinels: a scan number or m/z of -1, or an empty charge or peak list, marks
                // the block incomplete.
                int scn = -1;
                double mz = -1;
                double rt = -1;
                // 0 while reading header lines, 1 once the first peak line has been seen.
                int ml = 0;

                while (true){
                    if (s != null){
                        s = s.trim();

                        if ("".equals(s)) {
                            s = br.readLine();
                            continue;
                        }

                        char firstChar = s.charAt(0);

                        String[] tokens = s.split("[ \t\r\n]+");

                        // header lines
                        if (ml == 0) {

                            switch (firstChar) {
                                case 'H':
                                    break;
                                case 'I':
                                    if (tokens.length >= 3 && "RetTime".equalsIgnoreCase(tokens[1])) {
                                        rt = Double.parseDouble(tokens[2]);
                                    }
                                    break;
                                case 'Z':
                                    // A charge line must have exactly three tokens, with the
                                    // charge in tokens[1]; several Z lines give several spectra
                                    // from the same peaks.
                                    if (tokens.length == 3) {
                                        cList.add(Integer.parseInt(tokens[1]));
                                    }
                                    break;
                                case 'S':
                                    // Expects "S <scan> <scan> <m/z>": tokens[1] becomes the scan
                                    // number and tokens[3] the precursor m/z; any other token
                                    // count leaves the sentinels in place.
                                    if (tokens.length == 4) {
                                        scn = Integer.parseInt(tokens[1]);
                                        mz = Double.parseDouble(tokens[3]);
                                    }
                                    break;
                                default:
                                    int ct = Character.getType(firstChar);
                                    //MS Spectrum begins.
                                    if (ct == Character.DECIMAL_DIGIT_NUMBER) {
                                        ml = 1;
                                    }
                                    break;
                            }
                        }

                        // Header lines are consumed here, while the digit line that just set ml
                        // falls through to the peak branch without being re-read.
                        if (ml == 0) {
                            s = br.readLine();
                            continue;
                        }

                        int ct = Character.getType(firstChar);

                        // Peak line: tokens[0] is the m/z and tokens[1] the intensity; a line with
                        // one token is consumed but adds nothing.
                        if (ct == Character.DECIMAL_DIGIT_NUMBER) {
                            if (tokens.length >= 2) {
                                double a = Double.parseDouble(tokens[0]);
                                float b = Float.parseFloat(tokens[1]);

                                peaks.add(new WeightedValue(a, b));
                            }

                            s = br.readLine();
                            continue;
                        } else {
                            // A non-peak line after the peaks ends the block; s is left unconsumed
                            // so it starts the next block.
                            scanCount++;
                        }
                    }

                    // End of input also ends the block.
                    if (s == null) scanCount++;

                    // A block whose scan number or m/z is not positive, or that has no charge line
                    // or no peaks, produces no spectra.
                    if (scn > 0 && mz > 0 && cList.size() > 0 && peaks.size() > 0) {
                        si.scanNumber = scn;
                        si.retentionTime = rt;
                        si.msLevel = 2;
                        // The running scan counter is the id.
                        si.id = scanCount;
                        // One spectrum per charge, each built from the same m/z and peak list and
                        // given the same header object; Z lines for charges 2 and 3 put two
                        // spectra into the pool.
                        for (Integer pz : cList) {
                            spectrum = Spectrum.fromPeakList(mz, pz, peaks);
                            spectrum.setHeader(si);
                            pool.add(spectrum);
                        }
                    }

                    // More input remains: re-test the outer condition, which stops once the pool
                    // holds spectra.
                    if (s != null) continue loop;
                    break;
                }

                // Reached only at end of input, so hasNext returns false once the pool is also
                // empty.
                break;
            }

            return pool.size() != 0;
        }
        catch (IOException ex) {
            // I/O failures record the message and report no further spectra.
            ex.printStackTrace();
            this.errorMessage = ex.getMessage();
            return false;
        }
        catch (Exception ex){
            // Any other failure, such as an unparsable number, queues an empty placeholder so the
            // caller still receives one result for the bad block and iteration can continue.
            Spectrum emptySpectrum = new Spectrum(0, 0, null);
            pool.add(emptySpectrum);

            Logger.error("Unknown format: %s. Skip this spectrum", ex.getMessage());
            int old = Character.getType(s.charAt(0));

            // Skips ahead by counting changes in line type: from a peak line one change reaches
            // the next header, from a header two changes pass the peaks. Blank lines are passed
            // over, and the end of the file ends the skip.
            int lc = old == Character.DECIMAL_DIGIT_NUMBER ? 1 : 2;
            while (lc > 0) {
                try {
                    s = br.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.errorMessage = e.getMessage();
                    return false;
                }

                if (s == null) break;
                if (s.trim().isEmpty()) continue;
                int ct = Character.getType(s.charAt(0));
                if (ct != old) lc--;
                old = ct;
            }
            // Counts the skipped block so that later ids stay in step.
            scanCount++;

            return pool.size() != 0;
        }
    }

    @Override
    public final void close() {
        try {
            // Errors while closing are ignored.
            br.close();
        } catch (IOException e) {
        }
    }

    /**
     * Counts lines starting with Z in a separate read, matching hasNext's one spectrum per charge
     * line; on an I/O error it records the message and returns 0.
     */
    private int countSpectra(File file){
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            int totalSpectra = 0;

            String s;
            while ((s = br.readLine()) != null){
                s = s.trim();
                if ("".equals(s)) continue;

                char firstChar = s.charAt(0);
                if (firstChar == 'Z') totalSpectra++;
            }

            return totalSpectra;
        } catch (IOException ex) {
            ex.printStackTrace();
            this.errorMessage = ex.getMessage();
            return 0;
        }
    }

    @Override
    public final Object next() {
        // Requires a prior true hasNext; on an empty pool, ArrayList.get throws
        // IndexOutOfBoundsException.
        Spectrum spectrum = this.pool.get(0);
        pool.remove(0);
        return spectrum;
    }
}
