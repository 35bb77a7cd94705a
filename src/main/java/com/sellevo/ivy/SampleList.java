package com.sellevo.ivy;

import java.util.ArrayList;

/**
 * A tree of samples whose internal nodes are MergedSample aggregates.
 */
public final class SampleList
	extends AbstractAccumulator implements Cloneable {
	
	/**
	 * Factory for internal nodes, each holding the aggregates of its children.
	 */
	public final Accumulator createNode() { return new MergedSample(); }

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public final Object clone() {
		final SampleList copy = new SampleList();
		// ArrayList.clone is shallow, so the clone shares the level lists and their nodes with
		// this tree.
		copy.levels = (ArrayList) levels.clone();
		if(null != head) {
			// The head is the first node of the top level.
			copy.head = (Accumulator) copy.levels.get(levels.size() - 1).get(0);
		} else head = null;

		// copy the counters and return the clone
		copy.count = count;
		copy.removed = removed;
		return copy;
	}
}
