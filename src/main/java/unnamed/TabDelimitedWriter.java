/*
 * Writes search results as UTF-8 text with tab-separated columns. open wraps the stream, builds a
 * timestamped preamble, and prebuilds the column-title line and the printf row format from
 * getSeparator. The write methods then print into that writer, so open must come first and close
 * must come last. Subclasses change the separator and rebuild the two derived strings after
 * calling open.
 */
package unnamed;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TabDelimitedWriter implements ResultWriter
{
    /**
     * Null until open runs, so any write before open throws NullPointerException.
     */
    private PrintWriter writer;
    private String preamble;
    /**
     * These are package-private so that a subclass can replace them after super.open.
     */
    String columnHeaders;
    String rowFormat;

    public String getSeparator ()
    {
        return "\t";
    }

    @Override
    public void open(OutputStream outputStream) throws UnsupportedEncodingException
    {
        writer = new PrintWriter(new OutputStreamWriter (outputStream, "UTF-8"));

        // compose the preamble from the banner and the result header lines
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuffer buffer = new StringBuffer();

        for (String s: NovorBanner.bannerLines)
            buffer.append(s).append("\n");

        for (String s: NovorBanner.resultHeaderLines)
            buffer.append(s).append("\n");

        // The joined banner and header lines act as a format string, with the current local
        // timestamp as its one argument.
        preamble = String.format(buffer.toString(), format.format(new Date()));

        // format the column titles and the row format
        String separator = getSeparator ();
        columnHeaders = buildHeaderFormat(separator);
        rowFormat = buildRowFormat(separator);
    }

    @Override
    public final void writeHeader()
    {
        writer.println(preamble);
    }

    @Override
    public void writeParameters (NovorConfig config, String inputFile)
    {
        printParameters(config, inputFile);
    }

    @Override
    public final void writeColumnHeaders()
    {
        writer.println(columnHeaders);
    }

    @Override
    public final void writeRow(int rowNum, Spectrum spectrum, CandidateList matches)
    {
        // A spectrum without candidates produces no line at all.
        if ( ! matches.hasItems())
            return;

        ScanHeader header = spectrum.header;
        // Without a header, the first column falls back to the 1-based row number and the
        // retention time to 0.
        int id = header == null ? (rowNum + 1) : header.id;
        // Without a header, the scan number repeats the fallback id. For example, row 4 gives id
        // and scan number 5.
        int scanNumber = header == null ? id : header.scanNumber;
        double retentionTime = header == null ? 0 : header.retentionTime;

        // Only the first candidate is written, and it must be a ScoredPeptide or the cast fails.
        ScoredPeptide topMatch = (ScoredPeptide) matches.items.get(0);
        Peptide peptide = topMatch.peptide;

        // per-residue scores as percentages (capped at 99), joined by dashes
        StringBuilder aaScores = new StringBuilder();
        for (int k = 0; k < topMatch.residueScores.length; k++)
        {
            // Rounds up and clips 100 to 99, so each score takes at most two digits. For example,
            // 0.934 gives 94 and 1.0 gives 99.
            int percent = (int) Math.ceil(topMatch.residueScores[k] * 100.0);
            if (percent == 100)
                percent = 99;
            aaScores.append(percent);
            if (k < topMatch.residueScores.length - 1)
                aaScores.append("-");
        }

        // The arguments follow the row format in order. The peptide mass column adds water to the
        // residue mass. The ppm column divides the mass error by m/z times charge, so an error of
        // 0.01 at 1000 gives 10.0.
        writer.printf(rowFormat, id, scanNumber, retentionTime, spectrum.precursorMz, spectrum.charge, peptide.getMass() + Composition.WATER.mass, spectrum.neutralMass () - peptide.getMass(), 1E06 * (spectrum.neutralMass () - peptide.getMass()) / spectrum.mzTimesCharge(), topMatch.score, peptide.toString(), aaScores.toString());
    }

    @Override
    public final void writeDistribution(ResultHistograms counts)
    {
        writer.println ("-------------------Score Distribution----------------------");

        String separator = getSeparator ();

        for (int i = 0; i < 50; i++)
            writer.println (2 * i + separator + counts.scoreBins[i]);

        writer.println ("-------------------PPM Error Distribution----------------------");

        for (int i = 0; i < 30; ++ i)
            writer.println (i - 15 + separator + counts.ppmErrorBins[i]);
    }

    @Override
    public final void close()
    {
        writer.flush();
        writer.close();
    }

    protected static String buildHeaderFormat (String separator)
    {
        StringBuilder writeColumnHeaders = new StringBuilder();

        // The title line ends with a trailing separator after aaScore, while the row format ends
        // with a newline instead.
        writeColumnHeaders.append("# id").append(separator)
                .append("scanNum").append(separator)
                .append("RT").append(separator)
                .append("mz(data)").append(separator)
                .append("z").append(separator)
                .append("pepMass(denovo)").append(separator)
                .append("err(data-denovo)").append(separator)
                .append("ppm(1e6*err/(mz*z))").append(separator)
                .append("score").append(separator)
                .append("peptide").append(separator)
                .append("aaScore").append(separator);

        return writeColumnHeaders.toString();
    }

    protected static String buildRowFormat (String separator)
    {
        StringBuilder writeRow = new StringBuilder();

        // The eleven specifiers must match writeRow's printf arguments in order and type. %d
        // receives ints and %.Nf receives doubles or floats, so changing a column means editing
        // both places.
        writeRow.append("%d").append(separator)
                .append("%d").append(separator)
                .append("%.1f").append(separator)
                .append("%.4f").append(separator)
                .append("%d").append(separator)
                .append("%.4f").append(separator)
                .append("%.4f").append(separator)
                .append("%.1f").append(separator)
                .append("%.1f").append(separator)
                .append("%s").append(separator)
                .append("%s").append("\n");

        return writeRow.toString();
    }

    final protected void printParameters(NovorConfig config, String input)
    {
        // Each setting prints as a "# "-prefixed line, and list settings are joined with ", ". Two
        // blank lines then separate them from the column titles.
        writer.println("# input file = " + input);
        writer.println("# enzyme = " + config.enzyme);
        writer.println("# fragmentation = " + config.fragmentation);
        writer.println("# massAnalyzer = " + config.massAnalyzer);
        writer.println("# fragmentIonErrorTol = " + config.fragmentIonError);
        writer.println("# precursorErrorTol = " + config.precursorIonError);

        writer.println("# fixedModifications = " + FileUtils.join(config.fixedModifications, ", "));
        writer.println("# variableModifications = " + FileUtils.join(config.variableModifications, ", "));
        writer.println("# forbiddenResidues = " + FileUtils.join(config.forbiddenResidues, ", "));
        writer.println();
        writer.println();
    }
}
