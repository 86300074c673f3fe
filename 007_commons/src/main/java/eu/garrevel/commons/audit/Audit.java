/*
 * Turns each audit call into one line appended to the audit log: the fields joined with '|', then
 * the Base64 SHA256withRSA signature of those joined fields in UTF-8. Both audit overloads end in
 * write, which is synchronized on the instance, so calls on one instance append one at a time.
 * With no log path write does nothing, and a failure inside it is logged at SEVERE, not thrown.
 */
package eu.garrevel.commons.audit;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Audit of one handler: each entry becomes one line of the audit log, made of the time, the
 * entity domain and id, the handler, the transaction id, the level, the event id and the message,
 * separated by '|', followed by the Base64 SHA256withRSA signature of those fields.
 */
public class Audit {

    public static enum Level {
        DEBUG, ERROR, INFO, TRACE, WARN
    }

    private final String handlerName;
    private final String auditLogPath;
    private final PrivateKey signingKey;
    private final String entityDomain;
    private final String entityId;

    Audit(String handlerName, String auditLogPath, PrivateKey signingKey, String entityDomain, String entityId) {
        this.handlerName = handlerName;
        this.auditLogPath = auditLogPath;
        this.signingKey = signingKey;
        this.entityDomain = entityDomain;
        this.entityId = entityId;
    }

    public void audit(Level level, Transaction transaction, String eventId, String msg) {
        write(level, transaction, eventId, msg);
    }

    /**
     * The stack trace becomes the message; write turns its line breaks into spaces, so the whole
     * trace stays on the record's single line.
     */
    public void audit(Level level, Transaction transaction, String eventId, Exception ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        write(level, transaction, eventId, trace.toString());
    }

    private synchronized void write(Level level, Transaction transaction, String eventId, String msg) {
        if (auditLogPath == null) {
            return;
        }
        try {
            // In the message, newlines and '|' become spaces so each record keeps one line and its
            // field count, e.g. "a|b\nc" becomes "a b c"; a null message is written as "null" and
            // a null transaction as an empty field.
            String record = new Date().getTime() + "|" + entityDomain + "|" + entityId + "|" + handlerName + "|"
                    + (transaction == null ? "" : transaction.getId()) + "|" + level + "|" + eventId + "|"
                    + String.valueOf(msg).replace('\n', ' ').replace('|', ' ');
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(signingKey);
            signature.update(record.getBytes("UTF-8"));
            // The true flag opens the file for appending, so earlier records are kept.
            Writer out = new OutputStreamWriter(new FileOutputStream(auditLogPath, true), "UTF-8");
            try {
                out.write(record + "|" + Base64.getEncoder().encodeToString(signature.sign()) + "\n");
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.getLogger(Audit.class.getName()).log(java.util.logging.Level.SEVERE, "Audit entry not written", e);
        }
    }
}
