package com.ibm.igi.mapping.common;

import com.jaldefen.toolkit.common.BackendException;

/**
 * Mapping error whose integer code tells what failed. Codes are grouped by range: 101xx for
 * lookups of applications, targets, attributes and rights, 11xxx for whole mappings, and 12xxx for
 * mapping values. The hundreds digit gives the operation (1 find, 2 insert, 3 delete, 4 modify)
 * and the last two digits give the case; for example 11201 is an insert of a mapping given a null
 * bean.
 */
public class MappingException extends BackendException {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
    "5725-T18\n" + "(C)Copyright Examplesoft Inc. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	private static final long serialVersionUID = 977944026945566855L;

	/**
     * Application not found
     */
    public static final int APPLICATION_NOT_FOUND = 10100;
    
    /**
     * Target not found
     */
    public static final int TARGET_NOT_FOUND = 10101;

    /**
     * Attribute default value not found
     */
    public static final int ATTRIBUTE_DEFAULT_VALUE_NOT_FOUND = 10102;
    /**
     * Attribute value not found
     */
    public static final int ATTRIBUTE_VALUE_NOT_FOUND = 10103;
    /**
     * Attribute name not found
     */
    public static final int ATTRIBUTE_NAME_NOT_FOUND = 10104;
    /**
     * Attribute type not found
     */
    public static final int ATTRIBUTE_TYPE_NOT_FOUND = 10105;
    /**
     * Right value not found
     */
    public static final int RIGHT_VALUE_NOT_FOUND = 10106;
    /**
     * Permission mapping is disabled
     */
    public static final int PERMISSION_MAPPING_IS_DISABLED = 10107;

    /**
     * Raised when a value is found twice for one attribute.
     */
    public static final int ATTRIBUTE_VALUE_DUP_FOUND = 10108;
    /**
     * Raised when no active value is found for an attribute.
     */
    public static final int ATTRIBUTE_VALUE_ACTIVE_NOT_FOUND = 10109;
    
    /**
     * Bean null
     */
    public static final int PERMISSION_MAPPING_FIND_BEAN_NULL = 11101;

    /**
     * Permission mapping identification missing
     */
    public static final int PERMISSION_MAPPING_FIND_ID_NULL = 11102;

    /**
     * Find mapping: DB error
     */
    public static final int PERMISSION_MAPPING_FIND_ERROR = 11103;

    /**
     * Insert failure
     */
    public static final int PERMISSION_MAPPING_INSERT_FAILURE = 11200;

    /**
     * Insert mapping: bean null
     */
    public static final int PERMISSION_MAPPING_INSERT_BEAN_NULL = 11201;

    /**
     * Insert mapping: ID not null
     */
    public static final int PERMISSION_MAPPING_INSERT_ID_NOTNULL = 11202;

    /**
     * Insert mapping: mapping name null
     */
    public static final int PERMISSION_MAPPING_NAME_NULL = 11203;

    /**
     * Insert mapping: mapping name already used
     */
    public static final int PERMISSION_MAPPING_ALREADY_EXIST = 11204;

    /**
     * Delete mapping: bean null
     */
    public static final int PERMISSION_MAPPING_DELETE_BEAN_NULL = 11301;

    /**
     * Delete mapping: Entity key null
     */
    public static final int PERMISSION_MAPPING_DELETE_KEYS_NULL = 11302;

    /**
     * Modify mapping: bean null
     */
    public static final int PERMISSION_MAPPING_MODIFY_BEAN_NULL = 11401;

    /**
     * Modify mapping: mapping name already used
     */
    public static final int PERMISSION_MAPPING_MODIFY_LOGICKEY_USED = 11402;

    /**
     * Modify mapping: have problems to modify
     */
    public static final int PERMISSION_MAPPING_MODIFY_ERROR = 11403;

    /**
     * Bean null
     */
    public static final int PERMISSION_MAPPING_VALUE_FIND_BEAN_NULL = 12101;

    /**
     * Parent key null
     */
    public static final int PERMISSION_MAPPING_VALUE_FIND_ID_NULL = 12102;

    /**
     * Find mapping value: DB error
     */
    public static final int PERMISSION_MAPPING_VALUE_FIND_ERROR = 12103;

    /**
     * Insert mapping value: bean null
     */
    public static final int PERMISSION_MAPPING_VALUE_INSERT_BEAN_NULL = 12201;

    /**
     * Insert mapping value: parent key null
     */
    public static final int PERMISSION_MAPPING_VALUE_INSERT_ID_NULL = 12202;

    /**
     * Insert mapping value: permission profile name and role name null
     */
    public static final int PERMISSION_MAPPING_VALUE_INSERT_NAME_NULL = 12203;

    /**
     * Insert mapping value: profile name and role name mapping value already
     * used
     */
    public static final int PERMISSION_MAPPING_VALUE_INSERT_NAME_USED = 12204;

    /**
     * Insert mapping value: have problems to insert
     */
    public static final int PERMISSION_MAPPING_VALUE_INSERT_ERROR = 12205;

    /**
     * Modify mapping value: bean null
     */
    public static final int PERMISSION_MAPPING_VALUE_MODIFY_BEAN_NULL = 12401;

    /**
     * Constructor
     */
    public MappingException() {
    }

    /**
     * Constructor
     */
    public MappingException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    /**
     * Constructor
     */
    public MappingException(int errorCode) {
        super(errorCode);
    }

    /**
     * Constructor
     */
    public MappingException(String errorMessage) {
        super(errorMessage);
    }
}
