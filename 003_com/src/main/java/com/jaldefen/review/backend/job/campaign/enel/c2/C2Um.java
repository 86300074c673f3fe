/*
 * Scheduled job that puts users' employments on included applications into a new review round.
 * init reads the database user and the REQUIREDBY, START, END and ATTESTATION job properties, then
 * loads the include and exclude lists; it must run before start. start loads all applications,
 * drops excluded ones, and for each included user code that resolves to a stored person updates
 * every employment reaching each kept application. Updates are committed page by page and once at
 * the end, and the connection is rolled back in every case when start ends.
 */
package com.jaldefen.review.backend.job.campaign.enel.c2;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.ApplicationDAO;
import com.jaldefen.pm.dao.db.CntSQL;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Attestation;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.toolkit.job.ISchedulerInt;

import common.errorhandling.PMSecurityException;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class C2Um implements ISchedulerInt {

    private String dbUser;
    /**
     * Day/month/four-digit-year pattern used to parse the START and END property values.
     */
    private String DATE_FORMAT = "dd/MM/yyyy";

    private List<BackendBean> listJobProperties;
    private C2Include c2Include;
    private C2Exclude c2Exclude;
    /**
     * Filled by start and never cleared, so a second start call on the same instance appends the
     * applications again.
     */
    private ArrayList<Application> alApplicationToInclude = new ArrayList<Application>();

    private String reviewRequiredBy = null;
    private Date start = null;
    private Date end = null;
    private Attestation attestation = null;
    
    private CntSQL cntSQL;
    private CmdHome cmdHome;

    
    
    
    public C2Um() {}
    



    public void init(Properties schedulerProperties, List<BackendBean> listJobProperties) throws Exception {
        
        this.listJobProperties = listJobProperties;

        dbUser = schedulerProperties.getProperty("dbuser");
        if (dbUser == null) {
            throw new Exception("'dbuser' not found!");
        }
        if (listJobProperties == null) {
            throw new Exception("List parameter job is null!");
        }
        
        DateFormat df = new SimpleDateFormat(DATE_FORMAT);
        
        // Names match case-insensitively, unknown names are ignored, and a repeated name keeps its
        // last value; a missing property leaves its field null, and that null is later written
        // onto employments.
        for (BackendBean bB : this.listJobProperties) {
            JobProperty JobProperty = (JobProperty) (bB);
            String propName = JobProperty.getName();
            String propValue = JobProperty.getValue();

            if (propName.equalsIgnoreCase("REQUIREDBY")) {
                this.reviewRequiredBy = propValue;
                continue;
            }
            if (propName.equalsIgnoreCase("START")) {
                // A value not in DATE_FORMAT throws ParseException out of init.
                this.start = df.parse(propValue);
                continue;
            }
            if (propName.equalsIgnoreCase("END")) {
                this.end = df.parse(propValue);
                continue;
            }
            if (propName.equalsIgnoreCase("ATTESTATION")) {
                this.attestation = new Attestation();
                // A non-numeric value throws NumberFormatException out of init.
                this.attestation.setId(new Long(propValue));
                continue;
            }
        }
        this.c2Include = new C2Include();
        this.c2Include.init(C2Include.UM_CAMPAIGN);
        
        this.c2Exclude = new C2Exclude();
        this.c2Exclude.init(C2Exclude.UM_CAMPAIGN);
    }

    
    public void start() throws Exception {
        
        ApplicationDAO appDao = new ApplicationDAO();
        try {
            appDao.setConnection(true, dbUser, "Campagna - C2");
            cntSQL = appDao.getCntSQL();
            cmdHome = cntSQL.cmdHome;

            List<Application> listApplication = findApplication();

            // Applications are filtered once, before the user loop, so every user is processed
            // against the same kept list.
            for (Application appl : listApplication) {
                appl = (Application)cmdHome.checkID(appl, true);
                if (c2Exclude.excludeApplication(appl)) {
                    continue;
                }
                alApplicationToInclude.add(appl);
            }

            ArrayList<String> userCodeList = c2Include.includeUserCode();
            for (String userCode : userCodeList) {
                Person p = new Person();
                System.out.println("CODE : " + userCode);
                p.setCode(userCode);
                p = (Person) cmdHome.checkID(p, false);

                // A code that matches no stored person leaves the key null; the user is logged and
                // skipped.
                if (p.getKey() == null) {
                    Log.getLog(dbUser, "").error("User " + userCode + " not found");
                    continue;
                }
                for (Application app : alApplicationToInclude) {
                    attestaRuoliUtente(p, app);
                }
            }
            // The finally block runs on both paths: after this commit, or before an exception
            // leaves start, discarding changes not yet committed.
            cmdHome.commit();
            
        } finally {
            appDao.rollback(true);
        }
    }
    
    public void stop() {}

    /**
     * Find application.
     * 
     * @return List<Application>
     * @throws Exception
     */
    private List<Application> findApplication() throws Exception {
        Application theApp = new Application();
        List<Application> listApplication = cmdHome.findByCriteria(theApp);
        return listApplication;
    }
    
    /**
     * Find Employment with defined criteria and update it
     * 
     * @param person
     * @param app
     * @throws Exception
     */
    private void attestaRuoliUtente(Person person, Application app) throws Exception {
        // Fetches 500 employments at a time; incrementPage runs before every fetch, the first
        // included.
        Paging paging = new Paging();
        paging.setPageSize(500);

        do {
            paging.incrementPage();
            List employments = findEmployment(person, app, paging);
            // the first element holds the updated paging state
            paging = (Paging) employments.remove(0);
            Iterator<Employment> et = employments.iterator();
            Employment e = null;

            while (et.hasNext()) {
                e = et.next();
                // Resets each employment to review state 1 with the START to END window and clears
                // any earlier review date and reviewer.
                e.setReviewState(1);
                e.setReviewableTo(end);
                e.setReviewableFrom(start);
                e.setReviewDate(null);
                e.setAttestation(attestation);
                e.setReviewedBy(null);
                e.setReviewedByInfo(null);
                e.setReviewRequiredBy(reviewRequiredBy);
            }
            // Committing per page keeps pages already processed saved even if a later fetch
            // throws.
            cmdHome.commit();
        } while (paging.hasMorePage());
    }


    private List<?> findEmployment(Person person, Application app, Paging paging) throws Exception {
        Profile pr = new Profile();
        pr.setApplication(app);

        ItRole itRole = new ItRole();
        // The criteria chain Employment, JobRole.itRoles, ItRole.profiles, Profile limits the
        // search to employments of this person whose job role reaches the application through a
        // profile.
        itRole.addCriteria("profiles", pr, 4);

        JobRole jobRole = new JobRole();
        jobRole.addCriteria("itRoles", itRole, 4);

        Employment emp = new Employment();
        emp.setJobRole(jobRole);
        emp.setPerson(person);
        
        try {
            List<?> list = cmdHome.findByCriteria(emp, paging);
            return list;
        } catch (Exception e) {
            // Any lookup exception is replaced by PMSecurityException(701), which carries none of
            // the original exception.
            throw new PMSecurityException(701);
        }
    }

    @Override
    public InputStream getResult() {
        // The job produces no result stream, so callers always get null.
        return null;
    }
}
