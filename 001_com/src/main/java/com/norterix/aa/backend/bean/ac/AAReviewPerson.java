/*
 * Holds the single profile-manager Person that one entry of a risk review request's person set
 * stands for.
 */
package com.norterix.aa.backend.bean.ac;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import java.io.Serializable;

/**
 * A person named by a risk review request.
 */
public class AAReviewPerson extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setPerson is called.
	 */
	private Person person;

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}
}
