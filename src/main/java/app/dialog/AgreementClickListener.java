/*
 * Handles taps on the agreement dialog's buttons, chosen by action. Actions 0 and 1 open an
 * external document through an ACTION_VIEW intent, and any other value accepts the agreement.
 * Accepting dismisses the dialog, stores in the activity's preferences that the first launch is
 * over, and then asks the host activity to request missing permissions and check location.
 */
package app.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.iloq.fobapplication.activity.main.MainActivity;

import common.CommonBase;

public final class AgreementClickListener implements View.OnClickListener {

    public final int action;
    public final AgreementFragment owner;

    public AgreementClickListener(AgreementFragment agreementFragment, int action) {
        this.action = action;
        this.owner = agreementFragment;
    }

    @Override
    public final void onClick(View view) {
        int currentAction = action;
        AgreementFragment af = owner;
        switch(currentAction){
            case 0:
                int zeroCode = AgreementFragment.ZERO_CODE;
                CommonBase.checkParameterNotNull("this$0", af);
                af.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://docs.example/Doc/Privacy_Policy.en.htm")));
                break;
            case 1:
                int zeroCode2 = AgreementFragment.ZERO_CODE;
                CommonBase.checkParameterNotNull("this$0", af);
                af.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://docs.example/Doc/EULA.en.htm")));
                break;
            default:
                int zeroCode3 = AgreementFragment.ZERO_CODE;
                CommonBase.checkParameterNotNull("this$0", af);
                AgreeActionListener listener = af.listener;
                if (listener == null) {
                    // If throwUninitialized returns, throw null still raises a
                    // NullPointerException, so execution never goes on with a null listener.
                    CommonBase.throwUninitialized("listener");
                    throw null;
                } else {
                    // The listener is cast to MainActivity, so a host that implements
                    // AgreeActionListener without being a MainActivity throws ClassCastException
                    // here.
                    MainActivity activity = (MainActivity) listener;
                    af.dismiss();

                    SharedPreferences.Editor editor = activity.getViewModel().preferences.editor;

                    editor.putBoolean("IsFirstLaunch", false);
                    // commit writes synchronously, so the flag is stored before permissions are
                    // requested.
                    editor.commit();

                    activity.requestMissingPermissions();
                    activity.checkLocationEnabled();
                }
        }

    }

}
