/*
 * Runs a manual check of a SecurityContext from the command line, printing each result to standard
 * output. Connection and login values come from JVM system properties, with fixed defaults. The
 * constructor builds the configuration, creates the context, logs in and selects an application,
 * then runs a fixed series of user, organisational unit, role, functionality and resource queries
 * in order. Any exception stops the run and leaves main.
 */
package com.jaldefen.security.test;

public class StandAloneSCTest {

    /**
     * Read once, when the class loads, from the URL system property. It is then copied into the
     * configuration under the key "URL".
     */
    private static final String wsUrl = System.getProperty("URL", "http://127.0.0.1:8080/app/SApiWSService?wsdl");

    /**
     * Like the URL, each login value can be overridden with a -D option at JVM start. Being static
     * final, a change after the class loads has no effect.
     */
    private static final String userId = System.getProperty("USERID", "D");
    private static final String pwd = System.getProperty("PWD", "d");
    private static final String realm = System.getProperty("REALM", "SIA");
    private static final String app = System.getProperty("APPLICATION", "ProfileManager");

    /**
     * setProperties<br>
     * Thih is a fast initialilation for StandAlon app.<br>
     * This is only for help do not use this in Production.<br>
     * @return java.util.Properties
     */
    private java.util.Properties setProperties ( ) {
        // CONNECTOR_IMPL_CLASS selects the connector class. The two JNDI entries use the standard
        // javax.naming.Context keys.
        java.util.Properties prop = new java.util.Properties();
        prop.setProperty( "CONNECTOR_IMPL_CLASS", "com.jaldefen.security.connectors.wsdlconnector.WSDLConnector" );
        prop.setProperty( javax.naming.Context.PROVIDER_URL, "jnp://192.168.19.19:1099" );
        prop.setProperty( javax.naming.Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory" );
        prop.setProperty( "URL", wsUrl );
        return prop;
    }

    public StandAloneSCTest ( ) throws Exception {
        /* Costruire il SecurityContext */
        java.util.Properties prop = setProperties();
        // The context gets its whole configuration here. Every call below goes through this one
        // instance.
        com.jaldefen.security.SecurityContext sc = new com.jaldefen.security.SecurityContext( prop );
        String msg = "Parametri userId:" + userId + " pwd: " + pwd + " realm: " + realm + " app: " + app + "wsUrl: " + wsUrl;
        System.out.println( msg );
        System.out.println( "PropertyCollection" );
        System.out.println( "Property[\"URL\"]: " + prop.getProperty( "URL" ) + "\n" );
        System.out.print( "login( \"" + userId + "\", \"" + pwd + "\", \"" + realm + "\" )... " );
        // Runs before any query. If it throws, "ok" is never printed and the exception ends the
        // run.
        sc.login(userId, pwd, realm);
        System.out.println( "ok" );
        System.out.println( "setCurrentApplication( \"" + app + "\" )" );
        // Every later query runs after the application is chosen.
        sc.setCurrentApplication(app);
        System.out.println( "getCurrentApplication() -> " + sc.getCurrentApplicationName() );
        System.out.println ("getUserParameters()");
        // Hashtable key order is not defined, so the order of these printed lines can differ
        // between runs.
        java.util.Hashtable<String, String> tbl = sc.getUserParameters();
        java.util.Enumeration<String> d = tbl.keys();
        while ( d.hasMoreElements() ) {
            String f = d.nextElement();
            System.out.println( "\t" + "UserParamater[\"" + f + "\"] = " + tbl.get(f) );
        }
        System.out.println( "getUserParameter( \"EMAIL\" ) -> " + sc.getUserParameter( "EMAIL" ) );
        System.out.println( "getCurrentOUCODE() -> " + sc.getCurrentOUCODE() );
        System.out.println( "getApplications()" );
        java.util.ArrayList<String> al = sc.getApplications();
        for ( String s: al ) {
            System.out.println( "\t" + s );
        }
        System.out.println( "getCurrentOUParameters()" );
        tbl = sc.getCurrentOUParameters();
        d = tbl.keys();
        while ( d.hasMoreElements() ) {
            String f = d.nextElement();
            System.out.println( "\t" + "CurrentOUParameter[\"" + f + "\"] = " + tbl.get(f) );
        }
        System.out.println( "getCurrentOUParameter( \"NAME\" ) -> " + sc.getCurrentOUParameter( "NAME" ) );
        // Queries a key chosen only as a name, which shows what the call returns for an arbitrary
        // key.
        System.out.println( "getCurrentOUParameter( \"aaaa\" ) -> " + sc.getCurrentOUParameter( "aaaa" ) );
        System.out.println( "getFunctionalities( null ) + isFunctionalitiesAuth( System.Collections.ArrayList )" );
        // The returned list is passed straight to isFunctionalitiesAuth. The loop reads bb[i] for
        // each index of al, so a shorter array would throw ArrayIndexOutOfBoundsException.
        al = sc.getFunctionalities( null );
        boolean[] bb = sc.isFunctionalitiesAuth( al );
        for ( int i = 0; i < al.size(); i++ ) {
            System.out.println( "\t" + al.get(i) + "\t isAuthorized: " + bb[i] );
        }
        System.out.println( "getFunctionalitiesByRole( \"GESTIONE UTENTI\" )" );
        al = sc.getFunctionalities("GESTIONE UTENTI");
        for ( String s: al ) {
            System.out.println( "\t" + s );
        }
        System.out.println( "getRoles()" );
        al = sc.getRoles();
        for ( String s: al ) {
            System.out.println( "\t" + s );
        }
        System.out.println( "getFunctionalitiesByRole( \"TITOLARE\" )" );
        al = sc.getFunctionalitiesByRole("TITOLARE");
        for ( String s: al ) {
            System.out.println( "\t" + s );
        }
        System.out.println( "getOUChildren( \"172f6374\", \"1\", false )" );
        java.util.ArrayList<java.util.ArrayList<String>> ouchildren = sc.getOUChildren( "172f6374", "1", false );
        for ( java.util.ArrayList<String> tmp: ouchildren ) {
            // Reads positions 0 to 4 of each inner list. A list with fewer than five entries
            // throws IndexOutOfBoundsException.
            System.out.println( "\t" + tmp.get(0) + ", " + tmp.get(1) + ", " + tmp.get(2) + ", " + tmp.get(3) + ", " + tmp.get(4) );
        }
        System.out.println( "getOUsCode()" );
        al = sc.getOUsCode();
        for ( String s: al ) {
            System.out.println( "\t" + s );
        }
        System.out.println( "getOUParameters( \"172f6374\" )" );
        tbl = sc.getOUParameters( "172f6374" );
        d = tbl.keys();
        while ( d.hasMoreElements() ) {
            String f = d.nextElement();
            System.out.println( "\t" + "OUParameter[\"" + f + "\"] = " + tbl.get(f) );
        }
        System.out.println( "getOUParameter( \"172f6374\", \"NAME\" ) -> " + sc.getOUParameter( "172f6374", "NAME" ) );
        System.out.println( "getOUParameter( \"172f6374\", \"aaaa\" ) -> " + sc.getOUParameter( "172f6374", "aaaa" )  );
        System.out.println( "getRealmName() -> " + sc.getRealmName() );
        System.out.println( "getRepresentedsCodes()" );
        al = sc.getRepresenteds();
        for ( String s: al ) {
            System.out.println( "\t" + s );
        }
        System.out.println( "getResources( null, null, null )" );
        // The same context and login serve this final query, so it sees the application chosen
        // earlier.
        java.util.ArrayList<String> ss = sc.getResources( null, null );
        for ( String s: ss ) {
            System.out.println( "\t" + s );
        }
    }

    /**
     * main
     * @param args java.lang.String[]
     * @exception Exception
     */
    public static void main ( String[] args ) throws Exception{
        // All the work happens in the constructor. Any exception from it passes out of main, where
        // the JVM prints the stack trace and exits.
        new StandAloneSCTest();
    }

}
