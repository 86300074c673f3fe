package com.jaldefen.security.xmlwr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * An XML element as a tree of parameters and child elements. Node and parameter names are
 * matched ignoring case.
 */
public abstract class GenericElement implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String nodeName;
	/**
	 * Parameters keep insertion order, and a replaced parameter moves to the end.
	 */
	protected Vector<Parameter> parameters = new Vector<Parameter>();
	protected List<GenericElement> elements = new ArrayList<GenericElement>();

	protected GenericElement(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeName() {
		return nodeName;
	}

	/**
	 * A parameter of the same name is replaced.
	 */
	public void addParameter(Parameter parameter) {
		// Names match ignoring case, so "Name" replaces "NAME".
		Parameter old = getParameter(parameter.getName());
		if (old != null)
			parameters.remove(old);
		parameters.add(parameter);
	}

	public Parameter getParameter(String name) {
		for (Parameter p : parameters) {
			// Parameters with a null name never match. The method returns null when nothing
			// matches.
			if (p.getName() != null && p.getName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	public Enumeration<Parameter> getParameters() {
		return parameters.elements();
	}

	public Enumeration<String> getParametersKey() {
		Vector<String> keys = new Vector<String>();
		for (Parameter p : parameters)
			keys.add(p.getName());
		return keys.elements();
	}

	public void addElement(GenericElement element) {
		elements.add(element);
	}

	public GenericElement[] getAllElement() {
		// Each call returns a new array, but the child elements themselves are shared.
		return elements.toArray(new GenericElement[elements.size()]);
	}

	/**
	 * The direct children with this node name, in document order; an empty array when none.
	 */
	public GenericElement[] getElementByNodeName(String name) {
		List<GenericElement> found = new ArrayList<GenericElement>();
		for (GenericElement e : elements) {
			if (e.getNodeName().equalsIgnoreCase(name))
				found.add(e);
		}
		return found.toArray(new GenericElement[found.size()]);
	}
}
