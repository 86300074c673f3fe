/*
 * Stores and reads repository records, their name/value attributes and their external mappings.
 * The shared PmConverterImpl turns the caller's beans into persistence entities, which go to the
 * command home inherited from SQLH. Most methods first resolve the repository bean to its stored
 * row with checkID, then attach child entities to that row before saving or querying. Both
 * mapping-write methods end by counting the repository's mappings whose default option is 1: more
 * than one fails the call, and none marks the first mapping. getAllUserData and getIExtDb both
 * read the repository's CONNECTION attribute to decide which connection an external source uses.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.external.DBRepository;
import com.jaldefen.profilemanager.backend.external.EngiRepository;
import com.jaldefen.profilemanager.backend.external.IExternal;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.backend.hbean.RepositoryAttribute;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.external.IExtDBConn;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Extends SQLH for the logger and for cntSQL, whose command home performs every lookup, save and
 * query in this class.
 */
public class RepositoryDAO extends SQLH 
{
     public static final String COPYRIGHT =
                               "Licensed Materials - Property of Example Corp\n5725-T18\n" +
                               "(C)Copyright Example Corp. 2014-2016.\n"+
                               "US Government Users Restricted Rights - Use, duplication or\n" +
                               "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; 

    public RepositoryDAO(ILogger logger)
    {
           super(logger);
    }

    public RepositoryDAO() {
    }

    /**
     * One converter per DAO instance, used for every bean-to-entity (AB2HB) conversion and every
     * list-to-BeanList conversion below.
     */
    private final PmConverterImpl converter = new PmConverterImpl();

    /**
     * Replaces the repository's attribute set with one built from propertyBeanList. A null
     * repository is rejected, but a null or empty list returns before any database work, so this
     * method cannot be used to clear a repository's attributes.
     */
    public void insertRepository(BeanList<PropertyBean> propertyBeanList, RepositoryBean repositoryBean) throws BackendException 
    {
           if (repositoryBean == null) 
               throw new DBMSException(310);

           if ((propertyBeanList == null) || ( propertyBeanList.isEmpty()))  
               return;
         
           logger.debug("START ");
   
           Repository repH = (Repository)converter.AB2HB(repositoryBean);

           // The converted repository is resolved against the database before the attributes are
           // linked to it, so each new attribute refers to the stored row rather than to a
           // detached copy built from the bean.
           repH = (Repository)cntSQL.cmdHome.checkID(repH, true);

           // A HashSet, so beans that produce equal RepositoryAttribute objects are kept once;
           // what counts as equal is decided by RepositoryAttribute's equals and hashCode.
           HashSet<RepositoryAttribute> hsRepAttrH = new HashSet<RepositoryAttribute>(); 

           for (int i = 0; i < propertyBeanList.size(); i++) 
           {
                PropertyBean propBean = propertyBeanList.get(i);
  
                RepositoryAttribute repAttr = new RepositoryAttribute();

                repAttr.setName(propBean.getName());

                repAttr.setValue(propBean.getValue());

                repAttr.setRepository(repH);

                hsRepAttrH.add(repAttr);
           }  

           // The new set replaces the entity's collection, and the single saveORupdate below
           // writes the repository together with it.
           repH.setRepositoryAttributes(hsRepAttrH);

           cntSQL.cmdHome.saveORupdate(repH); 

           logger.debug("STOP ");
    }

    /**
     * Saves the repository first, then upserts the attributes one at a time. Unlike
     * insertRepository, a null or empty list still saves the repository; only the attribute loop
     * is skipped.
     */
    public void updateRepository(BeanList<PropertyBean> propertyBeanList, RepositoryBean repositoryBean) throws BackendException 
    {
           if (repositoryBean == null) 
               throw new DBMSException(310);
   
           Repository repH = (Repository)converter.AB2HB(repositoryBean);

           repH = cntSQL.cmdHome.saveORupdate(repH); 

           if ((propertyBeanList != null) && ( !propertyBeanList.isEmpty()))
           {
               for (int i = 0; i < propertyBeanList.size(); i++) 
               {
                    PropertyBean propBean = propertyBeanList.get(i);

                    RepositoryAttribute repAttr = new RepositoryAttribute();

                    // Beans without an id leave the attribute matched by name and repository alone
                    // in the checkID lookup below.
                    if (propBean.getId() != null)

                        repAttr.setId(propBean.getId());

                    repAttr.setName(propBean.getName());

                    repAttr.setRepository(repH);
        
                    // If the lookup throws, the exception is dropped and the freshly built
                    // attribute is saved as it is, so an attribute that cannot be found is written
                    // as a new one instead of failing the update.
                    try
                    {
                        repAttr = (RepositoryAttribute)cntSQL.cmdHome.checkID(repAttr, true);
                    }
                    catch(Exception ex)
                    {  
                    }; 

                    // The value is set after the lookup so that the incoming value overwrites
                    // whatever the stored attribute held.
                    repAttr.setValue(propBean.getValue());

                    cntSQL.cmdHome.saveORupdate(repAttr);
               }  
           }

           logger.debug("STOP ");
    }

