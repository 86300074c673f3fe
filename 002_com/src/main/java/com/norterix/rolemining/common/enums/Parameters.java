/*
 * Holds only static constants and declares no methods, so nothing runs beyond static
 * initialization. The members are layout widths, count limits, slot indexes, int codes grouped
 * under section headings, string keys, and Object[][] parameter tables. Every table row has 15
 * positional cells, read with the NAME to UP_LABEL column constants, and its TYPE cell holds one
 * of the INTEGER to RADIO_3BOTS codes. Per-slot keys sit in ten-entry String arrays indexed by
 * slot 0 to 9, and table rows name their keys through those arrays. The final modifier fixes only
 * each array reference, so any code can reassign an element and every reader sees the change.
 */
package com.norterix.rolemining.common.enums;

/**
 * All members are static and no constructor is declared, so Java supplies a public no-argument
 * one; an instance carries no state, and members are reached through the class name. Static fields
 * are initialized top to bottom when the class is first used. That is why each key array sits
 * above the table that reads its elements: a table that named a later array by its simple name
 * would be an illegal forward reference and would not compile.
 */
public class Parameters {
	/**
	 * The notice is joined from literal pieces separated by \n and ends with two line breaks, so
	 * text appended after it starts after one blank line. Every piece is a compile-time constant,
	 * so the compiler folds the concatenation into a single string constant.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software\n"+
											"5725-T18\n" +
											"(C)Copyright Northwind Software 2014-2016.\n" +
											"US Government Users Restricted Rights - Use, duplication or\n"+
											"disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
	
	// Flags
	// -----
	// text field width
	public static final int widthTextField = 200;
	/**
	 * Each width is its own literal and none is computed from widthTextField. The select field is
	 * 4 wider (204 against 200) and the disabled text field is 10 narrower (190), so changing the
	 * text field width leaves these two unchanged unless they are edited as well.
	 */
	public static final int widthSelectField = 204;
	public static final int widthTextFieldDisabled = 190;
	public static final int widthButton = 30;
	
	/**
	 * These three assignment-count values rise from FEW_ASSIGNS at 0 to TOO_ASSIGNS_EXCPT at
	 * 20,000 to TOO_ASSIGNS_SORT at 2,000,000, which is a hundred times the middle one. All three
	 * fit comfortably in int, whose maximum is a little over 2.1 billion, so comparing them with
	 * int counts needs no widening.
	 */
	public static final int FEW_ASSIGNS = 0;
	public static final int TOO_ASSIGNS_SORT = 2000000;
	public static final int TOO_ASSIGNS_EXCPT = 20000;

	// Algorithm out BLOBs
	public static final int BLOB_ASSIGNMENTS  = 0;
	/**
	 * The slot numbers run without gaps from BLOB_ASSIGNMENTS at 0 to BLOB_EXCEPTIONS at 6. An
	 * array sized BLOB_EXCEPTIONS + 1, which is 7, therefore has exactly one cell per slot. A new
	 * slot would take 7 and would need any such size to grow with it.
	 */
	public static final int BLOB_INHERITED_PS = 1;
	public static final int BLOB_INHERITED_MAP= 2;
	public static final int BLOB_USERS        = 3;
	public static final int BLOB_PROFILES     = 4;
	public static final int BLOB_MISSINGS     = 5;
	public static final int BLOB_EXCEPTIONS   = 6;
	
	// ELEMENTS OF PARAMETERS
	// ----------------------
	// attributes
	public static final int personAttributesCount = 10;
	/**
	 * Each base count of 10 equals the length of the matching ten-entry arrays further down, such
	 * as personAttributesName, profileAttributesName, personRisk and personValid, whose indexes 0
	 * to 9 are the slots. Raising a count without adding array entries would send a loop bounded
	 * by that count past the end of those arrays.
	 */
	public static final int profileAttributesCount = 10;
	/**
	 * The extra counts are kept apart from the base counts of 10: there are zero extra person
	 * attributes and one extra profile attribute.
	 */
	public static final int extraPersonAttributesCount = 0;
	public static final int extraProfileAttributesCount = 1;
	/**
	 * These are plain counts of 2. They are not the lengths of personRisk or profileRisk, each of
	 * which holds 10 keys.
	 */
	public static final int personRiskParametersCount = 2;
	public static final int profileRiskParametersCount = 2;
	/**
	 * Matches the ten entries of roleAttributesName and the ten rows of roleAttributesParams.
	 */
	public static final int roleAttributesCount = 10;
	
	// column indexes of a parameter row
	public static final int NAME      = 0;
	/**
	 * Each row in every Object[][] table here has exactly 15 cells, and these constants, NAME at 0
	 * through UP_LABEL at 14, are the positions to read, as in row[DEF_VALUE]. Rows are positional
	 * literals with no names attached. Inserting a column therefore means shifting every later
	 * constant and editing every row of every table.
	 */
	public static final int TYPE      = 1;
	/**
	 * Defaults are strings in every row of every table, even for INTEGER, BOOLEAN and slider rows,
	 * for example "1000", "-1" or "0". A reader has to convert them according to the row's TYPE.
	 */
	public static final int DEF_VALUE = 2;
	/**
	 * These three cells hold Boolean values marking whether a row is tied to a person, profile or
	 * role attribute slot. No row in the tables shown sets more than one of them.
	 */
	public static final int PERS_ATTR = 3;
	public static final int PROF_ATTR = 4;
	public static final int ROLE_ATTR = 5;
	/**
	 * Both cells hold strings. Most rows use "empty"; the slot rows and two general rows of
	 * optimalRoleSetParams use "weight.pre" and "weight.post".
	 */
	public static final int PRE_PERS_ATTR = 6;
	public static final int POST_PERS_ATTR = 7;
	/**
	 * The three position cells hold Integer slot numbers from 0 to 9. For example, the row for
	 * personOrdering[4] has POS_PERS_ATTR 4. Rows not tied to a slot also hold 0, so a 0 on its
	 * own does not tell slot 0 from no slot; the PERS_ATTR, PROF_ATTR and ROLE_ATTR flags decide
	 * that.
	 */
	public static final int POS_PERS_ATTR = 8;
	public static final int POS_PROF_ATTR = 9;
	public static final int POS_ROLE_ATTR = 10;
	/**
	 * Holds 0 or 1 in every row. In the paired tables (attributesParams, timeParametersParams and
	 * templateBWParametersParams) the first row of each pair holds 0 and its partner holds 1.
	 * Every orderingParams row holds 1.
	 */
	public static final int MULTI_POSITION = 11;
	/**
	 * A Boolean that is true only on the second row of those pairs, the same rows whose
	 * MULTI_POSITION is 1. orderingParams sets MULTI_POSITION to 1 but keeps this cell false, so
	 * the two cells cannot stand in for each other.
	 */
	public static final int MULTI_PARAM = 12;
	/**
	 * The two label cells hold null, an empty string, or a dotted key such as "ordering.down" or
	 * "relevance.up". The RADIO_3BOTS rows of optimalRoleSetParams use "" where most other rows
	 * use null, so a reader has to handle both.
	 */
	public static final int DOWN_LABEL = 13;
	public static final int UP_LABEL = 14;
	// constants for the parameter type codes
	public static final int INTEGER = 0;
	/**
	 * The type codes run without gaps from INTEGER at 0 to RADIO_3BOTS at 10. Each table row
	 * stores its code boxed as an Integer in the TYPE cell, so a reader unboxes it before
	 * comparing, as in ((Integer) row[TYPE]) == SLIDER.
	 */
	public static final int DOUBLE  = 1;
	public static final int STRING  = 2;
	public static final int BOOLEAN = 3;
	/**
	 * There are two slider codes. SLIDER rows appear only in orderingParams, where they default to
	 * "0" or "-1". The single SLIDER_0_100 row, INC_100_MIN_SIM, defaults to "1".
	 */
	public static final int SLIDER  = 4;
	public static final int LABEL   = 5;
	public static final int COMBO   = 6;
	public static final int LABEL_TO_LOCALIZE = 7;
	public static final int SLIDER_0_100 = 8;
	/**
	 * RADIO_2BOTS_YES_NO is used only by the three two-row analysis tables, and RADIO_3BOTS only
	 * by optimalRoleSetParams. All of their defaults are "0" except OPT_500_USR_PRO_MW, which
	 * defaults to "1".
	 */
	public static final int RADIO_2BOTS_YES_NO = 9;
	public static final int RADIO_3BOTS = 10;
	
