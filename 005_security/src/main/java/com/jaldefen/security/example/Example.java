/*
 * Runs a console walkthrough of the security client. It reads connection settings, logs in through
 * an administration security context and selects a current application. It then prints, section by
 * section, what that context reports about applications, functionalities, resources, roles,
 * organizational units, represented users and administration realms. The constructor does all the
 * work, and main only creates an instance. Every query method receives the one logged-in context
 * returned by loginOnSecCtxADMIN, so they share its login and current application. Each query
 * method catches and prints its own exceptions, so a failing section does not stop the ones after
 * it.
 */
package com.jaldefen.security.example;

import com.jaldefen.security.SecurityContext;
import com.jaldefen.security.SecurityContextADMIN;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Declares no fields. The logged-in context exists only as a local in the constructor and is
 * handed to each query method, so nothing keeps it once construction ends.
 */
public class Example {

    /**
     * Login has to come first because every query reads from the context it returns. If reading
     * the properties or logging in throws, the catch below prints the trace and no section runs.
     * The order of the calls that follow is the order of the sections on the console.
     */
    public Example() {
        try {

            SecurityContextADMIN sc = loginOnSecCtxADMIN();
            // The administration context is passed where a SecurityContext is expected, which
            // compiles only because SecurityContextADMIN is a subtype of it. Only the last call
            // uses the administration-specific methods.
            this.getApplicationDataFromSecContext(sc);
            this.getFunctionalityDataFromSecContext(sc);
            this.getResourceDataFromSecContext(sc);
            this.getRolesDataFromSecContext(sc);
            this.getOUDataFromSecContext(sc);
            this.getRepresentadDataFromSecContext(sc);
            this.getDataFromSecContextADMIN(sc);
        } catch (Exception ex) {
            // Only property-loading or login failures get here, because each query method catches
            // its own exceptions.
            ex.printStackTrace();
        }
    }

    /**
     * Loads the settings (connector, JNDI environment or service URL) from cfg/jndi.properties in
     * the working directory, the file ExampleBatch reads too. The factory class named there has to
     * be on the classpath. Otherwise the SecurityContext constructor or login fails and the
     * exception is only printed by the caller.
     */
    private Properties readProperties() throws Exception {
        Properties prop = new Properties();

        // With user.dir set to /opt/app on Unix, this opens /opt/app/cfg/jndi.properties. A
        // missing file throws FileNotFoundException, which propagates to the caller.
        FileInputStream in = new FileInputStream(System.getProperty("user.dir") + File.separator + "cfg" + File.separator + "jndi.properties");
        prop.load(in);
        in.close();
        // settings given as -Dname=value on the command line take the place of the file's
        prop.putAll(System.getProperties());
        // Besides the -D overrides, the returned object carries every JVM system property, such as
        // java.version. The security context therefore receives those entries along with the
        // file's own.
        return prop;
    }

    /**
     * Builds a plain SecurityContext and logs in with fixed credentials on the "Amministrazione"
     * realm. It prints the token once right after login and again after setCurrentApplication. The
     * constructor calls loginOnSecCtxADMIN instead.
     */
    private SecurityContext loginOnSecCtx() throws Exception {
        Properties prop = readProperties();
        SecurityContext secCtx = new SecurityContext(prop);
        // Any login failure propagates out as an Exception, and nothing below runs.
        secCtx.login("D", "d", "Amministrazione");

        System.out.println("-------------------------------------------------------------------------");
        System.out.println("                TOKEN LIGHT :             ");
        System.out.println("-------------------------------------------------------------------------");
        System.out.println(secCtx.getToken());

        // a login done you must set current application
        // in this example we have chosen as current application "Consolle"
        // and the fetched token.
        secCtx.setCurrentApplication("Consolle");
        System.out.println("\n\n");
        System.out.println("-------------------------------------------------------------------------");
        System.out.println("                   TOKEN:\n               ");
        System.out.println("-------------------------------------------------------------------------");
        System.out.println(secCtx.getToken());

        return secCtx;
    }

