/*
 * Keeps, per person, a JSON snapshot of the values that account placeholders resolve to, together
 * with a hash of it, and records a change entry when those values differ from the previous
 * snapshot. insert is the entry point. It loads the stored person and extended attributes and
 * resolves new values through findPlaceholderToUpdate. It then compares them with the stored
 * snapshot, or with values rebuilt from the stored person when no hash exists, and passes old and
 * new maps to createJobAccountAttributeAlignment. Last, it rewrites the snapshot in
 * saveAllPlaceholderToUpdate. The accountBean and extended-attribute list setters change which
 * placeholders are read and which old attributes are used, so they must be called before insert.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.HRPlaceholderChanges;
import com.jaldefen.profilemanager.backend.hbean.HRPlaceholderValues;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ChangeLogBean;
import com.jaldefen.profilemanager.common.bean.HRPlaceholderValuesBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.rest.ObjectMapperFactory;
import com.jaldefen.toolkit.utility.CryptoUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class HRPlaceholderValuesDAO.
 */
public class HRPlaceholderValuesDAO extends SQLH
{

    /** The Constant COPYRIGHT. */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Shared by all instances; each constructor replaces it with the mapper from the factory.
     */
    private static ObjectMapper mapper;
    /**
     * When set, findPlaceholderToUpdate resolves this account's placeholders instead of the
     * person's, saveAllPlaceholderToUpdate adds them to the person's, and insert proceeds even
     * when no placeholder value was found.
     */
    private AccountBean accountBean = null;
    /**
     * Read only by insert when the person has no stored hash; it then stands in for the person's
     * previous extended attributes instead of a fresh select.
     */
    private List<UserExtInfoBean> listUserExtInfoBean = null;

    public HRPlaceholderValuesDAO(ILogger logger)
    {
        super(logger);
        mapper = ObjectMapperFactory.getObjectMapper();
    }

    public AccountBean getAccountBean() {
        return accountBean;
    }

    public void setAccountBean(AccountBean accountBean) {
        this.accountBean = accountBean;
    }

    public void setUserExtInfoBeanList(List<UserExtInfoBean> listUserExtInfoBean) {
        this.listUserExtInfoBean = listUserExtInfoBean;
    }

