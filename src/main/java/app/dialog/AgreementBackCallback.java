package app.dialog;

import androidx.activity.OnBackPressedCallback;

/**
 * Back while the agreement shows leaves the app instead of skipping the agreement.
 */
public final class AgreementBackCallback extends OnBackPressedCallback {
    public final AgreementFragment owner;

    public AgreementBackCallback(AgreementFragment owner) {
        super(true);
        this.owner = owner;
    }

    @Override
    public final void handleOnBackPressed() {
        owner.requireActivity().finish();
    }
}