    /**
     * Returns one page of the repository's attributes. An example RepositoryAttribute with only
     * the repository set acts as the query criteria, and pNew controls which page comes back.
     */
    public BeanList<PropertyBean> findRepositoryAttributes(RepositoryBean repositoryBean, Paging pNew) throws BackendException 
    {
           if (repositoryBean == null) 
               throw new DBMSException(310);

           Repository repH = (Repository)converter.AB2HB(repositoryBean);
           
           repH = (Repository)cntSQL.cmdHome.checkID(repH, true);
  
           RepositoryAttribute repAttr = new RepositoryAttribute();
  
           repAttr.setRepository(repH);
   
           List<?> list = cntSQL.cmdHome.findByCriteria(repAttr, pNew);

           BeanList<PropertyBean> bL = converter.list2BeanList(list);

           logger.debug("STOP ");

           return bL;   
    }

    /**
     * Older entry point; it delegates with a null mapping bean, so only the repository filters the
     * search.
     */
    @Deprecated
    public BeanList findSelectedUserData(RepositoryBean repositoryBean) throws BackendException 
    {
           return findSelectedUserData(null, repositoryBean); 
    } 


    /**
     * Lists the repository's external mappings sorted on position. externalMappingBean narrows the
     * search; when it converts to null, an empty Externalmapping is used instead, so the
     * repository alone filters.
     */
    public BeanList<ExternalMappingBean> findSelectedUserData(ExternalMappingBean externalMappingBean, RepositoryBean repositoryBean) throws BackendException 
    {
           if (repositoryBean == null) 
               throw new DBMSException(310);

                 
           Externalmapping extMapp = (Externalmapping) converter.AB2HB(externalMappingBean);
   
           if(extMapp == null)
                extMapp = new Externalmapping();

           Repository repository = (Repository)converter.AB2HB(repositoryBean);  

           repository = (Repository)cntSQL.cmdHome.checkID(repository, true);

           extMapp.setRepository(repository);

           extMapp.addOrder("position", 0);

           List<Externalmapping> list = cntSQL.cmdHome.findByCriteria(extMapp);

           BeanList<ExternalMappingBean> bl = converter.list2BeanList(list); 

           return bl;  
    }

    /**
     * Reads all user data mappings from the repository's source. When enable is 1, an IExternal
     * from getExtDBMgr serves them. Otherwise an EngiRepository is used: it reuses the command
     * home when the CONNECTION attribute equals PM_CONNECTION (case ignored) and opens its own
     * connection in every other case.
     */
    public BeanList<ExternalMappingBean> getAllUserData(RepositoryBean repositoryBean) throws BackendException 
    {
           if (repositoryBean == null) 
               throw new DBMSException(310);

           Repository repository = (Repository)converter.AB2HB(repositoryBean);  

           repository = (Repository)cntSQL.cmdHome.checkID(repository, true);

           List<Externalmapping> list=null;

           if (repository.getEnable().longValue() == 1L) 
           {   
               IExternal iExt = getExtDBMgr().getIExternal(repository);

               list = iExt.getAllUserData(repository.getName());
           } 
           else
           {

               EngiRepository ueE = new EngiRepository();
   
               ueE.setLog(logger); 
         
               ueE.setProperties(repository, cntSQL.dbUser);

               RepositoryAttribute repAttr = new RepositoryAttribute();
   
               repAttr.setRepository(repository);
     
               repAttr.setName("CONNECTION");
     
               // Repositories on this branch need a stored CONNECTION attribute with a non-null
               // value, since its value is read directly on the next line.
               repAttr = (RepositoryAttribute)cntSQL.cmdHome.checkID(repAttr, true);
     
               if (repAttr.getValue().equalsIgnoreCase("PM_CONNECTION")) 
   
                   ueE.setConnection(cntSQL.cmdHome);
   
               else 
    
                   ueE.openConnection();

               try
               {
                   list = ueE.getAllUserData(repository.getName());
               }
               finally
               {
                   // The connection is closed whether or not getAllUserData succeeds.
                   ueE.closeConnection();
               }
           }

           BeanList<ExternalMappingBean> bL = converter.list2BeanList(list);

           Paging p = new Paging();

           p.setPageSize(bL.size());

           return bL;   
    } 

