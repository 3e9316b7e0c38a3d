/*
 * Checks that Crc8 fed through two updates equals one compute call, that a single zero byte gives
 * 35, and that a range past the array's end gives DEFAULT_SEED.
 */
package com.valbelia.bluetooth.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Crc8Test {
    @Test
    public void chainedUpdatesMatchOneCallAndRejectBadRanges() {
        byte[] data = {0x01, 0x02, 0x03, (byte) 0xFE};
        Crc8 crc = new Crc8();
        crc.update(data, 0, 2);
        crc.update(data, 2, 2);
        assertEquals(Crc8.compute(data), crc.getValue());
        assertEquals(35, Crc8.compute(new byte[]{0}));
        assertEquals(Crc8.DEFAULT_SEED, Crc8.compute(data, 3, 5));
    }
}
