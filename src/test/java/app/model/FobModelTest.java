/*
 * Checks how FobModel.applyStatus maps each status to a colour name and that only UPDATED rewrites
 * the record's label.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ble.ScanRecordParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FobModelTest {
    @Test
    public void statusSetsColourAndOnlyUpdatedStampsTheLabel() {
        ScanRecordParser log = new ScanRecordParser();
        log.label = "ffffffff";
        FobModel fob = new FobModel("AA:BB", log);
        // A new fob is dark blue before any status is applied.
        assertEquals("fob_darkblue", fob.color);

        fob.applyStatus(UpdateStatus.LOST);
        assertEquals("fob_grey", fob.color);
        fob.applyStatus(UpdateStatus.UPDATING);
        assertEquals("fob_green", fob.color);
        assertEquals("ffffffff", log.label);

        fob.applyStatus(UpdateStatus.UPDATED);
        assertEquals(UpdateStatus.UPDATED, fob.status);
        assertEquals("fob_darkblue", fob.color);
        // The label becomes dot-separated fields of two, two and four digits, then a time with
        // seconds.
        assertTrue(log.label.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }
}
