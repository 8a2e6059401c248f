/*
 * Positive-button handler for the permission dialog. It starts the system location settings screen
 * from the owning fragment, whatever button index is reported.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import common.CommonBase;

public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final PermissionDialogFragment owner;

    public OpenSettingsListener(PermissionDialogFragment permissionDialogFragment) {
        this.owner = permissionDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int zeroCode = PermissionDialogFragment.ZERO_CODE;
        Fragment pm = owner;
        CommonBase.checkParameterNotNull("this$0", pm);
        // Fragment.startActivity throws if the fragment is no longer attached to an activity.
        pm.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
