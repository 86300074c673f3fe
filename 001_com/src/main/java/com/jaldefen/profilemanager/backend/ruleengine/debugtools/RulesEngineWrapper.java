/*
 * Sets up a standalone rule-engine runtime from a bootstrap properties file under a home
 * directory, then runs batches of stored events, a stored-procedure pass or a named flow through
 * the rule engine. The constructor loads the file, fills DBMS-specific and general defaults,
 * copies everything into the system properties and InterfaceFactory, initializes the application
 * configuration and then applies optional log levels. The EVENT_IN, EVENT_INTERNAL, EVENT_OUT and
 * EVENT_TARGET methods each read a batch through EventDAO on a fresh connection, close it, and
 * hand the batch to the matching synch flow; the REPEAT setting makes them sleep and poll again.
 * The bootstrap Properties and the realm schema captured by the constructor are the state every
 * later call reads.
 */
package com.jaldefen.profilemanager.backend.ruleengine.debugtools;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.CreateLogger;
import com.jaldefen.logger.ILogger;
import com.jaldefen.logger.Level;
import com.jaldefen.logger.Logger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.procedure.PMQueries;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.hbean.event.EventInternal;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventIn;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventInternal;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventOut;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventTarget;
import com.jaldefen.profilemanager.backend.ruleengine.SynchStoreProc;
import com.jaldefen.profilemanager.setting.Initializer;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.enumerations.FlowEventType;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasEnvironments;
import com.jaldefen.toolkit.interfaces.InterfaceFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

/**
 * Wraps the calls needed to run the rule engine.
 */
public class RulesEngineWrapper {

    /**
     * Bootstrap keys not covered by IdeasEnvironments; the constructor fills them with per-DBMS
     * defaults, and the realm schema value becomes dbReamlSchema.
     */
    private static final String IDEAS_DB_REALM_SCHEMA = "IDEAS_DB_REALM_SCHEMA";
    private static final String IDEAS_DB_USER = "IDEAS_DB_USER";
    /**
     * Captured once by the constructor after defaults are applied; every processing method uses it
     * as the connection schema and as the prefix of its log names.
     */
    private String dbReamlSchema = null;
    private String dbServiceSchema = null;

    /**
     * Path, relative to root dir, to the bootstrap config file
     */
    private static final String bootstrapFilePath = "/config/bootstrap.properties";
    /**
     * Path, relative to root dir, to the config files
     */
    private static final String propertiesDefaultPath = "/config/properties/";
    /**
     * Relative to the home directory; used only as the default for IDEAS_CUSTOM_HOME.
     */
    private static final String customPropertiesDefaultPath = "/config/properties_custom";
    /**
     * Holds the file values plus the defaults; the processing methods read EVENTS_NUM, REPEAT,
     * SLEEP, FLOW_NAME and the log levels from it at call time.
     */
    private Properties bootstrap = new Properties();

    /**
     * Either the caller's logger or one created by the constructor; used for progress messages,
     * while database work logs through the per-schema Log loggers.
     */
    private ILogger logger;

    /**
     * Initialize the engine, reading settings from the bootstrap properties
     *
     * @param homeDir the application root folder
     * @throws Exception
     */

    public RulesEngineWrapper(String homeDir) throws Exception {
        // Passing a null logger makes the other constructor also reset the DB type and IDEAS_HOME
        // system properties and create its own logger.
        this(homeDir, null);
    }

