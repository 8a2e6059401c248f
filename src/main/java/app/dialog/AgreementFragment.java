/*
 * Shows the agreement dialog. onAttach registers a back-press callback and requires the host to
 * implement AgreeActionListener. onCreateView inflates the layout and builds the binding.
 * onViewCreated wires the privacy, EULA and agree buttons to AgreementClickListener with actions
 * 0, 1 and 2. The binding is valid only between onCreateView and onDestroyView, and the click
 * listener reads listener when agree is tapped.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.DialogFragment;

import com.iloq.fobapplication.R;

import common.CommonBase;

import databinding.AgreementBinding;

public final class AgreementFragment extends DialogFragment {

    public static final int ZERO_CODE;

    /**
     * Set only while the view exists and cleared in onDestroyView, so the fragment does not hold a
     * destroyed view hierarchy.
     */
    public AgreementBinding binding;
    public AgreeActionListener listener;

    static {
        ZERO_CODE = 0;
    }

    @Override
    public final void onAttach(Context context) {
        CommonBase.checkParameterNotNull("context", context);
        super.onAttach(context);
        AgreementBackCallback callback = new AgreementBackCallback(this);
        // Passing this fragment as lifecycle owner ties the callback to the fragment's lifecycle,
        // so it is removed once the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

        try {
            // Turns the attaching context into the listener; a context that does not implement it
            // fails with a message naming that context.
            this.listener = (AgreeActionListener) context;
        } catch (ClassCastException exception) {
            throw new ClassCastException(context + " must implement AgreeActionListener");
        }
    }

    @Override
    public final void onDestroyView() {
        // Dropping the reference lets the destroyed views be released; the binding checks in
        // onViewCreated would fail after this.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        CommonBase.checkParameterNotNull("view", view);
        // binding is set in onCreateView before onViewCreated runs. Each checkNotNull fails fast if it has since been
        // cleared.
        CommonBase.checkNotNull(binding);
        ((Button) binding.privacyPolicyButton).setOnClickListener(new AgreementClickListener(this, 0));
        CommonBase.checkNotNull(binding);
        ((Button) binding.eulaButton).setOnClickListener(new AgreementClickListener(this, 1));
        CommonBase.checkNotNull(binding);
        ((Button) binding.agreeButton).setOnClickListener(new AgreementClickListener(this, 2));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonBase.checkParameterNotNull("inflater", inflater);
        // The inflater parameter is only null-checked; inflation uses the fragment's own inflater.
        LayoutInflater lf = getLayoutInflater();
        if(lf == null) {
            lf = onGetLayoutInflater(null);
        }

        // Inflated without a parent, so the root is returned unattached for the dialog to place.
        View view = lf.inflate(R.layout.fragment_agreement, null, false);
        // id always holds the view currently being looked up, and each nested level requires the
        // previous view to exist. When a lookup fails, the exception below names that first
        // missing view.
        int id = R.id.agree_button;
        Button button = (Button) CommonBase.findChildViewById(view, R.id.agree_button);
        if (button != null) {
            id = R.id.agreement_info;
            TextView textView = (TextView) CommonBase.findChildViewById(view, R.id.agreement_info);
            if (textView != null) {
                id = R.id.privacy_button;
                Button button2 = (Button) CommonBase.findChildViewById(view, R.id.privacy_button);
                if (button2 != null) {
                    id = R.id.safe_area;
                    Guideline guideline = (Guideline) CommonBase.findChildViewById(view, R.id.safe_area);
                    if (guideline != null) {
                        id = R.id.title;
                        TextView textView2 = (TextView) CommonBase.findChildViewById(view, R.id.title);
                        if (textView2 != null) {
                            id = R.id.title_image;
                            ImageView imageView = (ImageView) CommonBase.findChildViewById(view, R.id.title_image);
                            if (imageView != null) {
                                id = R.id.usage_button;
                                Button button3 = (Button) CommonBase.findChildViewById(view, R.id.usage_button);
                                if (button3 != null) {
                                    id = R.id.version_info;
                                    TextView textView3 = (TextView) CommonBase.findChildViewById(view, R.id.version_info);
                                    if (textView3 != null) {
                                        // The cast assumes the layout's top element is a
                                        // ConstraintLayout.
                                        ConstraintLayout root = (ConstraintLayout) view;
                                        binding = new AgreementBinding(root, button, button2, guideline, imageView, button3, textView3);
                                        CommonBase.checkExpressionNotNull("getRoot(...)", root);
                                        return root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String cName = view.getResources().getResourceName(id);
        // For example, if the privacy_button lookup returns null, id still holds
        // R.id.privacy_button, and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(cName));
    }
}
