package com.ibm.passwordservice.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import java.io.Serializable;

/**
 * Answer of an account to a challenge question, kept as a hash.
 */
public class ChallengeAnswer extends Bean implements Serializable {

	private static final long serialVersionUID = 3862209144127408775L;

	private Pwdmanagement pwdmanagement;
	private Challenge challenge;
	private String answer;

	public ChallengeAnswer() {
	}

	public Pwdmanagement getPwdmanagement() {
		return pwdmanagement;
	}

	public void setPwdmanagement(Pwdmanagement pwdmanagement) {
		this.pwdmanagement = pwdmanagement;
	}

	public Challenge getChallenge() {
		return challenge;
	}

	public void setChallenge(Challenge challenge) {
		this.challenge = challenge;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
