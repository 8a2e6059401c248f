package compat;

import android.os.Bundle;

import app.dialog.DialogArgs;

/**
 * The API 33 typed read of a dialog's "arguments".
 */
public final class BluetoothGattHelper {
    public static DialogArgs getParcelableArgs(Bundle bundle) {
        return bundle.getParcelable("arguments", DialogArgs.class);
    }
}
