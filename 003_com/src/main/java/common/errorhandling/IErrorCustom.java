package common.errorhandling;

/**
 * Maps an error code to its message text, allowing applications to supply their own wording for
 * the ErrorTable codes.
 */
public interface IErrorCustom {
    /**
     * Il metodo restuisce il messaggio dell'Eccezione valorizzata
     * @param ecode codice dell'errore
     * @return String
     */
    public String getErrorMessage(int ecode);
}
