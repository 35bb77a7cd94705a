/*
 * Receives a sample index from the graph and passes the matching sample of each curve to the
 * control panel.
 */
package com.sellevo.ivy;

final class TappedSampleListener implements ValueListener {

    final ChannelView view;

    TappedSampleListener(final ChannelView view) {
        this.view = view;
    }

    /**
     * Shows the tapped sample of each curve in the panel, curve k at position k. The array ends
     * at the first curve that has no sample at that index, so the cells of the curves after it
     * keep their text.
     */
    @Override
    public final void onValueChanged(int value) {
        int count = 0;
        // For example, curves of sizes 5, 3 and 6 with index 4 give a count of 1, so only the
        // first curve's sample is shown.
        while (count < this.view.graph.curves.size() && value < this.view.graph.curves.get(count).size()) {
            count++;
        }
        final Sample[] samples = new Sample[count];
        for (int k = 0; k < count; k++) {
            samples[k] = this.view.graph.curves.get(k).getSample(value);
        }
        this.view.controlPanel.setReadings(samples);
    }

}
