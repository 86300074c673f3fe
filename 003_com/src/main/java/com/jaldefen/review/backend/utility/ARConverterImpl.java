package com.jaldefen.review.backend.utility;

import com.jaldefen.pm.web.bean.ABConverter;

import java.util.HashMap;

/**
 * Resolves bean class names and field names between the persistence beans and the AB beans, using
 * static lookup tables filled once at class load.
 */
public class ARConverterImpl extends ABConverter {
		
		/**
		 * Never filled here, so getHBClassNameFromAB returns null for every input.
		 */
		private static HashMap<String, String> AB2HbMap = new HashMap<String, String>();
		private	static HashMap<String, String> HB2AbMap = new HashMap<String, String>();
		private static HashMap<String, HashMap<String, String>> fieldCustomBeans =
				new HashMap<String, HashMap<String,String>>();

		// if the same field name must be resolved to different AB beans, 
		// it must be managed with a different method. 

		static { // mappa che associa stringhe di bean esplicite 
			// Three different persistence beans resolve to the same AB class, so the reverse
			// direction cannot be derived from this map.
			HB2AbMap.put(
					"com.jaldefen.profilemanager.backend.hbean.ReviewEmployment",
					"com.jaldefen.profilemanager.common.bean.ReviewBean");
			HB2AbMap.put(
					"com.jaldefen.profilemanager.backend.hbean.ReviewJobRole",
					"com.jaldefen.profilemanager.common.bean.ReviewBean");
			HB2AbMap.put(
					"com.jaldefen.profilemanager.backend.hbean.ReviewJobUnit",
					"com.jaldefen.profilemanager.common.bean.ReviewBean");
			
			// table review: map table_field -> Person_field (is not directly convertible)
			// each put replaces the previous map for Person, so each new map copies the earlier entries

			HashMap<String, String> fieldsMap= new HashMap<String, String>();
			
			fieldsMap.put("name", "userReviewer_name");
			fieldCustomBeans.put("com.jaldefen.profilemanager.backend.hbean.Person", fieldsMap);
			fieldsMap = new HashMap<String, String>(fieldsMap);
			fieldsMap.put("surname", "userReviewer_surname");
			fieldCustomBeans.put("com.jaldefen.profilemanager.backend.hbean.Person", fieldsMap);
			fieldsMap = new HashMap<String, String>(fieldsMap);
			fieldsMap.put("code", "userReviewer_code");
			fieldCustomBeans.put("com.jaldefen.profilemanager.backend.hbean.Person", fieldsMap);
			fieldsMap = new HashMap<String, String>(fieldsMap);
			fieldsMap.put("id", "userReviewer_id");

			// Only this last map survives for Person; it holds name, surname, code and id,
			// each resolved to its userReviewer field.
			fieldCustomBeans.put("com.jaldefen.profilemanager.backend.hbean.Person", fieldsMap);
		}
		
		/**
		 * Fields with no custom mapping are upper-cased, for example "surname" on a class with no
		 * mapping gives "SURNAME". A null field name with no mapping throws NullPointerException.
		 */
		protected String getABFieldNamebyHib(String hFieldName,
				String hbClassName) {
			if (fieldCustomBeans.get(hbClassName) == null ||
				fieldCustomBeans.get(hbClassName).get(hFieldName) == null)
			{
				return hFieldName.toUpperCase();
			}
			
			return fieldCustomBeans.get(hbClassName).get(hFieldName);
		}

		/**
		 * Returns null both for a null name and for any class not listed in HB2AbMap.
		 */
		@Override
		protected String getABClassNameFromHB(String hibernateBeanClassName) {
			if (hibernateBeanClassName == null)
				return null; 
			return HB2AbMap.get(hibernateBeanClassName);
		}

		@Override
		protected String getHBClassNameFromAB(String abstractBeanClassName) {
			if (abstractBeanClassName == null)
				return null; 
			
			return AB2HbMap.get(abstractBeanClassName);
		}

}
