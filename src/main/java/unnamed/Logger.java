/*
 * Static logger that prints timestamped, printf-formatted lines to standard output, with the
 * threshold starting at WARN. Because DEBUG (3) and ERROR (4) rank above WARN (2), debug and error
 * messages show by default, while info messages need enableInfo.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;

public final class Logger {
    /**
     * Shared by every call; its pattern contains no %, so the timestamp adds no format directives.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS]");

    // Messages which are less than the current level are not logged.

    public static int enableInfo()
    {
        int level = Logger.level;
        Logger.level = INFO;

        return level;
    }

    public static int getLevel()
    {
        return level;
    }

    static final int INFO = 1;
    private static final int WARN = 2;
    private static final int DEBUG = 3;
    private static final int ERROR = 4;

    private static int level = WARN;

    private static void log(int level, String msg, Object... strings)
    {
        PrintStream out = System.out;
        String message = msg;

        try
        {
            // msg is joined into the format string, so any % in it is read as a format directive,
            // and a malformed one raises IllegalFormatException.
            if (level >= Logger.level)
                out.printf(dateFormat.format(new Date()) + " " + message + "\n", strings);
        }
        catch (IllegalFormatException ex)
        {
            // A malformed format logs its stack trace instead; that text is printed as an
            // argument, not read as a format.
            logThrowable(level, ex);
        }
    }

    public static void info(String msg, Object... strings)
    {
        log(INFO, msg, strings);
    }

    public static void error(String msg, Object... strings)
    {
        log(ERROR, msg, strings);
    }

    public static void warn(String msg, Object... strings)
    {
        log(WARN, msg, strings);
    }

    public static void debug(String msg, Object... strings)
    {
        log(DEBUG, msg, strings);
    }

    private static void logThrowable(int level, Throwable t)
    {
        String result;

        // A null throwable logs a fixed placeholder line instead of a trace.
        if (t != null)
        {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);

            t.printStackTrace(printWriter);

            result = stringWriter.getBuffer().toString();
        }
        else
        {
            result = "Exception is null.";
        }
        log(level, "%s", result);
    }

    public static void infoThrowable(Throwable t)
    {
        logThrowable(INFO, t);
    }

    public static void errorThrowable(Throwable t)
    {
        logThrowable(ERROR, t);
    }
}
