/*
 * Signs a SAML authentication request with a freshly generated key pair, reads it back from its
 * XML, and checks that the signature validates while a changed copy does not. The key store and
 * its exported certificate are made once per class in a temporary directory by running keytool
 * from java.home, after the SAML library has been started.
 */
package eu.garrevel.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.xml.util.XMLHelper;
import org.opensaml.xml.validation.ValidationException;

public class SAMLUtilTest {

    private static File dir;

    @BeforeClass
    public static void keys() throws Exception {
        SAMLUtil.startLibrary();
        dir = Files.createTempDirectory("saml").toFile();
        // A PKCS12 store sp.p12 holding one RSA key under alias sp; store and key password are
        // both secret, matching the arguments later given to signXML.
        keytool("-genkeypair", "-alias", "sp", "-keyalg", "RSA", "-keysize", "2048", "-storetype", "PKCS12",
                "-keystore", new File(dir, "sp.p12").getPath(), "-storepass", "secret", "-keypass", "secret",
                "-dname", "CN=sp", "-validity", "2");
        // Exports the certificate of that key as PEM text, the file validateSign is given below.
        keytool("-exportcert", "-rfc", "-alias", "sp", "-keystore", new File(dir, "sp.p12").getPath(),
                "-storepass", "secret", "-file", new File(dir, "sp.pem").getPath());
    }

    private static void keytool(String... args) throws Exception {
        // The keytool path inside java.home goes first, followed by the given arguments.
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit of keytool fails the class setup, so no test runs without its key files.
        assertEquals(0, p.waitFor());
    }

    @Test
    public void signedAuthnRequestReadsBackAndValidates() throws Exception {
        AuthnRequest request = SAMLUtil.createAuthNRequest("https://sp.local", "https://idp.local/sso",
                "https://sp.local/acs");
        SAMLUtil.signXML(request, new File(dir, "sp.p12").getPath(), "secret", "sp", "secret");
        // The XML is taken from the signed DOM, so it carries the signature element.
        String xml = XMLHelper.nodeToString(request.getDOM());

        AuthnRequest read = (AuthnRequest) SAMLUtil.stringToSAML(xml);
        assertEquals("https://sp.local", read.getIssuer().getValue());
        assertEquals("https://sp.local/acs", read.getAssertionConsumerServiceURL());
        SAMLUtil.validateSign(read, new File(dir, "sp.pem").getPath());

        // Swapping the consumer URL changes signed content but leaves the signature element as it
        // was, so only validation can notice.
        AuthnRequest tampered = (AuthnRequest) SAMLUtil.stringToSAML(xml.replace("https://sp.local/acs",
                "https://evil.local/acs"));
        try {
            SAMLUtil.validateSign(tampered, new File(dir, "sp.pem").getPath());
            fail("a changed request must not validate");
        } catch (ValidationException expected) {
        }
    }
}
