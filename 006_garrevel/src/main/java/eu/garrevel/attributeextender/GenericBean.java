package eu.garrevel.attributeextender;

import java.util.List;

/**
 * A bean of no fixed type: the names of its fields (its structure) and their values (its
 * content), in the same order.
 */
public class GenericBean {

	private List<String> structure;
	private List<Object> content;

	/**
	 * Both lists are kept as given, not copied, so later changes by the caller show through;
	 * structure.get(i) names content.get(i).
	 */
	public GenericBean(List<String> structure, List<Object> content) {
		this.structure = structure;
		this.content = content;
	}

	public List<String> getStructure() {
		return structure;
	}

	public List<Object> getContent() {
		return content;
	}
}
