package com.jaldefen.profilemanager.common.bean.history;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

/**
 * AbstractBean may already be Serializable; naming the interface here as well has no further
 * effect.
 */
public class HistoryBean extends AbstractBean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
   /**
    * Changing this value makes instances serialized under the old value fail to deserialize into
    * this class.
    */
   private static final long serialVersionUID = 7664280634274371620L;

   /**
    * The explicit null is the same as the default for a field and marks a row with no id assigned
    * yet.
    */
   private Long id = null;
	/**
	 * Operation, status and entity type are boxed Longs whose codes are not defined in this class;
	 * null stands for not set.
	 */
	private Long operation;
	private Long status;
	private Long entId;
   private Long entType;
	private String entDesc;
	private String entName;
	/**
	 * The five entity values, the five old extensions and the five new extensions are separate
	 * fields, so a change to their count must touch each group and its accessors.
	 */
	private String entVal1;
	private String entVal2;
	private String entVal3;
	private String entVal4;
	private String entVal5;
	/**
	 * The oldVal and newVal fields hold the values before and after a change to the field named in
	 * field, with fieldLbl as its label; nothing here makes the two values differ.
	 */
	private String oldVal;
	private String oldValExt1;
	private String oldValExt2;
	private String oldValExt3;
	private String oldValExt4;
	private String oldValExt5;
	private String newVal;
	private String newValExt1;
	private String newValExt2;
	private String newValExt3;
	private String newValExt4;
	private String newValExt5;
	private String field;
	private String fieldLbl;
	private String note;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	/**
	 * Revision is stored as given; this bean never increments it or compares it.
	 */
	private Long revision;
	private String lastModUser;
	/**
	 * The lastModTime getter and setter pass the Date reference through unchanged, so a caller can
	 * change the stored time in place.
	 */
	private Date lastModTime;

	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the operation
	 */
	public Long getOperation() {
		return operation;
	}

	/**
	 * @param operation the operation to set
	 */
	public void setOperation(Long operation) {
		this.operation = operation;
	}

	/**
	 * @return the status
	 */
	public Long getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(Long status) {
		this.status = status;
	}

	/**
	 * @return the entityId
	 */
	public Long getEntId() {
		return entId;
	}

	/**
	 * @param entityId the entityId to set
	 */
	public void setEntId(Long entityId) {
		this.entId = entityId;
	}

	/**
	 * @return the entityDesc
	 */
	public String getEntDesc() {
		return entDesc;
	}

	/**
	 * @param entityDesc the entityDesc to set
	 */
	public void setEntDesc(String entityDesc) {
		this.entDesc = entityDesc;
	}

	/**
	 * @return the entityName
	 */
	public String getEntName() {
		return entName;
	}

	/**
	 * @param entityName the entityName to set
	 */
	public void setEntName(String entityName) {
		this.entName = entityName;
	}

	/**
	 * @return the entityVal1
	 */
	public String getEntVal1() {
		return entVal1;
	}

	/**
	 * @param entityVal1 the entityVal1 to set
	 */
	public void setEntVal1(String entityVal1) {
		this.entVal1 = entityVal1;
	}

	/**
	 * @return the entityVal2
	 */
	public String getEntVal2() {
		return entVal2;
	}

	/**
	 * @param entityVal2 the entityVal2 to set
	 */
	public void setEntVal2(String entityVal2) {
		this.entVal2 = entityVal2;
	}

	/**
	 * @return the entityVal3
	 */
	public String getEntVal3() {
		return entVal3;
	}

	/**
	 * @param entityVal3 the entityVal3 to set
	 */
	public void setEntVal3(String entityVal3) {
		this.entVal3 = entityVal3;
	}

	/**
	 * @return the entityVal4
	 */
	public String getEntVal4() {
		return entVal4;
	}

	/**
	 * @param entityVal4 the entityVal4 to set
	 */
	public void setEntVal4(String entityVal4) {
		this.entVal4 = entityVal4;
	}

	/**
	 * @return the entityVal5
	 */
	public String getEntVal5() {
		return entVal5;
	}

	/**
	 * @param entityVal5 the entityVal5 to set
	 */
	public void setEntVal5(String entityVal5) {
		this.entVal5 = entityVal5;
	}

	/**
	 * @return the oldVal
	 */
	public String getOldVal() {
		return oldVal;
	}

	/**
	 * @param oldVal the oldVal to set
	 */
	public void setOldVal(String oldVal) {
		this.oldVal = oldVal;
	}

	/**
	 * @return the oldValExt1
	 */
	public String getOldValExt1() {
		return oldValExt1;
	}

	/**
	 * @param oldValExt1 the oldValExt1 to set
	 */
	public void setOldValExt1(String oldValExt1) {
		this.oldValExt1 = oldValExt1;
	}

	/**
	 * @return the oldValExt2
	 */
	public String getOldValExt2() {
		return oldValExt2;
	}

	/**
	 * @param oldValExt2 the oldValExt2 to set
	 */
	public void setOldValExt2(String oldValExt2) {
		this.oldValExt2 = oldValExt2;
	}

	/**
	 * @return the oldValExt3
	 */
	public String getOldValExt3() {
		return oldValExt3;
	}

	/**
	 * @param oldValExt3 the oldValExt3 to set
	 */
	public void setOldValExt3(String oldValExt3) {
		this.oldValExt3 = oldValExt3;
	}

	/**
	 * @return the oldValExt4
	 */
	public String getOldValExt4() {
		return oldValExt4;
	}

	/**
	 * @param oldValExt4 the oldValExt4 to set
	 */
	public void setOldValExt4(String oldValExt4) {
		this.oldValExt4 = oldValExt4;
	}

	/**
	 * @return the oldValExt5
	 */
	public String getOldValExt5() {
		return oldValExt5;
	}

	/**
	 * @param oldValExt5 the oldValExt5 to set
	 */
	public void setOldValExt5(String oldValExt5) {
		this.oldValExt5 = oldValExt5;
	}

	/**
	 * @return the newVal
	 */
	public String getNewVal() {
		return newVal;
	}

	/**
	 * @param newVal the newVal to set
	 */
	public void setNewVal(String newVal) {
		this.newVal = newVal;
	}

	/**
	 * @return the newValExt1
	 */
	public String getNewValExt1() {
		return newValExt1;
	}

	/**
	 * @param newValExt1 the newValExt1 to set
	 */
	public void setNewValExt1(String newValExt1) {
		this.newValExt1 = newValExt1;
	}

	/**
	 * @return the newValExt2
	 */
	public String getNewValExt2() {
		return newValExt2;
	}

	/**
	 * @param newValExt2 the newValExt2 to set
	 */
	public void setNewValExt2(String newValExt2) {
		this.newValExt2 = newValExt2;
	}

	/**
	 * @return the newValExt3
	 */
	public String getNewValExt3() {
		return newValExt3;
	}

	/**
	 * @param newValExt3 the newValExt3 to set
	 */
	public void setNewValExt3(String newValExt3) {
		this.newValExt3 = newValExt3;
	}

	/**
	 * @return the newValExt4
	 */
	public String getNewValExt4() {
		return newValExt4;
	}

	/**
	 * @param newValExt4 the newValExt4 to set
	 */
	public void setNewValExt4(String newValExt4) {
		this.newValExt4 = newValExt4;
	}

	/**
	 * @return the newValExt5
	 */
	public String getNewValExt5() {
		return newValExt5;
	}

	/**
	 * @param newValExt5 the newValExt5 to set
	 */
	public void setNewValExt5(String newValExt5) {
		this.newValExt5 = newValExt5;
	}

	/**
	 * @return the field
	 */
	public String getField() {
		return field;
	}

	/**
	 * @param field the field to set
	 */
	public void setField(String field) {
		this.field = field;
	}

	/**
	 * @return the fieldLbl
	 */
	public String getFieldLbl() {
		return fieldLbl;
	}

	/**
	 * @param fieldLbl the fieldLbl to set
	 */
	public void setFieldLbl(String fieldLbl) {
		this.fieldLbl = fieldLbl;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return the attr1
	 */
	public String getAttr1() {
		return attr1;
	}

	/**
	 * @param attr1 the attr1 to set
	 */
	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	/**
	 * @return the attr2
	 */
	public String getAttr2() {
		return attr2;
	}

	/**
	 * @param attr2 the attr2 to set
	 */
	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	/**
	 * @return the attr3
	 */
	public String getAttr3() {
		return attr3;
	}

	/**
	 * @param attr3 the attr3 to set
	 */
	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	/**
	 * @return the attr4
	 */
	public String getAttr4() {
		return attr4;
	}

	/**
	 * @param attr4 the attr4 to set
	 */
	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	/**
	 * @return the attr5
	 */
	public String getAttr5() {
		return attr5;
	}

	/**
	 * @param attr5 the attr5 to set
	 */
	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	/**
	 * @return the revision
	 */
	public Long getRevision() {
		return revision;
	}

	/**
	 * @param revision the revision to set
	 */
	public void setRevision(Long revision) {
		this.revision = revision;
	}

	/**
	 * @return the lastModUser
	 */
	public String getLastModUser() {
		return lastModUser;
	}

	/**
	 * @param lastModUser the lastModUser to set
	 */
	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}

	/**
	 * @return the lastModTime
	 */
	public Date getLastModTime() {
		return lastModTime;
	}

	/**
	 * @param lastModTime the lastModTime to set
	 */
	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	/**
	 * @return the entType
	 */
	public Long getEntType() {
		return entType;
	}

	/**
	 * @param entType the entType to set
	 */
	public void setEntType(Long entType) {
		this.entType = entType;
	}

}