    /**
     * Insert.
     *
     * @param hrPlaceholderValuesBean The HRPlaceholderValuesBean
     * @throws BackendException the backend exception
     */
    public Long insert(HRPlaceholderValuesBean hrPlaceholderValuesBean) throws BackendException {
        // Error 310 is raised before any lookup, because the person id is needed to load both the
        // stored person and the stored snapshot.
        if (hrPlaceholderValuesBean == null || hrPlaceholderValuesBean.getPerson() == null) {
            throw new BackendException(310);
        }

        // loads the stored person with its current values
        Person personWithOldValues = (Person) cntSQL.cmdHome.checkID(new Person(hrPlaceholderValuesBean.getPerson().getId()), true);

        // gets the stored extended attributes of the person
        List<UserExtInfoBean> userExtInfoList = getExtDBMgr().select(hrPlaceholderValuesBean.getPerson(), false);

        // Caller-supplied attributes get their key name defaulted to the stored key name for that
        // name, else to the name; with none supplied, the stored attributes are used in their place.
        if (hrPlaceholderValuesBean.getUserExtInfoBeanList() != null && !hrPlaceholderValuesBean.getUserExtInfoBeanList().isEmpty()) {
            // Maps stored attribute name to stored key name; when two stored attributes share a
            // name, the later one wins.
            HashMap<String, String> userExtInfoMap = new HashMap<String, String>();
            for (UserExtInfoBean eIB : userExtInfoList) {
                userExtInfoMap.put(eIB.getName(), eIB.getKeyName());
            }

            for (UserExtInfoBean userExtInfoBean : hrPlaceholderValuesBean.getUserExtInfoBeanList()) {
                if (userExtInfoBean.getKeyName() == null) {
                    // Example: a supplied attribute named dept with no key name, stored with key
                    // name DEPT_CODE, gets DEPT_CODE; if no stored attribute is named dept, it
                    // gets dept itself.
                    String storedKeyName = userExtInfoMap.get(userExtInfoBean.getName());
                    userExtInfoBean.setKeyName(storedKeyName != null ? storedKeyName : userExtInfoBean.getName());
                }
            }
        } else {
            hrPlaceholderValuesBean.setUserExtInfoBeanList(userExtInfoList);
        }

        // New values, keyed by placeholder name, taken from the supplied person and the attribute
        // list prepared above.
        Map<String, Object> placeholdersWithNewValues = findPlaceholderToUpdate(hrPlaceholderValuesBean);

        // With no account context and no placeholder resolved, there is nothing to compare or
        // store, so the caller gets null instead of an id.
        if (accountBean == null && placeholdersWithNewValues.isEmpty()) {
            return null;
        }

        try {
            String json = mapper.writeValueAsString(placeholdersWithNewValues);
            // The person id is appended so that identical values for two people hash differently;
            // this hash is only compared with the stored one below.
            String hash = CryptoUtil.hash(json + personWithOldValues.getId());

            HRPlaceholderValues hrPlaceholderValues = null;
            // Error 721 from the unique lookup is treated as no stored row and gives an empty
            // entity whose hash is null; any other database error is rethrown with its code and
            // message.
            try {
                HRPlaceholderValues filter = new HRPlaceholderValues();
                filter.setPerson(personWithOldValues.getId());
                hrPlaceholderValues = (HRPlaceholderValues) cntSQL.cmdHome.findUniqueByCriteria(filter);
            } catch (DBMSException e) {
                if (e.getErrorCode() != 721) {
                    throw new BackendException(e.getErrorCode(), e.getMessage());
                } else {
                    hrPlaceholderValues = new HRPlaceholderValues();
                }
            }

            // No stored hash means there is no JSON to read old values from, so they are rebuilt
            // from the stored person and attributes and go through the same change recording and
            // save as the stored-snapshot path.
            if (hrPlaceholderValues.getHash() == null) {
                hrPlaceholderValues.setPerson(personWithOldValues.getId());
                
                // The stored person in bean form serves as the old bean's person and as the
                // argument of the fresh attribute select.
                UserBean userBean = (UserBean) converter.HB2AB(personWithOldValues);
                
                HRPlaceholderValuesBean oldHRPlaceholderValuesBean = new HRPlaceholderValuesBean();
                oldHRPlaceholderValuesBean.setPerson(userBean);
                if (listUserExtInfoBean == null) {
                    oldHRPlaceholderValuesBean.setUserExtInfoBeanList(getExtDBMgr().select(userBean, false));
                } else {
                    oldHRPlaceholderValuesBean.setUserExtInfoBeanList(listUserExtInfoBean);
                }
                
                // Stored attributes without a key name are matched by their name, mirroring the
                // defaulting applied to the new list.
                for (UserExtInfoBean userExtInfoBean : oldHRPlaceholderValuesBean.getUserExtInfoBeanList()) {
                    if (userExtInfoBean.getKeyName() == null) {
                        userExtInfoBean.setKeyName(userExtInfoBean.getName());
                    }
                }
                
                // Resolved through findPlaceholderToUpdate like the new values, but from the
                // stored person and the old attribute list.
                Map<String, Object> placeholdersWithOldValues = findPlaceholderToUpdate(oldHRPlaceholderValuesBean);
                
                createJobAccountAttributeAlignment(personWithOldValues.getId(), placeholdersWithNewValues, placeholdersWithOldValues);
                
                return saveAllPlaceholderToUpdate(hrPlaceholderValuesBean);
            }

            // Values equal to the last snapshot produce no change record and no save, and null is
            // returned.
            if (hrPlaceholderValues.getHash().equals(hash)) {
                return null;
            }
            
            // Old values are the JSON kept in the stored CLOB, parsed back into a map of
            // placeholder name to value.
            @SuppressWarnings("serial")
            Map<String, Object> placeholdersWithOldValue = mapper.readValue(convertClob2Str(hrPlaceholderValues.getObj()), new TypeReference<Map<String, Object>>() {
            });
            
            createJobAccountAttributeAlignment(personWithOldValues.getId(), placeholdersWithNewValues, placeholdersWithOldValue);
            
            return saveAllPlaceholderToUpdate(hrPlaceholderValuesBean);

        } catch (JsonProcessingException e) {
            logger.error(e);
            throw new BackendException();
        } catch (IOException e) {
            logger.error(e);
            throw new BackendException();
        }
    }

