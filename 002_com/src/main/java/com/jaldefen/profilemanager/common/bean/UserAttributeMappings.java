/*
 * Keeps two lists of UserAttributeBean definitions: a fixed person list built in the constructor
 * and a virtual list that callers fill through add. Lookups search one list by name or by label,
 * ignoring case, and return the first hit. setUserBean reads a UserBean's public getters by
 * reflection and stores each getter's result in the person attribute whose label matches the
 * getter name. clearAllValues wipes the per-use value and search operator from both lists so the
 * same definitions can be reused, and getAllAttributesMappings merges the two lists with person
 * entries first.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.enumerations.DBColumnType;
import com.jaldefen.profilemanager.common.enumerations.DataType;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class UserAttributeMappings
{
  private static final long serialVersionUID = 4506928057795526544L;
  
  //attributi servizio virtuale
  private BeanList<UserAttributeBean> virtualAttributesMappings = new BeanList<UserAttributeBean>();

  //attributi locali (da db)
  private BeanList<UserAttributeBean> personAttributesMappings = new BeanList<UserAttributeBean>();
  
  public static final String PERSON_ID = "ID";
  public static final String PERSON_CODE = "CODE";
  public static final String PERSON_IDENTITY_UID = "IDENTITY_UID";
  public static final String PERSON_NAME = "NAME";
  public static final String PERSON_SURNAME = "SURNAME";
  public static final String PERSON_EMAIL = "EMAIL";
  public static final String PERSON_PHONE_NUMBER = "PHONE_NUMBER";
  public static final String PERSON_COD_FISC = "COD_FISC";
  public static final String PERSON_NATION = "NATION";
  public static final String PERSON_COUNTRY = "COUNTRY";
  public static final String PERSON_TYPE = "TYPE";
  public static final String PERSON_UME = "UME";
  public static final String PERSON_ADDRESS = "ADDRESS";
  public static final String PERSON_DN = "DN";
  public static final String PERSON_LOCALITY = "LOCALITY";
  public static final String PERSON_DATE_OF_BIRTH = "DATE_OF_BIRTH";
  public static final String PERSON_PLACE_OF_BIRTH = "PLACE_OF_BIRTH";
  public static final String PERSON_SEX = "SEX";
  public static final String PERSON_ZIPCODE = "ZIPCODE";


 
  
  
  /**
   * Registers 19 person attributes in a fixed order, which callers iterating the list will see;
   * ZIPCODE is added before SEX, DATE_OF_BIRTH and PLACE_OF_BIRTH, which does not follow the order
   * of the constants above. Each entry is created with the external flag false. Its label is the
   * key setUserBean uses to match UserBean getters, so renaming a label changes which getter fills
   * it. Only CODE is marked required. TYPE, UME and SEX get visible 0L. DATE_OF_BIRTH is the only
   * entry with a date column type and date rendering.
   */
  public UserAttributeMappings()
  {
	  //initialize static local attributes
	  UserAttributeBean attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_ID);
	  attr.setLabel("id");
	  attr.setLocalizationKey("utente.dettaglio.idsystem");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.NUMBER.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  // A fresh bean is needed for each entry: the list stores the reference, so reusing the
	  // previous object would overwrite the entry already added.
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_CODE);
	  attr.setLabel("code");
	  attr.setLocalizationKey("utente.dettaglio.identificativo");
	  attr.setVisible(1L);
	  attr.setRequired(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_IDENTITY_UID);
	  attr.setLabel("identityuid");
	  attr.setLocalizationKey("utente.dettaglio.ididentity");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_NAME);
	  attr.setLabel("name");
	  attr.setLocalizationKey("utente.dettaglio.nome");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_SURNAME);
	  attr.setLabel("surname");
	  attr.setLocalizationKey("utente.dettaglio.cognome");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_EMAIL);
	  attr.setLabel("email");
	  attr.setLocalizationKey("utente.datiaggiuntivi.EMAIL");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_PHONE_NUMBER);
	  attr.setLabel("phoneNumber");
	  attr.setLocalizationKey("utente.dettaglio.phonenumber");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_COD_FISC);
	  attr.setLabel("codfisc");
	  attr.setLocalizationKey("utente.datiaggiuntivi.CODFISC");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_NATION);
	  attr.setLabel("nation");
	  attr.setLocalizationKey("utente.dettaglio.nation");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_COUNTRY);
	  attr.setLabel("country");
	  attr.setLocalizationKey("utente.dettaglio.country");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_TYPE);
	  attr.setLabel("persontype_id");
	  attr.setLocalizationKey("utente.dettaglio.type");
	  attr.setVisible(0L);
	  attr.setColumntype(DBColumnType.NUMBER.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_UME);
	  attr.setLabel("ume");
	  attr.setLocalizationKey("utente.dettaglio.UME");
	  attr.setVisible(0L);
	  attr.setColumntype(DBColumnType.NUMBER.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_ADDRESS);
	  attr.setLabel("address");
	  attr.setLocalizationKey("utente.datiaggiuntivi.ADDRESS");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_DN);
	  attr.setLabel("dn");
	  attr.setLocalizationKey("utente.datiaggiuntivi.DN");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_LOCALITY);
	  attr.setLabel("locality");
	  attr.setLocalizationKey("utente.datiaggiuntivi.LOCALITY");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_ZIPCODE);
	  attr.setLabel("zipcode");
	  attr.setLocalizationKey("utente.datiaggiuntivi.ZIPCODE");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_SEX);
	  attr.setLabel("gender");
	  attr.setLocalizationKey("utente.datiaggiuntivi.SEX");
	  attr.setVisible(0L);
	  attr.setColumntype(DBColumnType.NUMBER.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_DATE_OF_BIRTH);
	  attr.setLabel("dateOfBirth");
	  attr.setLocalizationKey("utente.datiaggiuntivi.DATEOFBIRTH");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.DATE.getValue());
	  attr.setUiRendering(DataType.DATE.getValue());
	  personAttributesMappings.add(attr);
	  
	  attr = new UserAttributeBean();
	  attr.setExternal(false);
	  attr.setName(PERSON_PLACE_OF_BIRTH);
	  attr.setLabel("placeOfBirth");
	  attr.setLocalizationKey("utente.datiaggiuntivi.PLACEOFBIRTH");
	  attr.setVisible(1L);
	  attr.setColumntype(DBColumnType.TEXT.getValue());
	  attr.setUiRendering(DataType.TEXTFIELD.getValue());
	  personAttributesMappings.add(attr);
	  
  }
  
  /**
   * Clears only the value and the search operator in both lists; names, labels, flags and the list
   * contents stay as they are.
   */
  public void clearAllValues()
  {
      for (UserAttributeBean userAttributeBean : personAttributesMappings)
      {
          userAttributeBean.setValue(null);
          userAttributeBean.setSearchOperator(null);
      }
      for( UserAttributeBean userAttributeBean : virtualAttributesMappings)
      {
    	  userAttributeBean.setValue(null);
    	  userAttributeBean.setSearchOperator(null);
      }
  }
  
  /**
   * Builds a new list on each call, with the person attributes first and the virtual ones after
   * them; the beans it holds are the same objects the two internal lists hold.
   */
  public BeanList<UserAttributeBean> getAllAttributesMappings()
  {
	  BeanList<UserAttributeBean> all = new BeanList<UserAttributeBean>();
	  all.addAll(personAttributesMappings);
	  all.addAll(virtualAttributesMappings);
	  return all;
  }
  
  /**
   * Returns the internal list itself, so anything a caller adds or removes changes this mapping.
   */
  public BeanList<UserAttributeBean> getVirtualAttributesMappings()
  {
	  return virtualAttributesMappings;
  }
  
  public BeanList<UserAttributeBean> getPersonAttributesMappings()
  {
	  return personAttributesMappings;
  }
  
  /**
   * Returns the first person attribute whose label matches, ignoring case, or null if none
   * matches. Entries with a null label are skipped. A null argument matches nothing, because
   * equalsIgnoreCase(null) returns false.
   */
  public UserAttributeBean getPersonAttributeByLabel(String label)
  {
	  for( UserAttributeBean userAttributeBean : personAttributesMappings )
	    {
	    	if( userAttributeBean.getLabel() != null && userAttributeBean.getLabel().equalsIgnoreCase(label) )
	    		return userAttributeBean;
	    }
	  return null;
  }
  
  /**
   * Matches by name in the same way as the label lookup, so "email" finds the EMAIL entry.
   */
  public UserAttributeBean getPersonAttributeByName(String name)
  {
	  for( UserAttributeBean userAttributeBean : personAttributesMappings )
	    {
	    	if( userAttributeBean.getName() != null && userAttributeBean.getName().equalsIgnoreCase(name) )
	    		return userAttributeBean;
	    }
	  return null;
  }
  
  public UserAttributeBean getVirtualAttributeByLabel(String label)
  {
	  for( UserAttributeBean userAttributeBean : virtualAttributesMappings )
	    {
	    	if( userAttributeBean.getLabel() != null && userAttributeBean.getLabel().equalsIgnoreCase(label) )
	    		return userAttributeBean;
	    }
	  return null;
  }
  
  public UserAttributeBean getVirtualAttributeByName(String name)
  {
	  for( UserAttributeBean userAttributeBean : virtualAttributesMappings )
	    {
	    	if( userAttributeBean.getName() != null && userAttributeBean.getName().equalsIgnoreCase(name) )
	    		return userAttributeBean;
	    }
	  return null;
  }
  
  /**
   * The attribute's external flag picks the list; attr must not be null. The list is not checked
   * for an existing entry of the same name, so a duplicate is appended, and the lookups will keep
   * returning the earlier one.
   */
  public void add(UserAttributeBean attr)
  {
	  if( attr.isExternal() )
		  virtualAttributesMappings.add(attr);
	  else
		  personAttributesMappings.add(attr);
	  
  }
  
  /**
   * Chosen by the argument's static type: an ExternalMappingBean always goes to the virtual list
   * whatever its external flag is, but the same object passed as a UserAttributeBean goes through
   * the overload above.
   */
  public void add(ExternalMappingBean attr)
  {
	  virtualAttributesMappings.add(attr);  
  }
  
  /**
   * Works on UserBean's own public methods only, since getDeclaredMethods leaves out inherited
   * getters. A name such as getPhoneNumber becomes "phonenumber", which matches the label
   * "phoneNumber" because the lookup ignores case. A label such as "persontype_id" matches only a
   * getter named exactly getPersontype_id.
   */
  public void setUserBean(UserBean userBean) throws Exception 
  {
      try
      {
          Method methods[] = UserBean.class.getDeclaredMethods();
          for (Method method : methods)
	          if ( Modifier.isPublic( method.getModifiers() ) )
              {
              	  String methodName = method.getName();
         	   	  //cerco i metodi getXxxYyy
         	   	  if( methodName.startsWith("get") && methodName.length() > 3 )
         	   	  {
         	   		  //estraggo il nome della proprietà
         	   		  methodName = methodName.substring(3).toLowerCase();

         	   		  //cerco una proprietà con la stessa label
         	   		  UserAttributeBean attribute = getPersonAttributeByLabel(methodName);
         	   		  
         	   		  if( attribute != null )
         	   		  {
         	   			// The getter is invoked with no arguments; a public get method that takes
         	   			// parameters throws here, which stops the loop, and attributes handled
         	   			// before that point keep the values already written.
         	   			attribute.setValue(method.invoke(userBean, null));
         	   		  }
         	   	  }
              }
      }
      catch (Exception e)
      {
          // Every failure becomes a plain Exception that carries the cause only as text in its
          // message.
          throw new Exception("Error converting UserBean to List<UserAttributeBean> " + e.toString());
      }
  }
  
}
