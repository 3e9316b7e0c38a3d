package com.valbelia.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbelia.bluetooth.pkt.FunDo.DataPacket2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** KW11: packets from the watch in, parsed values out, as KCTBluetoothService receives them. */
@RunWith(RobolectricTestRunner.class)
public class KCTBluetoothCommandTest {
    private final List<Object[]> received = new ArrayList<>();
    // The parser reuses its list once the listener returns, so the values are copied on receipt.
    private final IReceiveListener listener = (type, ok, value) -> {
        Object[] copy = value.clone();
        for (int i = 0; i < copy.length; i++) {
            if (copy[i] instanceof List) {
                copy[i] = new ArrayList<>((List<?>) copy[i]);
            }
        }
        received.add(new Object[]{type, ok, copy});
    };

    private static byte[] packet(int key, byte[] payload) {
        return DataPacket2.builder().setType(0x0A).setSubType(key).setPayload(payload).toBytes();
    }

    private void feed(byte[] data) {
        KCTBluetoothCommand.getInstance().d2a_command_Parse(RuntimeEnvironment.getApplication(), data, listener);
    }

    @Test
    public void realStepsArriveAsStepCalorieDistanceAndBrokenPacketsAreDropped() {
        byte[] real = packet(0xAC, ByteBuffer.allocate(12).putInt(4321).putFloat(0.25f).putFloat(1.5f).array());
        feed(real);
        Object[] values = (Object[]) received.get(0)[2];
        assertEquals(-84, received.get(0)[0]);
        assertEquals(4321, values[0]);
        assertEquals(0.25f, values[1]);
        assertEquals(1.5f, values[2]);

        byte[] torn = real.clone();
        torn[real.length - 1] ^= 0x55; // checksum no longer matches
        feed(torn);
        byte[] part = new byte[real.length - 4];
        System.arraycopy(real, 0, part, 0, part.length);
        feed(part);
        assertEquals(1, received.size());
    }

    @Test
    public void eachHistoryStepReplyListsOnlyItsOwnHours() {
        // yy mm dd, one spare byte, then one step count per hour
        feed(packet(0xA3, ByteBuffer.allocate(12).put(new byte[]{26, 3, 5, 0}).putInt(100).putInt(250).array()));
        feed(packet(0xA3, ByteBuffer.allocate(8).put(new byte[]{26, 3, 6, 0}).putInt(70).array()));
        assertEquals(2, received.size());
        List<?> first = (List<?>) ((Object[]) received.get(0)[2])[0];
        List<?> second = (List<?>) ((Object[]) received.get(1)[2])[0];
        assertEquals(2, first.size());
        assertEquals(250, ((Map<?, ?>) first.get(1)).get("step"));
        assertEquals(1, second.size());
        Map<?, ?> hour = (Map<?, ?>) second.get(0);
        assertEquals(2026, hour.get("year"));
        assertEquals(6, hour.get("day"));
        assertEquals(70, hour.get("step"));
        assertTrue((double) hour.get("distance") > 0);
    }

    @Test
    public void sportRecordsKeepCalorieDecimals() {
        // yy mm dd, start hh mm, end hh mm, type, steps, calories (in calories)
        feed(packet(0xA5, ByteBuffer.allocate(16).put(new byte[]{26, 3, 5, 8, 0, 9, 0, 1}).putInt(1500).putInt(12340).array()));
        // yy mm dd, start hh mm ss, end hh mm ss, type, steps, calories
        feed(packet(0xB7, ByteBuffer.allocate(18).put(new byte[]{26, 3, 5, 8, 0, 0, 9, 0, 0, 1}).putInt(1500).putInt(12340).array()));
        assertEquals(2, received.size());
        for (Object[] reply : received) {
            Map<?, ?> record = (Map<?, ?>) ((List<?>) ((Object[]) reply[2])[0]).get(0);
            assertEquals(12.34f, record.get("calorie"));
        }
    }
}
