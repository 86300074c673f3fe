/*
 * Enumerates lookup styles, each holding a numeric value, a display name and a localization key.
 * Two finders map a stored value or a name back to a constant and return null when none matches.
 */
package com.jaldefen.profilemanager.common.enumerations;

public enum LookupType {
	
	INTERNAL     (0L, "INTERNAL", "setup.customtable.attribute.lookuptype.options.internal"),
	POPUP        (1L, "POP-UP", "setup.customtable.attribute.lookuptype.options.popup"),
	SELECTFIELD  (2L, "SELECTFIELD", "setup.customtable.attribute.lookuptype.options.selectfield"),
	RADIO        (3L, "RADIO", "setup.customtable.attribute.lookuptype.options.radio"),
	LISTBOX      (4L, "LISTBOX", "setup.customtable.attribute.lookuptype.options.listbox");

	private long value;
	/**
	 * Display name, which can differ from the constant's own name, e.g. POPUP stores "POP-UP".
	 */
	private String name;
	private String localizationKey;
	
	
	LookupType(long type, String name, String localizationKey) {
		value = type;
		this.name = name;
		this.localizationKey = localizationKey;
	}
	
	public long getValue() {
		return value;
	}
	
	public String getName() {
		return name;
	}

	public String getLocalizationKey() {
		return localizationKey;
	}

	/**
	 * get(2) returns SELECTFIELD; any value outside 0 to 4 gives null.
	 */
	public static LookupType get(long value) {
		LookupType[] list = values();
        for (int i = 0; i < list.length; i++) {
            if (value == list[i].getValue()) {
                return list[i];
            }
        }
		return null;
	}

    /**
     * Matches the name field case-insensitively, not the constant name: get("pop-up") returns
     * POPUP but get("popup") returns null. A null argument yields null because
     * equalsIgnoreCase(null) is false.
     */
    public static LookupType get(String name) {
        LookupType[] list = values();
        for (int i = 0; i < list.length; i++) {
            if (list[i].getName().equalsIgnoreCase(name)) {
                return list[i];
            }
        }
        return null;
    }
}
