package unnamed;

import java.util.HashMap;

/**
 * Maps a format ID such as "mgf" to an iterator class name and builds a new instance by
 * reflection.
 */
public final class SpectrumIteratorFactory
{
    // a lookup table of classes with their format IDs
    private static String[][] formatTable = new String[][]{
            {"mgf", "com.fenradex.novor.io.msdata.MgfFileIterator"},
            {"ms2", "com.fenradex.novor.io.msdata.thirdparty.MS2FileIterator"},
            {"msp", "com.fenradex.novor.io.msdata.MspFileIterator"},
            {null, null}
    };

    // stores class names by their format IDs
    private static HashMap registry = null;

    /**
     * Create an instance of the spectrum iterator class
     * described by the format ID.
     * <p>
     * <p>Return null if the class is not found or cannot be
     * instantiated.
     *
     * @param className a string with the segment after the last
     *                  dot being the format ID.
     * @return a new instance of the class in question or null
     * if the class cannot be instantiated
     */
    public static SpectrumIterator createIterator(String className)
    {
        // lazy initialize
        if (registry == null)
        {
            registry = new HashMap();
            // The {null, null} row ends the table scan.
            for (int i = 0; formatTable[i][0] != null; ++ i)
            {
                String id = formatTable[i][0];
                String name = formatTable[i][1];

                try
                {
                    // Classes that fail to load are logged and left out, so their IDs later return
                    // null.
                    Class.forName(name);
                    registry.put(id, name);
                }
                catch (Exception exc)
                {
                    exc.printStackTrace(System.err);
                }
            }
        }

        // lookup by the segment after the last dot
        String id = "";

        int i;
        // The name must contain a dot after its first character. For example "spectra.MGF" gives
        // "mgf", while "mgf" alone keeps the empty ID and matches nothing.
        if (className != null && (i = className.lastIndexOf(".")) > 0)
            id = className.substring(i + 1);
        if (id != null)
            id = id.toLowerCase();

        className = (String) registry.get(id);
        if (className == null)
            return null;

        // create a new instance of the class
        try
        {
            // Builds a new instance on every call. A failure to instantiate or cast is logged and
            // returns null.
            return (SpectrumIterator) Class.forName(className).newInstance();
        }
        catch (Exception exc)
        {
            exc.printStackTrace(System.err);
        }

        return null;
    }
}
