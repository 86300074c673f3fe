/*
 * Runs an interactive console demo that logs a user into a security context and prints what that
 * context reports. main loops over a numbered menu read from standard input. Choice 1 changes the
 * path of the properties file, and choices 2 and 3 collect credentials and call init. init loads
 * that file into the shared config, logs in through one of two helper methods and stores the
 * resulting context in sc. It then calls the print methods in a fixed order, ending with the
 * administration realm data. Each print method catches its own exceptions, so a failing query
 * stops only the rest of that method.
 */
package com.jaldefen.security.example;

import com.jaldefen.security.SecurityContext;
import com.jaldefen.security.SecurityContextADMIN;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Keeps one context, one settings object and one file path per instance, and main reuses a single
 * instance for every menu choice, so later logins see state left by earlier ones.
 */
public class ExampleBatch {

    /**
     * Always holds a SecurityContextADMIN, because both login helpers build that type, and each
     * successful login replaces the previous one.
     */
    private SecurityContextADMIN sc;
    private String separator=System.getProperty("file.separator");
    /**
     * The default path is built from the working directory and the platform separator. For
     * example, a working directory of /app on a system whose separator is "/" gives
     * /app/cfg/jndi.properties.
     */
    private String pathToJNDIFile=System.getProperty("user.dir") + separator+"cfg"+separator+"jndi.properties";
    /**
     * Shared by every login and handed to each new context. It is never cleared, so each
     * readCfgFile call adds keys to it or overwrites them, and keys present only in an earlier
     * file stay in place.
     */
    private Properties config=new Properties();

    /**
     * Performs a whole demo run: it reads the settings, logs in, then prints applications,
     * functionalities, resources, roles, organisational units, represented users and
     * administration realms, in that order.
     */
    public void init(String userId, String pwd, String reame){
        try{
            // The file is read again on every call, so a path changed through menu choice 1 takes
            // effect at the next login without a restart.
            readCfgFile(pathToJNDIFile);

            // This is an exact, case-sensitive match against the literal "Amministazione", which
            // is the string main passes for choice 2. Any other realm string goes through the
            // realm login instead.
            if("Amministazione".equals(reame)){
                sc=loginOnSecCtxADMIN(userId, pwd);
            }else {
                // The cast cannot fail, because loginOnSecCtx builds a SecurityContextADMIN even
                // though it declares the base type.
                sc=(SecurityContextADMIN)loginOnSecCtx(userId, pwd, reame);
               }

            // ritorno dati dalla sessione di sicurezza
            getApplicationDataFromSecContext(sc);

            getFunctionalityDataFromSecContext(sc);

            getResourceDataFromSecContext(sc);

            getRolesDataFromSecContext(sc);

            getOUDataFromSecContext(sc);

            getRepresentadDataFromSecContext(sc);
            // This step needs the administration type, and it also runs after a realm login
            // because sc is always that type.
            getDataFromSecContextADMIN(sc);

        }catch (Exception ex){
            // A failed file read or login lands here before any print method runs. In that case sc
            // is not assigned and keeps whatever the previous successful login left in it.
            ex.printStackTrace();
        }
    }

    private Properties readProperties(){
        Properties prop = new Properties();
        // set specific properties
        prop.setProperty("java.naming.provider.url","jnp://localhost:1099");
        prop.setProperty("java.naming.factory.initial","org.jnp.interfaces.NamingContextFactory");
        return prop;
    }

    /**
     * Logs in on the given realm and prints the token twice, before and after choosing the current
     * application, so the two printouts can be compared. The context is an administration one, so
     * that init keeps it in the same field as the administration login's.
     */
    private SecurityContext loginOnSecCtx(String userid, String pwd, String reame) throws Exception{
        SecurityContext secCtx = new SecurityContextADMIN(config);
        // This is the three-argument login, which carries the realm chosen by the user; the
        // administration login passes no realm.
        secCtx.login(userid, pwd, reame);

        // visualizzo il token per informazione
        System.out.println("-------------------------------------------------------------------------");
        System.out.println("                TOKEN LIGHT :             ");
        System.out.println("-------------------------------------------------------------------------");
        System.out.println(secCtx.getToken());

        // The application name comes from the APPLICATION key of the loaded file and falls back to
        // "Consolle" when the key is absent.
        secCtx.setCurrentApplication(config.getProperty("APPLICATION", "Consolle"));

        // visualizzo la versione pesante del token per informazione
        System.out.println("\n\n");
        System.out.println("-------------------------------------------------------------------------");
        System.out.println("                   TOKEN:\n               ");
        System.out.println("-------------------------------------------------------------------------");
        System.out.println(secCtx.getToken());

        return secCtx;
    }

