/*
 * Holds one public, mutable RSA public key field, null until assigned.
 */
package unnamed;

import java.security.interfaces.RSAPublicKey;

public final class PublicKeyHolder {
    public RSAPublicKey publicKey;
}
