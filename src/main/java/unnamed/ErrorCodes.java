/*
 * Holds one shared integer code constant, DEFAULT_CODE, equal to 1.
 */
package unnamed;

public final class ErrorCodes {
    public static final int DEFAULT_CODE = 1;
}
