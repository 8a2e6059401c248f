/*
 * Immutable value handed to info dialogs: a message, which may be null, and whether to show a
 * dismiss button. Equality and the hash cover both fields. writeToParcel stores the message first
 * and then the flag as an int, so any reader must take the string before the int.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import common.CommonBase;

public final class DialogArgs implements Parcelable {
    public static final Parcelable.Creator<app.dialog.DialogArgs> CREATOR = new DialogArgsCreator();
    public final String message;
    public final boolean showDismissButton;

    public DialogArgs(String message, boolean showDismissButton) {
        this.message = message;
        this.showDismissButton = showDismissButton;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof app.dialog.DialogArgs)) {
            return false;
        }
        app.dialog.DialogArgs dialogArgs = (app.dialog.DialogArgs) obj;
        return CommonBase.areEqual(this.message, dialogArgs.message) && this.showDismissButton == dialogArgs.showDismissButton;
    }

    @Override
    public final int hashCode() {
        String str = this.message;
        // For example, a null message with the flag true gives 0 * 31 + Boolean.hashCode(true),
        // which is 1231.
        return Boolean.hashCode(this.showDismissButton) + ((str == null ? 0 : str.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "DialogArgs(message=" + this.message + ", showDismissButton=" + this.showDismissButton + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        CommonBase.checkParameterNotNull("out", parcel);
        parcel.writeString(this.message);
        // The flag is stored as an int, 1 for true and 0 for false.
        parcel.writeInt(this.showDismissButton ? 1 : 0);
    }
}
