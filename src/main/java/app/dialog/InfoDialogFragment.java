/*
 * Builds an AlertDialog from a DialogArgs that newInstance stores in the fragment's arguments
 * under "arguments". The message is set only when it is non-null, and a dismiss button is added
 * only when showDismissButton is true. A fragment created without arguments throws
 * IllegalStateException when the dialog is built.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.iloq.fobapplication.R;

import common.CommonBase;

import compat.BluetoothGattHelper;

public final class InfoDialogFragment extends DialogFragment {
    public static final int ZERO_CODE;

    static {
        ZERO_CODE = 0;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
        Object parcelable;
        // On API 33 and later the lookup goes through BluetoothGattHelper.getParcelableArgs;
        // earlier versions call the one-argument getParcelable directly.
        if (Build.VERSION.SDK_INT >= 33) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
            }
            parcelable = BluetoothGattHelper.getParcelableArgs(arguments);
        } else {
            Bundle arguments = getArguments();
            if (arguments == null) {
                throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
            }
            parcelable = arguments.getParcelable("arguments");
        }

        // A missing value fails here; a value of another type fails at the cast below.
        CommonBase.checkNotNull(parcelable);
        DialogArgs args = (DialogArgs) parcelable;

        String message = args.message;

        if (message != null) {
            alertDialog.setMessage(message);
        }
        if (args.showDismissButton)
            alertDialog.setPositiveButton(R.string.dismiss, new DialogDismissListener(ZERO_CODE));

        AlertDialog dialog = alertDialog.create();
        CommonBase.checkExpressionNotNull("create(...)", dialog);
        return dialog;
    }

    /** An info dialog that shows args, kept in its arguments under "arguments". */
    public static InfoDialogFragment newInstance(DialogArgs args) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreateDialog.
        bundle.putParcelable("arguments", args);
        fragment.setArguments(bundle);
        return fragment;
    }


}
