package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.x_2;

import common.CommonBase;

public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final PermissionDialogFragment owner;

    public OpenSettingsListener(PermissionDialogFragment permissionDialogFragment) {
        this.owner = permissionDialogFragment;
    }

    /**
     * Opens the system location settings through the owning fragment. This listener does not
     * dismiss the dialog itself.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int zeroCode = PermissionDialogFragment.ZERO_CODE;
        x_2 pm = owner;
        CommonBase.checkParameterNotNull("this$0", pm);
        pm.J(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
