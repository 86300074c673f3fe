package com.jaldefen.rm.algorithms.utilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A tree given by the parent of each node, hanging from root. Building it checks the links: from
 * every node, following the parents must end at the root (or at a node with no parent); a node met
 * twice on the way is a loop, thrown as "Loop found at node &lt;node&gt;".
 */
public class Tree<T> {

	private final T root;
	private final Map<T, T> nodeToParent;

	public Tree(T root, Map<T, T> nodeToParent) {
		this.root = root;
		this.nodeToParent = new HashMap<T, T>(nodeToParent);
		for (T node : this.nodeToParent.keySet()) {
			Set<T> path = new HashSet<T>();
			T current = node;
			while (current != null && !current.equals(this.root)) {
				if (!path.add(current))
					throw new IllegalStateException("Loop found at node " + current);
				current = this.nodeToParent.get(current);
			}
		}
	}
}
