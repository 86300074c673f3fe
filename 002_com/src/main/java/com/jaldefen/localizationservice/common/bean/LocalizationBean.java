package com.jaldefen.localizationservice.common.bean;

import com.jaldefen.toolkit.common.FrontendBean;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import javax.ws.rs.QueryParam;

/**
 * This class is a bean which defines an object in the localization table
 */
public class LocalizationBean extends FrontendBean {
	/**
	 * The field is static, so it is not serialized with the bean and plays no part in
	 * serialVersionUID compatibility.
	 */
	static final public String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Serialization id
	 */
	private static final long serialVersionUID = 5976929808842064785L;

	/**
	 * The localization id
	 */
	@QueryParam("id")
	private Long id;

	/**
	 * This code is the localization key
	 */
	@QueryParam("code")
	private String code;
	/**
	 * The localization type
	 */
	@QueryParam("codeType")
	private Long codeType;

	/**
	 * The value of IdeasApplication where this localization is valid
	 */
	@QueryParam("ideasApplication")
	private IdeasApplications ideasApplication;

	/**
	 * @return The localization id
	 */
	public Long getId() {
		// The value is null when no "id" query parameter was bound, because the field is a boxed
		// Long.
		return id;
	}

	/**
	 * @param id
	 *            The localization id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return The localization key
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the code type
	 */
	public Long getCodeType() {
		// The value is null when the "codeType" query parameter was absent.
		return codeType;
	}

	/**
	 * @param codeType
	 *            the code type to set
	 */
	public void setCodeType(Long codeType) {
		this.codeType = codeType;
	}

	/**
	 * @return The IdeasApplication
	 */
	public IdeasApplications getIdeasApplication() {
		return ideasApplication;
	}

	/**
	 * A null value is allowed; toString handles it explicitly.
	 */
	public void setIdeasApplication(IdeasApplications ideasApplication) {
		this.ideasApplication = ideasApplication;
	}

	@Override
	public String toString() {
		// The null check avoids calling getName() on an unset application; string concatenation
		// then prints "null".
		return "LocalizationBean [id=" + id + ", code=" + code + ", codeType="
				+ codeType + ", application"
				+ (ideasApplication == null ? null : ideasApplication.getName()) + "]";
	}
}
