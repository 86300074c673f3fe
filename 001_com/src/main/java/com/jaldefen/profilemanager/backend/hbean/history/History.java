package com.jaldefen.profilemanager.backend.hbean.history;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * The Class History.
 */
public class History extends Bean implements Serializable
{
	
	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/** The Constant serialVersionUID. */
	private static final long	serialVersionUID	= 1770739842448064383L;
	
	/** The operation. */
	private Long	operation;
															
	/** The status. */
	private Long	status;
															
	/** The ent id. */
	private Long	entId;
	
	/** The ent type. */
	private Long	entType;
	
	/** The ent desc. */
	private String	entDesc;
	
	/** The ent name. */
	private String	entName;
	
	/** The ent val1. */
	private String	entVal1;
	
	/** The ent val2. */
	private String	entVal2;
	
	/** The ent val3. */
	private String	entVal3;
	
	/** The ent val4. */
	private String	entVal4;
	
	/** The ent val5. */
	private String	entVal5;
	
	/** The old val. */
	private String	oldVal;
	
	/** The old val ext 1. */
	private String	oldValExt1;
	
	/** The old val ext 2. */
	private String	oldValExt2;
	
	/** The old val ext 3. */
	private String	oldValExt3;
	
	/** The old val ext 4. */
	private String	oldValExt4;
	
	/** The old val ext 5. */
	private String	oldValExt5;
	
	/** The new val. */
	private String	newVal;
	
	/** The new val ext 1. */
	private String	newValExt1;
	
	/** The new val ext 2. */
	private String	newValExt2;
	
	/** The new val ext 3. */
	private String	newValExt3;
	
	/** The new val ext 4. */
	private String	newValExt4;
	
	/** The new val ext 5. */
	private String	newValExt5;
	
	/** The field. */
	private String	field;
	
	/** The field lbl. */
	private String	fieldLbl;
	
	/** The note. */
	private String	note;
	
	/** The attr 1. */
	private String	attr1;
	
	/** The attr 2. */
	private String	attr2;
	
	/** The attr 3. */
	private String	attr3;
	
	/** The attr 4. */
	private String	attr4;
	
	/** The attr 5. */
	private String	attr5;
	
	/** The revision. */
	private Long	revision;
	
	/**
	 * Gets the operation.
	 * 
	 * @return the operation
	 */
	public Long getOperation()
	{
		// Boxed Long, so this returns null until an operation is set; callers that unbox it must
		// check for null first.
		return operation;
	}
	
	/**
	 * Sets the operation.
	 * 
	 * @param operation
	 *            the new operation
	 */
	public void setOperation(Long operation)
	{
		// Stored as given, with no range check against the job operation codes.
		this.operation = operation;
	}
	
	/**
	 * Gets the status.
	 * 
	 * @return the status
	 */
	public Long getStatus()
	{
		// Null until set; the status code is not validated here.
		return status;
	}
	
	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            the new status
	 */
	public void setStatus(Long status)
	{
		this.status = status;
	}
	
	/**
	 * Gets the ent id.
	 * 
	 * @return the ent id
	 */
	public Long getEntId()
	{
		// Null until set, like the other Long fields of this bean.
		return entId;
	}
	
	/**
	 * Gets the ent type.
	 * 
	 * @return the ent type
	 */
	public Long getEntType()
	{
		return entType;
	}
	
	/**
	 * Sets the ent type.
	 * 
	 * @param entType
	 *            the new ent type
	 */
	public void setEntType(Long entType)
	{
		this.entType = entType;
	}
	
	/**
	 * Sets the ent id.
	 * 
	 * @param entId
	 *            the new ent id
	 */
	public void setEntId(Long entId)
	{
		// Stored as given; entId and entType are independent and neither setter checks the other.
		this.entId = entId;
	}
	
	/**
	 * Gets the ent desc.
	 * 
	 * @return the ent desc
	 */
	public String getEntDesc()
	{
		return entDesc;
	}
	
	/**
	 * Sets the ent desc.
	 * 
	 * @param entDesc
	 *            the new ent desc
	 */
	public void setEntDesc(String entDesc)
	{
		this.entDesc = entDesc;
	}
	
	/**
	 * Gets the ent name.
	 * 
	 * @return the ent name
	 */
	public String getEntName()
	{
		return entName;
	}
	
	/**
	 * Sets the ent name.
	 * 
	 * @param entName
	 *            the new ent name
	 */
	public void setEntName(String entName)
	{
		this.entName = entName;
	}
	
	/**
	 * Gets the ent val1.
	 * 
	 * @return the ent val1
	 */
	public String getEntVal1()
	{
		return entVal1;
	}
	
	/**
	 * Sets the ent val1.
	 * 
	 * @param entVal1
	 *            the new ent val1
	 */
	public void setEntVal1(String entVal1)
	{
		this.entVal1 = entVal1;
	}
	
