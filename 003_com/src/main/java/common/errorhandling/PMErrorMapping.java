/*
 * Turns numeric error codes into user-facing Italian messages for PMSecurityException.getMessage.
 * A single static IErrorCustom hook, installed with setCustomError, is asked first. When no hook
 * is set, or the hook returns null for a code, the built-in switch table supplies the text. Codes
 * with no case in the table still get a message built from the code itself, so a lookup never
 * yields null. The hook is shared by all callers of this class, so setting it changes the text of
 * every later lookup.
 */
package common.errorhandling;

/**
 * Class <code>PMErrorMapping</code> Effettua il mapping degli ErrorCode.
 * 
 */
public class PMErrorMapping {

    /**
     * Override consulted before the default table; its initial null means only the defaults are
     * used. Being static, there is one hook for all exceptions, not one per instance.
     */
    private static IErrorCustom iErrorCustom;

    /**
     * Replaces any earlier hook rather than chaining to it, and passing null restores the pure
     * default table. Because getErrorMessage reads the field on each call, the new hook also
     * affects exceptions created before this call once their message is read.
     */
    public static void setCustomError (IErrorCustom customError) {
        iErrorCustom = customError;
    }

    /**
     * Package-private entry point used by PMSecurityException.getMessage. It never returns null: a
     * custom message wins when present, otherwise the default table or its numeric fallback
     * answers.
     */
    static String getErrorMessage (int errorCode) {
        // Without a hook, go straight to the built-in text so no call is made on a null reference.
        if (iErrorCustom==null)
            return getDefaultErrorMessage(errorCode);

        // The hook is asked for every code, including ones the default table already knows, so it
        // can override any built-in message, not just fill gaps.
        String msg = iErrorCustom.getErrorMessage(errorCode);
        // A null from the hook means no custom text for that code. For example, a hook that only
        // knows code 1 still lets code 600 fall through to the default DB connection message.
        if (msg==null)
            return getDefaultErrorMessage(errorCode);
        else
            return msg;
    }