    /**
     * Logs in without a realm through the two-argument login, then repeats the same token printout
     * and application choice as the realm login. The context is returned typed as the
     * administration class.
     */
    private SecurityContextADMIN loginOnSecCtxADMIN(String userid, String pwd) throws Exception{
        SecurityContextADMIN secCtxAdmin=new SecurityContextADMIN(config);
        secCtxAdmin.login(userid, pwd);

        // visualizzo il token per informazione
        System.out.println("-------------------------------------------------------------------------");
        System.out.println("                TOKEN LIGHT :             ");
        System.out.println("-------------------------------------------------------------------------");
        System.out.println(secCtxAdmin.getToken());

        // Uses the same APPLICATION key and "Consolle" default as the realm login, so both paths
        // end on the same current application.
        secCtxAdmin.setCurrentApplication(config.getProperty("APPLICATION", "Consolle"));

        // visualizzo la versione pesante del token per informazione
        System.out.println("\n\n");
        System.out.println("-------------------------------------------------------------------------");
        System.out.println("                   TOKEN:\n               ");
        System.out.println("-------------------------------------------------------------------------");
        System.out.println(secCtxAdmin.getToken());

        return secCtxAdmin;
    }

    /**
     * Lists the codes of the users the logged-in user represents. It then prints every parameter
     * and the NAME parameter of the represented code "D". That code is fixed and is not taken from
     * the list just printed.
     */
    private void getRepresentadDataFromSecContext(SecurityContext secContext){
        try{
            // elenco dei codici degli utenti rappresentati dall'utente loggato
            ArrayList al=secContext.getRepresenteds();

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                "UTENTI RAPPRESENTATI DALL'UTENTE LOGGATO : " + (al.size()));
            System.out.println("-------------------------------------------------------------------------");

            // Entries are numbered from 1 by printing i + 1.
            for(int i=0; i<al.size(); i++){
                System.out.println((i + 1) + " = " + (al.get(i)));
            }

            //  elenco dei parametri dell'utente rappresentato
            String rapresentedCode="D";
            // The code "D" is queried whatever the list above contained, including when that list
            // is empty.
            Hashtable ht=secContext.getRepresentedParameters(rapresentedCode);

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("PARAMETRI DELL'UTENTE RAPPRESENTATO '" + (rapresentedCode) + "' : " +
                ht.size());
            System.out.println("-------------------------------------------------------------------------");

            // Hashtable keys come back in no defined order, so the parameter lines may appear in a
            // different order from one run to the next.
            Enumeration en=ht.keys();
            while(en.hasMoreElements()){
                // The cast assumes every parameter key is a String; a key of any other type would
                // throw ClassCastException and end this method in the catch below.
                String chiave=(String)en.nextElement();

                System.out.println(" PARAMETRO : " + chiave + "    VALORE = " + ht.get(
                        chiave));
            }

            // ottengo il parametro NAME dell'utente rappresentato
            rapresentedCode="D";
            String paramName="NAME";

            String param=secContext.getRepresentedParameter(rapresentedCode,
                    paramName);

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("PARAMETRO '" + (paramName) +
                "' DELL'UTENTE RAPPRESENTATO '" + rapresentedCode + "' : " +
                param);
            System.out.println("-------------------------------------------------------------------------");
        }catch(Exception ex){
            // Any failure skips the remaining queries of this method only; init still goes on to
            // the next print method.
            ex.printStackTrace();
        }
    }

    /**
     * Prints the available applications and the one chosen at login, the setting APPLICATION
     * ("Consolle" without it) after either login path.
     */
    private void getApplicationDataFromSecContext(
        SecurityContext secContext){
        try{
            // mostro le applicazioni attive
            ArrayList al=secContext.getApplications();
            int arraySize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("APPLICAZIONI DISPONIBILI : " + arraySize);
            System.out.println("-------------------------------------------------------------------------");

            // This listing numbers entries from 0, unlike the other listings in this class, which
            // start at 1.
            for(int i=0; i<arraySize; i++){
                System.out.println("APPLICAZIONE " + i + " = " + (al.get(i)));
            }

            // mostro l'applicazione corrente
            String appName=secContext.getCurrentApplicationName();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("APPLICAZIONI CORRENTE : " + (appName));
            System.out.println("-------------------------------------------------------------------------");
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Prints the current organisational unit's code, all its parameters and its NAME parameter. It
     * then prints the direct children, the NAME and all parameters of the fixed unit "AMM", and
     * finally every unit code linked to the logged-in user.
     */
    private void getOUDataFromSecContext(SecurityContext secContext){
        try{
            // Ottengo il codice unita' organizzativa corrente
            String ouCode=secContext.getCurrentOUCODE();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                "CODICE UNITA'ORGANIZZATIVA CORRENTE : " + (ouCode));
            System.out.println("-------------------------------------------------------------------------");

            // ottengo tutti i parametri dell'unita' corrente
            Hashtable ht=secContext.getCurrentOUParameters();
            // htSize is reused further down for the parameters of "AMM".
            int htSize=ht.size();

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                "PARAMETRI UNITA'ORGANIZZATIVA CORRENTE : " + htSize);
            System.out.println("-------------------------------------------------------------------------");

            // As with the other Hashtable listings, the order of the printed parameters is not
            // defined.
            Enumeration en=ht.keys();
            while(en.hasMoreElements()){
                String chiave=(String)en.nextElement();

                System.out.println(" PARAMETRO : " + chiave + "    VALORE = " + ht.get(
                        chiave));
            }

            // ottengo il parametro desiderato dell'unita' corrente
            String paramName="NAME";
            // The NAME parameter is fetched separately even though it may already appear in the
            // full listing above.
            String par=secContext.getCurrentOUParameter(paramName);

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("PARAMETRO 'NAME'  : " + (par));
            System.out.println("-------------------------------------------------------------------------");

            //   figli dell'ou AMM
            ouCode="AMM";

            // The hierarchy argument is passed as null for this query.
            String hier=null;
            // oneLevel is passed as true for the child query below.
            boolean oneLevel=true;

            // The child list is requested for the literal "AMM", not for the current unit printed
            // above.
            ArrayList al=secContext.getOUChildren(ouCode,hier,oneLevel);

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                "FIGLI DELL'UNITA' ORGANIZZATIVA '" + (ouCode) + "' : " + al.size());
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<al.size(); i++){
                System.out.println("OU " + (i + 1 ) + " = " +(al.get(i)));
            }

            //  il parametro name dell'OU 'AMM'
            paramName="NAME";
            ouCode="AMM";

            // The same "AMM" unit is queried again, here for a single parameter.
            String param=secContext.getOUParameter(ouCode, paramName);

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("PARAMETRO '" + (paramName) +
                "' DELL'UNITA' ORGANIZZATIVA '" + ouCode + "' : " + param);
            System.out.println("-------------------------------------------------------------------------");


            //  i parametri dell'unita' 'AMM'
            ouCode="AMM";
            // Reuses ht and htSize, so the current unit's parameters are no longer held after this
            // line.
            ht=secContext.getOUParameters(ouCode);
            htSize=ht.size();

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("PARAMETRI UNITA'ORGANIZZATIVA '" + (ouCode) +
                "' : " + htSize);
            System.out.println("-------------------------------------------------------------------------");

            en=ht.keys();
            while(en.hasMoreElements()){
                String chiave=(String)en.nextElement();

                System.out.println(" PARAMETRO : " + chiave + "    VALORE = " + ht.get(
                        chiave));
            }

            //  I codici di tutte le ou associate all'utente loggato
            al=secContext.getOUsCode();

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                "CODICI DELLE UNITA' ORGANIZZATIVE : " + al.size());
            System.out.println("-------------------------------------------------------------------------");

            // Unit codes are numbered from 1.
            for(int i=0; i<al.size(); i++){
                System.out.println("CODE OU " + (i + 1) + " = " + (al.get(i)));
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Prints every functionality enabled for the user, then those filtered by type "Features",
     * then those of the single role "Amministratore Prodotto", then those of the two roles
     * "ruolo1" and "ruolo2" passed together as one list.
     */
    private void getFunctionalityDataFromSecContext(SecurityContext secContext){
        try{
            // ------ TEST DI FUNZIONALITA'
                    /*
             * Metodo getFunctionalities(String type) seleziona le funzionalita'
             * abilitate per l'utente e le riduce ad 1 level filtrandole.
             * Il metodo riceve come parametro la famiglia desiderata.
             * La famiglia generale e' specificata con il parametro null.
             */

            // Anzitutto mostro tutte le funzione abilitate
            // getFunctionalities(null) ritorna l'elenco completo delle funzioni
            // abilitate all'utente.

            // parametro null per avere la funzioni di tutti i tipi
            ArrayList al=secContext.getFunctionalities(null);
            // The size is cached in alSize, and alSize is reassigned after each new query so that
            // every loop bound matches its own list.
            int alSize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("FUNZIONALITA' : " + (alSize));
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println("FUNZIONALITA' " + (i + 1) + " = " + (al.get(i)));
            }

            // parametro 'Features' come filtro per avere la funzioni filtrate
            // per tipo
            al=secContext.getFunctionalities("Features");
            // Without this reassignment the loop below would use the count of the unfiltered list.
            alSize=al.size();

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("FUNZIONALITA' FILTRATE PER TIPO 'Features': " +
                (alSize));
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println("FUNZIONALITA' FILTRATE " + (i + 1) + " = " +
                    (al.get(i)));
            }

            // The role is given as a literal name, whether or not it appears among the user's
            // roles.
            al=secContext.getFunctionalitiesByRole("Amministratore Prodotto");
            alSize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                "FUNZIONALITA' ASSEGANTE AL RUOLO: Amministratore Prodotto: " +
                alSize);
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println("FUNZIONALITA' " + (i + 1) + " = " + (al.get(i)));
            }

            // getFunctionalitiesByRoles
            ArrayList alRuoli=new ArrayList();
            // The role names are stored in a raw ArrayList, so the list itself does not check that
            // its elements are Strings.
            alRuoli.add("ruolo1");
            alRuoli.add("ruolo2");

            // All listed roles are sent in a single call, and one combined list is printed for
            // both of them.
            al=secContext.getFunctionalitiesByRoles(alRuoli);

            alSize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("FUNZIONALITA' ASSEGANTE AI RUOLI: ");
            System.out.println("                                  ruolo1");
            System.out.println("                                  ruolo2");
            System.out.println("TROVATE : " + alSize);
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println("FUNZIONALITA' " + (i + 1) + " = " + (al.get(i)));
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Prints all the user's roles, then the roles linked to the functionality
     * "Features/USER_MODIFY". The same functionality string is used again by the resource queries.
     */
    private void getRolesDataFromSecContext(
        SecurityContext secContext){
        try{
            // ------ TEST DEI RUOLI
            //  Tutti i ruoli
            ArrayList al=secContext.getRoles();
            int alSize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("RUOLI : " + (alSize));
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println("RUOLO " + (i + 1) + " = " + (al.get(i)));
            }

            //  Tutti i ruoli associati alla funzione USER_MODIFY
            String fun="Features/USER_MODIFY";
            // The functionality is named by a path-like string whose first part matches the
            // "Features" type filter used in the functionality demo.
            al=secContext.getRolesByFunctionality(fun);
            alSize=al.size();

            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("RUOLI ASSOCIATI ALLA FUNZIONALITA' '" + (fun) +
                "' :  " + alSize);
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println("RUOLO " + (i + 1) + " = " + (al.get(i)));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Calls getResources with every combination of its two filters, null for none: no filter,
     * "Realms" only, "Amministrazione" only, and both. It then prints the resources reached
     * through one functionality and through two roles.
     */
    private void getResourceDataFromSecContext(
        SecurityContext secContext){
        try{
            // ------ TEST DI RISORSE
            /*
             * Metodo getResources(String type, String family) seleziona
             * le risorse  abilitate per l'utente e le riduce ad 1 level filtrandole.
             * Il metodo riceve come parametro la famiglia e tipo desiderato.
             * La famiglia o tipo  generale e' specificata con il parametro null.
             */

            //  elenco tutte le risorse, senza filtri
            ArrayList al=secContext.getResources(null,null);
            // alSize is reassigned after every query for the same reason as in the functionality
            // demo.
            int alSize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("RISORSE : " + (alSize));
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println((i + 1) + " = " + (al.get(i)));
            }

            // elenco lo risorse filtrate per famiglia 'Realms'
            al=secContext.getResources("Realms",null);
            // "Realms" goes in the first argument, which the printed label calls the family.
            alSize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("RISORSE FILTRATE PER FAMIGLIA 'Realms': " +
                (alSize));
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println((i + 1) + " = " + (al.get(i)));
            }

            // elenco lo risorse filtrate per tipo 'Amministrazione'
            al=secContext.getResources(null,"Amministrazione");
            // "Amministrazione" goes in the second argument, which the printed label calls the
            // type.
            alSize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                "RISORSE FILTRATE PER TIPO 'Amministrazione': " + (alSize));
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println("RISORSA FILTRATA " + (i + 1 ) + " = " +
                    (al.get(i)));
            }

            // elenco lo risorse filtrate per famiglia 'Realms' e tipo 'Amministrazione'
            al=secContext.getResources("Realms","Amministrazione");
            // With both filters set, the result is printed as one list under a combined label.
            alSize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                "RISORSE FILTRATE PER FAMIGLIA 'Realms' e TIPO 'Amministrazione': " +
                (alSize));
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println((i + 1) + " = " + (al.get(i)));
            }

            //Tutte le risorse associate alla funzione USER_MODIFY
            String fun="Features/USER_MODIFY";
            // Both trailing filters are null, so the functionality's resources are requested
            // without a family or type filter.
            al=secContext.getResourcesByFunctionality(fun,null,null);
            alSize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                "RISORSE IN BASE ALLA FUNZIONALITA' '" + (fun) + "' : " + alSize);
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println((i + 1) + " = " + (al.get(i)));
            }

            // getResourcesByRoles
            ArrayList alRole=new ArrayList();
            alRole.add("ruolo1");
            alRole.add("ruolo2");

            // The two role names are again sent in one raw list, with both filters left null.
            al=secContext.getResourcesByRoles(alRole,null,null);
            alSize=al.size();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("RISORSE IN BASE AI RUOLI : ");
            System.out.println("                            ruolo1");
            System.out.println("                            ruolo2");
            System.out.println("TROVATI : " + alSize);
            System.out.println("-------------------------------------------------------------------------");

            for(int i=0; i<alSize; i++){
                System.out.println((i + 1) + " = " + (al.get(i)));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Prints the administration realms and whether the realm "Amministrazione" is one of them. The
     * parameter is declared as the administration type, which is why init keeps that type in sc.
     */
    private void getDataFromSecContextADMIN(
        SecurityContextADMIN secContextADMIN){
        try{
            // ------ TEST DEI REALMS
            //  La lista dei reami di Amministrazione
            String realmName="Amministrazione";
            // The realms come back as an Enumeration rather than a list, so they are read with
            // hasMoreElements and no count is printed.
            Enumeration en=secContextADMIN.getRealmsAdm();
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println("REAMI DI AMMINISTRAZIONE  ");
            System.out.println("-------------------------------------------------------------------------");

            while(en.hasMoreElements()){
                String chiave=(String)en.nextElement();

                System.out.println(" REAME : " + chiave);
            }

            // Il reame 'Amministrazione' e' di Amministrazione?
            boolean b=secContextADMIN.isRealmADM(realmName);
            // The name checked here is spelt "Amministrazione", which is a different string from
            // the one init compares against. The answer printed here therefore says nothing about
            // which login path init took.
            System.out.println("\n\n");
            System.out.println("-------------------------------------------------------------------------");
            System.out.println(
                "IL REAME '" + (realmName) + "' E' DI AMMINISTRAZIONE? " + b);
            System.out.println("-------------------------------------------------------------------------");
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Repeats the menu until the choice is 9, either typed or forced by end of input. Each pass
     * reads one choice and acts on it.
     */
    public static void main(String[] args){
        // selection is shared by the inner prompt loop and the outer menu loop; only the value 9
        // ends the outer loop.
        int selection=0;
        String userId=null;
        String pwd=null;
        String reame=null;
        // A single instance serves every choice, so the path set by choice 1 and the context from
        // a login carry over to later passes.
        ExampleBatch ex=new ExampleBatch();

        do{
            try{
                System.out.println("-------------------------------------------------------\n");
                System.out.println("Selezionare l'operazione da eseguire:");
                System.out.println("1) Configurazione (di default cfg/jndi.properties)");
                System.out.println("2) Login su reame di Amministrazione");
                System.out.println("3) Login su reame ");
                System.out.println("9) Esci dal programma");

                // A new reader wrapping System.in is built on every pass of the menu loop.
                BufferedReader reader=new BufferedReader(new InputStreamReader(
                        System.in));

                // Resetting to 0 makes the inner loop prompt at least once on every pass.
                selection=0;
                // Prompts until a nonzero number is read. A typed 0 prompts again without a
                // message, and text that is not a number prints the message and prompts again.
                while(true){
                    if(selection==0){
                        System.out.print("SecurityApi DEMO>");
                        String line=reader.readLine();
                        // At end of input readLine returns null and the choice becomes 9, so the
                        // program ends.
                        if(line!=null){
                            // Convert string into the int type
                            try{
                                // Integer.parseInt does not trim its input, so for example " 2"
                                // with a leading space is rejected and the user is asked again.
                                selection=Integer.parseInt(line);
                            }catch(NumberFormatException e){
                                selection=0;
                                System.out.println("\nSelezione non valida");
                                System.out.println("\nPrego inserire un numero!");
                            }
                        }else{
                            // With 9 forced here, the switch takes its default branch and the
                            // outer loop then ends.
                            selection=9;
                        }
                    }else
                        break;
                }
                // Only 1, 2 and 3 do anything. Any other nonzero number, such as 7 or -1, falls to
                // default and the menu is shown again, unless the number is 9.
                switch(selection){
                    case 1:
                        /*******************************************************************/
                        /*******************************************************************/
                        /*************************   Configurazione     *******************/
                        /*******************************************************************/
                        /*******************************************************************/
                        System.out.print("File di Configurazione JNDI : ");
                        // The entered text is stored as given, with no check that the file exists;
                        // a bad path only shows up at the next login, when init reports it.
                        String line=reader.readLine();
                        ex.setPathTOJNDIFile(line);
                        selection=0;
                        break;
                    case 2:
                        System.out.print("UserID : ");
                        userId=reader.readLine();
                        System.out.print("Password : ");
                        pwd=reader.readLine();
                        // The literal matches the string init tests, so this choice always takes
                        // the administration login.
                        reame="Amministazione";
                        ex.init(userId, pwd,reame);
                        break;

                    case 3:
                        System.out.print("UserID : ");
                        userId=reader.readLine();
                        System.out.print("Password : ");
                        pwd=reader.readLine();
                        System.out.print("Reame : ");
                        // The realm is taken exactly as typed. Typing "Amministazione" here also
                        // takes the administration login.
                        reame=reader.readLine();
                        ex.init(userId, pwd,reame);
                        break;

                    default:
                        break;
                }
            }catch(Exception e){
                // init catches its own exceptions, so failures here come from reading standard
                // input. Only the message is printed, and the menu shows again unless selection is
                // already 9.
                System.out.println("Errore : " + e.getMessage() );
            }
        }while(selection!=9);
    }

    /**
     * The new path is read only at the start of the next init call; the settings already loaded
     * stay in config.
     */
    public void setPathTOJNDIFile(String pathToJNDIFile){
        this.pathToJNDIFile=pathToJNDIFile;
    }

    public String getPathTOJNDIFile(){
        return pathToJNDIFile;
    }

    /**
     * Loads the given file into the shared config and echoes every entry. It is public, so it can
     * also be called outside init to add settings before a login.
     */
    public void readCfgFile(String file) throws Exception{
        try{
            // A null path makes the File constructor throw NullPointerException, which is not one
            // of the exceptions caught below.
            File propsFile=new File(file);
            // A missing or unreadable file throws FileNotFoundException here, before anything has
            // been loaded into config.
            FileInputStream f1=new FileInputStream(propsFile);
            
            // Carico le proprietà
            config.load(f1);
            // Mostro le properties
            Enumeration enumeration=config.keys();
            System.out.println("---------- LETTURA FILE DI PROPERTIES ----------");
            // Prints every key now in config, including keys left from files read earlier, in no
            // defined order.
            while(enumeration.hasMoreElements()){
              // Keys loaded by Properties.load are Strings, so this cast holds for them.
              String key=(String)enumeration.nextElement();
              String value=config.getProperty(key);
              System.out.println(key+"="+value);
            }
            // Closing comes after the echo loop, so it runs only when loading and printing finish
            // without an exception.
            f1.close();
        }catch(FileNotFoundException ex){
            // Both catch clauses rethrow the same exception unchanged, so a missing file reaches
            // init's handler as a FileNotFoundException and other read errors as an IOException.
            throw ex;
        }catch(IOException ex){
            throw ex;
        }
    }

}
