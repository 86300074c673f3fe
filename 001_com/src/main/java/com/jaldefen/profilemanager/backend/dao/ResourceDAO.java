/*
 * Creates, updates and deletes resources, resource types and resource families, and finds the
 * groups or org units authorised on a resource. Each write converts the caller's bean to an entity
 * with PmConverterImpl and resolves its parent with checkID: the type for a resource, the family
 * for a type. It then looks for a stored row with the same name under that parent, or among all
 * families for a family. Inserts fail on any match, while updates fail only when the match carries
 * a different key. Saved entities are converted back to beans, so callers receive the stored
 * state.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.List;

/**
 * Extends SQLH for the logger and for the command home in cntSQL.
 */
public class ResourceDAO extends SQLH 
{
    public static final String COPYRIGHT =
                               "Licensed Materials - Property of Example Corp\n5725-T18\n" +
                               "(C)Copyright Example Corp. 2014-2016.\n"+
                               "US Government Users Restricted Rights - Use, duplication or\n" +
                               "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; 

    public ResourceDAO(ILogger logger)
    {
           super(logger);
    }

    /**
     * Package-private converter shared by every method of this DAO.
     */
    PmConverterImpl   converter = new PmConverterImpl();

    public ResourceBean insertResource(ResourceBean resBean) throws BackendException 
    {
            logger.debug("START ");
  
            Resourc res = (Resourc)converter.AB2HB(resBean);
    
            ResourceType resType  = res.getResourceType();
            // The resource type must resolve to a stored row; that resolved entity replaces the
            // bean's copy before the save below.
            resType = (ResourceType)cntSQL.cmdHome.checkID(resType, true);

            Resourc res2 = new Resourc();
            res2.setName(res.getName());
            res2.setResourceType(resType);
            // The lookup is called with false and its result's key is then tested, so a null key
            // on the result is treated as no existing resource.
            res2 = (Resourc)cntSQL.cmdHome.checkID(res2, false);

            // Any stored resource with this name and type blocks the insert, whatever key the
            // incoming bean carries.
            if (res2.getKey() != null) 
            {
                logger.debug("STOP ");
                logger.error("ERROR  : Element already exists");
                throw new DBMSException(720);
            }

            res.setResourceType(resType);
            res = cntSQL.cmdHome.saveORupdate(res);
            
            resBean = (ResourceBean)converter.HB2AB(res);
    
            logger.debug("STOP ");
    
            return resBean; 
    }

   public ResourceBean updateResource(ResourceBean resBean) throws BackendException 
   {
            logger.debug("START ");
    
            Resourc res = (Resourc)converter.AB2HB(resBean);

            // The returned entity is not kept, so res still holds the bean's values when it is
            // saved below.
            cntSQL.cmdHome.checkID(res, true);

            ResourceType resType  = res.getResourceType();
            resType = (ResourceType)cntSQL.cmdHome.checkID(resType, true);

            Resourc res2 = new Resourc();
            res2.setName(res.getName());
            res2.setResourceType(resType);
            res2 = (Resourc)cntSQL.cmdHome.checkID(res2, false);

            // A match conflicts only when both keys are set and differ. Example: saving key 5
            // under a name held by key 7 throws, while saving key 5 under its own name passes.
            // When res has no key, a same-name row does not block the save.
            if ((res2.getKey() != null) && (res.getKey() != null) && (!res2.getKey().equals(res.getKey()))) 
            {
                logger.debug("STOP ");
                logger.error("ERROR  : Element already exists");
                throw new DBMSException(720);
            }

            res.setResourceType(resType);
            res = cntSQL.cmdHome.saveORupdate(res);    
             
            resBean = (ResourceBean)converter.HB2AB(res);
    
            logger.debug("STOP ");
    
            return resBean; 
   }

