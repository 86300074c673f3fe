/*
 * Runs the federation proxy and its SAML peer web applications in one embedded Tomcat and drives
 * whole exchanges through them over HTTP. Setup runs once per class: a key script fills the KEYS
 * directory, the shipped configuration is rewritten for a free local port and saved there, and
 * both web applications start. Each test then opens a peer page with a fresh Browser and posts
 * each returned form in turn, picking a route on the WAYF page. Assertions read the decoded SAML
 * in the hidden fields, the final text page, or files under KEYS. The KEYS directory holds the
 * generated keys, the rewritten configuration, the audit files and the saved-file check.
 */
package eu.garrevel.federationproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.garrevel.commons.SAMLUtil;
import eu.garrevel.federationproxy.config.ConfigBean;
import eu.garrevel.federationproxy.config.FederationProxyConfigurator;
import eu.garrevel.federationproxy.policy.PolicyManager;
import eu.garrevel.federationproxy.route.RouteBean;
import eu.garrevel.federationproxy.trust.TrustBean;
import eu.garrevel.util.file.FileUtil;
import eu.garrevel.util.xstream.XStreamUtil;

import java.io.File;
import java.io.StringWriter;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.saml2.core.AttributeQuery;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.xml.util.Base64;

/**
 * The federation proxy web application (006_garrevel/src/main/webapp) in a servlet container, with
 * the shipped configuration pointed at this test's port, between the stand-in SAML peers of
 * stubs/src/main/webapp. A browser is
 * played by following the auto-posting forms and the WAYF page.
 */
public class FederationProxyServletTest {

    /**
     * The key script writes here, and the rewritten configuration, the audit files and the
     * saved-file test use it too.
     */
    private static final String KEYS = "target/federationproxy";
    private static Tomcat tomcat;
    private static String base;