	/**
	 * Gets the ent val2.
	 * 
	 * @return the ent val2
	 */
	public String getEntVal2()
	{
		return entVal2;
	}
	
	/**
	 * Sets the ent val2.
	 * 
	 * @param entVal2
	 *            the new ent val2
	 */
	public void setEntVal2(String entVal2)
	{
		this.entVal2 = entVal2;
	}
	
	/**
	 * Gets the ent val3.
	 * 
	 * @return the ent val3
	 */
	public String getEntVal3()
	{
		return entVal3;
	}
	
	/**
	 * Sets the ent val3.
	 * 
	 * @param entVal3
	 *            the new ent val3
	 */
	public void setEntVal3(String entVal3)
	{
		this.entVal3 = entVal3;
	}
	
	/**
	 * Gets the ent val4.
	 * 
	 * @return the ent val4
	 */
	public String getEntVal4()
	{
		return entVal4;
	}
	
	/**
	 * Sets the ent val4.
	 * 
	 * @param entVal4
	 *            the new ent val4
	 */
	public void setEntVal4(String entVal4)
	{
		this.entVal4 = entVal4;
	}
	
	/**
	 * Gets the ent val5.
	 * 
	 * @return the ent val5
	 */
	public String getEntVal5()
	{
		return entVal5;
	}
	
	/**
	 * Sets the ent val5.
	 * 
	 * @param entVal5
	 *            the new ent val5
	 */
	public void setEntVal5(String entVal5)
	{
		this.entVal5 = entVal5;
	}
	
	/**
	 * Gets the old val.
	 * 
	 * @return the old val
	 */
	public String getOldVal()
	{
		// The old and new values are kept as separate strings, each with five extension slots, and
		// nothing here ties them to the field they describe.
		return oldVal;
	}
	
	/**
	 * Sets the old val.
	 * 
	 * @param oldVal
	 *            the new old val
	 */
	public void setOldVal(String oldVal)
	{
		// No copy or trim is made; the caller's string is stored as is.
		this.oldVal = oldVal;
	}
	
	/**
	 * Gets the old val ext1.
	 * 
	 * @return the old val ext1
	 */
	public String getOldValExt1()
	{
		return oldValExt1;
	}
	
	/**
	 * Sets the old val ext1.
	 * 
	 * @param oldValExt1
	 *            the new old val ext1
	 */
	public void setOldValExt1(String oldValExt1)
	{
		this.oldValExt1 = oldValExt1;
	}
	
	/**
	 * Gets the old val ext2.
	 * 
	 * @return the old val ext2
	 */
	public String getOldValExt2()
	{
		return oldValExt2;
	}
	
	/**
	 * Sets the old val ext2.
	 * 
	 * @param oldValExt2
	 *            the new old val ext2
	 */
	public void setOldValExt2(String oldValExt2)
	{
		this.oldValExt2 = oldValExt2;
	}
	
	/**
	 * Gets the old val ext3.
	 * 
	 * @return the old val ext3
	 */
	public String getOldValExt3()
	{
		return oldValExt3;
	}
	
	/**
	 * Sets the old val ext3.
	 * 
	 * @param oldValExt3
	 *            the new old val ext3
	 */
	public void setOldValExt3(String oldValExt3)
	{
		this.oldValExt3 = oldValExt3;
	}
	
	/**
	 * Gets the old val ext4.
	 * 
	 * @return the old val ext4
	 */
	public String getOldValExt4()
	{
		return oldValExt4;
	}
	
	/**
	 * Sets the old val ext4.
	 * 
	 * @param oldValExt4
	 *            the new old val ext4
	 */
	public void setOldValExt4(String oldValExt4)
	{
		this.oldValExt4 = oldValExt4;
	}
	
	/**
	 * Gets the old val ext5.
	 * 
	 * @return the old val ext5
	 */
	public String getOldValExt5()
	{
		return oldValExt5;
	}
	
	/**
	 * Sets the old val ext5.
	 * 
	 * @param oldValExt5
	 *            the new old val ext5
	 */
	public void setOldValExt5(String oldValExt5)
	{
		this.oldValExt5 = oldValExt5;
	}
	
	/**
	 * Gets the new val.
	 * 
	 * @return the new val
	 */
	public String getNewVal()
	{
		// Null when no new value was recorded, which is distinct from an empty string.
		return newVal;
	}
	
	/**
	 * Sets the new val.
	 * 
	 * @param newVal
	 *            the new new val
	 */
	public void setNewVal(String newVal)
	{
		this.newVal = newVal;
	}
	
	/**
	 * Gets the new val ext1.
	 * 
	 * @return the new val ext1
	 */
	public String getNewValExt1()
	{
		return newValExt1;
	}
	
	/**
	 * Sets the new val ext1.
	 * 
	 * @param newValExt1
	 *            the new new val ext1
	 */
	public void setNewValExt1(String newValExt1)
	{
		this.newValExt1 = newValExt1;
	}
	