    /**
     * Builds the change record from every key of the new map and stores it only if at least one
     * value differs. Values are compared as String.valueOf, so a key missing from the old map
     * reads as "null": old missing and new "abc" counts as a change, while null on both sides
     * counts as equal. Keys found only in the old map are not looked at.
     */
    private void createJobAccountAttributeAlignment(Long person, Map<String, Object> placeholdersWithValue, Map<String, Object> placeholdersWithOldValue) throws BackendException {
        ChangeLogBean.AccountAttributes accountAttributesToRefresh = new ChangeLogBean.AccountAttributes();
        
        boolean isChanged = false;
        for (String keyAttributeChanged : placeholdersWithValue.keySet()) {
            String oldValue = String.valueOf(placeholdersWithOldValue.get(keyAttributeChanged));
            String newValue = String.valueOf(placeholdersWithValue.get(keyAttributeChanged));
            
            if (!oldValue.equals(newValue)) isChanged = true;

            // Every key is added with type LOCAL_FIXED, including unchanged ones, so the stored
            // record carries the whole compared set.
            accountAttributesToRefresh.addAttribute(AccountAttributeType.LOCAL_FIXED, keyAttributeChanged, oldValue, newValue);
        }

        if (isChanged) {
            HRPlaceholderChangesDAO dao = new HRPlaceholderChangesDAO(logger);
            dao.setDAO(this);
            HRPlaceholderChanges hrPlaceholderChanges = new HRPlaceholderChanges();
            hrPlaceholderChanges.setPerson(person);
            hrPlaceholderChanges.setObj(accountAttributesToRefresh);
            dao.insert(hrPlaceholderChanges);
        }
    }

    
    /**
     * Sets the hash, persists the row and then attaches the JSON CLOB to the instance returned by
     * saveORupdate, the same sequence that ends saveAllPlaceholderToUpdate.
     */
    private Long save(HRPlaceholderValues hrPlaceholderValues, String json, String hash) throws BackendException {
        hrPlaceholderValues.setHash(hash);
        hrPlaceholderValues = cntSQL.cmdHome.saveORupdate(hrPlaceholderValues);
        hrPlaceholderValues.setObj(convertStr2Clob(json));

        return hrPlaceholderValues.getId();
    }

