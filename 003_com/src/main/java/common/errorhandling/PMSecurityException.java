/*
 * Exception carrying a numeric error code whose message text is resolved through PMErrorMapping
 * each time getMessage is called, rather than fixed when the exception is built.
 */
package common.errorhandling;

import com.jaldefen.profilemanager.common.InterfaceFactory;
import com.jaldefen.toolkit.common.BackendException;

/**
 * Class <code>PMSecurityException</code> eccezione generica con effettua il mapping su vai codici di errore.
 * 
 */
public class PMSecurityException extends BackendException {

    protected int errorCode = 0;
    protected String errorMsg = null;

    public PMSecurityException() {
    }

    public PMSecurityException(String message) {
        super(message);
    }

    public PMSecurityException(int errorCode) {
        // errore inaspettato: reinizializza le interfacce
        if (errorCode == 0)
            InterfaceFactory.reset();
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String toString() {
        return "[PMSecurityException] Codice Errore: " + errorCode;
    }

    /**
     * Codes of zero or above go through PMErrorMapping, so a hook set later still changes the
     * text. Negative codes return errorMsg as stored, which may be null.
     */
    public String getMessage() {
        return errorCode < 0 ? errorMsg : PMErrorMapping.getErrorMessage(errorCode);
    }

}
