package com.sellevo.ivy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Bounded store of samples, kept either in a linear list or in a
 * prefix-sum tree, with an optional viewport index and an optional
 * history of evicted samples.
 */
public final class SampleCache implements Cloneable
{
	/**
	 * Exactly one of linearStore and seriesStore is non-null, and the constructor decides which.
	 */
	private LinkedList linearStore;
	private SampleList  seriesStore;

	private QuadTree    viewport;
	private int         capacity;
	private boolean     recording;

	private LinkedList  history;               // evicted samples
	private int         historyLimit;


	/**
	 * This constructor allocates either a series (tree) store
	 * or a linear store.
	 */
	public SampleCache(final boolean series) {
		linearStore = null;
		seriesStore = null;
		viewport = null;
		// Default capacity: addSample evicts the oldest sample before the store grows past it.
		capacity = 20000;
		recording = false;
		history = null;
		historyLimit = 0;

		if(series) seriesStore = new SampleList();
		else linearStore = new LinkedList();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public final Object clone() {
		// Passing whether linearStore is null recreates the same kind of store.
		final SampleCache c = new SampleCache(null == linearStore);

		// deep copy all containers & structures
		if(null != viewport) c.viewport = viewport.copy();
		else viewport = null;

		if(null != seriesStore) c.seriesStore = (SampleList) seriesStore.clone();
		else c.linearStore = (LinkedList) linearStore.clone();

		c.capacity = capacity;
		c.recording = recording;
		if(null != history) c.history = (LinkedList) history.clone();
		else  history = null;
		c.historyLimit = historyLimit;

		return c;
	}

	/**
	 * Inserts a sample at the top of the tree.
	 * Also inserts to viewport if there is one.
	 */
	public final boolean addSample(final Sample s) {
		// if we're going beyond capacity, remove the oldest sample
		if(size() + 1 > capacity) {
			Sample sampleObj;
			
			// The oldest sample is evicted before the add, so size never exceeds capacity. The
			// evicted sample also leaves the viewport and, if history is on, enters it.
			if(null != seriesStore) sampleObj = (Sample) seriesStore.removeFirst(); 
			else sampleObj = (Sample) linearStore.remove();

			if(null != viewport) viewport.remove(sampleObj.value, sampleObj.index);
			if(null != history) {
				history.add(sampleObj);
				// History keeps only the newest historyLimit evictions, and the oldest is dropped
				// first.
				if(history.size() > historyLimit) history.remove();
			}
		}

		if(null != seriesStore) seriesStore.add(s);
		else linearStore.add(s);
		if(null != viewport) {
			// value is passed as the first coordinate and index as the second; getMinPoint reads
			// them back as X and Y.
			try { viewport.insert(s.value, s.index, s); }
			// ignore samples the viewport rejects
			catch (final QuadTreeException e) {}
		}
		// This is true even when the viewport rejected the sample.
		return true;
	}

	/**
	 *  This function clears the data store, the viewport and
	 *  the sample history log (if enabled).
	 */
	public final void clear() {
		if(null != seriesStore) seriesStore.clear();
		else linearStore.clear();
		if(null != viewport) viewport.clear();
		if(null != history) history.clear();
	}

	/**
	 * This function accepts the four coordinates of a two-dimensional
	 * (orthogonal x-y) space representing the corners of a rectangular
	 * region and creates a new viewport index for it.
	 */
	public final void setViewport(final float p, final float q, final float r, final float s) {
		// The new viewport starts empty; samples already in the store are not added to it.
		this.viewport = new QuadTree(p,q,r,s);
	}

	/**
	 * The recording flag notifies the user of the current state of
	 * data acquisition.
	 */
	public final boolean isRecording() { return this.recording; }
	public final void startRecording() { this.recording = true; }
	public final void stopRecording() { this.recording = false; }

	public final Sample getMinPoint() {
		// A linear store takes its extremes from the viewport with time 0, so setViewport must
		// have been called. A series store gives minimum index, minimum value and the first time.
		return null == seriesStore ?
			new Sample((float)viewport.getMinY(), (float)viewport.getMinX(), 0F) :
			new Sample((float)seriesStore.getPrefixSum(0), (float)seriesStore.getPrefixSum(4), (float)seriesStore.getMin());
	}

	public final Sample getMaxPoint() {
		return null == seriesStore ?
			new Sample((float)viewport.getMaxY(), (float)viewport.getMaxX(), 0F) :
			new Sample((float)seriesStore.getPrefixSum(1), (float)seriesStore.getPrefixSum(5), (float)seriesStore.getMax());
	}
	
	public final List<Sample> queryViewport(
		final float xViewportMin,	// viewport X minimum
		final float yViewportMin,	// viewport Y minimum
		final float xViewportMax,	// viewport X maximum
		final float yViewportMax,	// viewport Y maximum
		final float ySearchWidth,	// search width
		final float ySearchHeight	// search height
	) {
		return null == viewport ? null :
			viewport.search(xViewportMin, yViewportMin, xViewportMax, yViewportMax, ySearchWidth, ySearchHeight);
	}
	
	public final int countIn(final float left, final float right) {
		// Number of samples whose time lies in [left, right], or 0 without a series store.
		return null == seriesStore ? 0 : seriesStore.countIn(left, right);
	}
	
	public final Accumulator getAggregate (final float left, final float right) {
		return null == seriesStore ? null : seriesStore.slice(left, right);
	}
		
	public final List<Accumulator> getBuckets(final float leftBoundary, final float rightBoundary, final float bucketSize) {
		if(null == seriesStore) return null;
		
		// The range is padded by one bucket on each side. For example, left 2.5, right 5.2 and
		// size 1 give start 1 and 6 buckets covering [1, 7].
		float aggregateStart = (int)(Math.floor(leftBoundary / bucketSize) - 1) * bucketSize;
		final int bucketCount = (int) (
			(double) ((int) (Math.ceil(rightBoundary / bucketSize) + 1) * bucketSize - aggregateStart) / bucketSize
		);
				
		final ArrayList list = new ArrayList();
		for(int i=0; i < bucketCount; ++i) {
			final Accumulator sample = seriesStore.slice(aggregateStart + (bucketSize * i), aggregateStart + (bucketSize * (i+1)));
			// Neighbouring buckets share an edge, and bounds are inclusive, so a sample exactly on
			// an edge falls into both.
			if(null != sample) list.add(sample);
		}
		
		return list;
	}

	/**
	 * Returns the samples from the one found for startTime up to the
	 * one found for endTime, plus one more sample where available.
	 * WARNING: this is inefficient.
	 */
	public final List<Sample> getSamplesBetween(final float startTime, final float endTime) {
		// Only a series store is supported; an empty store gives null.
		if(size() == 0 || null == seriesStore) return null;
		final int startIndex = indexForTime(startTime);
		int endIndex = indexForTime(endTime);
		// One extra sample past endTime is included unless the end is the last sample. For
		// example, indexes 3 and 7 give six samples, 3 through 8.
		if(endIndex < size()-1) endIndex++;

		final Sample[] betweenArray = new Sample[endIndex - startIndex + 1];
		for(int i=0; i < betweenArray.length; i++) {
			betweenArray[i] = (Sample) seriesStore.getAt(startIndex + i);
		}

		// The returned list has a fixed size and is backed by the array.
		return Arrays.asList(betweenArray);
	}

	/**
	 * Finds the index of the sample at the given time using an
	 * interpolation search between the oldest and newest samples.
	 * @param t the time to look up
	 * @return the sample index
	 */
	public final int indexForTime(final float t) {
		// The store must be non-empty, with times non-decreasing by index.
		int lo = 0, hi = size() - 1;
		float t1,t2;

		if (t < getSample(lo).time)
			return lo;
		else if (t > getSample(hi).time)
			return hi;
		
		// get the endpoints
		if(null == seriesStore) {
			t1 = ((Sample) linearStore.get(lo)).time;
			t2 = ((Sample) linearStore.get(hi)).time;
		} else {
			// The tree root's getMin() and getMax() serve as the first and last time here.
			t1 = (float) seriesStore.getMin();
			t2 = (float) seriesStore.getMax();
		}

		while (hi - lo > 1) {
			// linear guess from the slope of [t1,t2] (possibly out of bounds)
			int mid = lo + (int)((t - t1) / ((t2 - t1) / (hi - lo)));
			if (mid == lo) {	// try to refine value up to current endpoint
				while (t > t1) t1 = getSample(++lo).time;
				while (t < t1) t1 = getSample(--lo).time;
				// The walk ends on the last index whose time is at most t.
				return lo;
			}

			final float y = getSample(mid).time;
			if (y > t) {
				if (hi == mid) { 	// already reached the max bound
					t1 = getSample(lo).time;
					while (t1 < t2) { t1 = getSample(++lo).time; }
					while (t < t1) { t1 = getSample(--lo).time; }
					return lo;
				}
				else {	// interval is falling off the right a bit too much
					// narrow the interval from the right
					t2 = y;
					hi = mid;
				}
			} else { 	// conversely
				// narrow the interval from the left
				t1 = y;
				lo = mid;
			}
		}
		// The loop stops with hi equal to lo + 1. lo only ever moved onto a time at most t, so lo
		// is returned.
		return lo;
	}

	public final void enableHistory() {
		// History holds the 25 most recent evictions, and calling this again discards the earlier
		// history.
		this.historyLimit = 25;
		this.history = new LinkedList();
	}

	public final int getHistoryLimit() { return this.historyLimit; }
	public final Sample[] getHistory() {
		if(null == history) return null;
		final Sample[] h = new Sample[history.size()];
		// The samples are copied into a new array, so changing it leaves the history as it is.
		history.toArray(h);
		return h;
	}

	public final Sample getSample(final int index) {
		return null == seriesStore ? (Sample) linearStore.get(index) : (Sample) seriesStore.getAt(index);
	}
	public final int size() { return null == seriesStore ? linearStore.size() : seriesStore.size(); }
}