    public void deleteResource(ResourceBean resBean) throws BackendException 
    {
            logger.debug("START ");

            Resourc res = (Resourc)converter.AB2HB(resBean);
        
            // Looked up with the false flag; when nothing matches, the key is null and the method
            // returns without deleting anything.
            res = (Resourc)cntSQL.cmdHome.checkID(res, false);

            if (res.getKey() == null) 
            {
                logger.debug("STOP ");
                return;
            }
       
            cntSQL.cmdHome.deleteByCriteria(res);
            // Flushes the session returned by getSession right after the delete instead of leaving
            // it pending.
            cntSQL.cmdHome.getSession().flush(); 

            logger.debug("STOP ");
    }

    public ResourceTypeBean insertResourceType(ResourceTypeBean resTypeBean) throws Exception 
    {
            logger.debug("START ");
  
            ResourceType resType = (ResourceType)converter.AB2HB(resTypeBean);
    
            ResourceFamily resFamily = resType.getResourceFamily();
            resFamily = (ResourceFamily)cntSQL.cmdHome.checkID(resFamily, true);

            // Type names must be unique within a family; a match here blocks the insert regardless
            // of the bean's key.
            ResourceType resType2 = new ResourceType();
            resType2.setName(resType.getName());
            resType2.setResourceFamily(resFamily);
            resType2 = (ResourceType)cntSQL.cmdHome.checkID(resType2, false);

            if (resType2.getKey() != null) 
            {
                logger.debug("STOP ");
                logger.error("ERROR  : Element already exists");
                throw new DBMSException(720);
            }

            resType.setResourceFamily(resFamily);
            resType = cntSQL.cmdHome.saveORupdate(resType);
            
            resTypeBean = (ResourceTypeBean)converter.HB2AB(resType);
    
            logger.debug("STOP ");
    
            return resTypeBean; 
    }

    /**
     * The saved entity is the lookup result with the bean's description copied onto it, not the
     * converted bean, so fields of the bean other than name and description are not carried over.
     */
    public ResourceFamilyBean insertResourceFamily(ResourceFamilyBean resFamilyBean) throws Exception 
    {
            logger.debug("START ");

            ResourceFamily resType = (ResourceFamily)converter.AB2HB(resFamilyBean);
    
            // The lookup matches on name alone, as the update does.
            ResourceFamily resFamily2 = new ResourceFamily();         
            resFamily2.setName(resType.getName());
            resFamily2 = (ResourceFamily)cntSQL.cmdHome.checkID(resFamily2, false);

            if (resFamily2.getKey() != null) 
            {
                logger.debug("STOP ");
                logger.error("ERROR  : Element already exists");
                throw new DBMSException(720);
            }
            resFamily2.setDescription(resType.getDescription());

            resFamily2 = cntSQL.cmdHome.saveORupdate(resFamily2);
            resFamilyBean = (ResourceFamilyBean)converter.HB2AB(resFamily2);

            logger.debug("STOP ");

            return resFamilyBean; 
    }

    public ResourceTypeBean updateResourceType(ResourceTypeBean resTypeBean) throws Exception 
    {
            logger.debug("START ");
  
            ResourceType resType = (ResourceType)converter.AB2HB(resTypeBean);
    
            ResourceFamily resFamily = resType.getResourceFamily();
            // The family must resolve to a stored row; unlike updateResource, the type being
            // updated is not itself checked first.
            resFamily = (ResourceFamily)cntSQL.cmdHome.checkID(resFamily, true);

            ResourceType resType2 = new ResourceType();
            resType2.setName(resType.getName());
            resType2.setResourceFamily(resFamily);
            resType2 = (ResourceType)cntSQL.cmdHome.checkID(resType2, false);
    
            // Same conflict rule as updateResource: a same-name type in this family blocks the
            // update only when both keys are set and they differ.
            if ((resType2.getKey() != null) && (resType.getKey() != null) && (!resType2.getKey().equals(resType.getKey()))) 
            {
                logger.debug("STOP ");
                logger.error("ERROR  : Element already exists");
                throw new DBMSException(720);
            }

            resType.setResourceFamily(resFamily);
            resType = cntSQL.cmdHome.saveORupdate(resType);
            
            resTypeBean = (ResourceTypeBean)converter.HB2AB(resType);
    
            logger.debug("STOP ");
    
            return resTypeBean; 
    }

