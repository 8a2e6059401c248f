/*
 * Holds the agreement layout's root and its buttons, guideline, title image and version text as
 * final fields for AgreementFragment to read.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

/**
 * The views of the agreement layout that AgreementFragment uses.
 */
public final class AgreementBinding {
    public final ConstraintLayout root;
    public final Button agreeButton;
    public final Button privacyPolicyButton;
    public final Guideline safeArea;
    public final ImageView titleImage;
    public final Button eulaButton;
    public final TextView versionInfo;

    /**
     * Stores the views as given, with no lookup and no null check, so the caller must pass each
     * view from the same inflated layout.
     */
    public AgreementBinding(ConstraintLayout root, Button agreeButton, Button privacyPolicyButton, Guideline safeArea,
                            ImageView titleImage, Button eulaButton, TextView versionInfo) {
        this.root = root;
        this.agreeButton = agreeButton;
        this.privacyPolicyButton = privacyPolicyButton;
        this.safeArea = safeArea;
        this.titleImage = titleImage;
        this.eulaButton = eulaButton;
        this.versionInfo = versionInfo;
    }
}