    /**
     * Upserts each given mapping by name within the repository, then checks the default option
     * across all of the repository's mappings. A null repository is rejected; a null or empty list
     * returns before any database work.
     */
    public void insertUpdateSelectedUserData(BeanList<ExternalMappingBean> bL, RepositoryBean repositoryBean) throws BackendException 
    {
           if (repositoryBean == null) 
               throw new DBMSException(310);

           if ((bL == null) || ( bL.isEmpty()))
               return;

           Repository repository = (Repository)converter.AB2HB(repositoryBean);  

           repository = (Repository)cntSQL.cmdHome.checkID(repository, true);

           // Entities are collected here and saved only in the second loop, so a failure while
           // converting or looking up any bean stops the method before any mapping is written.
           List<Externalmapping> listEM = new ArrayList<Externalmapping>(); 

           /*Preparo gli oggetti da inserire*/
           for (int i = 0; i < bL.size(); i++) 
           {
               ExternalMappingBean eMBean = bL.get(i);
  
               /*converto in hibernate*/          
               Externalmapping eM = (Externalmapping)converter.AB2HB(eMBean);

               eM.setRepository(repository);

               /*cerco se l'external mapping è opresente sul DB*/

               Externalmapping eM1 = new Externalmapping();

               eM1.setName(eM.getName()); 

               eM1.setRepository(repository);

               // Looks for a stored mapping with the same name in this repository; its id is
               // copied onto eM so that the save targets the stored row when one exists.
               eM1 = (Externalmapping)cntSQL.cmdHome.checkID(eM1, false);     

               /*setto l'id trovato*/ 

               eM.setId(eM1.getId());

               // Missing default option and position become 0, and state is reset to 0 on every
               // mapping written here.
               if(eM.getDefaultOption() == null)
                  eM.setDefaultOption(0L);

               if(eM.getPosition() == null)
                  eM.setPosition(0L);

               eM.setState(0L);                         

               listEM.add(eM);
           } 

           /*Inserisco gli oggetti nel database*/

           for (int i = 0; i < listEM.size(); i++) 
           {
                cntSQL.cmdHome.saveORupdate(listEM.get(i));

                logger.debug("Insert " + listEM.get(i).getName() + " sul repository: " + repository.getName());
           }    

            /*Controllo utlima chiave inserita*/

           Externalmapping eM = new Externalmapping();

           eM.setRepository(repository);

           // Reloads all of the repository's mappings, including ones not passed in bL, so the
           // default check covers the whole repository.
           listEM = cntSQL.cmdHome.findByCriteria(eM);

           int keyInternalNumber = 0;

           for (int i = 0; i < listEM.size(); i++) 
           {
                // Counts mappings whose default option is exactly 1; a null option counts as not
                // default. Example: options 1, 0 and null give a count of 1, which passes both
                // checks below.
                Boolean tmpBoolean = listEM.get(i).getDefaultOption() != null && listEM.get(i).getDefaultOption().longValue() == 1L ? Boolean.TRUE : Boolean.FALSE ;

                if (tmpBoolean)
                    keyInternalNumber++;
           } 

           // Two or more defaults make the call fail, even though the saves above have already run
           // by this point.
           if(keyInternalNumber > 1)
           {
                logger.error("Trovate: " + keyInternalNumber + " chiavi sul repository: " + repository.getName());  

                throw new DBMSException(0); 
           }

           if(keyInternalNumber == 0)
           {
                logger.error("Chiave non trovata sul repository: " + repository.getName());  

                // With no default, the first reloaded mapping is given option 1; bL was non-empty,
                // so the reload is expected to contain the mappings just saved.
                listEM.get(0).setDefaultOption(1L);  
           }
           
    }

