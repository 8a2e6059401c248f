/*
 * Base for saved view state that carries a parent state through a Parcel, using EMPTY_STATE as the
 * marker for having none.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.support.SavedStateCreator;

public abstract class AbsSavedState implements Parcelable {
    public static final EmptyState EMPTY_STATE = new EmptyState();
    public static final Parcelable.Creator<AbsSavedState> CREATOR = new SavedStateCreator(3);
    public final Parcelable superState;

    /**
     * Leaves superState null, which writeToParcel then writes as null.
     */
    public AbsSavedState() {
        this.superState = null;
    }

    // EMPTY_STATE stands for a missing super state and is stored as null.
    public AbsSavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState == EMPTY_STATE? null : superState;
    }

    public AbsSavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        // Reading null gives EMPTY_STATE. So an EMPTY_STATE passed in is stored as null, written
        // as null, and comes back as EMPTY_STATE.
        this.superState = superState != null ? superState : EMPTY_STATE;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.superState, flags);
    }
}
