/*
 * A vertical LinearLayout that builds its own CurveView and ControlPanel in code and keeps them in
 * step. The channel number, the state reader, save and restore, and each new reading are passed to
 * both children. Taps on a graph sample reach the panel through a TappedSampleListener that holds
 * this view.
 */
package com.sellevo.ivy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One channel of the main screen: the graph on top, filling the free height, and the control
 * panel below it. The layout holds three of them, for SMU A, SMU B and the combined A+B view.
 */
public class ChannelView extends LinearLayout {
	CurveView graph;
	ControlPanel controlPanel;
	/**
	 * Stays 0 until setChannel is called.
	 */
	private int channel = 0;

	public ChannelView(Context context) {
		super(context);
		init(context);
	}

	public ChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		graph = new CurveView(context);
		// The interactive (tree) store serves the time plots as well as the step sweep.
		graph.setupChannels(true);
		// A height of 0 with weight 1 lets the graph take whatever height the wrap-content panel
		// leaves.
		addView(graph, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		// Only the three-argument constructor inflates the panel.
		controlPanel = new ControlPanel(context, null, 0);
		controlPanel.setOrientation(LinearLayout.VERTICAL);
		addView(controlPanel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Wired after both children exist, because the listener reads the graph's curves and
		// writes to the panel.
		graph.setOnActivateIndex(new TappedSampleListener(this));
	}

	/**
	 * Sets the channel on both children so the graph and the panel agree.
	 */
	public void setChannel(int channel) {
		this.channel = channel;
		graph.setChannel(channel);
		controlPanel.setChannel(channel);
	}

	public int getChannel() {
		return channel;
	}

	/**
	 * The same reader is shared by the graph and the panel.
	 */
	public void setStateReader(SourceStateReader stateReader) {
		graph.setStateReader(stateReader);
		controlPanel.setStateReader(stateReader);
	}

	public void setOnClickLegendListener(View.OnClickListener listener) {
		graph.setOnClickLegendListener(listener);
	}

	/**
	 * Puts the curves and the reading texts aside and clears them; restore() puts them back.
	 */
	public final void clearData() {
		graph.saveCurves();
		controlPanel.saveCellTexts();
	}

	public final void restore() {
		graph.restoreCurves();
		controlPanel.restoreCellTexts();
	}

	/**
	 * Plots a reading and shows it in the panel. The order is CurveView.addPoint's: the current
	 * (Sample.index) first, then the voltage (Sample.value), then the time in seconds.
	 */
	public final void addPoint(int index, float current, float voltage, float time) {
		graph.addPoint(index, current, voltage, time);
		controlPanel.showReading(index, current, voltage, time);
	}

	/**
	 * A reading in compliance pulses the limit text.
	 */
	public final void setCompliance(boolean limited) {
		// Nothing happens when limited is false.
		if (limited)
			controlPanel.clearLimit();
	}
}
