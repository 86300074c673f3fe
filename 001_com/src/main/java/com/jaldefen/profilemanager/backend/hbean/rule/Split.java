package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Split of a rule flow.
 */
public class Split extends Bean implements Serializable {

	private static final long serialVersionUID = 3214539141964268074L;

	public Split() {
	}


}