	// NODE INDEXES
	// ------------
	public static final int orgunitTemplate   = 101; // ORGUNIT TEMPLATE
	/**
	 * Node numbers lie in the 100s, apart from the section codes below, which all stay at or under
	 * 45. Both template arrays hold ten consecutive numbers, so slot i maps to 105 + i for persons
	 * and 125 + i for entitlements; slot 3, for example, gives 108 and 128.
	 */
	public static final int applicationTemplate = 103; // APPLICATION TEMPLATE
	/**
	 * Ten entries, one per person slot, matching personAttributesCount.
	 */
	public static final int[] personAttrsTemplate = 
		{105, 106, 107, 108, 109, 110, 111, 112, 113, 114};
	/**
	 * Ten entries, one per entitlement slot, matching profileAttributesCount.
	 */
	public static final int[] entitlementAttrsTemplate = 
		{125, 126, 127, 128, 129, 130, 131, 132, 133, 134};
	
	// DATA INPUT
	// ----------
	// filter
	public static final int filterDim = 33;
	/**
	 * Each filter key, like most single keys in this class, is the same text as its field's name,
	 * and the numbers 000, 100 and 200 set their order when the keys are sorted as strings.
	 */
	public static final String FLT_000_OU = "FLT_000_OU";
	public static final String FLT_100_OU_HIER = "FLT_100_OU_HIER";
	public static final String FLT_200_APPL = "FLT_200_APPL";
	// persons
	public static final int orgunitDim = 0;
	/**
	 * These codes are plain ints and are not grouped by value. Person data uses 1, while its key
	 * and upload variants use 39 and 31. Finding a free number for a new code therefore means
	 * checking every int code in the class, including the ones under later headings.
	 */
	public static final int personDim = 1;
	public static final int personKeyDim = 39;
	public static final int personDimForUpload = 31;
	// applications
	public static final int applicationDim = 2;
	// entitlements
	public static final int profileDim = 3;
	/**
	 * The key and hierarchy variants of the profile code (40 and 34) sit far from the base code 3,
	 * in the same way as the person variants.
	 */
	public static final int profileKeyDim = 40;
	public static final int profileHierDim = 34;
	public static final int assignmentDim = 4;
	/**
	 * The inherited-assignment code is 29, next to neither assignmentDim at 4 nor the other
	 * assignment-related codes.
	 */
	public static final int assignmentInherited= 29;
	// entitlement details
	public static final int domainDim = 14;
	public static final int domainProfile = 15;
	public static final int taskDim = 16;
	public static final int taskIncomp = 17;
	public static final int taskProfile = 18;
	// manual roles
	public static final int manualRoles = 21;
	/**
	 * The manual role codes are spread between 20 and 32 (20, 21, 23, 26, 27, 30 and 32) rather
	 * than forming one block.
	 */
	public static final int manualRolesForUpload = 30;
	public static final int manualRolesChild = 27;
	public static final int manualRolesHier = 26;
	public static final int manualRolesHierRowData = 32;
	public static final int manualRolePersons = 20;
	public static final int manualRoleProfiles = 23;
	
	// UPLOAD PARAMETERS
	public static final String UPL_000_TYPE  = "UPL_000_TYPE";
	/**
	 * The numeric part of the upload keys steps by 10 from 000 to 060, in the same order as the
	 * rows of dimParams. Sorting these keys as strings therefore gives the table's row order.
	 */
	public static final String UPL_010_DATE  = "UPL_010_DATE";
	public static final String UPL_020_USER  = "UPL_020_USER";
	public static final String UPL_030_ROWS  = "UPL_030_ROWS";
	public static final String UPL_040_LOAD  = "UPL_040_LOAD";
	public static final String UPL_050_DISC  = "UPL_050_DISC";
	public static final String UPL_060_STATE = "UPL_060_STATE";
	
