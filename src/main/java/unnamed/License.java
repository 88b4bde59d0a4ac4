/*
 * Loads a license resource, decrypts it with an embedded RSA public key and turns a trial license
 * into a License object. The key comes from PublicKeyParts and the file from license.txt next to
 * the Fake class. Both are read as Base64 and decoded. The decrypted bytes are parsed as Java
 * properties. load2 returns null when the file is absent, when any step throws, or when the type
 * is not "trial". Otherwise createTrialLicense derives the expiry text and validity from the
 * "expired" property.
 */
package unnamed;

import com.fenradex.novor.license.Fake;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.crypto.Cipher;

public final class License
{
    /**
     * Stays 0 unless createTrialLicense sets it to 1 for a trial license.
     */
    public int licenseType = 0;
    public String expiryDate = "2015-05-31";
    public boolean valid = false;

    private License () {}

    public static License load2 ()
    {
        License license = null;

        // find the license file
        InputStream licenseStream = Fake.class.getResourceAsStream ("license.txt");
        if (licenseStream == null)
            return null;

        try
        {
            try
            {
                // decrypt the content of the license file
                PublicKeyHolder pubKeyHolder = new PublicKeyHolder();
                StringBuilder buffer = new StringBuilder();
                // The parts are joined with '\r'. The MIME Base64 decoder skips characters outside
                // the Base64 alphabet, so the separators do not affect the decoded key bytes.
                for (String part: PublicKeyParts.publicKeyParts)
                    buffer.append(part).append('\r');
                String b64PublicKey = buffer.toString();

                byte[] keyData = Base64.getMimeDecoder().decode(b64PublicKey);

                KeyFactory factory = KeyFactory.getInstance("RSA");
                X509EncodedKeySpec pubEncSpec = new X509EncodedKeySpec(keyData);
                pubKeyHolder.publicKey = (RSAPublicKey) factory.generatePublic(pubEncSpec);

                // read the encrypted content
                BufferedReader reader = new BufferedReader (new InputStreamReader(licenseStream));
                String line;
                StringBuilder sbuilder = new StringBuilder();
                while ((line = reader.readLine()) != null)
                    sbuilder.append(line.trim()).append('\r');
                String b64Encrypted = sbuilder.toString();

                // decrypt and parse the content
                byte[] encrypted = Base64.getMimeDecoder().decode(b64Encrypted);

                // Decrypting with the public key recovers only content that was encrypted with the
                // matching private key. A single doFinal call means the whole payload must fit in
                // one RSA block.
                Cipher cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.DECRYPT_MODE, pubKeyHolder.publicKey);
                byte[] decrypted = cipher.doFinal(encrypted);

                Properties props = new Properties();
                props.load(new ByteArrayInputStream(decrypted));

                // license file loaded. Make up a license proxy object
                // with essential information.
                if ("trial".equalsIgnoreCase(props.getProperty ("type")))
                    license = createTrialLicense(props);
            }
            finally
            {
                if (licenseStream != null)
                    licenseStream.close();
            }
        }
        catch (Exception exc)
        {
            // Every failure, from a bad key to bad padding or an unreadable file, collapses into a
            // null result, the same as a missing file.
            exc.printStackTrace();
            return null;
        }

        return license;
    }

    // expired: seconds since 1970
    private static License createTrialLicense(Properties props)
    {
        // infer important information
        License license;
        try
        {
            license = new License();
            license.licenseType = 1;

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // "expired" is in seconds since 1970. A missing property makes parseLong throw
            // NumberFormatException, so createTrialLicense returns null.
            long expired = Long.parseLong(props.getProperty ("expired"));
            Date expireTime = new Date (expired * 1000);
            // The expiry text is formatted in the JVM's default time zone.
            license.expiryDate = format.format(expireTime);

            // timezone offset in milliseconds
            int offset = TimeZone.getDefault().getRawOffset ();

            // round up to the end of the expiry day
            long lastSecOfDay = (expired + 86400 - 1);
            // Rounds up to the next multiple of 86400, which is a UTC day boundary. For example,
            // 90000 + 86399 = 176399, which becomes 2 * 86400 = 172800. A value already on a
            // boundary stays unchanged.
            lastSecOfDay = (lastSecOfDay / 86400) * 86400;

            // invalidated when current time is over the end of day
            long currentTime = System.currentTimeMillis();
            // Adds the raw zone offset, which excludes daylight saving, so the current time is
            // compared on the local clock.
            currentTime += offset;

            currentTime /= 1000l;
            // The license is valid while the adjusted current second is at or before the rounded
            // boundary.
            license.valid = currentTime > lastSecOfDay ? false : true;
        }
        catch (NumberFormatException exc)
        {
            return null;
        }

        return license;
    }
}
