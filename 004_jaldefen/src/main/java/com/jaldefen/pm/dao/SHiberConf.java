/*
 * Keeps process-wide caches of Hibernate configurations and of the session factories built from
 * them, keyed by the application name joined to the schema. It also keeps each application's
 * configuration file and session manager. setHiberCfg must register an application's file before
 * getHConfiguration first loads it. That load also picks the session manager and, for a named
 * schema, sets the default schema and adds the schema's query files. getSessionFactory builds from
 * that configuration, and the column helpers read mappings from the _DEF configuration.
 */
package com.jaldefen.pm.dao;

import com.jaldefen.pm.dao.sessionmanagement.ISessionManager;
import com.jaldefen.pm.dao.sessionmanagement.ManualSessionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Property;
import org.hibernate.type.Type;

public class SHiberConf {
    /**
     * Keys are appl + schema, so APP with _DEF gives APP_DEF. Case is not changed here, so both
     * parts must arrive in the case the other callers use.
     */
    private static HashMap<String, SessionFactory> hmSessionFactory = new HashMap<String, SessionFactory>();
    private static HashMap<String, Configuration> hmConfiguration = new HashMap<String, Configuration>();
    /**
     * Upper-cased application name to configuration file path.
     */
    public static HashMap<String, String> applConf = new HashMap<String, String>();
    /**
     * One manager per application, set by the first configuration load for it, whatever its
     * schema.
     */
    public static HashMap<String, ISessionManager> sessionManagers = new HashMap<String, ISessionManager>();

    public static void setHiberCfg(String appl, String hibernateCfgFile) {
        appl = appl.toUpperCase();
        // The first registration wins; a later path for the same application is ignored.
        if (!applConf.containsKey(appl))
            applConf.put(appl, hibernateCfgFile);
    }

    public static SessionFactory getSessionFactory(String appl, String schema) {
        // A factory is built on first use for the pair and returned from the cache until
        // resetSessionFactory drops it.
        if (!hmSessionFactory.containsKey(appl + schema)) {
            synchronized (hmSessionFactory) {
                Configuration config = getHConfiguration(appl, schema);
                hmSessionFactory.put(appl + schema, config.buildSessionFactory());
            }
        }
        return hmSessionFactory.get(appl + schema);
    }

    public static void resetSessionFactory(String appl, String schema) {
        // Only the factory is dropped; the cached configuration stays, so the next
        // getSessionFactory rebuilds from it.
        hmSessionFactory.remove(appl + schema);
    }

    public static Configuration getHConfiguration(String appl, String schema) {
        // A HibernateException is printed and nothing is cached, so null is returned and the next
        // call loads again.
        if (!hmConfiguration.containsKey(appl + schema)) {
            synchronized (hmConfiguration) {
                try {
                    Configuration config = new Configuration();
                    String tmp = applConf.get(appl);
                    config.configure(new File(applConf.get(appl)));
                    setDirectConnection(config);
                    if (sessionManagers.get(appl) == null) {
                        ISessionManager sessionManagerImpl = null;
                        try {
                            // The class named by jaldefen.session_manager_impl is created with its
                            // no-argument constructor. A missing property or any failure to create
                            // the class falls back to ManualSessionManager.
                            sessionManagerImpl = (ISessionManager) Class.forName(config.getProperty("jaldefen.session_manager_impl")).newInstance();
                        } catch (Exception e) {
                            sessionManagerImpl = new ManualSessionManager();
                        }
                        sessionManagers.put(appl, sessionManagerImpl);
                    }
                    // _DEF keeps the file's own default schema. Any other schema becomes
                    // hibernate.default_schema and gets its query files.
                    if (!schema.equalsIgnoreCase("_DEF")) {
                        config.setProperty("hibernate.default_schema", schema);
                        // Query files come from jaldefen.queryfile, then jaldefen.queryfile.1, .2
                        // and so on. Reading stops at the first property that is missing or whose
                        // file fails to load.
                        boolean found = addQueryFile(config, schema, "jaldefen.queryfile");
                        int i = 1;
                        while (found) {
                            found = addQueryFile(config, schema, "jaldefen.queryfile." + i);
                            i++;
                        }
                    }
                    hmConfiguration.put(appl + schema, config);
                } catch (HibernateException e) {
                    e.printStackTrace();
                }
            }
        }
        return hmConfiguration.get(appl + schema);
    }

