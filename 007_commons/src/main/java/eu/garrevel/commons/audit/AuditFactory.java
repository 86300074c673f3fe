package eu.garrevel.commons.audit;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Configures the audit service once per process and hands out one Audit per handler.
 *
 * The audit server configuration file is a properties file; its "audit.log.path" entry names the
 * audit log that the records are appended to. Every record is signed with the private key of the
 * audited entity, named by its domain and id.
 */
public class AuditFactory {

    /**
     * Name of the configuration entry holding the audit log path.
     */
    public static final String AUDIT_LOG_PATH = "audit.log.path";

    /**
     * Process-wide settings set only by init. Until init succeeds, every Audit writes nothing.
     */
    private static String auditLogPath = null;
    private static PrivateKey signingKey = null;
    private static String entityDomain = null;
    private static String entityId = null;

    /**
     * Reads the audit server configuration; a configuration that can't be read leaves the audit
     * service unconfigured, and its Audit instances then write nothing.
     */
    public static synchronized void init(String cfgPath, PrivateKey privateKey, String domain, String id) {
        Properties cfg = new Properties();
        try {
            InputStream in = new FileInputStream(cfgPath);
            try {
                cfg.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.getLogger(AuditFactory.class.getName()).log(Level.SEVERE, "Audit configuration " + cfgPath
                    + " can't be read", e);
            // Returning here keeps the settings of an earlier successful init, if there was one.
            return;
        }
        // A missing entry gives null, which also turns auditing off.
        auditLogPath = cfg.getProperty(AUDIT_LOG_PATH);
        signingKey = privateKey;
        entityDomain = domain;
        entityId = id;
    }

    /**
     * Copies the settings as they are now, so an Audit made before a later init keeps the old
     * ones.
     */
    public static Audit getAudit(String handlerName) {
        return new Audit(handlerName, auditLogPath, signingKey, entityDomain, entityId);
    }
}
