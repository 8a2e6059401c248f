package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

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
        alertDialog.setTitle(getString(2131689519));
        alertDialog.setMessage(getString(2131689518));
        // Positive opens location settings; negative only dismisses, through
        // DialogDismissListener(1).
        alertDialog.setPositiveButton(getString(2131689517), new OpenSettingsListener(this));
        alertDialog.setNegativeButton(getString(2131689516), new DialogDismissListener(1));

        AlertDialog dialog = alertDialog.create();
        CommonBase.checkExpressionNotNull("create(...)", dialog);
        return dialog;
    }

}