    private Map<String, Object> findPlaceholderToUpdate(HRPlaceholderValuesBean hrPlaceholderValuesBean) throws BackendException {
        HRAccountPlaceholderDAO hrAccountPlaceholderDAO = new HRAccountPlaceholderDAO(logger);
        hrAccountPlaceholderDAO.setDAO(this);

        Set<String> placeholders = new HashSet<String>();
        if (accountBean != null) {
            placeholders = hrAccountPlaceholderDAO.findPlaceholders(accountBean);
        } else {
            placeholders = hrAccountPlaceholderDAO.findPlaceholders(hrPlaceholderValuesBean.getPerson());
        }
        Person person = (Person) converter.AB2HB(hrPlaceholderValuesBean.getPerson());
        Map<String, Object> valuesChange = new HashMap<String, Object>();
        for (String placeholder : placeholders) {
            // Example: @EXTERNAL_dept gives dept. That matches the first attribute whose key name,
            // or whose name when the key name is null, equals dept ignoring case; with no match
            // the placeholder is left out of the map.
            if (placeholder.startsWith("@EXTERNAL_")) {
                String placeholderWithoutPrefix = placeholder.split("@EXTERNAL_")[1];
                for (UserExtInfoBean userExtInfoBean : hrPlaceholderValuesBean.getUserExtInfoBeanList()) {
                    String keyName = userExtInfoBean.getKeyName();
                    if( keyName == null) keyName = userExtInfoBean.getName();

                    if (keyName != null && keyName.equalsIgnoreCase(placeholderWithoutPrefix)) {
                        // The value stays empty when getValue is null, even if an object value
                        // exists. Otherwise a Date object value replaces it with epoch
                        // milliseconds, for example a date 1500 ms after the epoch gives "1500".
                        String value = "";
                        if (userExtInfoBean.getValue() != null) {
                            value = userExtInfoBean.getValue();
                            if (userExtInfoBean.getObjectValue() instanceof Date) {
                                Date date = (Date) userExtInfoBean.getObjectValue();
                                value = "" + date.getTime();
                            }
                        }

                        valuesChange.put(placeholder, value);
                        break;
                    }
                }
                continue;
            }
            // Any exception, such as no field with that name, is swallowed, and the placeholder is
            // simply left out of the map.
            try {
                @SuppressWarnings("rawtypes")
                Class clazz = person.getClass();
                Field field = null;
                // id is declared on Person's superclass, so it is looked up there; every other
                // name must be declared on Person itself.
                if (placeholder.equals("id")) {
                    field = clazz.getSuperclass().getDeclaredField(placeholder);
                } else {
                    field = clazz.getDeclaredField(placeholder);
                }
                field.setAccessible(true);
                Object value = field.get(person);

                if (value instanceof Date) {
                    value = new Timestamp(((Date) value).getTime());
                }
                valuesChange.put(field.getName(), value);
            } catch (Exception e) {
            }
        }
        
        return valuesChange;
    }
    /**
     * Writes the snapshot for the bean's person. Unlike findPlaceholderToUpdate, it resolves the
     * person's placeholders plus, when set, the account's, so the stored JSON and hash can hold
     * more entries than the map that insert hashed for comparison.
     */
    private Long saveAllPlaceholderToUpdate(HRPlaceholderValuesBean hrPlaceholderValuesBean) throws BackendException {
        HRAccountPlaceholderDAO hrAccountPlaceholderDAO = new HRAccountPlaceholderDAO(logger);
        hrAccountPlaceholderDAO.setDAO(this);

        Set<String> placeholders = hrAccountPlaceholderDAO.findPlaceholders(hrPlaceholderValuesBean.getPerson());
        if (accountBean != null) {
            placeholders.addAll(hrAccountPlaceholderDAO.findPlaceholders(accountBean));
        }
        Person person = (Person) converter.AB2HB(hrPlaceholderValuesBean.getPerson());
        Map<String, Object> valuesChange = new HashMap<String, Object>();
        // Uses the same @EXTERNAL_ matching and reflective field reading as
        // findPlaceholderToUpdate.
        for (String placeholder : placeholders) {
            if (placeholder.startsWith("@EXTERNAL_")) {
                String placeholderWithoutPrefix = placeholder.split("@EXTERNAL_")[1];
                for (UserExtInfoBean userExtInfoBean : hrPlaceholderValuesBean.getUserExtInfoBeanList()) {
                    String keyName = userExtInfoBean.getKeyName();
                    if( keyName == null) keyName = userExtInfoBean.getName();

                    if (keyName != null && keyName.equalsIgnoreCase(placeholderWithoutPrefix)) {
                        String value = "";
                        if (userExtInfoBean.getValue() != null) {
                            value = userExtInfoBean.getValue();
                            if (userExtInfoBean.getObjectValue() instanceof Date) {
                                Date date = (Date) userExtInfoBean.getObjectValue();
                                value = "" + date.getTime();
                            }
                        }

                        valuesChange.put(placeholder, value);
                        break;
                    }
                }
                continue;
            }
            try {
                @SuppressWarnings("rawtypes")
                Class clazz = person.getClass();
                Field field = null;
                if (placeholder.equals("id")) {
                    field = clazz.getSuperclass().getDeclaredField(placeholder);
                } else {
                    field = clazz.getDeclaredField(placeholder);
                }
                field.setAccessible(true);
                Object value = field.get(person);

                if (value instanceof Date) {
                    value = new Timestamp(((Date) value).getTime());
                }
                valuesChange.put(field.getName(), value);
            } catch (Exception e) {
            }
        }

        String json = null;
        try {
            json = mapper.writeValueAsString(valuesChange);
        } catch (JsonProcessingException e) {
            logger.error(e);
            throw new BackendException();
        }

        // Hash of JSON plus person id, in the same form that insert compares against on its next
        // call for this person.
        String hash = CryptoUtil.hash(json + person.getId());

        HRPlaceholderValues hrPlaceholderValues = null;
        // Same find-or-create step as in insert: error 721 means no row exists yet, so a new
        // entity is saved.
        try {
            HRPlaceholderValues filter = new HRPlaceholderValues();
            filter.setPerson(person.getId());
            hrPlaceholderValues = (HRPlaceholderValues) cntSQL.cmdHome.findUniqueByCriteria(filter);
        } catch (DBMSException e) {
            if (e.getErrorCode() != 721) {
                throw new BackendException(e.getErrorCode(), e.getMessage());
            } else {
                hrPlaceholderValues = new HRPlaceholderValues();
            }
        }
        
        hrPlaceholderValues.setHash(hash);
        hrPlaceholderValues.setPerson(person.getId());
        hrPlaceholderValues = cntSQL.cmdHome.saveORupdate(hrPlaceholderValues);
        hrPlaceholderValues.setObj(convertStr2Clob(json));

        // Id of the saved snapshot row, which insert returns to its caller.
        return hrPlaceholderValues.getId();
    }
}
