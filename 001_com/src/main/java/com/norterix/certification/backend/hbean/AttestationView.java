/*
 * Describes one column of a named view on a campaign. Each row ties a field name to an Attestation
 * and a view_name, and gives it a position and a visible value. The only logic is getKey, which
 * gives null for ids below 1.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Column of a campaign view: its field, position and visibility.
 */
public class AttestationView extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Attestation attestation;
	private String view_name;
	private String field;
	/**
	 * position and visible are boxed Integers, so either may be null when unset.
	 */
	private Integer position;
	private Integer visible;

	public AttestationView() {
	}

	public AttestationView(Long id) {
		// A null id is skipped, leaving the inherited id untouched.
		if (id != null)
			this.id = id;
	}

	public Attestation getAttestation() {
		return attestation;
	}

	public void setAttestation(Attestation attestation) {
		this.attestation = attestation;
	}

	public String getView_name() {
		return view_name;
	}

	public void setView_name(String view_name) {
		this.view_name = view_name;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getVisible() {
		return visible;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// Example: id 0 gives null, and id 4 gives 4.
		if (id < 1)
			return null;
		return id;
	}
}
