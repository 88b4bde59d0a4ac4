/*
 * Holds an RSA public key as X.509-encoded Base64 text split into line strings. License joins the
 * lines, decodes them with the MIME Base64 decoder and uses the key to decrypt the license file.
 */
package unnamed;

public final class PublicKeyParts
{
    // the public key as an array of Base64-encoded line strings
    public static String[] publicKeyParts =
            {
                    "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAwgrPieJyi9TftHFovQ4j",
                    "baxyNGrKMSSIxoJbcu9QgRpiLA7dFZK6ABFM1qwPnF/1wUl+njezPDV7skNbuQM7",
                    "zfPQ9mFW+64xNBMA6VgYb51cwaPtGwYYCdSikLHoRFUZdZ/3pz2TI81a8/9opIhs",
                    "aBa+gK/KDfvsEtEW9BnoxIC18T/qHxEF+nRBEjCscoF84DqZWCq5JxuvoriIIRHq",
                    "ko2Nxcr0E5ChDMqmD8rJG0GCHBuCvqBm8RzGrnfTCYO8TJx8EMiif/2FoKWkRe8/",
                    "QExBui8ch9Pe0mjz+F4DQMQi2JQeiYWdN1QjVXe6KoLOUhqkqXcUYGPKmpaaLHXG",
                    "RchsieKXbNOv3Dvtajuttb5U2/U7nbd1Zi82mdMSJJr+wjDs2mZmvqN6TqKp0ghH",
                    "5jqcDxkLaWeGPEbZTkMoxfOUMLjA8Xsm/XXCtatvK5oiuvaOW5qCochcMP6PChUF",
                    "X8sKbfVAbZxBrmEkkAKPE9S4ijtNDSQ4pTQHURi2vYsiNru59fy41XjZ+wzA3WIL",
                    "eG7yi/cBgH+HhEkLjo+nvRYP/jqi/K0I37oltalFAPO+x1MmQHxMBlur21D6KL9S",
                    "GvOooY4aNimX2lE5BqrZ9yDKi1GYEY8TlbZ9X/Kel2YbgaRDQC/ohtxH6pC1Z4yP",
                    "woTzJjU92y4nqSVR7R4alR0CAwEAAQ=="
            };

}
