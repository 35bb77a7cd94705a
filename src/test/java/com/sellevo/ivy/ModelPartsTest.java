/*
 * Unit checks of model parts that need no screen. NoisySimulator reports through a SweepListener
 * into the reading array. SampleCache keeps a bounded window with history and answers range
 * queries. SampleList and MergedSample must be usable again after removal down to empty.
 * EngineeringFormat picks prefixes, precision and rounding.
 */
package com.sellevo.ivy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The model's parts: simulator, sample store, formatting. */
@RunWith(RobolectricTestRunner.class)
public class ModelPartsTest {

    /** Readings as a SweepListener gets them: channel, current, voltage, 1 when limited. */
    private final float[] reading = new float[4];

    /**
     * This matches the SweepListener signature, and each call overwrites the array, so every
     * assertion sees only the latest reading.
     */
    private void record(int channel, float current, float voltage, boolean limited) {
        reading[0] = channel;
        reading[1] = current;
        reading[2] = voltage;
        reading[3] = limited ? 1 : 0;
    }

    @Test
    public void simulatorReadsWhatWasSourcedAndClampsAtTheLimit() {
        NoisySimulator sim = new NoisySimulator();
        sim.setSweepListener(this::record);
        sim.setLevelV(1, 0.5f);
        sim.readChannel(1);
        assertEquals(1, reading[0], 0);
        assertEquals(0.5f, reading[2], 1e-3f);
        float modeled = DiodeModel.currentFromVoltage(0.5f, 298.15f);
        // The current is checked against 0.1% of the modeled value because the value is small.
        assertEquals(modeled, reading[1], modeled * 1e-3f);
        assertEquals(0, reading[3], 0);

        // Past the 0.1 A limit the current is held there and the reading is marked limited.
        sim.setLevelV(1, 1f);
        sim.readChannel(1);
        assertEquals(0.1f, reading[1], 1e-4f);
        assertEquals(1, reading[3], 0);

        // A reverse current the device can't carry drives the voltage to the negative limit.
        sim.setFunction(1, SourceFunction.AMPS);
        sim.setLevelI(1, -1e-3f);
        sim.readChannel(1);
        assertEquals(-1f, reading[2], 1e-3f);
        assertEquals(1, reading[3], 0);
    }

    @Test
    public void sampleCacheEvictsTheOldestAndAnswersRanges() {
        // The viewport covers every time and value added, so no sample falls outside the spatial
        // queries.
        SampleCache cache = new SampleCache(true);
        cache.setViewport(0, 0, 30000, 30000);
        cache.enableHistory();
        // 20001 samples with times 0 to 20000 exceed the 20000-sample size, so time 0 is evicted
        // into the history and the first kept sample has time 1.
        for (int t = 0; t <= 20000; t++) {
            cache.addSample(new Sample(t, t, t));
        }
        assertEquals(20000, cache.size());
        assertEquals(1, cache.getSample(0).time, 0);
        assertEquals(0, cache.getHistory()[0].time, 0);
        // Because of that shift, time 150 sits at index 149, and 150.5 resolves to it.
        assertEquals(149, cache.indexForTime(150.5f));
        // Both bounds are inclusive: times 100 through 110 give 11.
        assertEquals(11, cache.countIn(100, 110));
        // The box from 99.5 to 102.5 holds times 100, 101 and 102.
        assertEquals(3, cache.queryViewport(99.5f, 99.5f, 102.5f, 102.5f, 0, 0).size());
        // The evicted sample left the viewport too.
        assertTrue(cache.queryViewport(-0.5f, -0.5f, 0.5f, 0.5f, 0, 0).isEmpty());
        // Points closer than the spacing asked for are thinned to one.
        assertEquals(1, cache.queryViewport(0, 0, 30000, 30000, 1e5f, 1e5f).size());
    }

    @Test
    public void sampleTreeRemovedToEmptyTakesNewSamples() {
        SampleList tree = new SampleList();
        // For sizes 1 to 3, the tree is filled and then emptied, checking that every shape can be
        // removed to zero.
        for (int n = 1; n <= 3; n++) {
            for (int t = 0; t < n; t++) {
                tree.add(new Sample(t, t, t));
            }
            for (int t = 0; t < n; t++) {
                tree.removeFirst();
            }
            assertEquals(0, tree.size());
        }
        for (int t = 7; t <= 9; t++) {
            tree.add(new Sample(t, t, t));
        }
        // Of 7, 8 and 9, removing the first leaves 8 as the minimum.
        tree.removeFirst();
        assertEquals(2, tree.size());
        assertEquals(8, tree.getMin(), 0);

        // A node emptied from its right child counts nothing.
        MergedSample node = new MergedSample();
        node.add(new Sample(1, 1, 1));
        node.add(new Sample(2, 2, 2));
        node.removeFirst();
        node.removeFirst();
        assertEquals(0, node.size());
        assertEquals(0, node.countIn(0, 3));
    }

    @Test
    public void engineeringFormatPicksThePrefix() {
        // With full precision, 0.0047 prints as 4.70000 with the milli prefix.
        assertEquals("4.70000m", EngineeringFormat.create(0.0047f).withFullPrecision().toString());
        assertEquals("-2.5k", EngineeringFormat.create(-2500f).withFullPrecision().withTrimmedZeros().toString());
        // 0.25 with precision 0.05 prints as 250m.
        assertEquals("250m", EngineeringFormat.create(0.25f).withPrecision(0.05f).toString());
        // Rounding up to 1000m moves to the next prefix.
        assertEquals("1", EngineeringFormat.create(0.99999f).toString());
    }
}
