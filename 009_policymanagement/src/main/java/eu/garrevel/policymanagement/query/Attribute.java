package eu.garrevel.policymanagement.query;

/**
 * One named attribute of an authorization request, with its value as text.
 */
public class Attribute {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Unset fields print as null, for example "role=null".
	 */
	public String toString() {
		return name + "=" + value;
	}
}
