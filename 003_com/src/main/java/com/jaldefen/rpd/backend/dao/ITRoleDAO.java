/*
 * Finds the domains or tasks linked through profiles to one IT role in an environment and returns
 * them as paged BeanLists. Both finders reject a null role with PMSecurityException 310 and
 * resolve the role through checkID. They wrap it in a Profile criterion on itRoles and attach that
 * profile to a DomainProfile or TaskProfile, together with the converted domain or task bean and
 * the environment. findByCriteria is asked for ids only: its list holds the Paging at index 0 and
 * ids after it, and a query failure is logged and raised as 701. Each id is combined with the
 * environment id into a composite key, resolved with checkID (a failure raises 611) and converted
 * back to a bean.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.List;

public class ITRoleDAO extends ARpdSQLH {

    public ITRoleDAO() {
    }

    public BeanList<DomainBean> findDomain(DomainBean domainBean, ITRoleBean itroleBean, EnvironmentBean envBean, Paging paging)
        throws BackendException {
        String dbUser = cntSQL.getRealmDB();
            Log.getLog(dbUser,logExt).debug("START ");

        if(itroleBean == null)
            throw new PMSecurityException(310);
        // A null domain bean is replaced by an empty one so AB2HB is given a bean instead of null.
        if(domainBean == null)
            domainBean = new DomainBean();
        ItRole itRole = (ItRole)ConverterRpdABH.AB2HB(itroleBean);
        try {
            // A failure here raises 611 without logging, unlike the query failure below, which
            // logs before raising 701.
            itRole = (ItRole)cntSQL.cmdHome.checkID(itRole, true);
        } catch(Exception e1){
                    throw new PMSecurityException(611);
        }

        Profile profile = new Profile();
        // The profile criterion uses operator code 4 with the resolved IT role as its value.
        profile.addCriteria("itRoles", itRole, 4);

        
        Domain domain = (Domain)ConverterRpdABH.AB2HB(domainBean);
        DomainProfile dp = new DomainProfile();
        dp.setProfile(profile);
        dp.setDomain(domain);
        // The environment is resolved after the domain is converted; its id is reused for every
        // DomainKey in the loop.
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        dp.setEnvironment(environment);        
            
        // Requesting domainid makes the list carry ids after the Paging instead of entities.
        dp.setObjReturn("domainid");
                List list;
        try {list=cntSQL.cmdHome.findByCriteria(dp, paging);}
        catch (Exception e) {
                        Log.getLog(dbUser,logExt).error("ERROR "+e.toString(),e);
                        throw new PMSecurityException(701);
        } 
        // Index 0 is the Paging for this page and is copied onto the result before the ids are
        // read from index 1.
        Paging p = (Paging)list.get(0);
        BeanList<DomainBean> result = new BeanList();
        result.setPaging(p);
        
        //Recupero il bean completo
        for(int i = 1; i < list.size(); i++){
            Long id = (Long)list.get(i);
            Domain dom = new Domain();
            // Example: id 12 in environment 3 gives DomainKey(12, 3), which checkID resolves into
            // the full Domain.
            dom.setCompositeKey(new DomainKey(id.longValue(), environment.getId()));
            try {
                dom = (Domain) cntSQL.cmdHome.checkID(dom, true);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PMSecurityException(611);
            }
            // The domainBean variable is reused for each converted result, since its role as a
            // filter ended once the query ran.
            domainBean = (DomainBean)ConverterRpdABH.HB2AB(dom);
            result.add(domainBean);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }

    public BeanList<TaskBean> findTask(TaskBean taskBean, ITRoleBean itroleBean, EnvironmentBean envBean, Paging paging)
        throws BackendException {
        String dbUser = cntSQL.getRealmDB();
                Log.getLog(dbUser,logExt).debug("START ");
        if(itroleBean == null)
            throw new PMSecurityException(310);
        // A null task bean becomes an empty one, so AB2HB always receives a bean.
        if(taskBean == null)
            taskBean = new TaskBean();
        ItRole itRole = (ItRole)ConverterRpdABH.AB2HB(itroleBean);
        try {
            // If checkID throws here, the trace is printed and the converted ItRole goes into the
            // criterion unresolved, so, unlike findDomain, this method carries on.
            itRole = (ItRole)cntSQL.cmdHome.checkID(itRole, true);
        } catch(Exception e1){
            e1.printStackTrace();
        }
        Profile profile = new Profile();
        profile.addCriteria("itRoles", itRole, 4);      
        Task task = (Task)ConverterRpdABH.AB2HB(taskBean);

        TaskProfile rtp = new TaskProfile();
        rtp.setProfile(profile);
        rtp.setTask(task);
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());        
        rtp.setEnvironment(environment);
            
        // Requesting taskid makes the list return task ids after the Paging.
        rtp.setObjReturn("taskid");
        List list;
        try {list=cntSQL.cmdHome.findByCriteria(rtp, paging);}
        catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR "+e.toString(),e);
                throw new PMSecurityException(701);
        } 
        Paging p = (Paging)list.get(0);
        BeanList<TaskBean> result = new BeanList();
        result.setPaging(p);
        for(int i = 1; i < list.size(); i++){
                Long id = (Long)list.get(i);
                task = new Task();
                // Each task id is paired with the environment id into a TaskKey and resolved
                // through checkID; a failure raises 611.
                task.setCompositeKey(new TaskKey(id.longValue(), environment.getId()));
                try {
                        task = (Task)cntSQL.cmdHome.checkID(task, true);
                } catch (Exception e) {
                        e.printStackTrace();
                        throw new PMSecurityException(611);
                }
                // The task and taskBean variables are reused for each result.
                taskBean = (TaskBean)ConverterRpdABH.HB2AB(task);
                result.add(taskBean);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }
}
