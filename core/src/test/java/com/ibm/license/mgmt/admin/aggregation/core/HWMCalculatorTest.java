/*
 * Replays node events of one product through HWMCalculator's private processNodes by reflection
 * and reads the full and sub-capacity HWM objects it fills: PVU, cores, agents, time and kept
 * nodes. The last test checks how a Node picks its layer by time.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import static org.junit.Assert.assertEquals;

import com.ibm.license.mgmt.admin.aggregation.cache.Node;
import com.ibm.license.mgmt.admin.aggregation.utils.AggrNodeEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.HWM;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWM;
import com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord;
import com.ibm.license.mgmt.util.date.DateValue;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * High-water marks of a PVU product over one day: the node events of a moment are applied
 * together, the full and sub-capacity peaks are the highest totals over the day, and each keeps
 * the nodes as they were at its peak.
 */
public class HWMCalculatorTest {

    /**
     * Three moments of one day, in time order; events are passed in that order.
     */
    private static final Timestamp T1 = Timestamp.valueOf("2013-06-15 01:00:00");
    private static final Timestamp T2 = Timestamp.valueOf("2013-06-15 08:00:00");
    private static final Timestamp T3 = Timestamp.valueOf("2013-06-15 17:00:00");

    /**
     * Cores are PVU divided by 25 in each capacity, and a node counts as an agent only when its
     * full PVU is above zero: (100, 40) gives 4 full cores, 1 sub core and 1 agent.
     */
    private static AggrNodeEventRecord event(Timestamp time, long node, int pvuFull, int pvuSub) {
        return new AggrNodeEventRecord(time, Long.valueOf(node), pvuFull / 25, pvuSub / 25, pvuFull, pvuSub,
                pvuFull > 0 ? 1 : 0);
    }

    /** Runs the calculator's day replay for one product; returns the full and sub-capacity peaks. */
    private static HWM[] peaks(AggrNodeEventRecord... events) throws Exception {
        // Built for the day of T1 with an empty nested map; only processNodes is used.
        HWMCalculator calculator = new HWMCalculator(new DateValue(T1.getTime()),
                new HashMap<Long, Map<Long, Map<Long, Map<String, Float>>>>());
        // The parameter types must match the private method exactly, or the lookup throws
        // NoSuchMethodException.
        Method processNodes = HWMCalculator.class.getDeclaredMethod("processNodes", List.class, Timestamp.class,
                Timestamp.class, Long.class, IHWM.class, IHWM.class, IAggrObjectCreator.class, Map.class);
        processNodes.setAccessible(true);
        HWM full = new HWM();
        HWM sub = new HWM();
        // Product id 1, both Timestamp arguments null and an empty id map; full and sub are filled
        // in place.
        processNodes.invoke(calculator, Arrays.<INodeEventRecord>asList(events), null, null, Long.valueOf(1),
                full, sub, new AggrObjectCreator(false), new HashMap<Long, Long>());
        return new HWM[] { full, sub };
    }

    /** PVU of each node kept with a peak. */
    private static Map<Long, Integer> nodes(HWM hwm) {
        // Keyed by node id, with the full PVU each kept record held as the value compared.
        Map<Long, Integer> nodes = new TreeMap<Long, Integer>();
        for (INodeEventRecord node : hwm.getHWMNodes()) {
            AggrNodeEventRecord record = (AggrNodeEventRecord) node;
            nodes.put(record.getNodeId(), Integer.valueOf(record.getHwmPvuFull()));
        }
        return nodes;
    }

    @Test
    public void fullAndSubCapacityPeaksWithTheirNodes() throws Exception {
        HWM[] peaks = peaks(
                event(T1, 1, 100, 40), event(T1, 2, 60, 60),   // 160 full, 100 sub
                event(T2, 2, 0, 0),                             // node 2 leaves: 100 full, 40 sub
                event(T3, 1, 100, 100), event(T3, 3, 30, 30)); // 130 full, 130 sub
        HWM full = peaks[0];
        HWM sub = peaks[1];

        assertEquals(160, full.getPVUValue());
        // Cores at the peak: 100/25 + 60/25 = 4 + 2 = 6, from the two nodes up at T1.
        assertEquals(6, full.getCoresValue());
        assertEquals(2, full.getNumberOfAgents());
        assertEquals(T1, full.getTimestamp());
        // node 2 is kept as it was at the peak, though it left later
        Map<Long, Integer> expected = new TreeMap<Long, Integer>();
        expected.put(Long.valueOf(1), Integer.valueOf(100));
        expected.put(Long.valueOf(2), Integer.valueOf(60));
        assertEquals(expected, nodes(full));

        // Sub-capacity totals are 100, 40 and 130, so the peak is at T3.
        assertEquals(130, sub.getPVUValue());
        assertEquals(T3, sub.getTimestamp());
        // the full capacity at the sub-capacity peak, not the day's full peak
        assertEquals(130, sub.getFullCapHwm().getPVUValue());
        assertEquals(T3, sub.getFullCapHwm().getTimestamp());
    }

    @Test
    public void eventsOfOneMomentAreAppliedTogether() throws Exception {
        // at T2 node 2 comes up before node 1 goes down: 190 is never a total of the day
        HWM[] peaks = peaks(event(T1, 1, 100, 100), event(T2, 2, 90, 90), event(T2, 1, 0, 0));
        // Applied one by one, the T2 events would pass through 100 + 90 = 190; applied together
        // the T2 total is 90, so T1's 100 stays the peak.
        assertEquals(100, peaks[0].getPVUValue());
        assertEquals(T1, peaks[0].getTimestamp());
        assertEquals(100, peaks[1].getPVUValue());
    }

    @Test
    public void aNodeCountsOnTheLayerOfTheDay() {
        // the node moved to another layer at T2; events before T2 stay on the first one, whatever
        // the order the layers are held in
        long[][] moves = { { 11, 12 }, { 12, 11 } };
        // Both orders of adding the same two ranges, so the result cannot hang on which is added
        // first.
        for (long[] move : moves) {
            Node node = new Node(Long.valueOf(1));
            node.addLayerId(Long.valueOf(move[0]), Timestamp.valueOf("2013-06-01 00:00:00"), T2);
            node.addLayerId(Long.valueOf(move[1]), T2, Timestamp.valueOf("2013-07-01 00:00:00"));
            // T1 falls before T2, in the first range; T3 after it, in the second.
            assertEquals(Long.valueOf(move[0]), node.getLayerId(T1));
            assertEquals(Long.valueOf(move[1]), node.getLayerId(T3));
        }
    }
}