    /**
     * Maps codes to fixed Italian texts grouped in numeric bands by topic. Single digits and 10-20
     * cover login, token and SAML checks, 30-43 password rules and the 100s warnings. The 200s are
     * configuration, the 300s organizational data and the 400s authorization. The 500s are crypto,
     * the 600s database and external stores, the 700s entity operations, the 800s accounting and
     * the 900s the propagator and pluggable implementation classes.
     */
    private static String getDefaultErrorMessage(int errorCode) {
        // Each case returns directly, so no case falls through into the next. Any code without a
        // case leaves the switch and reaches the numeric fallback at the end.
        switch (errorCode) {
            // Code 0 is also the initial errorCode of PMSecurityException, so exceptions built
            // with the no-argument or String constructor report this generic text.
            case 0:
                return "Errore Inaspettato.";

            case 1:
                return "L'utente non è stato trovato.";

            case 2:
                return "La Password immessa è errata.";

            case 3:
                return "La Password è scaduta.";

            case 4:
                return "L'utente non è abilitato.";

            case 5:
                return "E' stato raggiunto il numero massino di password errate consentito.";

            case 6:
                return "E' stato raggiunto il periodo di inattività massima consentito.";

            // Code 7 has no case, so it yields the fallback text "Codice Errore: 7" rather than a
            // descriptive message.
            case 8:
                return "Il SecurityData dell'utante non è stato trovato.";

            // Codes 10-12 concern the session token; 11 tells the user to log in again after
            // expiry.
            case 10:
                return "Il Token non è valido.";

            case 11:
                return "Il Token è scaduto. Bisogna rieffettuare il Login.";

            case 12:
                return "La Password non è stata cambiata.";

            // Codes 13-20 cover token signing and SAML token checks: signature, X509 certificate,
            // date and IP.
            case 13:
                return "Non è stato possibile firmare il token.";

            case 14:
                return "La firma del token non è valida.";

            case 15:
                return "La verifica della firma del token è fallita.";

            case 16:
                return "La verifica dell' X509 è fallita.";

            case 17:
                return "L'X509 del token SAML non è stato trovato.";

            case 18:
                return "Il token SAML non è valido.";

            case 19:
                return "La data del token SAML non è valida.";

            case 20:
                return "L'IP del token SAML non è valido.";

            // Codes 30-43 describe password policy failures, one per rule: length bounds, minimum
            // counts of character classes, personal data, reuse, invalid words, null input and
            // invalid or extended characters.
            case 30:
                return "Password troppo corta.";

            case 31:
                return "Password troppo lunga.";

            // The embedded \n makes this message span two lines when printed; codes 33-35, 202 and
            // 317 do the same.
            case 32:
                return "La password immessa contiene un numero di caratteri maiuscoli\ninferiore a quello richiesto.";

            case 33:
                return "La password immessa contiene un numero di caratteri minuscoli\ninferiore a quello richiesto.";

            case 34:
                return "La password immessa contiene un numero di caratteri numerici\ninferiore a quello richiesto.";

            case 35:
                return "La password immessa contiene un numero di caratteri di punteggiatura\ninferiore a quello richiesto.";

            case 36:
                return "La password non può contenere informazioni personali.";

            case 37:
                return "La password deve essere diversa dalle ultime N password usate.";

            case 38:
                return "Password non valida.";

            case 39:
                return "La password contiene caratteri non validi";

            case 40:
                return "La password è una parola non valida.";

            case 41:
                return "La Password inserita è nulla.";

            case 42:
                return "La vecchia password non è corretta. L'operazione non è stata eseguita.";

            case 43:
                return "La Password non può contenere carattesi ASCII estesi.";

            // Codes 101 and 102 read as prompts to change the password rather than as failures.
            case 101:
                return "Attenzione: forzare il cambio password.";

            case 102:
                return "Attenzione: si deve cambiare la password.";

            // The 200s cover loading and reloading the configuration.
            case 201:
                return "File di Configurazione non trovato.";

            case 202:
                return "Global Configuration non disponibile.\nImpossibile leggere il profilemanager.xml o i dati realtivi alla connessione al DB.";

            case 203:
                return "Global Configuration Reload non valido.";

            // The 300s concern lookups and constraints on organizational units, realms, roles,
            // employments and delegation.
            case 300:
                return "L'Unità Organizzativa non è stata trovata.";

            case 301:
                return "Il Codice Unità Organizzativa non è stato trovato.";

            case 302:
                return "Il Reame non è stato trovato.";

            case 303:
                return "Il Ruolo non è stato trovato.";

            case 304:
                return "Application_Functionality non trovato.";

            case 305:
                return "Servizio in stato pending.";

            case 306:
                return "L'Impiego non è stato trovato.";

            case 308:
                return "Padre dell'Unità Organizzativa non trovato.";

            case 309:
                return "Non è possibile cancellare la radice delle Unità Organizzative.";

            case 310:
                return "ValueObject nullo.";

            case 311:
                return "Ruolo non trovato nell'Unità Organizzativa selezionata.";

            case 312:
                return "Ruoli dell'Unità Organizzativa non compatibili con quelli della nuova Unità Organizzativa.";

            // This case returns an identifier-like text rather than a sentence; codes 905 and 906
            // do the same.
            case 313:
                return "GLOBAL_CONFIG_X509_SAML.";

            case 314:
                return "Metodo di autenticazione del SAML non valido.";

            case 315:
                return "Pagina non presente.";

            case 316:
                return "DBUser non trovato. Controllare la configurazione nel file profilemanager.xml.";

            case 317:
                return "Impossibile spostare una Unità Organizzativa\nin un suo sottoramo.";

            case 319:
                return "Un Utente non può delegare dei ruoli a se stesso.";

            case 320:
                return "Applicazione nulla.";

            case 321:
                return "Livello di autorizzazione non valido.";

            case 322:
                return "Impossibile eliminare il record.";

            case 323:
                return "Violazione vincolo SSD.";

            case 324:
                return "L'oggetto passato non è del tipo previsto.";

            case 325:
                return "Sistema non configurato per avere molteplici ruoli di default.";

            // The 400s report authorization refusals, with 410-412 denying specific login methods:
            // user id and password, DN and SAML.
            case 400:
                return "Unità organizzativa non trovata o applicazione non autorizzata.";

            case 401:
                return "Non si dispone delle necessarie Funzionalità.";

            case 402:
                return "Il Reame non è autorizzato.";

            case 403:
                return "L'Unità Organizzativa non è autorizzata.";

            case 404:
                return "Il Ruolo corrente non è autorizzato.";

            case 405:
                return "L'Impiego corrente non è  autorizzato";

            case 406:
                return "La Gerarchia non è autorizzata.";

            case 407:
                return "L'Utente non è authorizzato a compiere alcuna operazione.";

            case 408:
                return "Applicazione non autorizzata.";

            case 409:
                return "Utente Rappresentato non autorizzato.";

            case 410:
                return "Login con Userid e Password non autorizzato.";

            case 411:
                return "Login con DN non autorizzato.";

            case 412:
                return "Login con SAML non autorizzato.";

            case 500:
                return "Errore nell'inizializzazione delle librerie crittografiche.";

            // The 600s cover the main database connection and query results, including a null or
            // empty result list (606, 609) and a non-unique object (611).
            case 600:
                return "Errore nella connessione del DB.";

            case 601:
                return "Connessione al DB non disponibile.";

            case 602:
                return "Errore nell'operazione di Select.";

            case 603:
                return "Errore nel findOUChildren.";

            case 606:
                return "ObjectList nullo.";

            case 607:
                return "Errore cancellazione Unità Organizzativa.";

            case 608:
                return "DB_REALM SETTING non disponibile.";

            case 609:
                return "ObjectList vuota. Nessun risultato ritornato.";

            case 610:
                return "Connessione al DB chiusa.";

            case 611:
                return "Oggetto non unico.";

            case 612:
                return "Tag DB_JNDI_NAME non trovato nel file profilemanager.xml.";

            case 613:
                return "Connessione al DB esterno non disponibile.";

            // Codes 650-662 and 670-682 mirror each other, offset by 20. Both run the same
            // sequence: unexpected error, lookup, query file, column, key, delete, update, select,
            // insert, check, implementation class, DB_PROP and disabled. The first band is for the
            // external DB, the second for Profile Provisioning.
            case 650:
                return "Errore inaspettato nella connessione del DB Esterno.";

            case 651:
                return "Errore Lookup al DB Esterno.";

            case 652:
                return "DBQueryFile del DB Esterno non trovato.";

            case 653:
                return "Colonna del DB Esterno non trovata.";

            case 654:
                return "Chiave del DB Esterno non trovata.";

            case 655:
                return "Errore durante la cancellazione sul DB Esterno.";

            case 656:
                return "Errore durante l'update sul DB Esterno.";

            case 657:
                return "Errore durante la select sul DB Esterno.";

            case 658:
                return "Errore durante l'insert sul DB Esterno.";

            case 659:
                return "Errore durante il check sul DB Esterno.";

            case 660:
                return "Classe di implementazione del DB Esterno non trovato.";

            case 661:
                return "DB_PROP del DB Esterno non trovato.";

            case 662:
                return "Db esterno disabilitato.";

            case 670:
                return "Errore inaspettato nella connessione al Profile Provisioning.";

            case 671:
                return "Errore Lookup al Profile Provisioning.";

            case 672:
                return "DBQueryFile del Profile Provisioning non trovato.";

            case 673:
                return "Colonna del Profile Provisioning non trovata.";

            case 674:
                return "Chiave del Profile Provisioning non trovata.";

            case 675:
                return "Errore durante la cancellazione sul Profile Provisioning.";

            case 676:
                return "Errore durante l'update sul Profile Provisioning.";

            case 677:
                return "Errore durante la select sul Profile Provisioning.";

            case 678:
                return "Errore durante l'insert sul Profile Provisioning.";

            case 679:
                return "Errore durante il check sul Profile Provisioning.";

            case 680:
                return "Classe di implementazione del Profile Provisioning non trovato.";

            case 681:
                return "DB_PROP del Profile Provisioning non trovato.";

            case 682:
                return "Profile Provisioning disabilitato.";

            // Codes 701-710 report generic entity select, update, insert, delete and lookup
            // failures, plus duplicate-element cases in 706 and 707.
            case 701:
                return "Errore -> Entity_Selected.";

            case 702:
                return "Errore -> Entity_Update.";

            case 703:
                return "Errore -> Entity_Insert.";

            case 704:
                return "Errore -> Entity_Delete.";

            case 705:
                return "Entity_Insert_ID non torvato";

            case 706:
                return "Elemento da inserire già presente.";

            case 707:
                return "Elemento da modificare già presente.";

            case 710:
                return "Errore -> Entity_Lookup.";

            // Code 751 reports incompatibilities created when roles are assigned to a user.
            case 751:
                return "L'assegnamento dei ruoli all'utente ha generato delle incompatibilita'.";

            // Codes 800-805 cover accounting setup: its configuration, its properties and defining
            // and instantiating its class.
            case 800:
                return "Errore inaspettato nell accounting.";

            case 801:
                return "Accounting missing impl class.";

            case 802:
                return "Configurazione accounting non trovata.";

            case 803:
                return "Impossibile impostare le proprietà dell'accounting.";

            case 804:
                return "Impossibile istanziare la classe di Accounting.";

            case 805:
                return "Classe di accounting non definita.";

            // Codes 900-907 cover the propagator's implementation class and configuration file.
            case 900:
                return "Errore inaspettato del Propagatore.";

            case 901:
                return "Manca la classe di implementazione del Propagatore.";

            case 902:
                return "Manca il file di configurazione del Propagatore.";

            case 903:
                return "Impossibile caricare il file di configurazione del Propagatore.";

            case 904:
                return "Impossibile eseguira la classe di implementazione del Propagatore.";

            case 905:
                return "PROP_CONVERTBEAN_NOTIMPL.";

            case 906:
                return "PROP_CONVERTBEAN_IDNOTFOUND.";

            case 907:
                return "Propagatore non trovato.";

            // From 910 to 919 codes come in pairs. The even code is an unexpected error in one
            // component and the odd code after it says that component's implementation class is
            // missing, for example 918 and 919 for PWDAlg.
            case 910:
                return "Errore StaticSQL inaspettato";

            case 911:
                return "Manca la classe di implementazione dello StaticSQL.";

            case 912:
                return "Errore SQLExec inaspettato";

            case 913:
                return "Manca la classe di implementazione del SQLExec.";

            case 914:
                return "Errore PMDate inaspettato";

            case 915:
                return "Manca la classe di implementazione del PMDate.";

            case 916:
                return "Errore SQLBuilder inaspettato";

            case 917:
                return "Manca la classe di implementazione del SQLBuilder.";

            case 918:
                return "Errore PWDAlg inaspettato";

            case 919:
                return "Manca la classe di implementazione del PWDAlg.";


        }
        // Fallback for any code without a case, negative ones included; for example 999 gives
        // "Codice Errore: 999". This is what keeps the method from returning null.
        return "Codice Errore: " + errorCode;
    }

}
