package com.jaldefen.security.xmlwr;

/**
 * An element that only groups parameters and children: &lt;NodeName&gt;...&lt;/NodeName&gt;.
 */
public class SimpleNode extends GenericElement {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps nothing of its own; nodeName goes to GenericElement unchanged.
	 */
	public SimpleNode(String nodeName) {
		super(nodeName);
	}
}