	/**
	 * Gets the new val ext2.
	 * 
	 * @return the new val ext2
	 */
	public String getNewValExt2()
	{
		return newValExt2;
	}
	
	/**
	 * Sets the new val ext2.
	 * 
	 * @param newValExt2
	 *            the new new val ext2
	 */
	public void setNewValExt2(String newValExt2)
	{
		this.newValExt2 = newValExt2;
	}
	
	/**
	 * Gets the new val ext3.
	 * 
	 * @return the new val ext3
	 */
	public String getNewValExt3()
	{
		return newValExt3;
	}
	
	/**
	 * Sets the new val ext3.
	 * 
	 * @param newValExt3
	 *            the new new val ext3
	 */
	public void setNewValExt3(String newValExt3)
	{
		this.newValExt3 = newValExt3;
	}
	
	/**
	 * Gets the new val ext4.
	 * 
	 * @return the new val ext4
	 */
	public String getNewValExt4()
	{
		return newValExt4;
	}
	
	/**
	 * Sets the new val ext4.
	 * 
	 * @param newValExt4
	 *            the new new val ext4
	 */
	public void setNewValExt4(String newValExt4)
	{
		this.newValExt4 = newValExt4;
	}
	
	/**
	 * Gets the new val ext5.
	 * 
	 * @return the new val ext5
	 */
	public String getNewValExt5()
	{
		return newValExt5;
	}
	
	/**
	 * Sets the new val ext5.
	 * 
	 * @param newValExt5
	 *            the new new val ext5
	 */
	public void setNewValExt5(String newValExt5)
	{
		this.newValExt5 = newValExt5;
	}
	
	/**
	 * Gets the field.
	 * 
	 * @return the field
	 */
	public String getField()
	{
		// The field name and its label are stored separately, and setting one does not update the
		// other.
		return field;
	}
	
	/**
	 * Sets the field.
	 * 
	 * @param field
	 *            the new field
	 */
	public void setField(String field)
	{
		this.field = field;
	}
	
	/**
	 * Gets the field lbl.
	 * 
	 * @return the field lbl
	 */
	public String getFieldLbl()
	{
		return fieldLbl;
	}
	
	/**
	 * Sets the field lbl.
	 * 
	 * @param fieldLbl
	 *            the new field lbl
	 */
	public void setFieldLbl(String fieldLbl)
	{
		this.fieldLbl = fieldLbl;
	}
	
	/**
	 * Gets the note.
	 * 
	 * @return the note
	 */
	public String getNote()
	{
		return note;
	}
	
	/**
	 * Sets the note.
	 * 
	 * @param note
	 *            the new note
	 */
	public void setNote(String note)
	{
		this.note = note;
	}
	
	/**
	 * Gets the attr1.
	 * 
	 * @return the attr1
	 */
	public String getAttr1()
	{
		return attr1;
	}
	
	/**
	 * Sets the attr1.
	 * 
	 * @param attr1
	 *            the new attr1
	 */
	public void setAttr1(String attr1)
	{
		this.attr1 = attr1;
	}
	
	/**
	 * Gets the attr2.
	 * 
	 * @return the attr2
	 */
	public String getAttr2()
	{
		return attr2;
	}
	
	/**
	 * Sets the attr2.
	 * 
	 * @param attr2
	 *            the new attr2
	 */
	public void setAttr2(String attr2)
	{
		this.attr2 = attr2;
	}
	
	/**
	 * Gets the attr3.
	 * 
	 * @return the attr3
	 */
	public String getAttr3()
	{
		return attr3;
	}
	
	/**
	 * Sets the attr3.
	 * 
	 * @param attr3
	 *            the new attr3
	 */
	public void setAttr3(String attr3)
	{
		this.attr3 = attr3;
	}
	
	/**
	 * Gets the attr4.
	 * 
	 * @return the attr4
	 */
	public String getAttr4()
	{
		return attr4;
	}
	
	/**
	 * Sets the attr4.
	 * 
	 * @param attr4
	 *            the new attr4
	 */
	public void setAttr4(String attr4)
	{
		this.attr4 = attr4;
	}
	
	/**
	 * Gets the attr5.
	 * 
	 * @return the attr5
	 */
	public String getAttr5()
	{
		return attr5;
	}
	
	/**
	 * Sets the attr5.
	 * 
	 * @param attr5
	 *            the new attr5
	 */
	public void setAttr5(String attr5)
	{
		this.attr5 = attr5;
	}
	
	/**
	 * Gets the revision.
	 * 
	 * @return the revision
	 */
	public Long getRevision()
	{
		// Boxed Long, so null until set; it is not incremented automatically anywhere in this
		// bean.
		return revision;
	}
	
	/**
	 * Sets the revision.
	 * 
	 * @param revision
	 *            the new revision
	 */
	public void setRevision(Long revision)
	{
		// Any value is accepted, including null and values lower than the current one.
		this.revision = revision;
	}
	
}
