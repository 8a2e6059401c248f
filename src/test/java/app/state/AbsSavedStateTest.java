/*
 * Round-trips AbsSavedState through a Parcel to check that EMPTY_STATE is written as null and
 * restored as the same instance.
 */
package app.state;

import static org.junit.Assert.assertSame;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbsSavedStateTest {
    @Test
    public void emptySuperStateIsWrittenAsNullAndReadBackAsEmptyState() {
        Parcel parcel = Parcel.obtain();
        new AbsSavedState(AbsSavedState.EMPTY_STATE) {}.writeToParcel(parcel, 0);
        // A second entry, EMPTY_STATE itself, checks that its own creator hands back the
        // singleton.
        parcel.writeParcelable(AbsSavedState.EMPTY_STATE, 0);
        // Rewinds so the reads start at the first entry.
        parcel.setDataPosition(0);

        assertSame(AbsSavedState.EMPTY_STATE, new AbsSavedState(parcel, null) {}.superState);
        assertSame(AbsSavedState.EMPTY_STATE, parcel.readParcelable(getClass().getClassLoader()));
    }
}
