/*
 * Shows a consent dialog with a title, body text, an underlined privacy-policy link and agree and
 * cancel buttons, and reports the choice through PrivacyListener. onCreateDialog builds an
 * AlertDialog around an inflated layout, and bindViews animates the texts and routes every
 * clickable view to onClick. onClick sends the link to a viewer app, and sends each button to the
 * listener before the dialog dismisses itself. Call setListener before the user taps, or the
 * choice closes the dialog without being reported.
 */
package defaultpackage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;

public class PrivacyDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the user's decision; the matching method runs just before the dialog dismisses
     * itself.
     */
    public interface PrivacyListener {
        void onAgree();
        void onCancel();
    }

    /**
     * Stays null until setListener is called; while null, agree and cancel only close the dialog.
     */
    private PrivacyListener listener;
    public static PrivacyDialog newInstance() {
        return new PrivacyDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog built next becomes its host.
        View vRoot = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privicy_layout, null, false);
        Dialog dialog = new AlertDialog.Builder(getContext()).setView(vRoot).create();
        // Touches outside the dialog do not close it, so the user has to choose agree or cancel
        // rather than tapping past it.
        dialog.setCanceledOnTouchOutside(false);
        bindViews(vRoot);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is already set here because DialogFragment calls onCreateDialog before
        // onCreateView; the transparent window background leaves only the inflated layout's own
        // background visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void bindViews(View vRoot) {
        TextView tvTitle =  vRoot.findViewById(R.id.tv_title);
        TextView tvContent = vRoot.findViewById(R.id.tv_content);
        TextView tvPrivacy = vRoot.findViewById(R.id.tv_privacy);
        TextView tvAgree = vRoot.findViewById(R.id.tv_agree);
        TextView tvCancel =vRoot.findViewById(R.id.tv_cancel);

        TextAnimator.animateText(tvTitle);
        TextAnimator.animateContent(tvContent);
        TextAnimator.animateSecondary(tvPrivacy);
        TextAnimator.animateText(tvAgree);
        TextAnimator.animateText(tvCancel);
        tvPrivacy.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        // The underline covers the whole privacy_policy string, from index 0 to its length, so the
        // entire text reads as a link.
        SpannableString spannableString = new SpannableString(getString(R.string.privacy_policy));
        spannableString.setSpan(new UnderlineSpan(), 0,getString(R.string.privacy_policy).length(), 0);
        tvPrivacy.setText(spannableString);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to VdsAgent before it is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_privacy:
                openPolicy();
                break;
            case R.id.tv_cancel:
                if(listener!=null) {
                    listener.onCancel();
                }
                // Allowing state loss lets a tap that arrives after the host saved its state still
                // close the dialog, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                break;
            case R.id.tv_agree:
                if(listener!=null) {
                    listener.onAgree();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    private void openPolicy() {
        Intent i = new Intent();
        i.setAction(android.content.Intent.ACTION_VIEW);
        // Hands the policy address to whichever app handles ACTION_VIEW for it.
        i.setData(Uri.parse("https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/"));
        startActivity(i);
    }

    /**
     * A later call replaces the earlier listener; pass null to stop reporting.
     */
    public void setListener(PrivacyListener listener) {
        this.listener = listener;
    }
}