    /**
     * Deletes each mapping in bL from the repository through deleteHB, then applies the same
     * default-option check as insertUpdateSelectedUserData to the mappings that remain.
     */
    public void deleteSelectedUserData(BeanList<ExternalMappingBean> bL, RepositoryBean repositoryBean) throws BackendException 
    {
          if (repositoryBean == null) 
               throw new DBMSException(310);

          if ((bL == null) ||  (bL.size() == 0))
               return;

           Repository repository = (Repository)converter.AB2HB(repositoryBean);  

           repository = (Repository)cntSQL.cmdHome.checkID(repository, true);

           for (int i = 0; i < bL.size(); i++) 
           {
                        ExternalMappingBean eMBean = bL.get(i);

                        Externalmapping eM = (Externalmapping) converter.AB2HB(eMBean);

                        eM.setRepository(repository);

                        deleteHB(eM); 

                        logger.debug("Eliminato " + eM.getName() + " sul repository: " + repository.getName());
           }

 
           /*Controllo utlima chiave inserita*/

           Externalmapping eM = new Externalmapping();

           eM.setRepository(repository);

           List<Externalmapping> listEM = cntSQL.cmdHome.findByCriteria(eM);
 
           // Deleting every mapping can leave the list empty, and then the check is skipped
           // because there is no first entry to mark.
           if(!listEM.isEmpty())
           {
                int keyInternalNumber = 0;

                for (int i = 0; i < listEM.size(); i++) 
                {
                    Boolean tmpBoolean = listEM.get(i).getDefaultOption() != null && listEM.get(i).getDefaultOption().longValue() == 1L ? Boolean.TRUE : Boolean.FALSE ;

                    if (tmpBoolean)
                        keyInternalNumber++;
                } 

                if(keyInternalNumber > 1)
                {
                     logger.error("Trovate: " + keyInternalNumber + " chiavi sul repository : " + repository.getName());  

                     throw new DBMSException(0); 
                }

                if(keyInternalNumber == 0)
                {
                    logger.error("Chiave non trovata sul repository: " + repository.getName());  

                    listEM.get(0).setDefaultOption(1L);  
                }
           }

    }

    /**
     * Builds a DBRepository for direct access to a repository's external database. Repositories
     * with enable set to 1, or whose CONNECTION attribute is PM_CONNECTION (case ignored), are
     * refused. A failed lookup of either the repository or its CONNECTION attribute is rethrown as
     * a DBMSException.
     */
    public IExtDBConn getIExtDb(RepositoryBean repositoryBean) throws Exception 
    {
           Repository repository = (Repository)converter.AB2HB(repositoryBean);

           try
           {
                repository = (Repository)cntSQL.cmdHome.checkID(repository, true); 
           }
           catch(Exception ex1)
           {                                                    
                throw new DBMSException(720); 
           }

           if (repository.getEnable().longValue() == 1L) 
           {
               logger.warn("Cannot use this Repository " + repositoryBean.getName() + " as it is used by AGCore");

               throw new DBMSException(663);
           }

           RepositoryAttribute repAttr = new RepositoryAttribute();
  
           repAttr.setRepository(repository);
     
           repAttr.setName("CONNECTION");
           
           try
           {
               repAttr = (RepositoryAttribute)cntSQL.cmdHome.checkID(repAttr, true);
           }
           catch(Exception ex1)
           {                                  
                logger.error("Error during find RepositoryAttribute " + repAttr, ex1);            
      
                throw new DBMSException(720); 
           }

           if (repAttr.getValue().equalsIgnoreCase("PM_CONNECTION")) 
           {
               logger.warn("Cannot use this Repository " + repositoryBean.getName() + " as uses the AGCore System connection");

               throw new DBMSException(664);
           }


           // Every attribute, CONNECTION included, becomes a Properties entry keyed by its name;
           // Properties throws NullPointerException on a null name or value.
           Properties prop = new Properties();

           Iterator<RepositoryAttribute> iter = repository.getRepositoryAttributes().iterator();

           while(iter.hasNext())
           {
                 repAttr = iter.next();

                 prop.put(repAttr.getName(), repAttr.getValue());
           }

           // The repository's external mappings are copied into a new list and handed to the
           // DBRepository together with the properties and the logger.
           List<BackendBean> listEM = new ArrayList<BackendBean>(repository.getExternalmappings());

           DBRepository dbRep = new DBRepository();

           dbRep.setProperties(prop, listEM, logger);

           return dbRep;         
    }              
}
