/*
 * Dialog button listener that dismisses the dialog it was clicked in. buttonType 0 comes from info
 * dialogs and any other value from permission dialogs. Both branches dismiss a non-null dialog and
 * ignore the which argument.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int buttonType;

    public DialogDismissListener(int buttonType) {
        this.buttonType = buttonType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (buttonType) {
            case 0:
                int zeroCode = InfoDialogFragment.ZERO_CODE;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            default:
                int zeroCode2 = PermissionDialogFragment.ZERO_CODE;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
