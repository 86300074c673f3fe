package com.jaldefen.profilemanager.backend.dao.history;

import com.jaldefen.profilemanager.common.enumerations.EntityType;

import java.util.Date;

/**
 * Entity interface used for historization.
 * 
 *
 */
public interface HistorizableEntity {
	/**
	 * Every type that takes part in historization exposes the same id, type, name, description and
	 * revision data through this contract, so a shared history layer can treat them alike.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Returns the entity id
	 * 
	 * @return id
	 */
	public long getId();

	/**
	 * Set the new entity id
	 * 
	 * @param id
	 *            new id
	 */
	public void setId(long id);

	/**
	 * Returns the entity type
	 * 
	 * @return
	 */
	public EntityType getEntityType();

	/**
	 * Returns the entity name
	 * 
	 * @return
	 */
	public String getEntityName();

	/**
	 * Returns the entity description
	 * 
	 * @return
	 */
	public String getEntityDescription();

	/**
	 * Returns the entity revision
	 * 
	 * @return REVISION
	 */
	public Long getRevision();

	/**
	 * Set the new revision to the Entity
	 * 
	 * @param rev
	 *            revision to set
	 */
	public void setRevision(Long rev);

	/**
	 * Returns the revision date
	 * 
	 * @return
	 */
	public Date getRevDate();

	/**
	 * Returns the entity revision description
	 * 
	 * @return
	 */
	public String getRevComment();

}
