package com.jaldefen.pm.dao;

import com.jaldefen.pm.dao.sessionmanagement.ISessionManager;
import com.jaldefen.pm.dao.sessionmanagement.ManualSessionManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class SHiberConf {
    private static HashMap<String, SessionFactory> hmSessionFactory = new HashMap<String, SessionFactory>();
    private static HashMap<String, Configuration> hmConfiguration = new HashMap<String, Configuration>();
    public static HashMap<String, String> applConf = new HashMap<String, String>();
    public static HashMap<String, ISessionManager> sessionManagers = new HashMap<String, ISessionManager>();

    public static void setHiberCfg(String appl, String hibernateCfgFile) {
        appl = appl.toUpperCase();
        // The first file registered for an application stays; later calls for the same name are
        // ignored.
        if (!applConf.containsKey(appl))
            applConf.put(appl, hibernateCfgFile);
    }

    public static SessionFactory getSessionFactory(String appl, String schema) {
        // Keys join application and schema, e.g. "APP" and "_DEF" give "APP_DEF".
        if (!hmSessionFactory.containsKey(appl + schema)) {
            // The presence check runs outside the lock, so two threads can both build a factory
            // for one key; the later put replaces the earlier one.
            synchronized (hmSessionFactory) {
                Configuration config = getHConfiguration(appl, schema);
                hmSessionFactory.put(appl + schema, config.buildSessionFactory());
            }
        }
        return hmSessionFactory.get(appl + schema);
    }

    public static void resetSessionFactory(String appl, String schema) {
        hmSessionFactory.remove(appl + schema);
    }

    public static Configuration getHConfiguration(String appl, String schema) {
        if (!hmConfiguration.containsKey(appl + schema)) {
            synchronized (hmConfiguration) {
                try {
                    Configuration config = new Configuration();
                    String tmp = applConf.get(appl);
                    config.configure(new File(applConf.get(appl)));
                    // The session manager class is read from the configuration once per
                    // application; if it is missing or cannot be created, a manual manager is
                    // used.
                    if (sessionManagers.get(appl) == null) {
                        ISessionManager sessionManagerImpl = null;
                        try {
                            sessionManagerImpl = (ISessionManager) Class.forName(config.getProperty("jaldefen.session_manager_impl")).newInstance();
                        } catch (Exception e) {
                            sessionManagerImpl = new ManualSessionManager();
                        }
                        sessionManagers.put(appl, sessionManagerImpl);
                    }
                    // Only non-default schemas set a default schema and load query files whose
                    // %schema% placeholders are replaced with the schema name.
                    if (!schema.equalsIgnoreCase("_DEF")) {
                        config.setProperty("hibernate.default_schema", schema);
                        boolean found = addQueryFile(config, schema, "jaldefen.queryfile");
                        // Numbered query files are read from 1 upward and stop at the first
                        // missing property or failed load, so numbering must have no gaps.
                        int i = 1;
                        while (found) {
                            found = addQueryFile(config, schema, "jaldefen.queryfile." + i);
                            i++;
                        }
                    }
                    // If configuration fails nothing is cached and null is returned, so the next
                    // call tries again.
                    hmConfiguration.put(appl + schema, config);
                } catch (HibernateException e) {
                    e.printStackTrace();
                }
            }
        }
        return hmConfiguration.get(appl + schema);
    }

    private static boolean addQueryFile(Configuration config, String schema, String propertyName) {
        String queryFile = config.getProperty(propertyName);
        if (queryFile != null) {
            try {
                ClassLoader cl = SHiberConf.class.getClassLoader();
                InputStream stream = cl.getResourceAsStream(queryFile);
                // The whole resource is read in one call using available() as the size; content is
                // decoded and re-encoded with the platform charset.
                byte b[] = new byte[stream.available()];
                stream.read(b);
                stream.close();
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
        String escapeCharacterString = config.getProperty("jaldefen.escape_character");
        if (escapeCharacterString == null) {
            return null;
        }
        // Only the first character of the configured value is used.
        return new Character(escapeCharacterString.charAt(0));
    }

    /**
     * Null until a configuration for this application has been built.
     */
    public static ISessionManager getSessionManagerImplementor(String appl) {
        ISessionManager sessionManager = sessionManagers.get(appl);
        return sessionManager;
    }
}