    /**
     * Follows the same steps as loginOnSecCtx, but every value can be overridden from the
     * properties, including -D system properties merged by readProperties. For example, running
     * with -DAPPLICATION=Consolle makes Consolle the current application instead of
     * ProfileManager.
     */
    private SecurityContextADMIN loginOnSecCtxADMIN() throws Exception {
        Properties prop = readProperties();
        SecurityContextADMIN secCtxAdmin = new SecurityContextADMIN(prop);

        // Credentials and realm are settings (USERID, PWD, REALM), by default those of loginOnSecCtx on
        // the administration realm. The application is chosen afterwards.
        secCtxAdmin.login(prop.getProperty("USERID", "D"), prop.getProperty("PWD", "d"), prop.getProperty("REALM", SecurityContext.ADMIN_REALM_KEY));

        System.out.println("-------------------------------------------------------------------------");
        System.out.println("                TOKEN LIGHT :             ");
        System.out.println("-------------------------------------------------------------------------");
        // This token is read before setCurrentApplication, so it reflects the login alone.
        System.out.println(secCtxAdmin.getToken());

        // a login done you must set current application
        // in this example we have chosen as current application "ProfileManager"
        // and the fetched token.
        secCtxAdmin.setCurrentApplication(prop.getProperty("APPLICATION", "ProfileManager"));
        System.out.println("\n\n");
        System.out.println("-------------------------------------------------------------------------");
        System.out.println("                   TOKEN:\n               ");
        System.out.println("-------------------------------------------------------------------------");
        // This second read comes after the application has been selected. The returned context
        // keeps that application as current for every query the constructor runs next.
        System.out.println(secCtxAdmin.getToken());

        return secCtxAdmin;
    }