    /**
     * Initialize the engine, reading settings from the bootstrap properties
     *
     * @param homeDir the application root folder
     * @throws Exception
     */
    public RulesEngineWrapper(String homeDir, ILogger logger) throws Exception {
        // Only without a caller logger are system properties changed before loading: the DB type
        // is set to empty and IDEAS_HOME points at the properties folder; both may later be
        // overwritten when the bootstrap is copied into the system properties.
        if (logger == null) {
            // Clear the DB type system property
            System.setProperty(IdeasEnvironments.IDEAS_DB_TYPE.getName(), "");

            // Set the directory where properties are stored
            System.setProperty(IdeasEnvironments.IDEAS_HOME.getName(), homeDir + propertiesDefaultPath);
            // imposto logger
            this.logger = CreateLogger.getInstance().getLogger("RulesEngineDevTools");
        } else {
            this.logger = logger;
        }
        this.logger.info("Reading configuration file " + homeDir + bootstrapFilePath);

        // For a home directory "/opt/app" this reads "/opt/app/config/bootstrap.properties"; a
        // missing file makes the constructor fail before any default is set.
        String filenameAndPath = homeDir + bootstrapFilePath;
        InputStream input = new FileInputStream(filenameAndPath);
        // Load values from bootstrap configuration file
        bootstrap.load(input);
        input.close();

        // The DB type is required and selects the default set; matching ignores case, so "DB2" and
        // "db2" both take the first branch, and any other value throws.
        String dbms = bootstrap.getProperty(IdeasEnvironments.IDEAS_DB_TYPE.getName());
        if (dbms == null) {
            throw new Exception("Missing " + IdeasEnvironments.IDEAS_DB_TYPE);
        }
        // Each default is applied only when the file lacks the key, so values from the file always
        // win.
        if (dbms.equalsIgnoreCase("db2")) {
            setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_DB_DRIVER.getName(), "com.ibm.db2.jcc.DB2Driver");
            setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_DB_DIALECT.getName(),
                    "org.hibernate.dialect.DB2Dialect");
            setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_DB_SERVICE_SCHEMA.getName(), "IGASERV");
            setDefaultPropertyValue(bootstrap, IDEAS_DB_REALM_SCHEMA, "IGACORE");
            setDefaultPropertyValue(bootstrap, IDEAS_DB_USER, "IGA");
        } else if (dbms.equalsIgnoreCase("postgre")) {
            setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_DB_DRIVER.getName(), "org.postgresql.Driver");
            setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_DB_DIALECT.getName(),
                    "org.hibernate.dialect.PostgreSQLDialect");
            setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_DB_SERVICE_SCHEMA.getName(), "IGA_SERVICE");
            setDefaultPropertyValue(bootstrap, IDEAS_DB_REALM_SCHEMA, "IGA_CORE");
            setDefaultPropertyValue(bootstrap, IDEAS_DB_USER, "ideas");
        } else if (dbms.equalsIgnoreCase("oracle")) {
            setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_DB_DRIVER.getName(),
                    "oracle.jdbc.driver.OracleDriver");
            setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_DB_DIALECT.getName(),
                    "org.hibernate.dialect.Oracle10gDialect");
            setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_DB_SERVICE_SCHEMA.getName(), "IGA_SERVICE");
            setDefaultPropertyValue(bootstrap, IDEAS_DB_REALM_SCHEMA, "IGA_CORE");
            setDefaultPropertyValue(bootstrap, IDEAS_DB_USER, "IDEAS");
        } else throw new Exception("Unsupported valued for " + IdeasEnvironments.IDEAS_DB_TYPE);

        // Read after the defaults, so for any supported DBMS both schemas hold either the file
        // value or the branch default.
        dbServiceSchema = bootstrap.getProperty(IdeasEnvironments.IDEAS_DB_SERVICE_SCHEMA.getName());
        dbReamlSchema = bootstrap.getProperty(IDEAS_DB_REALM_SCHEMA);

        // General defaults applied for every DBMS; file entries with the same keys are kept
        // unchanged.
        setDefaultPropertyValue(bootstrap, "RULES_LOCAL", "true");
        setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_DB_PWD_ENC.getName(), "false");
        setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_HOME.getName(), homeDir + propertiesDefaultPath);
        setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_CUSTOM_HOME.getName(),
                homeDir + customPropertiesDefaultPath);
        setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_ENABLE_PRODUCT.getName(), "true");
        setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_ENABLE_AUDIT.getName(), "false");
        setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_HIB_SHOW_SQL.getName(), "false");
        setDefaultPropertyValue(bootstrap, IdeasEnvironments.IDEAS_START_TP.getName(), "false");

        // Copy into System.properties
        System.getProperties().putAll(bootstrap);

        // The bootstrap has just been copied into the system properties, replacing the DB type and
        // IDEAS_HOME set earlier by the no-logger path; it is also handed to InterfaceFactory, and
        // both happen before initialization runs.
        InterfaceFactory.setProperties(bootstrap);

        // limito la verbosita' dei logger spring e hibernate
        Logger.getImpl("root").setLevel(Level.WARN);
        // Framework loggers are lowered to WARN before initialization; overrideLogLevel runs
        // afterwards, so MAIN_LOG_LEVEL can still change the root level.
        Logger.getImpl("org.hibernate").setLevel(Level.WARN);
        Logger.getImpl("org.hibernate.type").setLevel(Level.WARN);

        this.logger.info("Initializing IGI, please wait ...");

        // config through app config xml
        Initializer.initializeConfigXML();
        this.logger.info("IGI, initialized.");

        // Runs last so that any configured levels replace those in effect after initialization.
        overrideLogLevel();
    }

    /**
     * Applies the optional MAIN_LOG_LEVEL to the root and realm-schema logs, and RE_LOG_LEVEL to
     * the four rule-engine event logs; with MAIN=INFO and no RE value the event logs get INFO,
     * with RE=DEBUG they get DEBUG while root stays INFO, and with neither set nothing changes.
     */
    private void overrideLogLevel() {
        Level mainLogLevel = null;
        String value = bootstrap.getProperty("MAIN_LOG_LEVEL");
        if (value != null) {
            mainLogLevel = Level.valueOf(value);
            Logger.getImpl("root").setLevel(mainLogLevel);
            IdeasApplications[] apps = IdeasApplications.values();
            for (IdeasApplications ideasApplication : apps) {
                Log.getLog(dbReamlSchema, IdeasApplications.ACCESSGOVERNANCECORE).setLevel(mainLogLevel);
            }
            logger.info("IGI Log level set to " + mainLogLevel.name());
        }

        // Falls back to the main level so one setting can cover both the application and the
        // rule-engine logs.
        Level reLogLevel = mainLogLevel;

        value = bootstrap.getProperty("RE_LOG_LEVEL");
        if (value != null) {
            reLogLevel = Level.valueOf(value);
        }

        if (reLogLevel != null) {
            // Event log names are the realm schema, a dot and the Log suffix for each event kind.
            Log.getLog(dbReamlSchema + "." + Log.LOG_EVENT_IN, IdeasApplications.ACCESSGOVERNANCECORE).setLevel(reLogLevel);
            Log.getLog(dbReamlSchema + "." + Log.LOG_EVENT_OUT, IdeasApplications.ACCESSGOVERNANCECORE).setLevel(reLogLevel);
            Log.getLog(dbReamlSchema + "." + Log.LOG_EVENT_TARGET, IdeasApplications.ACCESSGOVERNANCECORE).setLevel(reLogLevel);
            Log.getLog(dbReamlSchema + "." + Log.LOG_SCHEDULED_EVENT_IN, IdeasApplications.ACCESSGOVERNANCECORE).setLevel(reLogLevel);

            logger.info("IGI Log level set to " + reLogLevel.name() + " for Rule Engine");
        }
    }

    /**
     * Set the given default value for the given key, if null
     *
     * @param key
     * @param defaultValue
     * @return if the key was null
     */
    private boolean setDefaultPropertyValue(Properties prop, String key, String defaultValue) {
        // Uses get, not getProperty, so Properties defaults are ignored and an empty string in the
        // file counts as set; callers here ignore the returned flag.
        if (prop.get(key) == null) {
            prop.setProperty(key, defaultValue);
            return true;
        }
        return false;
    }

    // Getters
    public String getDbReamlSchema() {
        return dbReamlSchema;
    }

    public String getDbServiceSchema() {
        return dbServiceSchema;
    }


    // ***** *****
    // Events Methods
    // ***** *****


    public void processEventIn(boolean deferredEvents) throws Exception {

        // Get how many Events
        int numberOfEvents = 1;
        try {
            // EVENTS_NUM defaults to 1 when absent; a non-numeric value makes the call fail before
            // any database access.
            numberOfEvents = Integer.parseInt(bootstrap.getProperty("EVENTS_NUM", "1"));
        } catch (Exception e) {
            throw new Exception("Wrong value for EVENTS_NUM " + numberOfEvents);
        }
        processEventIn(numberOfEvents, deferredEvents);
    }

    public void processEventInternal() throws Exception {

        // Get how many Events
        int numberOfEvents = 1;
        try {
            numberOfEvents = Integer.parseInt(bootstrap.getProperty("EVENTS_NUM", "1"));
        } catch (Exception e) {
            throw new Exception("Wrong value for EVENTS_NUM " + numberOfEvents);
        }
        processEventInternal(numberOfEvents);
    }

    /**
     * Each pass opens a connection, reads at most numberOfEvents internal events, and closes it
     * before the flow runs; an empty or null result is logged, and either way repeat() decides
     * whether another pass follows.
     */
    public void processEventInternal(int numberOfEvents) throws Exception {
        do {
            this.logger.info("***** Reading EVENT_INTERNAL");
            ILogger logger = Log.getLog(dbReamlSchema, IdeasApplications.ACCESSGOVERNANCECORE);
            EventDAO eventDao = new EventDAO(logger);
            // Tags the connection with an operation code of the form PM_<current millis>_RULETEST,
            // rebuilt on every pass.
            String codOperation = "PM_" + System.currentTimeMillis() + "_RULETEST";
            eventDao.setConnection(true, dbReamlSchema, dbReamlSchema, codOperation, IdeasApplications.ACCESSGOVERNANCECORE);
            List<EventInternal> events = eventDao.findEventINTERNAL(numberOfEvents);
            eventDao.closeConnection();
            if (events != null && !events.isEmpty()) {
                this.logger.info("Found " + events.size() + " events");
                this.logger.info("***** Events processing ...");
                // A new flow with a fresh StopProcess is built per batch, and initEvent hands over
                // the batch before run processes it.
                SynchEventInternal flow = new SynchEventInternal(dbReamlSchema, 0L, new StopProcess());
                flow.initEvent(events);
                flow.run();
                this.logger.info("***** Events processing completed.");
            } else {
                this.logger.info("No events found");
            }
        } while (repeat());

    }

    /**
     * Same loop as the internal-event variant, except that deferredEvents goes both to the DAO
     * query and to the flow.
     */
    public void processEventIn(int numberOfEvents, boolean deferredEvents) throws Exception {
        do {
            this.logger.info("***** Reading EVENT_IN");
            ILogger logger = Log.getLog(dbReamlSchema, IdeasApplications.ACCESSGOVERNANCECORE);
            EventDAO eventDao = new EventDAO(logger);
            String codOperation = "PM_" + System.currentTimeMillis() + "_RULETEST";
            eventDao.setConnection(true, dbReamlSchema, dbReamlSchema, codOperation, IdeasApplications.ACCESSGOVERNANCECORE);
            List<EventIn> events = eventDao.findEventIN(numberOfEvents, deferredEvents);
            eventDao.closeConnection();
            if (events != null && !events.isEmpty()) {
                this.logger.info("Found " + events.size() + " events");
                this.logger.info("***** Events processing ...");
                SynchEventIn flow = new SynchEventIn(dbReamlSchema, deferredEvents, 0L, new StopProcess());
                flow.initEvent(events);
                flow.run();
                this.logger.info("***** Events processing completed.");
            } else {
                this.logger.info("No events found");
            }
        } while (repeat());
    }

    public void processEventPm() throws Exception {

        logger.info("Processing EVENTPM");
        // Unlike the event loops, the connection stays open while the stored-procedure flow runs
        // and is passed to it; there is no repeat.
        PMQueries dao = new PMQueries(Log.getLog(dbReamlSchema, IdeasApplications.ACCESSGOVERNANCECORE));
        Calendar calendar = Calendar.getInstance();
        // Month is Calendar's zero-based value plus one and no field is zero-padded, so the code
        // has minute precision.
        String tmp = "PM_" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                + calendar.get(Calendar.MINUTE);
        try {
            dao.setConnection(true, dbReamlSchema, SynchStoreProc.class.getSimpleName(), tmp, (String) null);
            SynchStoreProc eventpmDBproc = new SynchStoreProc(dbReamlSchema, dao, new StopProcess());
            eventpmDBproc.run();
        } catch (Exception ex) {
            dao.getLogger().error(ex.getMessage(), ex);
            dao.rollback(true);
        } finally {
            try {
                // Errors while closing are swallowed so they cannot replace the outcome above.
                dao.closeConnection();
            } catch (Exception ex) {
            }
        }
    }

    public void processEventOut() throws Exception {

        // Get how many Events
        int numberOfEvents = 1;
        try {
            // Same EVENTS_NUM parsing as the other batch entry points, defaulting to 1.
            numberOfEvents = Integer.parseInt(bootstrap.getProperty("EVENTS_NUM", "1"));
        } catch (Exception e) {
            throw new Exception("Wrong value for EVENTS_NUM " + numberOfEvents);
        }
        processEventOut(numberOfEvents);
    }

    /**
     * Reads at most numberOfEvents outgoing events per pass on a connection closed before
     * SynchEventOut runs; loops while repeat() returns true.
     */
    public void processEventOut(int numberOfEvents) throws Exception {
        do {
            this.logger.info("***** Reading EVENT_OUT");
            ILogger logger = Log.getLog(dbReamlSchema, IdeasApplications.ACCESSGOVERNANCECORE);
            EventDAO eventDao = new EventDAO(logger);
            String codOperation = "PM_" + System.currentTimeMillis() + "_RULETEST";
            eventDao.setConnection(true, dbReamlSchema, dbReamlSchema, codOperation, IdeasApplications.ACCESSGOVERNANCECORE);
            List<EventOut> events = eventDao.findEventOUT(numberOfEvents);
            eventDao.closeConnection();
            if (events != null && !events.isEmpty()) {
                this.logger.info("Found " + events.size() + " events");
                this.logger.info("***** Events processing ...");
                SynchEventOut flow = new SynchEventOut(dbReamlSchema, 0L, new StopProcess());
                flow.initEvent(events);
                flow.run();
                this.logger.info("***** Events processing completed.");
            } else {
                this.logger.info("No events found");
            }
        } while (repeat());
    }

    public void processEventTarget() throws Exception {

        // Get how many Events
        int numberOfEvents = 1;
        try {
            // Same EVENTS_NUM parsing, defaulting to 1.
            numberOfEvents = Integer.parseInt(bootstrap.getProperty("EVENTS_NUM", "1"));
        } catch (Exception e) {
            throw new Exception("Wrong value for EVENTS_NUM " + numberOfEvents);
        }
        processEventTarget(numberOfEvents);
    }

    /**
     * Reads at most numberOfEvents target events per pass on a connection closed before
     * SynchEventTarget runs; loops while repeat() returns true.
     */
    public void processEventTarget(int numberOfEvents) throws Exception {
        do {
            this.logger.info("***** Reading EVENT_TARGET");
            ILogger logger = Log.getLog(dbReamlSchema, IdeasApplications.ACCESSGOVERNANCECORE);
            EventDAO eventDao = new EventDAO(logger);
            String codOperation = "PM_" + System.currentTimeMillis() + "_RULETEST";
            eventDao.setConnection(true, dbReamlSchema, dbReamlSchema, codOperation, IdeasApplications.ACCESSGOVERNANCECORE);
            List<EventTarget> events = eventDao.findEventTARGET(numberOfEvents);
            eventDao.closeConnection();
            if (events != null && !events.isEmpty()) {
                this.logger.info("Found " + events.size() + " events");
                this.logger.info("***** Events processing ...");
                SynchEventTarget flow = new SynchEventTarget(dbReamlSchema, 0L, new StopProcess());
                flow.initEvent(events);
                flow.run();
                this.logger.info("***** Events processing completed.");
            } else {
                this.logger.info("No events found");
            }
        } while (repeat());
    }


    // ***** *****
    // Advanced Flow Methods
    // ***** *****

    public void processAdvancedFlow() throws Exception {

        // Without FLOW_NAME in the bootstrap, null is passed on as the flow name.
        String flowName = bootstrap.getProperty("FLOW_NAME");
        processAdvancedFlow(flowName);
    }

    /**
     * Runs one named flow once, in the ADVANCED context with the EMPTY event type, on a connection
     * that stays open through execution and is handed to the engine.
     */
    public void processAdvancedFlow(String flowName) throws Exception {

        ILogger logger = Log.getLog(dbReamlSchema, IdeasApplications.ACCESSGOVERNANCECORE);
        DAO sql = new EventDAO(logger);
        String codOperation = "PM_" + System.currentTimeMillis() + "_RULETEST";
        sql.setConnection(true, dbReamlSchema, dbReamlSchema, codOperation, IdeasApplications.ACCESSGOVERNANCECORE);

        this.logger.info("***** START execution of " + flowName);

        AbstractSynchEvent flow = new AbstractSynchEvent(0L, logger);
        flow.executeDrools(FlowContext.ADVANCED.getName(), FlowEventType.EMPTY.getName(), flowName, null, sql);

        this.logger.info("***** END execution");
        sql.closeConnection();
    }

    /**
     * Repeat the operation every x seconds, according to specified configuration
     *
     * @return whether the operation should be repeated
     * @throws Exception
     */
    private boolean repeat() throws Exception {
        // Only a REPEAT value of "true", in any case, repeats; anything else returns false at
        // once, so the do/while callers run exactly one pass. SLEEP is in seconds, default 20, so
        // SLEEP=5 waits 5000 ms before returning true; a non-numeric SLEEP throws, ending the
        // loop.
        String repeat = bootstrap.getProperty("REPEAT", "false");
        String sec = bootstrap.getProperty("SLEEP", "20");
        if (repeat.equalsIgnoreCase("true")) {
            long millis = 0;
            try {
                millis = Long.parseLong(sec) * 1000;
            } catch (NumberFormatException e) {
                throw new Exception("Wrong value for WAIT " + sec);
            }
            logger.info("Wait for " + sec + " sec");
            Thread.currentThread();
            Thread.sleep(millis);
            logger.info("alive");
            return true;
        }
        return false;

    }

    // ***** *****
    // Utility methods
    // ***** *****

    /**
     * @return the bootstrap
     */
    public Properties getBootstrap() {
        // Returns the live object, so changes made through it affect later processing calls.
        return bootstrap;
    }

    /**
     * @param bootstrap the bootstrap to set
     */
    public void setBootstrap(Properties bootstrap) {
        // Later calls read the new object, but the schemas, system properties and InterfaceFactory
        // settings from the constructor stay as they were.
        this.bootstrap = bootstrap;
    }

}
