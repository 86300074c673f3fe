package com.jaldefen.rm.algorithms.utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tree given by the parent of each node, hanging from root. Building it checks the links: from
 * every node, following the parents must end at the root (or at a node with no parent); a node met
 * twice on the way is a loop, thrown as "Loop found at node &lt;node&gt;".
 */
public class Tree<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final T root;
	private final Map<T, T> nodeToParent;

	public Tree(T root, Map<T, T> nodeToParent) {
		this.root = root;
		// A copy, so later changes to the caller's map do not reach the tree.
		this.nodeToParent = new HashMap<T, T>(nodeToParent);
		for (T node : this.nodeToParent.keySet()) {
			Set<T> path = new HashSet<T>();
			T current = node;
			// The walk ends at the root or at a node with no parent, so a chain that stops short
			// of the root is accepted.
			while (current != null && !current.equals(this.root)) {
				if (!path.add(current))
					throw new IllegalStateException("Loop found at node " + current);
				current = this.nodeToParent.get(current);
			}
		}
	}

	/**
	 * The root and every node that has a parent.
	 */
	public Set<T> nodes() {
		Set<T> nodes = new HashSet<T>(nodeToParent.keySet());
		nodes.add(root);
		return nodes;
	}

	/**
	 * The part of the tree on the paths from the given nodes up to the root.
	 */
	public Tree<T> subTree(Collection<T> nodes) {
		Map<T, T> links = new HashMap<T, T>();
		for (T node : nodes) {
			// Stops at a node already copied, since the rest of its path is already in.
			for (T current = node; current != null && !current.equals(root) && !links.containsKey(current); current = nodeToParent.get(current))
				links.put(current, nodeToParent.get(current));
		}
		return new Tree<T>(root, links);
	}

	/**
	 * The number of links between two nodes: up from each to the nearest node both paths reach.
	 * Nodes whose paths never meet count the whole of both paths.
	 */
	public int distance(T a, T b) {
		// With A and B under root R and C under A, C to B finds R at i 1 and j 2, giving 3.
		List<T> up = pathToRoot(a);
		List<T> other = pathToRoot(b);
		for (int i = 0; i < other.size(); i++) {
			int j = up.indexOf(other.get(i));
			if (j >= 0)
				return i + j;
		}
		return up.size() + other.size();
	}

	private List<T> pathToRoot(T node) {
		List<T> path = new ArrayList<T>();
		// Stops at the root even if the map gives it a parent.
		for (T current = node; current != null; current = current.equals(root) ? null : nodeToParent.get(current))
			path.add(current);
		return path;
	}
}