    @BeforeClass
    public static void startProxyAndPeers() throws Exception {
        // The script's stderr is merged into stdout so that one stream carries all of its output.
        Process keys = new ProcessBuilder("bash", "scripts/federationproxy-keys.sh", KEYS).redirectErrorStream(true)
                .start();
        // The output is read to its end before waitFor, so the script cannot stall on a full pipe;
        // it becomes the failure message if the exit code is not 0.
        String keysOutput = new String(keys.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(keysOutput, 0, keys.waitFor());
        // Called once, before the tests' own SAMLUtil parsing and signature checks.
        SAMLUtil.startLibrary();

        int port;
        // Port 0 lets the OS choose a free port; the socket is closed so that Tomcat can bind that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        base = "http://127.0.0.1:" + port;

        // the shipped configuration, at this test's address
        ConfigBean config = (ConfigBean) XStreamUtil.loadXmlBeanInstanceFromFilePath(
                "006_garrevel/src/main/webapp/WEB-INF/federationProxyConfig.xml");
        config.setProxyUrl(base + "/app/FederationProxy");
        for (RouteBean route : config.getRouteBeanArray()) {
            route.setRouteTargetUrl(route.getRouteTargetUrl().replace("http://127.0.0.1:8080", base));
        }
        for (TrustBean trust : config.getTrustBeanArray()) {
            // Trusts without a response URL are left as they are; calling replace on a null URL
            // would throw.
            if (trust.getTrustResponseUrl() != null) {
                trust.setTrustResponseUrl(trust.getTrustResponseUrl().replace("http://127.0.0.1:8080", base));
            }
        }
        File configFile = new File(KEYS, "federationProxyConfig.xml");
        Files.write(configFile.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // Set before Tomcat starts, so the path is in place when the web applications start.
        System.setProperty("federationProxy.configfilepath", configFile.getPath());

        tomcat = new Tomcat();
        tomcat.setBaseDir(new File("target/tomcat-federationproxy").getAbsolutePath());
        tomcat.setPort(port);
        // The connector listens on loopback only, matching the host in base.
        tomcat.getConnector().setProperty("address", "127.0.0.1");

        Context proxy = tomcat.addWebapp("/app", new File("006_garrevel/src/main/webapp").getAbsolutePath());
        ((StandardJarScanner) proxy.getJarScanner()).setScanClassPath(false);

        // The peers deploy under /peers, so their paths are /peers/sp, /peers/idp, /peers/storksp
        // and /peers/remote.
        Context peers = tomcat.addWebapp("/peers", new File("stubs/src/main/webapp").getAbsolutePath());
        ((StandardJarScanner) peers.getJarScanner()).setScanClassPath(false);
        tomcat.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stays null if setup failed before Tomcat was created.
        if (tomcat != null) {
            tomcat.stop();
            tomcat.destroy();
        }
    }

    @Test
    public void authnRequestIsRelayedSignedToTheIdentityProviderAndItsResponseBackToTheServiceProvider()
            throws Exception {
        Browser browser = new Browser();
        String page = browser.get(base + "/peers/sp/login");
        // The SP's request ID is read from the first page, before anything is posted, because the
        // proxy's audit files are named after it.
        String spRequestId = ((AuthnRequest) SAMLUtil.stringToSAML(new String(
                Base64.decode(Browser.fields(page).get("SAMLRequest")), StandardCharsets.UTF_8))).getID();

        page = browser.submit(page, null);                       // the SP's request reaches the proxy: WAYF
        assertTrue(page, page.contains("Where are you from?"));
        page = browser.submit(page, "idp");                      // the user picks the identity provider
        Map<String, String> relayed = Browser.fields(page);
        assertEquals(base + "/peers/idp/sso", Browser.action(page));
        AuthnRequest toIdp = (AuthnRequest) SAMLUtil.stringToSAML(
                new String(Base64.decode(relayed.get("SAMLRequest")), StandardCharsets.UTF_8));
        assertEquals("urn:garrevel:fp", toIdp.getIssuer().getValue());
        // Checked against the proxy certificate that the key script wrote.
        SAMLUtil.validateSign(toIdp, KEYS + "/fp.pem");
        String signed = new String(Base64.decode(relayed.get("SAMLRequest")), StandardCharsets.UTF_8);
        // The decoded XML must name the RSA-SHA256 signature URI and the SHA-256 digest URI.
        assertTrue(signed, signed.contains("xmldsig-more#rsa-sha256\"") && signed.contains("xmlenc#sha256\""));

        page = browser.submit(page, null);                       // the identity provider answers the proxy
        page = browser.submit(page, null);                       // the proxy answers the SP
        assertEquals(base + "/peers/sp/acs", Browser.action(page));
        page = browser.submit(page, null);                       // the SP reads the proxy's response
        assertTrue(page, page.contains("Status: urn:oasis:names:tc:SAML:2.0:status:Success"));
        assertTrue(page, page.contains("Issuer: urn:garrevel:fp"));
        assertTrue(page, page.contains("Subject: alice@garrevel.eu"));
        assertTrue(page, page.contains("Attribute: mail=alice@garrevel.eu"));
        // the exchange is audited under the SP's request
        assertTrue(new File(KEYS + "/audit/" + spRequestId + ".req.src.xml").isFile());
        assertTrue(new File(KEYS + "/audit/" + spRequestId + ".res.tgt.xml").isFile());
    }

    @Test
    public void authnRequestToTheStorkServletIsRelayedByItsOwnProcessing() throws Exception {
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        // The appender captures DEBUG output of the proxy servlets during the WAYF steps.
        Logger logger = Logger.getLogger(FederationProxyConfigurator.class);   // the proxy servlets' logger
        logger.setLevel(Level.DEBUG);
        logger.addAppender(appender);
        Browser browser = new Browser();
        String page = browser.get(base + "/peers/storksp/login");
        page = browser.submit(page, null);                       // WAYF of the Stork servlet, posted back to it
        page = browser.submit(page, "idp");
        // The appender is removed and the level reset to null, so the logger inherits its level
        // again and later steps do not write into this buffer.
        logger.removeAppender(appender);
        logger.setLevel(null);
        // This log line shows that the Stork servlet's executeProxy path handled the request.
        assertTrue(log.toString(), log.toString().contains("[FederationProxyStorkServlet.executeProxy()] Start"));
        page = browser.submitAll(page);                          // the identity provider, the proxy, the SP
        assertTrue(page, page.contains("Status: urn:oasis:names:tc:SAML:2.0:status:Success"));
    }

    @Test
    public void authzDecisionQueryIsRelayedToTheIdentityProviderAndItsDecisionBack() throws Exception {
        Browser browser = new Browser();
        // The stub sends its own subject with the name qualifier "idp", the proxy's route of that
        // domain.
        String page = browser.get(base + "/peers/sp/authz?domain=idp&action=read&resource=urn:garrevel:report");
        page = browser.submit(page, null);
        page = browser.submitAll(browser.submit(page, "idp"));   // the identity provider decides
        // Permit follows from the stub's check: the queried subject is its user, and
        // "read=urn:garrevel:report" is in its permissions.
        assertTrue(page, page.contains("Decision: Permit read urn:garrevel:report"));
    }

    @Test
    public void requestWhoseSignatureDoesNotMatchIsNotRelayed() throws Exception {
        Browser browser = new Browser();
        String page = browser.get(base + "/peers/sp/login");
        // After one post the page is the proxy's WAYF page, and its hidden fields still carry the
        // SP's signed request.
        page = browser.submit(page, null);
        Map<String, String> fields = Browser.fields(page);
        String request = new String(Base64.decode(fields.get("SAMLRequest")), StandardCharsets.UTF_8);
        // Changing the ACS URL inside the signed XML breaks the signature; the request is
        // re-encoded on one line so it posts as a single field.
        fields.put("SAMLRequest", Base64.encodeBytes(request.replace(base + "/peers/sp/acs",
                "http://127.0.0.1:1/acs").getBytes(StandardCharsets.UTF_8), Base64.DONT_BREAK_LINES));
        fields.put("wayfRouteBeanKey", "idp");

        // post is used instead of submit because submit would fail on the expected 500.
        HttpResponse<String> response = browser.post(Browser.action(page), fields);
        assertEquals(500, response.statusCode());
        // No form toward the identity provider's SSO address may come back.
        assertTrue(response.body(), !response.body().contains("/peers/idp/sso"));
    }

    @Test
    public void attributeQueryIsTranslatedIntoEnglishForTheIdentityProviderAndItsAnswerBack() throws Exception {
        Browser browser = new Browser();
        String page = browser.get(base + "/peers/sp/query?attribute=correo");

        page = browser.submit(page, null);
        page = browser.submit(page, "idp");
        AttributeQuery toIdp = (AttributeQuery) SAMLUtil.stringToSAML(
                new String(Base64.decode(Browser.fields(page).get("SAMLRequest")), StandardCharsets.UTF_8));
        // The SP asked for "correo", but the proxy sends "mail" to the identity provider.
        assertEquals("mail", toIdp.getAttributes().get(0).getName());

        // The three posts are: the identity provider answers the proxy, the proxy answers the SP,
        // and the SP prints what it got.
        page = browser.submit(page, null);
        page = browser.submit(page, null);
        page = browser.submit(page, null);
        assertTrue(page, page.contains("Status: urn:oasis:names:tc:SAML:2.0:status:Success"));
        // The attribute comes back under the SP's own name.
        assertTrue(page, page.contains("Attribute: correo=alice@garrevel.eu"));
    }

    @Test
    public void attributeQueryIsAnsweredAtTheAddressThatTheConfigurationNamesForItsIssuer() throws Exception {
        Browser browser = new Browser();
        String page = browser.get(base + "/peers/sp/query?attribute=correo");
        Map<String, String> fields = Browser.fields(page);
        // RelayState is changed before the first post, so the proxy sees this address rather than
        // the SP's.
        fields.put("RelayState", base + "/peers/remote/acs");    // a relay state other than the SP's address
        page = browser.post(Browser.action(page), fields).body();
        // The posts are: the WAYF choice, the identity provider's answer, and then the proxy's
        // answer form.
        page = browser.submit(browser.submit(browser.submit(page, "idp"), null), null);
        // The answer still targets the SP's address taken from the configuration, not the
        // RelayState.
        assertEquals(base + "/peers/sp/acs", Browser.action(page));
    }

    @Test
    public void attributeQueryOfAnotherFederationIsAnsweredOnlyForAttributesThatThePolicyReleases()
            throws Exception {
        // the release policy of this domain: "mail" is released to any requester
        PolicyManager.getInstance().PAPCreatePolicy("release-mail", "mail is released to any federation",
                "attr-p2", "", "mail", "any", false, false, "permit");

        // The remote federation asks for "mail", and the proxy must pass it to the attribute
        // authority as "correo".
        Browser browser = new Browser();
        String page = browser.get(base + "/peers/remote/query?attribute=mail&required=yes");
        page = browser.submit(page, null);                       // WAYF of this domain
        assertTrue(page, page.contains("Garrevel Federation Proxy"));
        page = browser.submit(page, "aa");
        AttributeQuery toAa = (AttributeQuery) SAMLUtil.stringToSAML(
                new String(Base64.decode(Browser.fields(page).get("SAMLRequest")), StandardCharsets.UTF_8));
        assertEquals("correo", toAa.getAttributes().get(0).getName());
        page = browser.submit(page, null);
        page = browser.submit(page, null);
        page = browser.submit(page, null);
        assertTrue(page, page.contains("Status: urn:oasis:names:tc:SAML:2.0:status:Success"));
        assertTrue(page, page.contains("Attribute: mail=alice@garrevel.eu"));

        // A new Browser starts with an empty cookie store, so nothing from the first query carries
        // over.
        browser = new Browser();
        page = browser.get(base + "/peers/remote/query?attribute=surname&required=yes");
        page = browser.submit(page, null);
        page = browser.submit(page, "aa");                       // denied: answered by the proxy itself
        assertEquals(base + "/peers/remote/acs", Browser.action(page));
        page = browser.submit(page, null);
        assertTrue(page, page.contains("Status: urn:oasis:names:tc:SAML:2.0:status:RequestDenied"));
        // No policy released "surname", and the query marked it required, so the proxy answers
        // RequestDenied itself.
        assertTrue(page, page.contains("mandatory attribute: surname cannot be released"));
    }

    @Test
    public void aSavedFileReadsBackTheTextThatWasSaved() throws Exception {
        // Non-ASCII characters check that the text survives the save and the load unchanged.
        String text = "<subject>\u0141\u00f3d\u017a \u20ac</subject>";
        FileUtil.save(KEYS + "/saved/text.xml", text);
        // The loaded text ends with FILE_LINEJUMP, so the expected value appends it.
        assertEquals(text + FileUtil.FILE_LINEJUMP, FileUtil.loadAsStream(KEYS + "/saved/text.xml"));
    }

    /** A browser: keeps its cookies and posts the forms of the pages it is given. */
    static class Browser {
        /**
         * Each Browser has its own CookieManager, so cookies follow one flow's posts and do not
         * reach another Browser.
         */
        private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

        String get(String url) throws Exception {
            HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(url)).build(),
                    HttpResponse.BodyHandlers.ofString());
            // Any status other than 200 fails the test, with the response body as the message.
            assertEquals(response.body(), 200, response.statusCode());
            return response.body();
        }

        /** Posts the page's form, with the given WAYF choice if any. */
        String submit(String page, String wayfChoice) throws Exception {
            Map<String, String> fields = fields(page);
            // The choice overwrites a hidden field of the same name, if the page has one.
            if (wayfChoice != null) {
                fields.put("wayfRouteBeanKey", wayfChoice);
            }
            HttpResponse<String> response = post(action(page), fields);
            assertEquals(response.body(), 200, response.statusCode());
            return response.body();
        }

        /** Posts the forms of the pages that follow, up to a page without one. */
        String submitAll(String page) throws Exception {
            // Stops at the first page without a form, such as the SP's text/plain result.
            while (page.contains("<form action=")) {
                page = submit(page, null);
            }
            return page;
        }

        HttpResponse<String> post(String url, Map<String, String> fields) throws Exception {
            StringBuilder body = new StringBuilder();
            // The LinkedHashMap keeps the page's field order; only values are URL-encoded, since
            // field names are plain.
            for (Map.Entry<String, String> field : fields.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            return client.send(HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                    HttpResponse.BodyHandlers.ofString());
        }

        static String action(String page) {
            // Only the first form on the page is read.
            Matcher m = Pattern.compile("<form action=\"([^\"]*)\"").matcher(page);
            assertTrue(page, m.find());
            return unescape(m.group(1));
        }

        static Map<String, String> fields(String page) {
            Map<String, String> fields = new LinkedHashMap<String, String>();
            // Only inputs written in exactly this attribute order match; if a name repeats, its
            // last value wins.
            Matcher m = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
            while (m.find()) {
                fields.put(m.group(1), unescape(m.group(2)));
            }
            return fields;
        }

        static String unescape(String html) {
            // Both hex and decimal character references are decoded: "&#x2b;" and "&#43;" both
            // become "+".
            Matcher m = Pattern.compile("&#x([0-9a-fA-F]+);|&#([0-9]+);").matcher(html);
            StringBuffer text = new StringBuffer();
            while (m.find()) {
                int c = m.group(1) != null ? Integer.parseInt(m.group(1), 16) : Integer.parseInt(m.group(2));
                // quoteReplacement keeps a decoded "$" or "\" from being read as a group
                // reference.
                m.appendReplacement(text, Matcher.quoteReplacement(String.valueOf((char) c)));
            }
            m.appendTail(text);
            // "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
            return text.toString().replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&amp;", "&");
        }
    }
}
