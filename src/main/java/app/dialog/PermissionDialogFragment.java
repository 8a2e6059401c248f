package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;

import androidx.fragment.app.A_2;
import androidx.fragment.app.r_2;
import androidx.fragment.app.z_2;

import common.CommonBase;

public final class PermissionDialogFragment extends r_2 {

    public static final int ZERO_CODE;

    static {
        ZERO_CODE = 0;
    }

    @Override
    public final Dialog L() {
        z_2 pm = w;
        // The builder's context is pm.e, or null when w is null.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(pm == null ? null : (A_2) pm.e);
        alertDialog.setTitle(k(2131689519));
        alertDialog.setMessage(k(2131689518));
        // Positive opens location settings; negative only dismisses, through
        // DialogDismissListener(1).
        alertDialog.setPositiveButton(k(2131689517), new OpenSettingsListener(this));
        alertDialog.setNegativeButton(k(2131689516), new DialogDismissListener(1));

        AlertDialog dialog = alertDialog.create();
        CommonBase.checkExpressionNotNull("create(...)", dialog);
        return dialog;
    }

}
