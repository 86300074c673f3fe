package eu.garrevel.commons.audit;

import java.util.UUID;

/**
 * One audited unit of work: every audit entry written under the same transaction carries its id,
 * so the entries of one request can be read back together.
 */
public class Transaction {

    private final String id;

    /**
     * A random UUID per instance; a request's entries share them only by sharing this instance.
     */
    public Transaction() {
        this.id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }
}
