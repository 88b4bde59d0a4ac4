/*
 * Unchecked exception carrying only a message; Context throws it for unresolved names.
 */
package unnamed;

public final class UnknownNameException extends RuntimeException {
    public UnknownNameException(String reason) { super(reason); }
}