	/**
	 * Seven LABEL rows, one per upload key, in UPL_000 to UPL_060 order, with no attribute flags
	 * or slot positions. Rows 0 to 2 default to "", rows 3 to 5 to "0", and row 6 to "Error". A
	 * view filled only from defaults would therefore show the state cell as Error.
	 */
	public static final Object[][] dimParams={
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{UPL_000_TYPE, LABEL,	"",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, //  0
		{UPL_010_DATE, LABEL,				"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null},  // 1
		{UPL_020_USER, LABEL,	"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 2
		{UPL_030_ROWS, LABEL,				"0",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 3
		{UPL_040_LOAD, LABEL,				"0",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 4
		{UPL_050_DISC, LABEL,				"0",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 5
		{UPL_060_STATE, LABEL,				"Error",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 6
	};
	
	// REPORT DIMENSION
	// ----------------
	public static final int rolesReportDim = 35;
	
	// REPORT PARAMETERS
	public static final String RPT_000_TYPE  = "RPT_000_TYPE";
	/**
	 * The report field names mirror the upload ones, with an RPT prefix and the same 000 to 060
	 * numbering.
	 */
	public static final String RPT_010_DATE  = "RPT_010_DATE";
	public static final String RPT_020_USER  = "RPT_020_USER";
	public static final String RPT_030_ROWS  = "RPT_030_ROWS";
	public static final String RPT_040_LOAD  = "RPT_040_LOAD";
	public static final String RPT_050_DISC  = "RPT_050_DISC";
	public static final String RPT_060_STATE="UPL_060_STATE";
	
	/**
	 * Same seven-row layout and defaults as dimParams, with the report key fields in the NAME
	 * cell: rows 0 to 2 default to "", rows 3 to 5 to "0", and row 6 to "Error".
	 */
	public static final Object[][] reportParams={
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{RPT_000_TYPE, LABEL,	"",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, //  0
		{RPT_010_DATE, LABEL,				"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null},  // 1
		{RPT_020_USER, LABEL,	"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 2
		{RPT_030_ROWS, LABEL,				"0",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 3
		{RPT_040_LOAD, LABEL,				"0",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 4
		{RPT_050_DISC, LABEL,				"0",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 5
		{RPT_060_STATE, LABEL,				"Error",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 6
	};
			
	
	// PARAMETERS EDITOR DIMENSION
	// ---------------------------
	// ATTRIBUTES
	public static final int personAttributes = 5;
	/**
	 * The person, profile and role attribute editors use codes 5, 19 and 24. Their slot arrays are
	 * sized by the counts of 10 declared near the top.
	 */
	public static final int profileAttributes = 19;
	public static final int roleAttributes = 24;
	/**
	 * The flag keys step by 100 from ATT_000 to ATT_900, one per slot 0 to 9. The matching name
	 * keys in attributesName sit 50 above, so slot 2 has ATT_200_FLG_USAGE and ATT_250_NAME.
	 */
	public static final String[] attributesFlgUsage = { 
		"ATT_000_FLG_USAGE",
		"ATT_100_FLG_USAGE",
		"ATT_200_FLG_USAGE",
		"ATT_300_FLG_USAGE",
		"ATT_400_FLG_USAGE",
		"ATT_500_FLG_USAGE",
		"ATT_600_FLG_USAGE",
		"ATT_700_FLG_USAGE",
		"ATT_800_FLG_USAGE",
		"ATT_900_FLG_USAGE"
		};
	/**
	 * Sorted as strings, the flag and name keys interleave as ATT_000_FLG_USAGE, ATT_050_NAME,
	 * ATT_100_FLG_USAGE and so on. That is exactly the row order of attributesParams, because
	 * "000" < "050" < "100" compares character by character.
	 */
	public static final String[] attributesName = {
		"ATT_050_NAME",
		"ATT_150_NAME",
		"ATT_250_NAME",
		"ATT_350_NAME",
		"ATT_450_NAME",
		"ATT_550_NAME",
		"ATT_650_NAME",
		"ATT_750_NAME",
		"ATT_850_NAME",
		"ATT_950_NAME",
	}; 
	/**
	 * Twenty rows in pairs. Row 2i is the BOOLEAN usage flag of slot i, defaulting to "0" with
	 * MULTI_POSITION 0. Row 2i+1 is the STRING name of the same slot, defaulting to "", with
	 * MULTI_POSITION 1 and MULTI_PARAM true. Both rows of a pair carry i in all three position
	 * cells yet leave all three attribute flags false. Slot 7, for example, is rows 14 and 15,
	 * each with positions 7, 7, 7.
	 */
	public static final Object[][] attributesParams = { 
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{attributesFlgUsage[0],		BOOLEAN,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, //  0
		{attributesName[0],		STRING,				"",
				false, false, false, "empty", "empty",
				0, 0, 0, 1,
				true, null, null},  // 1
		{attributesFlgUsage[1],		BOOLEAN,				"0",
				false, false, false, "empty", "empty",
				1, 1, 1, 0,
				false, null, null}, // 2
		{attributesName[1],		STRING,				"",
				false, false, false, "empty", "empty",
				1, 1, 1, 1,
				true, null, null}, // 3
	 
		{attributesFlgUsage[2], BOOLEAN,				"0",
				false, false, false, "empty", "empty",
				2, 2, 2, 0,
				false, null, null}, // 4
		{attributesName[2],		STRING,				"",
				false, false, false, "empty", "empty",
				2, 2, 2, 1,
				true, null, null}, // 5
	 
		{attributesFlgUsage[3],		BOOLEAN,				"0",
				false, false, false, "empty", "empty",
				3, 3, 3, 0,
				false, null, null}, // 6
		{attributesName[3],		STRING,				"",
				false, false, false, "empty", "empty",
				3, 3, 3, 1,
				true, null, null}, // 7
	 
		{attributesFlgUsage[4],		BOOLEAN,				"0",
				false, false, false, "empty", "empty",
				4, 4, 4, 0,
				false, null, null}, // 8
		{attributesName[4],		STRING,				"",
				false, false, false, "empty", "empty",
				4, 4, 4, 1,
				true, null, null}, // 9
	 
		{attributesFlgUsage[5],		BOOLEAN,				"0",
				false, false, false, "empty", "empty",
				5, 5, 5, 0,
				false, null, null}, // 10
		{attributesName[5],		STRING,				"",
				false, false, false, "empty", "empty",
				5, 5, 5, 1,
				true, null, null}, // 11
	 
		{attributesFlgUsage[6],		BOOLEAN,				"0",
				false, false, false, "empty", "empty",
				6, 6, 6, 0,
				false, null, null}, // 12
		{attributesName[6],		STRING,				"",
				false, false, false, "empty", "empty",
				6, 6, 6, 1,
				true, null, null}, // 13
	 
		{attributesFlgUsage[7],		BOOLEAN,				"0",
				false, false, false, "empty", "empty",
				7, 7, 7, 0,
				false, null, null}, // 14
		{attributesName[7],		STRING,				"",
				false, false, false, "empty", "empty",
				7, 7, 7, 1,
				true, null, null}, // 15
	 
		{attributesFlgUsage[8],		BOOLEAN,				"0",
				false, false, false, "empty", "empty",
				8, 8, 8, 0,
				false, null, null}, // 16
		{attributesName[8],		STRING,				"",
				false, false, false, "empty", "empty",
				8, 8, 8, 1,
				true, null, null}, // 17
	 
		{attributesFlgUsage[9],		BOOLEAN,				"0",
				false, false, false, "empty", "empty",
				9, 9, 9, 0,
				false, null, null}, // 18
		{attributesName[9],		STRING,				"",
				false, false, false, "empty", "empty",
				9, 9, 9, 1,
				true, null, null}, // 19
	 
	};
	
	/**
	 * Ten keys, PERSON_ATTR0 to PERSON_ATTR9, where the array index equals the digit in the key
	 * and the slot number.
	 */
	public static final String[] personAttributesName = {
		"PERSON_ATTR0", "PERSON_ATTR1", "PERSON_ATTR2", "PERSON_ATTR3", "PERSON_ATTR4",
		"PERSON_ATTR5", "PERSON_ATTR6", "PERSON_ATTR7", "PERSON_ATTR8", "PERSON_ATTR9"
	};
	
	/**
	 * Ten LABEL rows, each defaulting to "0", with only PERS_ATTR true. Row i carries i in both
	 * POS_PERS_ATTR and POS_PROF_ATTR and 0 in POS_ROLE_ATTR; row 6, for example, holds 6, 6, 0.
	 * The row index, the slot and the key suffix all agree, so reordering rows would break that
	 * match.
	 */
	public static final Object[][] personAttributesParams = { 
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{personAttributesName[0],		LABEL,				"0",
				true, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, //  0
		{personAttributesName[1],		LABEL,				"0",
				true, false, false, "empty", "empty",
				1, 1, 0, 0,
				false, null, null},  // 1
		{personAttributesName[2],		LABEL,				"0",
				true, false, false, "empty", "empty",
				2, 2, 0, 0,
				false, null, null}, // 2
		{personAttributesName[3],		LABEL,				"0",
				true, false, false, "empty", "empty",
				3, 3, 0, 0,
				false, null, null}, // 3
		{personAttributesName[4],		LABEL,				"0",
				true, false, false, "empty", "empty",
				4, 4, 0, 0,
				false, null, null}, // 4
		{personAttributesName[5],		LABEL,				"0",
				true, false, false, "empty", "empty",
				5, 5, 0, 0,
				false, null, null}, // 5
		{personAttributesName[6],		LABEL,				"0",
				true, false, false, "empty", "empty",
				6, 6, 0, 0,
				false, null, null}, // 6
		{personAttributesName[7],		LABEL,				"0",
				true, false, false, "empty", "empty",
				7, 7, 0, 0,
				false, null, null}, // 7
		{personAttributesName[8],		LABEL,				"0",
				true, false, false, "empty", "empty",
				8, 8, 0, 0,
				false, null, null}, // 8
		{personAttributesName[9],		LABEL,				"0",
				true, false, false, "empty", "empty",
				9, 9, 0, 0,
				false, null, null}, // 9
	 
	};
	
	/**
	 * Ten keys, PROFILE_ATTR0 to PROFILE_ATTR9, indexed by slot just like personAttributesName.
	 */
	public static final String[] profileAttributesName = {
		"PROFILE_ATTR0", "PROFILE_ATTR1", "PROFILE_ATTR2", "PROFILE_ATTR3", "PROFILE_ATTR4",
		"PROFILE_ATTR5", "PROFILE_ATTR6", "PROFILE_ATTR7", "PROFILE_ATTR8", "PROFILE_ATTR9"
	};
	
	/**
	 * Built like personAttributesParams except that PROF_ATTR is the only true flag. Row i again
	 * holds i, i, 0 in the three position cells.
	 */
	public static final Object[][] profileAttributesParams = { 
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{profileAttributesName[0],		LABEL,				"0",
				false, true, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, //  0
		{profileAttributesName[1],		LABEL,				"0",
				false, true, false, "empty", "empty",
				1, 1, 0, 0,
				false, null, null},  // 1
		{profileAttributesName[2],		LABEL,				"0",
				false, true, false, "empty", "empty",
				2, 2, 0, 0,
				false, null, null}, // 2
		{profileAttributesName[3],		LABEL,				"0",
				false, true, false, "empty", "empty",
				3, 3, 0, 0,
				false, null, null}, // 3
		{profileAttributesName[4],		LABEL,				"0",
				false, true, false, "empty", "empty",
				4, 4, 0, 0,
				false, null, null}, // 4
		{profileAttributesName[5],		LABEL,				"0",
				false, true, false, "empty", "empty",
				5, 5, 0, 0,
				false, null, null}, // 5
		{profileAttributesName[6],		LABEL,				"0",
				false, true, false, "empty", "empty",
				6, 6, 0, 0,
				false, null, null}, // 6
		{profileAttributesName[7],		LABEL,				"0",
				false, true, false, "empty", "empty",
				7, 7, 0, 0,
				false, null, null}, // 7
		{profileAttributesName[8],		LABEL,				"0",
				false, true, false, "empty", "empty",
				8, 8, 0, 0,
				false, null, null}, // 8
		{profileAttributesName[9],		LABEL,				"0",
				false, true, false, "empty", "empty",
				9, 9, 0, 0,
				false, null, null}, // 9
	 
	};
		
	/**
	 * Ten keys, ROLE_ATTR0 to ROLE_ATTR9, indexed by slot.
	 */
	public static final String[] roleAttributesName = {
		"ROLE_ATTR0", "ROLE_ATTR1", "ROLE_ATTR2", "ROLE_ATTR3", "ROLE_ATTR4",
		"ROLE_ATTR5", "ROLE_ATTR6", "ROLE_ATTR7", "ROLE_ATTR8", "ROLE_ATTR9"
	};
	
	/**
	 * ROLE_ATTR is the only true flag, and row i holds i in all three position cells; row 5, for
	 * example, holds 5, 5, 5. This differs from the person and profile tables, whose role position
	 * stays at 0.
	 */
	public static final Object[][] roleAttributesParams = { 
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{roleAttributesName[0],		LABEL,				"0",
				false, false, true, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, //  0
		{roleAttributesName[1],		LABEL,				"0",
				false, false, true, "empty", "empty",
				1, 1, 1, 0,
				false, null, null},  // 1
		{roleAttributesName[2],		LABEL,				"0",
				false, false, true, "empty", "empty",
				2, 2, 2, 0,
				false, null, null}, // 2
		{roleAttributesName[3],		LABEL,				"0",
				false, false, true, "empty", "empty",
				3, 3, 3, 0,
				false, null, null}, // 3
		{roleAttributesName[4],		LABEL,				"0",
				false, false, true, "empty", "empty",
				4, 4, 4, 0,
				false, null, null}, // 4
		{roleAttributesName[5],		LABEL,				"0",
				false, false, true, "empty", "empty",
				5, 5, 5, 0,
				false, null, null}, // 5
		{roleAttributesName[6],		LABEL,				"0",
				false, false, true, "empty", "empty",
				6, 6, 6, 0,
				false, null, null}, // 6
		{roleAttributesName[7],		LABEL,				"0",
				false, false, true, "empty", "empty",
				7, 7, 7, 0,
				false, null, null}, // 7
		{roleAttributesName[8],		LABEL,				"0",
				false, false, true, "empty", "empty",
				8, 8, 8, 0,
				false, null, null}, // 8
		{roleAttributesName[9],		LABEL,				"0",
				false, false, true, "empty", "empty",
				9, 9, 9, 0,
				false, null, null}, // 9
	
	};
	
	// PREMINING PARAMETERS
	public static final int premining = 6;
	/**
	 * These two input keys share the numbers 000 and 100 with the output keys PRE_000_VLD_PRE and
	 * PRE_100_VLD_APPL further down. Only the text after the number tells them apart, so a lookup
	 * has to match the whole string.
	 */
	public static final String PRE_000_PRE_TYPE = "PRE_000_PRE_TYPE";
	public static final String PRE_100_PRE_DEPTH= "PRE_100_PRE_DEPTH";
	
	/**
	 * Two COMBO rows, both defaulting to "0", tied to no attribute slot and carrying null slider
	 * labels.
	 */
	public static final Object[][] preminingParams={
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{PRE_000_PRE_TYPE, COMBO,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, //  0
		{PRE_100_PRE_DEPTH,		COMBO,				"0",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null},  // 1
	};
	
	// RISK ANALYSIS
	public static final int riskAnalysis = 10;
	/**
	 * The risk keys fall into numbered groups: 300 with 310 and 320, 400 with 410 and 420, 500
	 * with 510 and 520, then 590, 600, 650 and 675. The 310/320, 410/420 and 510/520 keys are the
	 * NAME cells of the three two-row analysis tables near the end of the class.
	 */
	public static final String RSK_300_PER = "RSK_300_PER";
	public static final String RSK_310_ENT_NUM = "RSK_310_ENT_NUM";
	public static final String RSK_320_PER_SOD= "RSK_320_PER_SOD";
	public static final String RSK_400_PER="RSK_400_PER";
	public static final String RSK_410_BA_NUM = "RSK_410_BA_NUM";
	public static final String RSK_420_ENT_SOD = "RSK_420_ENT_SOD";
	public static final String RSK_500_ASS="RSK_500_ASS";
	public static final String RSK_510_SIM_DIV = "RSK_510_SIM_DIV";
	public static final String RSK_520_LST_CER = "RSK_520_LST_CER";
	public static final String RSK_590_REL="RSK_590_REL";
	public static final String RSK_600_OU_SPR_RISK = "RSK_600_OU_SPR_RISK";
	public static final String RSK_650_APPL_CNT_RISK = "RSK_650_APPL_CNT_RISK";
	public static final String RSK_675_IT_CNT_RISK = "RSK_675_IT_CNT_RISK";
	/**
	 * Ten keys, one per person slot, all under RSK_700, with the slot written as ATT_000 to
	 * ATT_900. Index i gives ATT_i00, so index 4 is RSK_700_ATT_400_VALUE.
	 */
	public static final String[] personRisk={
		"RSK_700_ATT_000_VALUE",
		"RSK_700_ATT_100_VALUE",
		"RSK_700_ATT_200_VALUE",
		"RSK_700_ATT_300_VALUE",
		"RSK_700_ATT_400_VALUE",
		"RSK_700_ATT_500_VALUE",
		"RSK_700_ATT_600_VALUE",
		"RSK_700_ATT_700_VALUE",
		"RSK_700_ATT_800_VALUE",
		"RSK_700_ATT_900_VALUE",
	};
		
	/**
	 * Same pattern under RSK_800, so profileRisk[9] is RSK_800_ATT_900_VALUE.
	 */
	public static final String[] profileRisk={
		"RSK_800_ATT_000_VALUE",
		"RSK_800_ATT_100_VALUE",
		"RSK_800_ATT_200_VALUE",
		"RSK_800_ATT_300_VALUE",
		"RSK_800_ATT_400_VALUE",
		"RSK_800_ATT_500_VALUE",
		"RSK_800_ATT_600_VALUE",
		"RSK_800_ATT_700_VALUE",
		"RSK_800_ATT_800_VALUE",
		"RSK_800_ATT_900_VALUE",
	};
		
	/**
	 * Holds the same two COMBO rows as preminingParams, keyed by PRE_000_PRE_TYPE and
	 * PRE_100_PRE_DEPTH with defaults of "0", and none of its rows names an RSK key.
	 */
	public static final Object[][] riskAnalysisParams={
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{PRE_000_PRE_TYPE, COMBO,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, //  0
		{PRE_100_PRE_DEPTH,		COMBO,				"0",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null},  // 1
	};

	// PREMINING PARAMETERS OUTPUT
	// ---------------------------
	public static final int preminingOut = 7;
	// VALIDATION
	public static final String PRE_000_VLD_PRE = "PRE_000_VLD_PRE";
	/**
	 * The general validation keys use 000, 050, 100 and 125. The person slot keys in personValid
	 * continue from 150 in steps of 50 up to 600, one per slot, so slot A3 is PRE_300_VLD_A3.
	 */
	public static final String PRE_050_VLD_OU = "PRE_050_VLD_OU";
	public static final String PRE_100_VLD_APPL= "PRE_100_VLD_APPL";
	public static final String PRE_125_VLD_IT="PRE_125_VLD_IT";
	// people
	public static final String[] personValid={
		"PRE_150_VLD_A0", "PRE_200_VLD_A1", "PRE_250_VLD_A2", 
		"PRE_300_VLD_A3", "PRE_350_VLD_A4", "PRE_400_VLD_A5",
		"PRE_450_VLD_A6", "PRE_500_VLD_A7", "PRE_550_VLD_A8", "PRE_600_VLD_A9"
	};
	// entitlements
	public static final String[] profileValid={
		"PRE_700_VLD_P0", "PRE_710_VLD_P1", "PRE_720_VLD_P2", 
		"PRE_730_VLD_P3", "PRE_740_VLD_P4", "PRE_750_VLD_P5",
		"PRE_760_VLD_P6", "PRE_770_VLD_P7", "PRE_780_VLD_P8", "PRE_790_VLD_P9"
	};
	
	// ELEMENTS
	public static final String PRE_010_PRE_CNT = "PRE_010_PRE_CNT";
	/**
	 * Each count key sits 10 above the validation key of its group: PRE_000 then PRE_010, PRE_050
	 * then PRE_060, PRE_100 then PRE_110, PRE_125 then PRE_135, and for person slot A0, PRE_150
	 * then PRE_160. Person slot A0 thus spans PRE_150 to PRE_191 across all the groups below, and
	 * slot A1 starts at PRE_200.
	 */
	public static final String PRE_060_OU_CNT = "PRE_060_OU_CNT";
	public static final String PRE_110_APPL_CNT = "PRE_110_APPL_CNT";
	public static final String PRE_135_IT_CNT="PRE_135_IT_CNT";
	// people
	public static final String[] personElements={
		"PRE_160_A0_CNT", "PRE_210_A1_CNT", "PRE_260_A2_CNT",
		"PRE_310_A3_CNT", "PRE_360_A4_CNT", "PRE_410_A5_CNT",
		"PRE_460_A6_CNT", "PRE_510_A7_CNT", "PRE_560_A8_CNT", "PRE_610_A9_CNT"
	};
	// entitlements
	public static final String[] profileElements={
		"PRE_701_P0_CNT", "PRE_711_P1_CNT", "PRE_721_P2_CNT",
		"PRE_731_P3_CNT", "PRE_741_P4_CNT", "PRE_751_P5_CNT",
		"PRE_761_P6_CNT", "PRE_771_P7_CNT", "PRE_781_P8_CNT", "PRE_781_P9_CNT"
	};
	
	// MINABILITY
	public static final String PRE_020_PRE_MIN = "PRE_020_PRE_MIN";
	/**
	 * The minability keys sit 20 above the validation key: PRE_020, PRE_070, PRE_120, PRE_145, and
	 * PRE_170 for slot A0. For entitlement slots the offset is 2 within each block of ten, so
	 * PRE_702_P0_MCO follows PRE_700_VLD_P0.
	 */
	public static final String PRE_070_OU_MCO = "PRE_070_OU_MCO";
	public static final String PRE_120_APPL_MCO ="PRE_120_APPL_MCO";
	public static final String PRE_145_IT_MCO = "PRE_145_IT_MCO";
	// people
	public static final String[] personMinabilities={
		"PRE_170_A0_MCO", "PRE_220_A1_MCO", "PRE_270_A2_MCO",
		"PRE_320_A3_MCO", "PRE_370_A4_MCO", "PRE_420_A5_MCO",
		"PRE_470_A6_MCO", "PRE_520_A7_MCO", "PRE_570_A8_MCO", "PRE_620_A9_MCO"
	};
	// entitlements
	public static final String[] profileMinabilities = {
		"PRE_702_P0_MCO", "PRE_712_P1_MCO", "PRE_722_P2_MCO",
		"PRE_732_P3_MCO", "PRE_742_P4_MCO", "PRE_752_P5_MCO",
		"PRE_762_P6_MCO", "PRE_772_P7_MCO", "PRE_782_P8_MCO", "PRE_792_P9_MCO"
	};
	
	// SIMILARITY
	public static final String PRE_030_PRE_SIM = "PRE_030_PRE_SIM";
	/**
	 * The similarity keys sit 30 above the validation key: 030, 080, 130, 155, and 180 for slot
	 * A0. The entitlement offset is 3, as in PRE_703_P0_SCO.
	 */
	public static final String PRE_080_OU_SCO = "PRE_080_OU_SCO";
	public static final String PRE_130_APPL_SCO ="PRE_130_APPL_SCO";
	public static final String PRE_155_IT_SCO="PRE_155_IT_SCO";
	// people
	public static final String[] personSimilarities = {
		"PRE_180_A0_SCO", "PRE_230_A1_SCO", "PRE_280_A2_SCO",
		"PRE_330_A3_SCO", "PRE_380_A4_SCO", "PRE_430_A5_SCO",
		"PRE_480_A6_SCO", "PRE_530_A7_SCO", "PRE_580_A8_SCO", "PRE_630_A9_SCO"
	};
	// entitlements
	public static final String[] profileSimilarities = {
		"PRE_703_P0_SCO", "PRE_713_P1_SCO", "PRE_723_P2_SCO",
		"PRE_733_P3_SCO", "PRE_743_P4_SCO", "PRE_753_P5_SCO",
		"PRE_763_P6_SCO", "PRE_773_P7_SCO", "PRE_783_P8_SCO", "PRE_793_P9_SCO"
	};
	
	// ENTROPY
	public static final String PRE_040_PRE_ENT = "PRE_040_PRE_ENT";
	/**
	 * The entropy keys sit 40 above the validation key: 040, 090, 140, 165, and 190 for slot A0.
	 * The entitlement offset is 4, as in PRE_704_P0_ECO.
	 */
	public static final String PRE_090_OU_ECO = "PRE_090_OU_ECO";
	public static final String PRE_140_APPL_ECO ="PRE_140_APPL_ECO";
	public static final String PRE_165_IT_ECO="PRE_165_IT_ECO";
	// people
	public static final String[] personEntropies={
		"PRE_190_A0_ECO", "PRE_240_A1_ECO", "PRE_290_A2_ECO",
		"PRE_340_A3_ECO", "PRE_390_A4_ECO", "PRE_440_A5_ECO",
		"PRE_490_A6_ECO", "PRE_540_A7_ECO", "PRE_590_A8_ECO", "PRE_640_A9_ECO"
	};
	// entitlements
	public static final String[] profileEntropies={
		"PRE_704_P0_ECO", "PRE_714_P1_ECO", "PRE_724_P2_ECO",
		"PRE_734_P3_ECO", "PRE_744_P4_ECO", "PRE_754_P5_ECO",
		"PRE_764_P6_ECO", "PRE_774_P7_ECO", "PRE_784_P8_ECO", "PRE_794_P9_ECO"
	};
			
	// STATE
	public static final String PRE_031_PRE_STT = "PRE_031_PRE_STT";
	/**
	 * The general state keys 031, 081, 131 and 156 sit one above the similarity keys. Per person
	 * slot, the state key sits one above the entropy key instead (PRE_190 then PRE_191). Per
	 * entitlement slot it takes offset 5, as in PRE_705_P0_STT.
	 */
	public static final String PRE_081_OU_STT = "PRE_081_OU_STT";
	public static final String PRE_131_APPL_STT ="PRE_131_APPL_STT";
	public static final String PRE_156_IT_STT="PRE_156_IT_STT";
	// people
	public static final String[] personStates={
		"PRE_191_A0_STT", "PRE_241_A1_STT", "PRE_291_A2_STT", 
		"PRE_341_A3_STT", "PRE_391_A4_STT", "PRE_441_A5_STT",
		"PRE_491_A6_STT", "PRE_541_A7_STT", "PRE_591_A8_STT", "PRE_641_A9_STT"
	};
	// entitlements
	public static final String[] profileStates={
		"PRE_705_P0_STT", "PRE_715_P1_STT", "PRE_725_P2_STT",
		"PRE_735_P3_STT", "PRE_745_P4_STT", "PRE_755_P5_STT",
		"PRE_765_P6_STT", "PRE_775_P7_STT", "PRE_785_P8_STT", "PRE_795_P9_STT"
	};
	
	// ORDERING
	public static final int Ordering = 8;
	/**
	 * The general ordering keys use 100, 200, 300, 400, 450 and 460. The per-slot keys use ORD_500
	 * for persons and ORD_600 for profiles, with the slot written as ATT_000 to ATT_900.
	 */
	public static final String ORD_100_SUPPORT = "ORD_100_SUPPORT";
	public static final String ORD_200_PROFILES = "ORD_200_PROFILES";
	public static final String ORD_300_COVERAGE = "ORD_300_COVERAGE";
	public static final String ORD_400_SPREAD = "ORD_400_SPREAD";
	public static final String ORD_450_APPLICATION = "ORD_450_APPLICATION";
	public static final String ORD_460_INT_TYPE = "ORD_460_INT_TYPE";
	/**
	 * The index is the slot, and it also fixes the row: orderingParams places personOrdering[i] at
	 * row 6 + i, after the six general rows, so personOrdering[3] is row 9 with POS_PERS_ATTR 3.
	 */
	public static final String[] personOrdering = {
		"ORD_500_ATT_000_ORD",
		"ORD_500_ATT_100_ORD",
		"ORD_500_ATT_200_ORD",
		"ORD_500_ATT_300_ORD",
		"ORD_500_ATT_400_ORD",
		"ORD_500_ATT_500_ORD",
		"ORD_500_ATT_600_ORD",
		"ORD_500_ATT_700_ORD",
		"ORD_500_ATT_800_ORD",
		"ORD_500_ATT_900_ORD",
	};
	
	/**
	 * profileOrdering[i] lands at row 16 + i of orderingParams; profileOrdering[2], for example,
	 * is row 18, whose POS_PROF_ATTR is 2.
	 */
	public static final String[] profileOrdering = {
		"ORD_600_ATT_000_ORD",
		"ORD_600_ATT_100_ORD",
		"ORD_600_ATT_200_ORD",
		"ORD_600_ATT_300_ORD",
		"ORD_600_ATT_400_ORD",
		"ORD_600_ATT_500_ORD",
		"ORD_600_ATT_600_ORD",
		"ORD_600_ATT_700_ORD",
		"ORD_600_ATT_800_ORD",
		"ORD_600_ATT_900_ORD",
	}; 
	
	/**
	 * Twenty-six SLIDER rows, each with MULTI_POSITION 1, MULTI_PARAM false and the ordering.down
	 * and ordering.up labels. Rows 0 to 5 are general rows defaulting to "0", except
	 * ORD_300_COVERAGE at "-1". Rows 6 to 15 have PERS_ATTR true and slot i in POS_PERS_ATTR. Rows
	 * 16 to 25 have PROF_ATTR true and slot i in POS_PROF_ATTR. Adding a general row shifts every
	 * slot row down by one.
	 */
	public static final Object[][] orderingParams = {
		//  NAME        		TYPE            DEF_VALUE 
		//             PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//             POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//             MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{ORD_100_SUPPORT,			SLIDER,				"0",
						false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
						0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
						false, "ordering.down", "ordering.up"}, //  0
		{ORD_200_PROFILES,			SLIDER,				"0",
						false, false, false, "empty", "empty",
						0, 0, 0, 1,
						false, "ordering.down", "ordering.up"},  // 1
		{ORD_300_COVERAGE,			SLIDER,				"-1",
						false, false, false, "empty", "empty",
						0, 0, 0, 1,
						false, "ordering.down", "ordering.up"}, // 2
		{ORD_400_SPREAD,		SLIDER,						"0",
						false, false, false, "empty", "empty",
						0, 0, 0, 1,
						false, "ordering.down", "ordering.up"}, // 3
		{ORD_450_APPLICATION,		SLIDER,						"0",
						false, false, false, "empty", "empty",
						0, 0, 0, 1,
						false, "ordering.down", "ordering.up"}, // 4
		{ORD_460_INT_TYPE,		SLIDER,						"0",
						false, false, false, "empty", "empty",
						0, 0, 0, 1,
						false, "ordering.down", "ordering.up"}, // 5
		//MORE FOR PERSONS:
		{personOrdering[0],		SLIDER,						"0",
						true, false, false, "empty", "empty",
						0, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		{personOrdering[1],		SLIDER,						"0",
						true, false, false, "empty", "empty",
						1, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		{personOrdering[2],		SLIDER,						"0",
						true, false, false, "empty", "empty",
						2, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		{personOrdering[3],		SLIDER,						"0",
						true, false, false, "empty", "empty",
						3, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		{personOrdering[4],		SLIDER,						"0",
						true, false, false, "empty", "empty",
						4, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		{personOrdering[5],		SLIDER,						"0",
						true, false, false, "empty", "empty",
						5, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		{personOrdering[6],		SLIDER,						"0",
						true, false, false, "empty", "empty",
						6, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		{personOrdering[7],		SLIDER,						"0",
						true, false, false, "empty", "empty",
						7, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		{personOrdering[8],		SLIDER,						"0",
						true, false, false, "empty", "empty",
						8, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		{personOrdering[9],		SLIDER,						"0",
						true, false, false, "empty", "empty",
						9, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		// MORE FOR PROFILES:
		{profileOrdering[0],		SLIDER,						"0",
						false, true, false, "empty", "empty",
						0, 0, 0, 1,
						false, "ordering.down", "ordering.up"},
		{profileOrdering[1],		SLIDER,						"0",
						false, true, false, "empty", "empty",
						0, 1, 0, 1,
						false, "ordering.down", "ordering.up"},
		{profileOrdering[2],		SLIDER,						"0",
						false, true, false, "empty", "empty",
						0, 2, 0, 1,
						false, "ordering.down", "ordering.up"},
		{profileOrdering[3],		SLIDER,						"0",
						false, true, false, "empty", "empty",
						0, 3, 0, 1,
						false, "ordering.down", "ordering.up"},
		{profileOrdering[4],		SLIDER,						"0",
						false, true, false, "empty", "empty",
						0, 4, 0, 1,
						false, "ordering.down", "ordering.up"},
		{profileOrdering[5],		SLIDER,						"0",
						false, true, false, "empty", "empty",
						0, 5, 0, 1,
						false, "ordering.down", "ordering.up"},
		{profileOrdering[6],		SLIDER,						"0",
						false, true, false, "empty", "empty",
						0, 6, 0, 1,
						false, "ordering.down", "ordering.up"},
		{profileOrdering[7],		SLIDER,						"0",
						false, true, false, "empty", "empty",
						0, 7, 0, 1,
						false, "ordering.down", "ordering.up"},
		{profileOrdering[8],		SLIDER,						"0",
						false, true, false, "empty", "empty",
						0, 8, 0, 1,
						false, "ordering.down", "ordering.up"},
		{profileOrdering[9],		SLIDER,						"0",
						false, true, false, "empty", "empty",
						0, 9, 0, 1,
						false, "ordering.down", "ordering.up"},
}; 
	
	// REQUEST CAMPAIGN DIMENSIONS
	// ---------------------------
	public static final int requestCampaign = 36;
	/**
	 * profileManager and profileCluster take 9 and 11, inside the run of small codes used by the
	 * input and editor sections, while requestCampaign takes 36.
	 */
	public static final int profileManager = 9;
	public static final int profileCluster= 11;
	/**
	 * The three keys appear in profileClusterParams in numeric order: 000, 100, 200.
	 */
	public static final String EQU_000_MIN_NUM_USERS = "EQU_000_MIN_NUM_USERS";
	public static final String EQU_100_MIN_NUM_PROFILES = "EQU_100_MIN_NUM_PROFILES";
	public static final String EQU_200_MAX_NUM_ROLES = "EQU_200_MAX_NUM_ROLES";
	
	/**
	 * Three INTEGER rows defaulting to "0", "0" and "1000". The same three defaults recur in rows
	 * 0 to 2 of optimalRoleSetParams and rows 1 to 3 of incrementalProfileClusterParams.
	 */
	public static final Object[][] profileClusterParams = {
		//  NAME        		TYPE            DEF_VALUE 
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{EQU_000_MIN_NUM_USERS,INTEGER,				"0",
						false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
						0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
						false, null, null}, //  0
		{EQU_100_MIN_NUM_PROFILES,INTEGER,				"0",
					false, false, false, "empty", "empty",
					0, 0, 0, 0,
					false, null, null},  // 1
		{EQU_200_MAX_NUM_ROLES,	  INTEGER,				"1000",
					false, false, false, "empty", "empty",
					0, 0, 0, 0,
					false, null, null}, // 2
		
	};
	
	// INCREMENTAL PROFILE CLUSTER PARAMETERS DIMENSION
	// ------------------------------------------------
	public static final int incrementalProfileCluster = 28;
	/**
	 * The key numbers 100, 120, 150, 200, 300 and 400 follow the row order of
	 * incrementalProfileClusterParams.
	 */
	public static final String INC_100_MIN_SIM = "INC_100_MIN_SIM";
	public static final String INC_120_MIN_NUM_USERS = "INC_120_MIN_NUM_USERS";
	public static final String INC_150_MIN_NUM_PROFILES = "INC_150_MIN_NUM_PROFILES";
	public static final String INC_200_MAX_NUM_ROLES = "INC_200_MAX_NUM_ROLES";
	public static final String INC_300_ALL_USR = "INC_300_ALL_USR";
	public static final String INC_400_CMP_HIER = "INC_400_CMP_HIER";
	
	/**
	 * Six rows. The first is a SLIDER_0_100 row defaulting to "1" with the relevance.down and
	 * relevance.up labels. Next come three INTEGER rows defaulting to "0", "0" and "1000", then
	 * two BOOLEAN rows defaulting to "0". No row is tied to an attribute slot.
	 */
	public static final Object[][] incrementalProfileClusterParams = {
		//  NAME        		TYPE            DEF_VALUE 
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{INC_100_MIN_SIM,			SLIDER_0_100,				"1",
						false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
						0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
						false, "relevance.down", "relevance.up"}, //  0
		{INC_120_MIN_NUM_USERS,INTEGER,				"0",
					false, false, false, "empty", "empty",
					0, 0, 0, 0,
					false, null, null},  // 1
		{INC_150_MIN_NUM_PROFILES,		  INTEGER,				"0",
					false, false, false, "empty", "empty",
					0, 0, 0, 0,
					false, null, null}, // 2
		{INC_200_MAX_NUM_ROLES,	  INTEGER,				"1000",
						false, false, false, "empty", "empty",
						0, 0, 0, 0,
						false, null, null}, // 3
		{INC_300_ALL_USR,	  BOOLEAN,				"0",
						false, false, false, "empty", "empty",
						0, 0, 0, 0,
						false, null, null}, // 4
		{INC_400_CMP_HIER,	  BOOLEAN,				"0",
						false, false, false, "empty", "empty",
						0, 0, 0, 0,
						false, null, null}, // 5
		
	};
	
	// OPTIMAL ROLE SET PARAMETERS
	// ---------------------------
	public static final int optimalRoleSet = 12;
	/**
	 * The general keys use 000 to 600 in steps of 100, then 650 and 660. The per-slot keys follow
	 * under OPT_700 for persons and OPT_800 for profiles.
	 */
	public static final String OPT_000_MIN_NUM_USERS = "OPT_000_MIN_NUM_USERS";
	public static final String OPT_100_MIN_NUM_PROFILES = "OPT_100_MIN_NUM_PROFILES";
	public static final String OPT_200_MAX_NUM_ROLES = "OPT_200_MAX_NUM_ROLES";
	public static final String OPT_300_ROL_USR_MW = "OPT_300_ROL_USR_MW";
	public static final String OPT_400_ROL_PRO_MW = "OPT_400_ROL_PRO_MW";
	public static final String OPT_500_USR_PRO_MW = "OPT_500_USR_PRO_MW";
	public static final String OPT_600_OU_SPR_MW = "OPT_600_OU_SPR_MW";
	public static final String OPT_650_APPL_CNT_MW = "OPT_650_APPL_CNT_MW";
	public static final String OPT_660_IT_CNT_MW = "OPT_660_IT_CNT_MW";
	/**
	 * personMW[i] is the NAME of optimalRoleSetParams row 9 + i, with POS_PERS_ATTR set to i.
	 * personMW[0] is row 9 and personMW[9] is row 18.
	 */
	public static final String[] personMW={
		"OPT_700_ATT_000_VALUE",
		"OPT_700_ATT_100_VALUE",
		"OPT_700_ATT_200_VALUE",
		"OPT_700_ATT_300_VALUE",
		"OPT_700_ATT_400_VALUE",
		"OPT_700_ATT_500_VALUE",
		"OPT_700_ATT_600_VALUE",
		"OPT_700_ATT_700_VALUE",
		"OPT_700_ATT_800_VALUE",
		"OPT_700_ATT_900_VALUE"
	};
	/**
	 * profileMW[i] is row 19 + i, with POS_PROF_ATTR set to i, so profileMW[9] is the last row,
	 * 28.
	 */
	public static final String[] profileMW={
		"OPT_800_ATT_000_VALUE",
		"OPT_800_ATT_100_VALUE",
		"OPT_800_ATT_200_VALUE",
		"OPT_800_ATT_300_VALUE",
		"OPT_800_ATT_400_VALUE",
		"OPT_800_ATT_500_VALUE",
		"OPT_800_ATT_600_VALUE",
		"OPT_800_ATT_700_VALUE",
		"OPT_800_ATT_800_VALUE",
		"OPT_800_ATT_900_VALUE"
	};
	
	/**
	 * Twenty-nine rows: three INTEGER rows, six general RADIO_3BOTS rows, then ten person rows and
	 * ten profile rows of RADIO_3BOTS. All RADIO_3BOTS rows use "" for both slider labels. Only
	 * OPT_650, OPT_660 and the twenty slot rows carry "weight.pre" and "weight.post" in
	 * PRE_PERS_ATTR and POST_PERS_ATTR; the rest keep "empty". Only OPT_500_USR_PRO_MW defaults to
	 * "1".
	 */
	public static final Object[][] optimalRoleSetParams = {
		//  NAME        		TYPE            DEF_VALUE 
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{OPT_000_MIN_NUM_USERS,		   INTEGER,				"0",
						false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
						0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
						false, null, null}, //  0
		{OPT_100_MIN_NUM_PROFILES,		   INTEGER,				"0",
					false, false, false, "empty", "empty",
					0, 0, 0, 0,
					false, null, null},  // 1
		{OPT_200_MAX_NUM_ROLES,		   INTEGER,				"1000",
					false, false, false, "empty", "empty",
					0, 0, 0, 0,
					false, null, null}, // 2
		{OPT_300_ROL_USR_MW,		   	   RADIO_3BOTS,				"0",
						false, false, false, "empty", "empty",
						0, 0, 0, 0,
						false, "", ""}, // 3
		{OPT_400_ROL_PRO_MW,		   RADIO_3BOTS,				"0",
						false, false, false, "empty", "empty",
						0, 0, 0, 0,
						false, "", ""}, // 4
		{OPT_500_USR_PRO_MW,		   RADIO_3BOTS,				"1",
						false, false, false, "empty", "empty",
						0, 0, 0, 0,
						false, "", ""}, // 5
		{OPT_600_OU_SPR_MW,		   RADIO_3BOTS,				"0",
						false, false, false, "empty", "empty",
						0, 0, 0, 0,
						false, "", ""}, // 6
		{OPT_650_APPL_CNT_MW,		   RADIO_3BOTS,				"0",
						false, false, false, "weight.pre", "weight.post",
						0, 0, 0, 0,
						false, "", ""}, // 7
		{OPT_660_IT_CNT_MW,		   RADIO_3BOTS,				"0",
						false, false, false, "weight.pre", "weight.post",
						0, 0, 0, 0,
						false, "", ""}, // 8

		// more for persons:
		{personMW[0],		   RADIO_3BOTS,				"0",
					   true, false, false, "weight.pre", "weight.post",
					   0, 0, 0, 0,
					   false, "", ""}, // 9
		{personMW[1],		   RADIO_3BOTS,				"0",
					   true, false, false, "weight.pre", "weight.post",
					   1, 0, 0, 0,
					   false, "", ""}, // 10
		{personMW[2],		   RADIO_3BOTS,				"0",
					   true, false, false, "weight.pre", "weight.post",
					   2, 0, 0, 0,
					   false, "", ""}, // 11
		{personMW[3],		   RADIO_3BOTS,				"0",
					   true, false, false, "weight.pre", "weight.post",
					   3, 0, 0, 0,
					   false, "", ""}, // 12
		{personMW[4],		   RADIO_3BOTS,				"0",
					   true, false, false, "weight.pre", "weight.post",
					   4, 0, 0, 0,
					   false, "", ""}, // 13
		{personMW[5],		   RADIO_3BOTS,				"0",
					   true, false, false, "weight.pre", "weight.post",
					   5, 0, 0, 0,
					   false, "", ""}, // 14
		{personMW[6],		   RADIO_3BOTS,				"0",
					   true, false, false, "weight.pre", "weight.post",
					   6, 0, 0, 0,
					   false, "", ""}, // 15
		{personMW[7],		   RADIO_3BOTS,				"0",
					   true, false, false, "weight.pre", "weight.post",
					   7, 0, 0, 0,
					   false, "", ""}, // 16
		{personMW[8],		   RADIO_3BOTS,				"0",
					   true, false, false, "weight.pre", "weight.post",
					   8, 0, 0, 0,
					   false, "", ""}, // 17
		{personMW[9],		   RADIO_3BOTS,				"0",
					   true, false, false, "weight.pre", "weight.post",
					   9, 0, 0, 0,
					   false, "", ""}, // 18
				
		// more for profiles:
		{profileMW[0],		   RADIO_3BOTS,				"0",
					   false, true, false, "weight.pre", "weight.post",
					   0, 0, 0, 0,
					   false, "", ""}, // 19
		{profileMW[1],		   RADIO_3BOTS,				"0",
					   false, true, false, "weight.pre", "weight.post",
					   0, 1, 0, 0,
					   false, "", ""}, // 20
		{profileMW[2],		   RADIO_3BOTS,				"0",
					   false, true, false, "weight.pre", "weight.post",
					   0, 2, 0, 0,
					   false, "", ""}, // 21
		{profileMW[3],		   RADIO_3BOTS,				"0",
					   false, true, false, "weight.pre", "weight.post",
					   0, 3, 0, 0,
					   false, "", ""}, // 22
		{profileMW[4],		   RADIO_3BOTS,				"0",
					   false, true, false, "weight.pre", "weight.post",
					   0, 4, 0, 0,
					   false, "", ""}, // 23
		{profileMW[5],		   RADIO_3BOTS,				"0",
					   false, true, false, "weight.pre", "weight.post",
					   0, 5, 0, 0,
					   false, "", ""}, // 24
		{profileMW[6],		   RADIO_3BOTS,				"0",
					   false, true, false, "weight.pre", "weight.post",
					   0, 6, 0, 0,
					   false, "", ""}, // 25
		{profileMW[7],		   RADIO_3BOTS,				"0",
					   false, true, false, "weight.pre", "weight.post",
					   0, 7, 0, 0,
					   false, "", ""}, // 26
		{profileMW[8],		   RADIO_3BOTS,				"0",
					   false, true, false, "weight.pre", "weight.post",
					   0, 8, 0, 0,
					   false, "", ""}, // 27
		{profileMW[9],		   RADIO_3BOTS,				"0",
					   false, true, false, "weight.pre", "weight.post",
					   0, 9, 0, 0,
					   false, "", ""}, // 28
					
	};
	
	// OPTIMAL ROLE SET OUTPUT
	// -----------------------
	public static final int algorithmOut = 13;
	public static final String OUT_000_AAA_ROL = "OUT_000_AAA_ROL";
	public static final String OUT_000_CNT_ROL = "OUT_000_CNT_ROL";
	public static final String OUT_100_USR_ANA = "OUT_100_USR_ANA";
	public static final String OUT_200_USR_INV = "OUT_200_USR_INV";
	public static final String OUT_300_USR_COV = "OUT_300_USR_COV";
	 
	public static final String OUT_400_PRO_ANA = "OUT_400_PRO_ANA";
	public static final String OUT_500_PRO_INV = "OUT_500_PRO_INV";
	public static final String OUT_600_PRO_COV = "OUT_600_PRO_COV";
	/**
	 * The 700s keys step through 710, 720, 730, 740, 741, 745, 750 and 760. Together with
	 * OUT_000_CNT_ROL through OUT_600_PRO_COV, sorting the table's keys as strings reproduces rows
	 * 0 to 14 in order.
	 */
	public static final String OUT_710_ROL_REL = "OUT_710_ROL_REL";
	public static final String OUT_720_AVG_ROL = "OUT_720_AVG_ROL";
	public static final String OUT_730_TOT = "OUT_730_TOT";
	public static final String OUT_740_COV = "OUT_740_COV";
	public static final String OUT_741_OUT = "OUT_741_OUT";
	public static final String OUT_745_REL_RED = "OUT_745_REL_RED";
	public static final String OUT_750_AVG_SPR = "OUT_750_AVG_SPR";
	public static final String OUT_760_MAX_SPR = "OUT_760_MAX_SPR";
	 
	/**
	 * Fifteen LABEL rows, each defaulting to "", with no attribute flags or positions. The
	 * trailing comments number them 0 to 14, matching their key order, so row k holds the k-th key
	 * by number.
	 */
	public static final Object[][] algorithmOutParams={
		//  NAME        		TYPE            DEF_VALUE 
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{OUT_000_CNT_ROL,			LABEL,				"",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, //  0
		{OUT_100_USR_ANA,			LABEL,				"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null},  // 1
		{OUT_200_USR_INV,			LABEL,				"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 2
		{OUT_300_USR_COV,		LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 3
		{OUT_400_PRO_ANA,		LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 4
		{OUT_500_PRO_INV,		LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 5
		{OUT_600_PRO_COV,		LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 6
		{OUT_710_ROL_REL,		LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 7
		{OUT_720_AVG_ROL,		LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 8
		{OUT_730_TOT,			LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 9
		{OUT_740_COV,			LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 10
		{OUT_741_OUT,			LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 11
		{OUT_745_REL_RED,		LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 12
		{OUT_750_AVG_SPR,		LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null}, // 13
		{OUT_760_MAX_SPR,		LABEL,						"",
				false, false, false, "empty", "empty",
				0, 0, 0, 0,
				false, null, null},	// 14

	};
	
	// MANUAL REQUEST
	// --------------
	public static final int manualRequest = 20;
	/**
	 * The execute code 25 sits five above manualRequest at 20.
	 */
	public static final int manualRequestExecute = 25;
	/**
	 * Has no rows at all, so a loop over its rows does nothing, and manualRequestParams[0] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final Object[][] manualRequestParams={
			//  No additional parameters
	};
	
	// TIME NORMALIZED PARAMETERS
	// ----------------------------
	// time parameters
	public static final int timeParametersUpload = 38;
	/**
	 * The DSS keys come in pairs whose numbers differ by 50: the header pair 000/050, then
	 * 200/250, 300/350, 400/450, 500/550, 600/650 and 700/750. The second key of each pair ends in
	 * DIS.
	 */
	public static final String DSS_000_HEAD = "DSS_000_HEAD";
	public static final String DSS_050_HEAD_DIS = "DSS_050_HEAD_DIS";
	public static final String DSS_200_OUS_ROW = "DSS_200_OUS_ROW";
	public static final String DSS_250_OUS_ROW_DIS = "DSS_250_OUS_ROW_DIS";
	public static final String DSS_300_USR_ROW = "DSS_300_USR_ROW";
	public static final String DSS_350_USR_ROW_DIS = "DSS_350_USR_ROW_DIS";
	public static final String DSS_400_APP_ROW = "DSS_400_APP_ROW";
	public static final String DSS_450_APP_ROW_DIS = "DSS_450_APP_ROW_DIS";
	public static final String DSS_500_ENT_ROW = "DSS_500_ENT_ROW";
	public static final String DSS_550_ENT_ROW_DIS = "DSS_550_ENT_ROW_DIS";
	public static final String DSS_600_EHI_ROW = "DSS_600_EHI_ROW";
	public static final String DSS_650_EHI_ROW_DIS = "DSS_650_EHI_ROW_DIS";
	public static final String DSS_700_ASS_ROW = "DSS_700_ASS_ROW";
	public static final String DSS_750_ASS_ROW_DIS = "DSS_750_ASS_ROW_DIS";
	
	/**
	 * Fourteen INTEGER rows laid out as the seven key pairs above. Even rows hold MULTI_POSITION 0
	 * and MULTI_PARAM false; odd rows hold 1 and true. The header pair defaults to "Uploaded" and
	 * "Discarded", and every later row defaults to "0"; DSS_550_ENT_ROW_DIS, for example, is row 9
	 * with "0".
	 */
	public static final Object[][] timeParametersParams={
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{DSS_000_HEAD,		INTEGER,				"Uploaded",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 0
		{DSS_050_HEAD_DIS,		INTEGER,				"Discarded",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 1
				
		{DSS_200_OUS_ROW,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 2
		{DSS_250_OUS_ROW_DIS,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 3
				
		{DSS_300_USR_ROW,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 4
		{DSS_350_USR_ROW_DIS,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 5
		
		{DSS_400_APP_ROW,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 6
		{DSS_450_APP_ROW_DIS,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 7
				
		{DSS_500_ENT_ROW,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 8
		{DSS_550_ENT_ROW_DIS,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 9
				
		{DSS_600_EHI_ROW,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 10
		{DSS_650_EHI_ROW_DIS,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 11
				
		{DSS_700_ASS_ROW,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 12
		{DSS_750_ASS_ROW_DIS,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 13
	};
	
	// TIME NORMALIZED VALUES
	// ----------------------
	// time parameters
	public static final int timeNormalizedValues = 45;
	/**
	 * Five keys numbered 100, 200, 300, 400 and 600.
	 */
	public static final String DNV_100_ENT_CNT = "DNV_100_ENT_CNT";
	public static final String DNV_200_USR_SOD = "DNV_200_USR_SOD";
	public static final String DNV_300_ACT_CNT = "DNV_300_ACT_CNT";
	public static final String DNV_400_ENT_SOD = "DNV_400_ENT_SOD";
	public static final String DNV_600_LST_CER = "DNV_600_LST_CER";
	
	// ANALYSIS USER PARAMETERS
	// ------------------------
	public static final int analysisUserParameters = 41;
	/**
	 * Two RADIO_2BOTS_YES_NO rows defaulting to "0", keyed by RSK_310_ENT_NUM and RSK_320_PER_SOD,
	 * so their NAME cells are the very strings used as risk keys.
	 */
	public static final Object[][] analysisUserParametersParams={
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{RSK_310_ENT_NUM,		RADIO_2BOTS_YES_NO,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 0
		{RSK_320_PER_SOD,		RADIO_2BOTS_YES_NO,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 1
				
	};
	
	/**
	 * The analysis and template codes 41 to 45 form the one consecutive run among the section
	 * codes.
	 */
	public static final int analysisEntParameters = 42;
	/**
	 * Same layout as the user table, keyed by RSK_410_BA_NUM and RSK_420_ENT_SOD.
	 */
	public static final Object[][] analysisEntParametersParams={
			//  NAME        		TYPE            DEF_VALUE            
			//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
			//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
			//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
			{RSK_410_BA_NUM,		RADIO_2BOTS_YES_NO,				"0",
					false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
					0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
					false, null, null}, // 0
			{RSK_420_ENT_SOD,		RADIO_2BOTS_YES_NO,				"0",
					false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
					0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
					false, null, null}, // 1
					
	};
	
	public static final int analysisAssignParameters = 43;
	/**
	 * Same layout again, keyed by RSK_510_SIM_DIV and RSK_520_LST_CER.
	 */
	public static final Object[][] analysisAssignParametersParams={
			//  NAME        		TYPE            DEF_VALUE            
			//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
			//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
			//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
			{RSK_510_SIM_DIV,		RADIO_2BOTS_YES_NO,				"0",
					false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
					0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
					false, null, null}, // 0
			{RSK_520_LST_CER,		RADIO_2BOTS_YES_NO,				"0",
					false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
					0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
					false, null, null}, // 1
					
	};
	
	public static final int templateBWParameters = 44;
	/**
	 * The TMP keys pair up like the DSS keys, with numbers 50 apart: 000/050, then 200/250 through
	 * 500/550, WHI first and BLA second.
	 */
	public static final String TMP_000_WHI = "TMP_000_WHI";
	public static final String TMP_050_BLA = "TMP_050_BLA";
	public static final String TMP_200_OUS_WHI = "TMP_200_OUS_WHI";
	public static final String TMP_250_OUS_BLA = "TMP_250_OUS_BLA";
	public static final String TMP_300_USR_WHI = "TMP_300_USR_WHI";
	public static final String TMP_350_USR_BLA = "TMP_350_USR_BLA";
	public static final String TMP_400_APP_WHI = "TMP_400_APP_WHI";
	public static final String TMP_450_APP_BLA = "TMP_450_APP_BLA";
	public static final String TMP_500_ENT_WHI = "TMP_500_ENT_WHI";
	public static final String TMP_550_ENT_BLA = "TMP_550_ENT_BLA";
	
	/**
	 * Ten INTEGER rows in five pairs, with the same pair layout as timeParametersParams. The first
	 * pair defaults to "White" and "Black", and the rest default to "0"; rows 1, 3, 5, 7 and 9 are
	 * the BLA rows, with MULTI_POSITION 1 and MULTI_PARAM true.
	 */
	public static final Object[][] templateBWParametersParams={
		//  NAME        		TYPE            DEF_VALUE            
		//  PERS_ATTR,  PROF_ATTR,  ROLE_ATTR,  PRE_PERS_ATTR,  POST_PERS_ATTR,
		//  POS_PERS_ATTR,  POS_PROF_ATTR,  POS_ROLE_ATTR,  MULTI_POSITION,
		//  MULTI_PARAM,  DOWN_LABEL,  UP_LABEL
		{TMP_000_WHI,		INTEGER,				"White",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 0
		{TMP_050_BLA,		INTEGER,				"Black",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 1
				
		{TMP_200_OUS_WHI,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 2
		{TMP_250_OUS_BLA,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 3
				
		{TMP_300_USR_WHI,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 4
		{TMP_350_USR_BLA,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 5
				
		{TMP_400_APP_WHI,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 6
		{TMP_450_APP_BLA,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 7
				
		{TMP_500_ENT_WHI,		INTEGER,				"0",
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 0, //pos pers, pos prof, pos role, multi pos
				false, null, null}, // 8
		{TMP_550_ENT_BLA,		INTEGER,				"0", 
				false, false, false, "empty", "empty",//PERS, PROF, ROLE, PRE_P_A, POST_P_A
				0, 0, 0, 1, //pos pers, pos prof, pos role, multi pos
				true, null, null}, // 9
					
		};
}