    public ResourceFamilyBean updateResourceFamily(ResourceFamilyBean resFamBean) throws Exception 
    {
            logger.debug("START ");

            ResourceFamily resFamily = (ResourceFamily)converter.AB2HB(resFamBean);
    
            ResourceFamily resFamily2 = new ResourceFamily();         
            resFamily2.setName(resFamily.getName());
            // Updates match on name alone, as the insert does.
            resFamily2 = (ResourceFamily)cntSQL.cmdHome.checkID(resFamily2, false);

            // Family names are checked across all families; a match only blocks the update when
            // its key differs from the one being saved.
            if ((resFamily2.getKey() != null) && (resFamily.getKey() != null) && (!resFamily2.getKey().equals(resFamily.getKey()))) 
            {
                logger.debug("STOP ");
                logger.error("ERROR  : Element already exists");
                throw new DBMSException(720);
            }       

            // Unlike insertResourceFamily, the converted entity itself is saved here, so all of
            // its fields are written.
            resFamily = cntSQL.cmdHome.saveORupdate(resFamily);
            resFamBean = (ResourceFamilyBean)converter.HB2AB(resFamily); 
    
            logger.debug("STOP ");
    
            return resFamBean; 
    }

    /**
     * Returns one page of the groups in the given hierarchy that hold an authorisation on the
     * resource. resBean and hierarchyBean must be non-null and must both resolve to stored rows; a
     * null groupBean means no group filter is applied.
     */
    public BeanList<GroupBean> findGroup(ResourceBean resBean, GroupBean groupBean, HierarchyBean hierarchyBean, String code_scope, Paging paging) throws BackendException 
    {
            if (resBean == null) 
                throw new DBMSException(310);

             DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

            Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
    
            hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy, true);

            if (groupBean == null) groupBean = new GroupBean();

            Resourc res = (Resourc)converter.AB2HB(resBean);
    
            res = (Resourc)cntSQL.cmdHome.checkID(res, true);

            logger.debug("START ");

            Group group = (Group)converter.AB2HB(groupBean);

            // any scope other than "1" restricts the search to the groups of a temporary join
            if ( !code_scope.equalsIgnoreCase("1") )
            {
                     createTmpGroup(code_scope); 

                     // A null converted group is replaced with an empty one so that the TmpJoin
                     // can be attached to it.
                     if (group==null) group = new Group();

                     group.setTmpJoin(new TmpJoin());
            }        

            group.setHierarchy(hierarchy);

            ResAuthorization rAuth = new ResAuthorization();
      
            rAuth.setResourc(res);
    
            rAuth.setGroup(group);

            rAuth.addCriteria("employment", "", 6);  

            // The result is converted into GroupBeans, so the query is set to return the group of
            // each matching authorisation rather than the authorisation itself.
            rAuth.setObjReturn("group");
     
            List<?> list = cntSQL.cmdHome.findByCriteria(rAuth, paging);
            
            BeanList<GroupBean> result = converter.list2BeanList(list);
    
            logger.debug("STOP ");
    
            return result;
    }

    /**
     * Reuses findGroup with a HierarchyBean built from 1L. The OU bean's fields are copied into a
     * GroupBean for the search, and the resulting list is turned into OrgUnitBean items with
     * copyClass.
     */
    public BeanList<OrgUnitBean> findOU(ResourceBean resBean, OrgUnitBean ouBean, String code_scope, Paging paging) throws BackendException 
    {
            GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());

            BeanList<GroupBean> result = this.findGroup(resBean, groupBean, new HierarchyBean(1L), code_scope, paging);

            return ConverterTester.copyClass(result, new OrgUnitBean());

    }
}
