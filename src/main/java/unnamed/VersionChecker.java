/*
 * Checks a remote endpoint for a newer stable release and logs a warning when one exists.
 * checkForUpdate runs the check on its own thread and waits at most 1.5 s; a slower check keeps
 * running after the wait ends, and any failure inside the check is dropped without output.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Online version checker.
 *
 */
public final class VersionChecker extends Thread {

    /**
     * Check for software updates from online version checker server. This is a blocking function. It waits at most
     * 1.5 seconds for the check to finish.
     *
     */
    public static void checkForUpdate() {
        try {
            VersionChecker versionChecker = new VersionChecker();
            versionChecker.start();

            versionChecker.join(1500L);
        } catch (final InterruptedException e) {
            // Catch failures
            return;
        }
    }

    private VersionChecker() {

    }

    @Override
    public void run() {
        try (InputStream content = new URL("http://api.sequencer.example/novor/version.php").openStream()) {
            final BufferedReader in = new BufferedReader(new InputStreamReader(content));

            String line = in.readLine();
            // The first line must split on runs of '|' into exactly two channels; a missing line
            // ends in an exception that the catch below swallows.
            String[] channels = line.split("[|]+");
            if (channels.length != 2) {
                return;
            }
            for (String channel : channels) {
                if (channel.startsWith("stable")) {
                    // The channel name plus one separator character is skipped, and the rest must
                    // be three dot-separated integers, so stable:1.2.3 gives 1, 2 and 3.
                    String[] versions = channel.substring("stable".length() + 1).split("[.]+");
                    if (versions.length == 3) {
                        int major = Integer.parseInt(versions[0]);
                        int minor = Integer.parseInt(versions[1]);
                        int patch = Integer.parseInt(versions[2]);

                        // Compare against the running version
                        boolean newer = false;
                        // Compares major, then minor, then patch against the running version.
                        if (NovorBanner.versionMajor < major) {
                            newer = true;
                        } else if (NovorBanner.versionMajor == major) {
                            if (NovorBanner.versionMinor < minor) {
                                newer = true;
                            } else if ((NovorBanner.versionMinor == minor) && (NovorBanner.versionPatch < patch)) {
                                newer = true;
                            }
                        }

                        if (newer) {
                            // Minor and patch are zero-padded, so version 1.2.3 is shown as
                            // 1.02.0003.
                            Logger.warn(String.format("New %s version %d.%02d.%04d available on %s",
                                    "stable",
                                    major, minor, patch,
                                    "http://www.sequencer.example/download/"));
                        }
                    }
                }
            }

        } catch (final Exception e) {
            return;
        }

    }
}
