/*
 * Writes results as comma-delimited text by reusing the tab-delimited writer and swapping in a
 * comma separator. After the base open has built the preamble and writer, it rebuilds the
 * column-header line and the row format with a comma followed by a space between fields.
 */
package unnamed;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class CommaDelimitedWriter extends TabDelimitedWriter
{
    @Override
    public final String getSeparator ()
    {
        return ",";
    }

    @Override
    public final void open(OutputStream outputStream) throws UnsupportedEncodingException
    {
        super.open (outputStream);

        // reformat the column titles and the row format
        String separator = getSeparator();
        // This must run after super.open, which has just built both strings with the bare
        // separator. Assigning here replaces them with the ", " versions.
        columnHeaders = buildHeaderFormat(separator + " ");
        rowFormat = buildRowFormat(separator + " ");
    }

    @Override
    public final void writeParameters(NovorConfig config, String inputName)
    {
        printParameters (config, inputName);
    }

}
