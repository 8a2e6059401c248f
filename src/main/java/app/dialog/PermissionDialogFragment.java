/*
 * Builds the permission dialog as an AlertDialog whose title, message and two button labels come
 * from string resources. The positive button opens location settings through OpenSettingsListener,
 * and the negative one dismisses the dialog through DialogDismissListener. It reads no arguments,
 * so it can be shown without setup.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.iloq.fobapplication.R;

import common.CommonBase;

public final class PermissionDialogFragment extends DialogFragment {

    public static final int ZERO_CODE;

    static {
        ZERO_CODE = 0;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity pm = getActivity();
        // The builder's context is the host activity, or null when there is none.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(pm);
        // getString needs the fragment to be attached to a context, as it is while the dialog is
        // being created.
        alertDialog.setTitle(getString(R.string.permission_dialog_title));
        alertDialog.setMessage(getString(R.string.permission_dialog_message));
        alertDialog.setPositiveButton(getString(R.string.permission_dialog_positive), new OpenSettingsListener(this));
        // Type 1 selects the non-zero branch of DialogDismissListener, which dismisses the dialog.
        alertDialog.setNegativeButton(getString(R.string.permission_dialog_negative), new DialogDismissListener(1));

        AlertDialog dialog = alertDialog.create();
        CommonBase.checkExpressionNotNull("create(...)", dialog);
        return dialog;
    }

}
