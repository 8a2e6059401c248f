package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads DialogArgs in the order writeToParcel writes them: the message, then the flag as an int.
 */
public final class DialogArgsCreator implements Parcelable.Creator<DialogArgs> {
    @Override
    public DialogArgs createFromParcel(Parcel parcel) {
        return new DialogArgs(parcel.readString(), parcel.readInt() != 0);
    }

    @Override
    public DialogArgs[] newArray(int size) {
        return new DialogArgs[size];
    }
}
