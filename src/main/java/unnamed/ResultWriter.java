/*
 * Defines the output steps for search results. These are opening a stream, writing a header and
 * parameters, column titles, one row per spectrum, score and error distributions, and closing.
 * TabDelimitedWriter needs open called first, since open creates its output writer.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public interface ResultWriter
{
    public void open (OutputStream outputStream)
    throws UnsupportedEncodingException;

    public void writeHeader();

    public void writeParameters(NovorConfig config, String input);

    public void writeColumnHeaders();

    public void writeRow(int index, Spectrum spectrum, CandidateList matches);

    public void writeDistribution (ResultHistograms counts);

    public void close() throws IOException;
}
