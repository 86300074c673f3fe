/*
 * Holds the header and value strings that AttributeExtender builds and parses: semicolon-separated
 * Base64 field names, and one line of Base64 values per object, plus an optional bean name.
 */
package eu.garrevel.attributeextender;

public class ExtendedAttribute{
	
	private  String attributeHeader;
	private  String attributeValue;
	private String attributeBeanName;

	public String getAttributeBeanName() {
		return attributeBeanName;
	}

	public void setAttributeBeanName(String attributeBeanName) {
		this.attributeBeanName = attributeBeanName;
	}

	public String getAttributeHeader() {
		return attributeHeader;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeHeader(String header) {
		attributeHeader = header;
	}

	public void setAttributeValue(String value) {
		attributeValue = value;
	}

	public ExtendedAttribute (){}
	
	/**
	 * Leaves attributeBeanName null; AttributeExtender creates its results only through this
	 * constructor.
	 */
	public ExtendedAttribute(String atrHeader, String atrValue) {
		attributeHeader = atrHeader;
		attributeValue = atrValue;
	}
	
}