    /**
     * Prints three views of represented users: the list for the logged-in user, all parameters of
     * the user code "D", and the single "NAME" parameter of that same code. The code is a fixed
     * literal, not taken from the list, so the last two sections query "D" whether or not it
     * appears in the list.
     */
    private void getRepresentadDataFromSecContext(SecurityContext secContext) {
        try {
            ArrayList al = secContext.getRepresenteds();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("UTENTI RAPPRESENTATI DALL'UTENTE LOGGATO : " + al.size());
            System.out.println("-------------------------------------------------------------------------");
            // Entries are numbered from 1 for display, so index 0 prints as "1 = ...".
            for (int i = 0; i < al.size(); i++) {
                int j = i + 1;
                System.out.println(j + " = " + al.get(i));
            }
            String rapresentedCode = "D";
            // The result is a raw Hashtable, and its keys are read below as Strings through an
            // unchecked Enumeration.
            Hashtable ht = secContext.getRepresentedParameters(rapresentedCode);

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("PARAMETRI DELL'UTENTE RAPPRESENTATO '" + rapresentedCode + "' : " + ht.size());
            System.out.println("-------------------------------------------------------------------------");
            // A Hashtable enumerates keys in an order set by its hashing, not by insertion or
            // name, so the parameter lines do not come out sorted.
            Enumeration<String> en = ht.keys();
            while (en.hasMoreElements()) {
                String chiave = en.nextElement();

                System.out.println(" PARAMETRO : " + chiave + "    VALORE = " + ht.get(chiave));
            }

            rapresentedCode = "D";
            String paramName = "NAME";
            // Fetches one named parameter directly from the context instead of looking it up in
            // ht.
            String param = secContext.getRepresentedParameter(rapresentedCode, paramName);
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                    "PARAMETRO '" + paramName + "' DELL'UTENTE RAPPRESENTATO '" + rapresentedCode + "' : " + param);
            System.out.println("-------------------------------------------------------------------------");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists the applications available to the login and then the current one, which is the
     * application chosen in loginOnSecCtxADMIN.
     */
    private void getApplicationDataFromSecContext(SecurityContext secContext) {
        try {
            ArrayList al = secContext.getApplications();
            int arraySize = al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("APPLICAZIONI DISPONIBILI : " + arraySize);
            System.out.println("-------------------------------------------------------------------------");

            // Unlike the other lists in this class, entries here are numbered from 0, so the first
            // prints as "APPLICAZIONE 0".
            for (int i = 0; i < arraySize; i++) {
                System.out.println("APPLICAZIONE " + i + " = " + al.get(i));
            }

            String appName = secContext.getCurrentApplicationName();

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("APPLICAZIONI CORRENTE : " + appName);
            System.out.println("-------------------------------------------------------------------------");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks organizational units outward from the current one. It prints the current OU code and
     * its parameters, then the current OU's NAME parameter, then the one-level children of "AMM",
     * then the NAME and full parameter table of "AMM", and finally every OU code. The "AMM" calls
     * pass the code explicitly, so their output does not depend on which OU is current.
     */
    private void getOUDataFromSecContext(SecurityContext secContext) {
        try {
            String ouCode = secContext.getCurrentOUCODE();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("CODICE UNITA'ORGANIZZATIVA CORRENTE : " + ouCode);
            System.out.println("-------------------------------------------------------------------------");

            Hashtable ht = secContext.getCurrentOUParameters();
            int htSize = ht.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("PARAMETRI UNITA'ORGANIZZATIVA CORRENTE : " + htSize);
            System.out.println("-------------------------------------------------------------------------");
            Enumeration<String> en = ht.keys();
            while (en.hasMoreElements()) {
                String chiave = en.nextElement();
                System.out.println(" PARAMETRO : " + chiave + "    VALORE = " + ht.get(chiave));
            }

            String paramName = "NAME";
            // Reads one parameter of the current OU by name rather than indexing the table printed
            // just above.
            String par = secContext.getCurrentOUParameter(paramName);
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("PARAMETRO 'NAME'  : " + par);
            System.out.println("-------------------------------------------------------------------------");

            ouCode = "AMM";
            String hier = null; // hierarchy Code
            boolean oneLevel = true;
            // The null hierarchy code and the oneLevel flag are passed straight through to
            // getOUChildren. The al variable declared here is reused later for the list of OU
            // codes.
            ArrayList al = secContext.getOUChildren(ouCode, hier, oneLevel);
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("FIGLI DELL'UNITA' ORGANIZZATIVA '" + ouCode + "' : " + al.size());
            System.out.println("-------------------------------------------------------------------------");
            for (int i = 0; i < al.size(); i++) {
                int j = i + 1;
                System.out.println("OU " + j + " = " + al.get(i));
            }

            paramName = "NAME";
            ouCode = "AMM";
            // Same lookup as the current-OU NAME above, but for an explicit OU code.
            String param = secContext.getOUParameter(ouCode, paramName);
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                    "PARAMETRO '" + paramName + "' DELL'UNITA' ORGANIZZATIVA '" + ouCode + "' : " + param);
            System.out.println("-------------------------------------------------------------------------");

            ouCode = "AMM";
            // ht, htSize and en are reassigned for the "AMM" table, replacing the current OU's
            // parameters, which have already been printed.
            ht = secContext.getOUParameters(ouCode);
            htSize = ht.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("PARAMETRI UNITA'ORGANIZZATIVA '" + ouCode + "' : " + htSize);
            System.out.println("-------------------------------------------------------------------------");
            en = ht.keys();
            while (en.hasMoreElements()) {
                String chiave = en.nextElement();
                System.out.println(" PARAMETRO : " + chiave + "    VALORE = " + ht.get(chiave));
            }

            // Takes no filter, so this last list is independent of the current OU and of "AMM".
            al = secContext.getOUsCode();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("CODICI DELLE UNITA' ORGANIZZATIVE : " + al.size());
            System.out.println("-------------------------------------------------------------------------");
            for (int i = 0; i < al.size(); i++) {
                int j = i + 1;
                System.out.println("CODE OU " + j + " = " + al.get(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prints four functionality lists: unfiltered with a null type, filtered by type "Features",
     * those of the role "Amministratore Prodotto", and those of the roles ruolo1 and ruolo2
     * together. Each result replaces al and alSize, so every loop prints only its own list.
     */
    private void getFunctionalityDataFromSecContext(SecurityContext secContext) {
        try {
            ArrayList al = secContext.getFunctionalities(null);
            int alSize = al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("FUNZIONALITA' : " + alSize);
            System.out.println("-------------------------------------------------------------------------");
            for (int i = 0; i < alSize; i++) {
                int j = i + 1;
                System.out.println("FUNZIONALITA' " + j + " = " + al.get(i));
            }

            // The same call as above, now with a type string in place of null, which is the only
            // thing that distinguishes the filtered list.
            al = secContext.getFunctionalities("Features");
            alSize = al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("FUNZIONALITA' FILTRATE PER TIPO 'Features': " + alSize);
            System.out.println("-------------------------------------------------------------------------");
            for (int i = 0; i < alSize; i++) {
                int j = i + 1;
                System.out.println("FUNZIONALITA' FILTRATE " + j + " = " + al.get(i));
            }

            al = secContext.getFunctionalitiesByRole("Amministratore Prodotto");
            alSize = al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("FUNZIONALITA' ASSEGANTE AL RUOLO: Amministratore Prodotto: " + alSize);
            System.out.println("-------------------------------------------------------------------------");
            for (int i = 0; i < alSize; i++) {
                int j = i + 1;
                System.out.println("FUNZIONALITA' " + j + " = " + al.get(i));
            }

            // A raw ArrayList of role names. The header lines below spell out the same two names
            // by hand, so changing the roles here means editing those lines too.
            ArrayList alRuoli = new ArrayList();
            alRuoli.add("ruolo1");
            alRuoli.add("ruolo2");
            al = secContext.getFunctionalitiesByRoles(alRuoli);
            alSize = al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("FUNZIONALITA' ASSEGANTE AI RUOLI: ");
            System.out.println("                                  ruolo1");
            System.out.println("                                  ruolo2");
            System.out.println("TROVATE : " + alSize);
            System.out.println("-------------------------------------------------------------------------");
            for (int i = 0; i < alSize; i++) {
                int j = i + 1;
                System.out.println("FUNZIONALITA' " + j + " = " + al.get(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prints all roles, then the roles tied to the functionality "Features/USER_MODIFY". The inner
     * braces scope the first al and alSize, so the second query can declare variables with the
     * same names.
     */
    private void getRolesDataFromSecContext(SecurityContext secContext) {
        try {
            {
                ArrayList al = secContext.getRoles();
                int alSize = al.size();
                System.out.println("\n\n");
                System.out.println("-------------------------------------------------------------------------");
                System.out.println("RUOLI : " + alSize);
                System.out.println("-------------------------------------------------------------------------");
                for (int i = 0; i < alSize; i++) {
                    int j = i + 1;
                    System.out.println("RUOLO " + j + " = " + al.get(i));
                }
            }

            // getResourceDataFromSecContext uses the same functionality string, so the two
            // sections refer to the same functionality.
            String fun = "Features/USER_MODIFY";
            ArrayList al = secContext.getRolesByFunctionality(fun);
            int alSize = al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("RUOLI ASSOCIATI ALLA FUNZIONALITA' '" + fun + "' :  " + alSize);
            System.out.println("-------------------------------------------------------------------------");
            for (int i = 0; i < alSize; i++) {
                int j = i + 1;
                System.out.println("RUOLO " + j + " = " + al.get(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls getResources with each combination of its two filters, the first argument being the
     * family and the second the type, as the headers label them. The combinations are neither
     * filter, family "Realms", type "Amministrazione", and both. It then lists resources by
     * functionality and by roles. Each block has its own braces so that al and alSize can be
     * declared again.
     */
    private void getResourceDataFromSecContext(SecurityContext secContext) {
        try {
            {
                ArrayList al = secContext.getResources(null, null);
                int alSize = al.size();
                System.out.println("\n\n");
                System.out.println("-------------------------------------------------------------------------");
                System.out.println("RISORSE : " + alSize);
                System.out.println("-------------------------------------------------------------------------");
                for (int i = 0; i < alSize; i++) {
                    int j = i + 1;
                    System.out.println(j + " = " + al.get(i));
                }
            }
            {
                // Only the family argument is set, and the type stays null as in the unfiltered
                // call.
                ArrayList al = secContext.getResources("Realms", null);
                int alSize = al.size();
                System.out.println("\n\n");
                System.out.println("-------------------------------------------------------------------------");
                System.out.println("RISORSE FILTRATE PER FAMIGLIA 'Realms': " + alSize);
                System.out.println("-------------------------------------------------------------------------");
                for (int i = 0; i < alSize; i++) {
                    int j = i + 1;
                    System.out.println(j + " = " + al.get(i));
                }
            }
            {
                // The filters are reversed from the previous block: family null, type set.
                ArrayList al = secContext.getResources(null, "Amministrazione");
                int alSize = al.size();
                System.out.println("\n\n");
                System.out.println("-------------------------------------------------------------------------");
                System.out.println("RISORSE FILTRATE PER TIPO 'Amministrazione': " + alSize);
                System.out.println("-------------------------------------------------------------------------");
                for (int i = 0; i < alSize; i++) {
                    int j = i + 1;
                    System.out.println("RISORSA FILTRATA " + j + " = " + al.get(i));
                }
            }
            {
                // Both filters are given together; the header labels this as family and type
                // combined.
                ArrayList al = secContext.getResources("Realms", "Amministrazione");
                int alSize = al.size();
                System.out.println("\n\n");
                System.out.println("-------------------------------------------------------------------------");
                System.out
                        .println("RISORSE FILTRATE PER FAMIGLIA 'Realms' e TIPO 'Amministrazione': " + alSize);
                System.out.println("-------------------------------------------------------------------------");
                for (int i = 0; i < alSize; i++) {
                    int j = i + 1;
                    System.out.println(j + " = " + al.get(i));
                }
            }
            {
                String fun = "Features/USER_MODIFY";
                // Only the functionality is given, and the two trailing nulls are passed in the
                // same positions as in the unfiltered getResources call.
                ArrayList al = secContext.getResourcesByFunctionality(fun, null, null);
                int alSize = al.size();
                System.out.println("\n\n");
                System.out.println("-------------------------------------------------------------------------");
                System.out.println("RISORSE IN BASE ALLA FUNZIONALITA' '" + fun + "' : " + alSize);
                System.out.println("-------------------------------------------------------------------------");
                for (int i = 0; i < alSize; i++) {
                    int j = i + 1;
                    System.out.println(j + " = " + al.get(i));
                }
            }
            {
                // alRole is left empty, so the query is made with no roles. The TROVATI count
                // prints whatever getResourcesByRoles returns for that case, and no role names
                // appear in the header.
                ArrayList alRole = new ArrayList();
                ArrayList al = secContext.getResourcesByRoles(alRole, null, null);
                int alSize = al.size();
                System.out.println("\n\n");
                System.out.println("-------------------------------------------------------------------------");
                System.out.println("RISORSE IN BASE AI RUOLI : ");
                System.out.println("TROVATI : " + alSize);
                System.out.println("-------------------------------------------------------------------------");
                for (int i = 0; i < alSize; i++) {
                    int j = i + 1;
                    System.out.println(j + " = " + al.get(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the administration-only methods. It enumerates the administration realm names, then
     * asks whether "Amministrazione" is one of them. Elements come from a raw Enumeration and are
     * cast to String, so a non-String element would throw ClassCastException. The catch below
     * would take it, ending this section.
     */
    private void getDataFromSecContextADMIN(SecurityContextADMIN secContextADMIN) {
        try {
            {
                String realmName = "Amministrazione";
                Enumeration en = secContextADMIN.getRealmsAdm();
                System.out.println("\n\n");
                System.out.println("-------------------------------------------------------------------------");
                System.out.println("REAMI DI AMMINISTRAZIONE  ");
                System.out.println("-------------------------------------------------------------------------");
                while (en.hasMoreElements()) {
                    String chiave = (String) en.nextElement();
                    System.out.println(" REAME : " + chiave);
                }
                // This check is a separate call to the context, made independently of the
                // enumeration above, and its boolean prints as true or false.
                boolean b = secContextADMIN.isRealmADM(realmName);
                System.out.println("\n\n");
                System.out.println("-------------------------------------------------------------------------");
                System.out
                        .println("IL REAME '" + realmName + "' E' DI AMMINISTRAZIONE? " + b);
                System.out.println("-------------------------------------------------------------------------");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The entire walkthrough runs inside the constructor, so the instance is not used after it is
     * created.
     */
    public static void main(String[] args) {
        Example ex = new Example();
    }

}
