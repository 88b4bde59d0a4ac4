/*
 * Prints a one-line progress report to standard output, rewriting the same terminal line with a
 * leading carriage return each time. initialize must run before displayStatics, because it fills
 * the color, clear and blank strings that every report uses. On Windows those strings become empty
 * or plain spaces; elsewhere they are ANSI escape codes.
 */
package unnamed;

import com.fenradex.novor.api.stat.RunStatistics;
import com.fenradex.novor.api.stat.RunStatisticsBaseListener;

import java.util.Date;

final public class ColoredProgressListener extends RunStatisticsBaseListener {
	
	private final String escapeChar = String.valueOf(Character.toChars(27));
	private String timeColor;
	private String errorColor;
	private String resetColor;
	private String clearLineCode;
	private String blankLine;
	
	public ColoredProgressListener() {
		super();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// The interval is in nanoseconds, the same unit as start and now, so 200 * 1000000 is 200
		// ms.
		super.setStatisticsReportInterval(200 * 1000000L);
		if(System.getProperty("os.name").toLowerCase().startsWith("win")) {
			timeColor = "";
			errorColor = "";
			resetColor = "";
			final StringBuffer buff = new StringBuffer();
			for(int i = 0; i < 120; ++i) buff.append(" ");
			// Without an erase code, ten trailing spaces overwrite what a longer previous report
			// left behind, and the 120-space blankLine wipes the line on completion.
			clearLineCode = "          ";
			blankLine = buff.toString();
		} else {
			timeColor = escapeChar + "[1;33m";
			errorColor = escapeChar + "[1;31m";
			resetColor = escapeChar + "[m";
			clearLineCode = escapeChar + "[0K";
			blankLine = clearLineCode;
		}
	}

	@Override
	public void displayStatics(RunStatistics stats, long start, long now, boolean complete) {
		// Elapsed nanoseconds; dividing by 1000000 gives the milliseconds that Date expects.
		final long time = now - start;
		final double speed = stats.getSpeed();
		final StringBuffer buff = new StringBuffer();
		// With a known total, the report shows done/total and a percentage, e.g. 50 of 200 gives
		// 25.0%; a speed of 1.25 specs/sec shows as 75/min.
		if(stats.getCurrentTasksNum() > 0) {
			buff.append(String.format("\rTime:%s%s%s | Completed:%s%6d/%-6d%s(%s%4.1f%%%s) | Speed:%s%-5.1f%sspecs/sec(%s%5d%s/min)", 
					timeColor, timeFormat.format(new Date(time / 1000000L)), resetColor, errorColor, 
					stats.getCompletedTask(), stats.getCurrentTasksNum(), resetColor,
					errorColor, stats.getCompletedTask() * 100.0f / stats.getCurrentTasksNum(), resetColor,
					errorColor, speed, resetColor, errorColor,
					(int) Math.round(60.0*stats.getSpeed()), resetColor
					));
		} else {
			buff.append(String.format("\rTime:%s%s%s | Completed: %s%-6d%s | Speed: %s%-5.1f%sspecs/sec (%s%5d%s/min)",
					timeColor, timeFormat.format(new Date(time / 1000000L)), resetColor,
					errorColor, stats.getCompletedTask(), resetColor,
					errorColor, speed, resetColor,
					errorColor, (int)Math.round(60.0*stats.getSpeed()), resetColor
					));
		}
		buff.append(clearLineCode);
		System.out.print(buff.toString());
		// On completion the line is blanked and the cursor returned to its start.
		if(complete) System.out.print(String.format("\r%s\r", blankLine));
		System.out.flush();
	}

}
