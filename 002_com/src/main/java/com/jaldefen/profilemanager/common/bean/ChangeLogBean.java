/*
 * Records attribute changes for one record, as pairs of old and new values in an AccountAttributes
 * held by ChangeLogBean together with an id, a pwdmanagementId, a state and a change flag.
 * AccountAttributes routes each operation by AccountAttributeType. REMOTE keys build up a list of
 * pairs, one per addAttribute call, while LOCAL_FIXED keys keep a single pair that each call
 * overwrites. Any other type is ignored, or yields false, zero or an empty set. Static helpers
 * test for, and strip, the type-name prefix at the start of a combined key string.
 */
package com.jaldefen.profilemanager.common.bean;

import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChangeLogBean extends AbstractBean implements Serializable {
	
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final long serialVersionUID = 1985737190126830022L;
	private Long id;
	private Long pwdmanagementId;
	private Long state;
	private AccountAttributes attributes;
	private boolean isChange = false;
	
	public ChangeLogBean(){
		
	}
	
	/**
	 * Creates an empty AccountAttributes so addAttribute can be called at once; id and state stay
	 * null and isChange stays false.
	 */
	public ChangeLogBean(Long pwdmanagementId){
		this.attributes = new AccountAttributes();
		this.pwdmanagementId = pwdmanagementId;
	}
	
	
	/**
	 * The attributes object is stored as passed and may be null. pwdmanagementId is kept only when
	 * it is non-null and greater than zero, so 0 or -5 leaves the field null.
	 */
	public ChangeLogBean(Long pwdmanagementId, AccountAttributes accountAttributes, boolean isChange){
		this.attributes = accountAttributes;
		this.isChange = isChange;
		if(pwdmanagementId!=null && pwdmanagementId>0){
			this.pwdmanagementId = pwdmanagementId;
		}
	}
	
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPwdManagementId() {
		return this.pwdmanagementId;
	}

	public void setPwdManagementId(Long pwdmanagementId) {
		this.pwdmanagementId = pwdmanagementId;
	}

	public AccountAttributes getAccountAttributes() {
		return this.attributes;
	}

	public void setAccountAttributes(AccountAttributes attributes) {
		this.attributes = attributes;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	public static class AccountAttributes implements Serializable {
		
		@JsonProperty
		private Map<String, List<Pair>> remoteAttributes;
		
		@JsonProperty
		private Map<String, Pair> fixedAttributes;
		
		/**
		 * Both maps start empty, so the methods below need no null checks unless a setter later
		 * stores null.
		 */
		public AccountAttributes(){
			super();
			fixedAttributes = new HashMap<String, Pair>();
			remoteAttributes =  new HashMap<String, List<Pair>>();
		}
		
		/**
		 * accountAttributeType must not be null: a switch on a null enum throws
		 * NullPointerException. The same holds for addAttribute, keySet, size and, after its key
		 * check, removeAttribute.
		 */
		public boolean containsKey(AccountAttributeType accountAttributeType, String key) {
			switch (accountAttributeType) {
			case REMOTE:
				return remoteAttributes.containsKey(key);
			case LOCAL_FIXED:
				return fixedAttributes.containsKey(key);
			default:
				return false;
			}
		}
		
		
		/**
		 * A null key is ignored for both types. Calling ("k","a","b") and then ("k","b","c") gives
		 * REMOTE "k" the pairs a→b and b→c, in that order, but leaves LOCAL_FIXED "k" with only
		 * b→c.
		 */
		public void addAttribute(AccountAttributeType accountAttributeType, String attributeKey, String oldValue, String newValue){
			switch (accountAttributeType) {
			case REMOTE:
				// remote attributes keep every change as a separate pair
				List<Pair> pairs = null;
				if(attributeKey==null){
					return;
				}
				// An existing list is appended to in place. The put after the branch is what
				// stores a newly created list; for a known key it stores the same list again.
				if (remoteAttributes.containsKey(attributeKey)) {
					pairs = remoteAttributes.get(attributeKey);
					Pair pair = new Pair();
					pair.newValue = newValue;
					pair.oldValue = oldValue;
					pairs.add(pair);
				} else {
					pairs = new ArrayList<Pair>();
					Pair pair = new Pair();
					pair.newValue = newValue;
					pair.oldValue = oldValue;
					pairs.add(pair);
				}
				remoteAttributes.put(attributeKey, pairs);
				break;
			case LOCAL_FIXED:
				// fixed attributes keep only the latest change
				Pair pair = null;
				if(attributeKey==null){
					return;
				}
				// An existing Pair is changed in place, so a reference to it obtained earlier
				// through getFixedAttributes sees the new values.
				if(fixedAttributes.containsKey(attributeKey)){
					pair = fixedAttributes.get(attributeKey);
					pair.newValue = newValue;
					pair.oldValue = oldValue;
				} else {
					pair = new Pair();
					pair.newValue = newValue;
					pair.oldValue = oldValue;
				}
				fixedAttributes.put(attributeKey, pair);
			break;
			default:
			}
		}
		/**
		 * Reads only the REMOTE map and returns a new list of old values in the order the pairs
		 * were added. For a null or unknown key it returns null, not an empty list.
		 */
		public List<String> getOldValues(String attributeKey) {
			if (attributeKey != null && remoteAttributes.containsKey(attributeKey)) {
				List<String> oldValues = new ArrayList<String>();
				remoteAttributes.get(attributeKey).stream().forEach(pair -> oldValues.add(pair.oldValue));
				return oldValues;
			} else {
				return null;
			}
		}
		
		public List<String> getNewValues(String attributeKey) {
			if (attributeKey != null && remoteAttributes.containsKey(attributeKey)) {
				List<String> newValues = new ArrayList<String>();
				remoteAttributes.get(attributeKey).stream().forEach(pair -> newValues.add(pair.newValue));
				return newValues;
			} else {
				return null;
			}
		}

		/**
		 * Reads only the LOCAL_FIXED map, so a key added as REMOTE gives null here.
		 */
		public String getNewValue(String attributeKey) {
			if (attributeKey != null && fixedAttributes.containsKey(attributeKey)) {
				return fixedAttributes.get(attributeKey).newValue;
			} else {
				return null;
			}
		}

		public String getOldValue(String attributeKey) {
			if (attributeKey != null && fixedAttributes.containsKey(attributeKey)) {
				return fixedAttributes.get(attributeKey).oldValue;
			} else {
				return null;
			}
		}

		/**
		 * For REMOTE and LOCAL_FIXED this returns the map's live key view, so removing from it
		 * removes the attribute. Any other type gets a fresh empty set.
		 */
		public Set<String> keySet(AccountAttributeType accountAttributeType){
			switch (accountAttributeType) {
			case REMOTE:
				return remoteAttributes.keySet();
			case LOCAL_FIXED:
				return fixedAttributes.keySet();
			default:
				return new HashSet<String>();
			}
		}
		
		/**
		 * Returns true only when the map held a non-null value for the key and removed it.
		 */
		public boolean removeAttribute(AccountAttributeType accountAttributeType, String attributeKey){
			if(attributeKey==null){
				return false;
			}
			switch (accountAttributeType) {
			case REMOTE:
				if(remoteAttributes.remove(attributeKey)!=null){
					return true;
				} else {
					return false;
				}
			case LOCAL_FIXED:
				if(fixedAttributes.remove(attributeKey)!=null){
					return true;
				} else {
					return false;
				}
			default:
				return false;
			}
		}
		
		public int size(AccountAttributeType accountAttributeType){
			switch (accountAttributeType) {
			case REMOTE:
				return remoteAttributes.size();
			case LOCAL_FIXED:
				return fixedAttributes.size();
			default:
				return 0;
			}
		}
		
		/**
		 * These return the maps themselves, not copies, so changes made through them affect this
		 * object.
		 */
		protected Map<String, List<Pair>> getRemoteAttributes() {
			return remoteAttributes;
		}

		protected void setRemoteAttributes(Map<String, List<Pair>> remoteAttributes) {
			this.remoteAttributes = remoteAttributes;
		}

		protected Map<String, Pair> getFixedAttributes() {
			return fixedAttributes;
		}

		protected void setFixedAttributes(Map<String, Pair> fixedAttributes) {
			this.fixedAttributes = fixedAttributes;
		}

		/**
		 * Checks only that the key starts with the LOCAL_FIXED name; a null key gives false.
		 */
		public static boolean isFixed(String key) {
			if (key != null) {
				if (key.startsWith(AccountAttributeType.LOCAL_FIXED.getName())) {
					return true;
				}
			}
			return false;
		}

		public static boolean isRemote(String key) {
			if (key != null) {
				if (key.startsWith(AccountAttributeType.REMOTE.getName())) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * The outer class sets oldValue and newValue directly, which Java allows inside the
		 * enclosing class.
		 */
		public static class Pair implements Serializable {
			private String oldValue;
			private String newValue;
			
			public String getOldValue() {
				return oldValue;
			}
			public void setOldValue(String oldValue) {
				this.oldValue = oldValue;
			}
			public String getNewValue() {
				return newValue;
			}
			public void setNewValue(String newValue) {
				this.newValue = newValue;
			}
		}
		
		// strips the attribute type prefix from the key
		public static String parseKey(String key) {
			if (key == null) {
				return key;
			}
			// split treats the type name as a regular expression, and element 1 is the text after
			// the leading prefix up to any later occurrence of that name. Keys with neither prefix
			// are returned unchanged.
			if (key.startsWith(AccountAttributeType.LOCAL_FIXED.getName())) {
				return key.split(AccountAttributeType.LOCAL_FIXED.getName())[1];
			} else if (key.startsWith(AccountAttributeType.REMOTE.getName())) {
				return key.split(AccountAttributeType.REMOTE.getName())[1];
			} else {
				return key;
			}
		}
	}
}
