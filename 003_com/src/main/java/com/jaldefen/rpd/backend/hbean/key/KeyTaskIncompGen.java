package com.jaldefen.rpd.backend.hbean.key;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Bean whose key is the inherited id, exposed only when positive.
 */
public class KeyTaskIncompGen extends Bean implements Serializable {

	/**
	 * Get the key of the bean, or null when the id is not set.
	 */
	@Override
	public Serializable getKey() {
		// An id of 0 or below is taken as unset and yields a null key.
		if (id < 1) {
			return null;
		}
		else {
			return id;
		}
	}
}
