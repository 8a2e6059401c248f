/*
 * Receives the result of a multiple-permission request as a map from permission to grant flag. It
 * then either starts the view model's scan or shows an InfoDialogFragment whose header comes from
 * permission_dialog_header_1. Nothing is stored between calls.
 */
package app.fob.list;

import app.dialog.DialogArgs;
import app.dialog.InfoDialogFragment;
import app.log.Logger;

import com.iloq.fobapplication.R;
import com.iloq.fobapplication.activity.main.MainActivity;

import java.util.Iterator;
import java.util.Map;

public final class PermissionResultCallback implements androidx.activity.result.ActivityResultCallback {

    public final MainActivity activity;

    public PermissionResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        Map permissions = (Map) result;
        int zeroValue = MainActivity.ZERO_VALUE;
        MainActivity mainActivity = this.activity;

        boolean isAllGranted;
        Iterator iterator;
        permissions.toString();
        Object[] args = new Object[0];
        Logger.d(args);

        // An empty map starts the scan just as a fully granted one does.
        if (!permissions.isEmpty()) {
            isAllGranted = true;
            iterator = permissions.entrySet().iterator();

            // Stops at the first denied entry. For example, {A: true, B: false} ends with
            // isAllGranted false and shows the dialog.
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (!((Boolean) entry.getValue()).booleanValue()) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                mainActivity.getViewModel().startScan();
            } else {
                int code = InfoDialogFragment.ZERO_CODE;
                DialogArgs dialogArgs = new DialogArgs(mainActivity.getString(R.string.permission_dialog_header_1), true);
                // Shown through the activity's support fragment manager under the tag
                // missingPermissionsDialog.
                InfoDialogFragment.newInstance(dialogArgs).show(mainActivity.getSupportFragmentManager(), "missingPermissionsDialog");
            }
        } else {
            mainActivity.getViewModel().startScan();
        }
    }
}