    /**
     * Outside the application server there is no PM data source to look up: the IDEAS_DB_*
     * settings, when IDEAS_DB_CONNECTION is set, name the database that is reached directly.
     */
    private static void setDirectConnection(Configuration config) {
        String url = System.getProperty("IDEAS_DB_CONNECTION");
        if (url == null)
            return;
        // The data source setting is removed, so Hibernate connects through the URL set next; each
        // other setting is applied only if present.
        config.getProperties().remove("hibernate.connection.datasource");
        config.setProperty("hibernate.connection.url", url);
        setIfPresent(config, "hibernate.connection.driver_class", "IDEAS_DB_DRIVER");
        setIfPresent(config, "hibernate.connection.username", "IDEAS_DB_USER");
        setIfPresent(config, "hibernate.connection.password", "IDEAS_DB_PWD");
        setIfPresent(config, "hibernate.dialect", "IDEAS_DB_DIALECT");
    }

    private static void setIfPresent(Configuration config, String property, String setting) {
        String value = System.getProperty(setting);
        if (value != null)
            config.setProperty(property, value);
    }

    /**
     * Upper-cased column name to property name of the mapped class, identifier excluded.
     */
    public static HashMap<String, String> getColumn2FieldMapping(Class<?> mappedClass, String appl) {
        HashMap<String, String> result = new HashMap<String, String>();
        // The _DEF configuration of the application is read. A property with several columns adds
        // each of them, and a column shared by two properties keeps the later one.
        Iterator<?> properties = getHConfiguration(appl.toUpperCase(), "_DEF").getClassMapping(mappedClass.getName()).getPropertyIterator();
        while (properties.hasNext()) {
            Property property = (Property) properties.next();
            Iterator<?> columns = property.getColumnIterator();
            while (columns.hasNext()) {
                Object column = columns.next();
                // Formula entries in the column iterator are not Column and are skipped.
                if (column instanceof Column)
                    result.put(((Column) column).getName().toUpperCase(), property.getName());
            }
        }
        return result;
    }

    /**
     * Upper-cased column name to Hibernate type of its property, identifier excluded.
     */
    public static HashMap<String, Type> getColumnType(Class<?> mappedClass, String appl) {
        HashMap<String, Type> result = new HashMap<String, Type>();
        // Same walk as getColumn2FieldMapping, storing the property's type instead of its name.
        Iterator<?> properties = getHConfiguration(appl.toUpperCase(), "_DEF").getClassMapping(mappedClass.getName()).getPropertyIterator();
        while (properties.hasNext()) {
            Property property = (Property) properties.next();
            Iterator<?> columns = property.getColumnIterator();
            while (columns.hasNext()) {
                Object column = columns.next();
                if (column instanceof Column)
                    result.put(((Column) column).getName().toUpperCase(), property.getType());
            }
        }
        return result;
    }

    /**
     * Returns false when the property is absent or its resource cannot be read. Otherwise the file
     * is added as a mapping with each %schema% replaced by the schema and true is returned; for
     * schema SALES, %schema%.ORDERS becomes SALES.ORDERS.
     */
    private static boolean addQueryFile(Configuration config, String schema, String propertyName) {
        String queryFile = config.getProperty(propertyName);
        if (queryFile != null) {
            try {
                ClassLoader cl = SHiberConf.class.getClassLoader();
                InputStream stream = cl.getResourceAsStream(queryFile);
                // The whole resource is read until end of stream; content is
                // decoded and re-encoded with the platform charset.
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                byte b[] = new byte[4096];
                for (int n; (n = stream.read(b)) != -1;)
                    bOut.write(b, 0, n);
                stream.close();
                b = bOut.toByteArray();
                String content = new String(b);
                b = content.replaceAll("%schema%", schema).getBytes();
                ByteArrayInputStream bIn = new ByteArrayInputStream(b);
                config.addInputStream(bIn);
                bIn.close();
                return true;
            } catch (Exception e) {
                System.out.println("############# File jaldefen.queryfile not found!!! #############");
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static Character getEscapeCharacter(String appl, String schema) {
        Configuration config = getHConfiguration(appl, schema);
        // Only the first character of jaldefen.escape_character is used, and null is returned when
        // the property is not set.
        String escapeCharacterString = config.getProperty("jaldefen.escape_character");
        if (escapeCharacterString == null) {
            return null;
        }
        return new Character(escapeCharacterString.charAt(0));
    }

    public static ISessionManager getSessionManagerImplementor(String appl) {
        // Null until the application's configuration has been loaded once.
        ISessionManager sessionManager = sessionManagers.get(appl);
        return sessionManager;
    }
}
