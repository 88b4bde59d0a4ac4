/*
 * Reads text lines as UTF-8 from a stream or file, and joins strings with a separator.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers.
 */
public final class FileUtils {

	/**
	 * Reads all lines; the stream is left open.
	 */
	public static List<String> readLines(InputStream stream) throws IOException {
		// Decodes as UTF-8 whatever the platform default is; readLine strips the line terminators.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null)
			lines.add(line);
		return lines;
	}

	public static List<String> readLines(File file) throws IOException {
		// The stream this method opens is closed on return or on an IOException, unlike the stream
		// overload.
		try (InputStream stream = new FileInputStream(file)) {
			return readLines(stream);
		}
	}

	public static String join(List items, String separator) {
		// The list is passed raw to String.join.
		return String.join(separator, items);
	}
}
