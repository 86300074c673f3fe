/*
 * Maps the numeric systemJobScope setting to the job class names whose records CleanerJob deletes,
 * with a code and a label for each scope.
 */
package com.jaldefen.profilemanager.job.cleaner.enumeration;

import com.jaldefen.profilemanager.job.GroupScopeHierJob;
import com.jaldefen.profilemanager.job.newhierarchy.HierarchyADispatcher;
import com.jaldefen.profilemanager.job.newhierarchy.advanced.AdvancedHierADispatcher;
import com.jaldefen.profilemanager.job.newhierarchy.inithier.InitHierADispatcher;

public enum CleanerScope {
	
	/**
	 * NO_SCOPE carries an empty array, so CleanerJob adds no className values; it is also the
	 * fallback for an unknown code.
	 */
	NO_SCOPE((long)0, "All",new String[] {}), 
	EMAIL_SCOPE((long)1, "Email",new String[] {"com.norterix.email.job.EmailServiceJob"}), 
	/**
	 * These names come from the classes themselves through getCanonicalName, so they follow a
	 * class rename, while the email entry is a fixed string.
	 */
	HIERARCHIES_SCOPE((long)2, "Hierarchies",new String[] 
		{
			GroupScopeHierJob.class.getCanonicalName(),
			HierarchyADispatcher.class.getCanonicalName(),
			AdvancedHierADispatcher.class.getCanonicalName(),
			InitHierADispatcher.class.getCanonicalName()
		});
	
	private final Long value;
	private final String description;
	private final String [] classnames;
	
	private CleanerScope(Long value, String description,String[] classnames) {
		this.value = value;
		this.description = description;
		this.classnames = classnames;
	}
	
	public Long getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}
	
	/**
	 * Returns the stored array itself rather than a copy, so a change made through it is seen by
	 * every later caller.
	 */
	public String[] getClassnames() {
		return classnames;
	}

	/**
	 * Returns the scope whose value equals the argument, or null for a null argument or an unknown
	 * code; CleanerJob then falls back to NO_SCOPE.
	 */
	public static CleanerScope get(Long value) {
		CleanerScope[] list = CleanerScope.values();
        for (int i=0; i<list.length; i++) {
            if (value == list[i].getValue()) {
            	return list[i];
            }
        }
        return null;
	}
	
}
