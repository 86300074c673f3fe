/*
 * Extends EventBean with fields that describe up to two entities involved in an event, plus an
 * operation code, five event-level attributes and two dates. Each entity carries the same set of
 * fields: id, type, name, description, code, owner and five free-form attributes. Every accessor
 * simply reads or writes its field, with no validation, defaults or derived values, so callers can
 * fill the bean in any order and read back exactly what they stored.
 */
package com.jaldefen.profilemanager.common.bean.event;

import java.util.Date;

public class EventInternalBean extends EventBean {

	/**
	 * Keep this value unchanged while the serialized form stays the same. Java checks it on
	 * deserialization and rejects a stream written with a different value.
	 */
	private static final long serialVersionUID = -1432869204726546652L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * The first entity's numeric fields use Long rather than long, so null can mean "not set". A
	 * bean that only concerns one entity can leave all of them null.
	 */
	private Long entity1;
	private Long entity1Type;
	private String entity1Name;
	private String entity1Desc;
	private String entity1Code;
	private Long entity1Owner;

	/**
	 * Free-form per-entity slots for the first entity; this class gives them no meaning and places
	 * no limit on their content.
	 */
	private String entity1Attr1;
	private String entity1Attr2;
	private String entity1Attr3;
	private String entity1Attr4;
	private String entity1Attr5;

	/**
	 * The second entity's fields mirror the first entity's one for one. Keep both groups in step
	 * when adding a field, so the two entities stay described the same way.
	 */
	private Long entity2;
	private Long entity2Type;
	private String entity2Name;
	private String entity2Desc;
	private String entity2Code;
	private Long entity2Owner;

	private String entity2Attr1;
	private String entity2Attr2;
	private String entity2Attr3;
	private String entity2Attr4;
	private String entity2Attr5;

	private String codOperation;

	/**
	 * Event-level attributes, separate from the per-entity attributes above. Setting attr1 does
	 * not touch entity1Attr1 or entity2Attr1.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	/**
	 * The Date fields hold the exact object passed in, not a copy. A caller that later mutates
	 * that Date also changes what this bean returns.
	 */
	private Date dataDal;
	private Date dataAl;

	/**
	 * Leaves every field null; nothing is required before the setters are called.
	 */
	public EventInternalBean() {
	}

	/**
	 * Returns the stored reference as is, which may be null if the setter was never called.
	 */
	public Long getEntity1() {
		return entity1;
	}

	public void setEntity1(Long entity1) {
		this.entity1 = entity1;
	}

	public Long getEntity1Type() {
		return entity1Type;
	}

	public void setEntity1Type(Long entity1Type) {
		this.entity1Type = entity1Type;
	}

	public String getEntity1Name() {
		return entity1Name;
	}

	public void setEntity1Name(String entity1Name) {
		this.entity1Name = entity1Name;
	}

	public String getEntity1Desc() {
		return entity1Desc;
	}

	public void setEntity1Desc(String entity1Desc) {
		this.entity1Desc = entity1Desc;
	}

	public String getEntity1Code() {
		return entity1Code;
	}

	public void setEntity1Code(String entity1Code) {
		this.entity1Code = entity1Code;
	}

	public Long getEntity1Owner() {
		return entity1Owner;
	}

	public void setEntity1Owner(Long entity1Owner) {
		this.entity1Owner = entity1Owner;
	}

	public String getEntity1Attr1() {
		return entity1Attr1;
	}

	public void setEntity1Attr1(String entity1Attr1) {
		this.entity1Attr1 = entity1Attr1;
	}

	public String getEntity1Attr2() {
		return entity1Attr2;
	}

	public void setEntity1Attr2(String entity1Attr2) {
		this.entity1Attr2 = entity1Attr2;
	}

	public String getEntity1Attr3() {
		return entity1Attr3;
	}

	public void setEntity1Attr3(String entity1Attr3) {
		this.entity1Attr3 = entity1Attr3;
	}

	public String getEntity1Attr4() {
		return entity1Attr4;
	}

	public void setEntity1Attr4(String entity1Attr4) {
		this.entity1Attr4 = entity1Attr4;
	}

	public String getEntity1Attr5() {
		return entity1Attr5;
	}

	public void setEntity1Attr5(String entity1Attr5) {
		this.entity1Attr5 = entity1Attr5;
	}

	public Long getEntity2() {
		return entity2;
	}

	public void setEntity2(Long entity2) {
		this.entity2 = entity2;
	}

	public Long getEntity2Type() {
		return entity2Type;
	}

	public void setEntity2Type(Long entity2Type) {
		this.entity2Type = entity2Type;
	}

	public String getEntity2Name() {
		return entity2Name;
	}

	public void setEntity2Name(String entity2Name) {
		this.entity2Name = entity2Name;
	}

	public String getEntity2Desc() {
		return entity2Desc;
	}

	public void setEntity2Desc(String entity2Desc) {
		this.entity2Desc = entity2Desc;
	}

	public String getEntity2Code() {
		return entity2Code;
	}

	public void setEntity2Code(String entity2Code) {
		this.entity2Code = entity2Code;
	}

	public Long getEntity2Owner() {
		return entity2Owner;
	}

	public void setEntity2Owner(Long entity2Owner) {
		this.entity2Owner = entity2Owner;
	}

	public String getEntity2Attr1() {
		return entity2Attr1;
	}

	public void setEntity2Attr1(String entity2Attr1) {
		this.entity2Attr1 = entity2Attr1;
	}

	public String getEntity2Attr2() {
		return entity2Attr2;
	}

	public void setEntity2Attr2(String entity2Attr2) {
		this.entity2Attr2 = entity2Attr2;
	}

	public String getEntity2Attr3() {
		return entity2Attr3;
	}

	public void setEntity2Attr3(String entity2Attr3) {
		this.entity2Attr3 = entity2Attr3;
	}

	public String getEntity2Attr4() {
		return entity2Attr4;
	}

	public void setEntity2Attr4(String entity2Attr4) {
		this.entity2Attr4 = entity2Attr4;
	}

	public String getEntity2Attr5() {
		return entity2Attr5;
	}

	public void setEntity2Attr5(String entity2Attr5) {
		this.entity2Attr5 = entity2Attr5;
	}

	public String getCodOperation() {
		return codOperation;
	}

	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	/**
	 * Returns the same Date instance that was stored, so changing the returned object changes the
	 * bean's own value.
	 */
	public Date getDataDal() {
		return dataDal;
	}

	public void setDataDal(Date dataDal) {
		this.dataDal = dataDal;
	}

	public Date getDataAl() {
		return dataAl;
	}

	/**
	 * Stores the reference without checking it against dataDal, so any pair of dates, or null, is
	 * accepted.
	 */
	public void setDataAl(Date dataAl) {
		this.dataAl = dataAl;
	}

}
