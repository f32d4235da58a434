/*
 * For the JAM login type, lets the user change email and password; for LinkedIn or Facebook, shows
 * a message that these settings are not available. On the JAM path, onCreateView shows the
 * settings layout, builds both edit dialogs and asks the presenter for the profile. onMeReceived
 * then writes the profile's email into the mail text. Each dialog checks its fields in its own OK
 * handler, starts progress and calls the presenter. onEmailChanged, onPasswordChanged and
 * onServerError each stop progress, and a changed email ends in a logout once its info dialog is
 * closed.
 */
package fr.jallevik.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.api.model.Profile;
import fr.jallevik.ui.InfoDialog;
import fr.jallevik.ui.JalleVikToolbar;
import fr.jallevik.ui.NucleusBaseFragment;
import fr.jallevik.util.OAuthManager;

import nucleus.factory.RequiresPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import evvetec.util.FormUtil;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

@RequiresPresenter(SettingsPresenter.class)
public class SettingsFragment extends NucleusBaseFragment<SettingsPresenter> {

    public static final String TAG = "SettingsFragment";

    @InjectView(R.id.textViewMail)
    TextView textViewMail;
    @InjectView(R.id.layoutSettings)
    LinearLayout layoutSettings;
    @InjectView(R.id.textViewSettingsNotAvailable)
    TextView textViewSettingsNotAvailable;

    /**
     * Both dialogs are built in onCreateView only on the JAM path. For other login types they stay
     * null, so the methods that show or dismiss them assume the JAM path ran.
     */
    private AlertDialog editMailDialog;
    private AlertDialog editPasswordDialog;
    /**
     * This view is kept as a field, unlike the mail dialog's view, because onServerError looks up
     * the old-password field in it.
     */
    private View editPasswordView;
    /**
     * Set from the profile in onMeReceived, and null until then.
     */
    String email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The injected views are used just below, so they must be bound by the time this returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Custom view
        JalleVikToolbar toolbar = (JalleVikToolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.setModeLargeCorner();

        // Element not available when not using JAM mode (LinkedIn or Facebook)
        if(OAuthManager.isLoginTypeJam()){
            layoutSettings.setVisibility(View.VISIBLE);
            textViewSettingsNotAvailable.setVisibility(View.GONE);
            // The dialogs are rebuilt for each new view, replacing any from an earlier one.
            createEditMailDialog();
            createEditPasswordDialog();
            // The email arrives later through onMeReceived; until then the mail text keeps its
            // layout value.
            getPresenter().requestMe();
        }
        else if(OAuthManager.isLoginTypeLinkedIn()){
            layoutSettings.setVisibility(View.GONE);
            textViewSettingsNotAvailable.setVisibility(View.VISIBLE);
            // The provider name fills the format argument of settings_not_available.
            textViewSettingsNotAvailable.setText(getString(R.string.settings_not_available, "LinkedIn"));
        }
        else if(OAuthManager.isLoginTypeFacebook()){
            layoutSettings.setVisibility(View.GONE);
            textViewSettingsNotAvailable.setVisibility(View.VISIBLE);
            textViewSettingsNotAvailable.setText(getString(R.string.settings_not_available, "Facebook"));
        }

        setSelectedFragment(SettingsFragment.TAG);
        return view;
    }

    protected int getLayoutId() {
        return  R.layout.fragment_settings;
    }

    public void onMeReceived(Profile profile) {
        email = profile.getEmail();
        // We know every field now
        populateView();
    }

    private void populateView() {
        textViewMail.setText(email);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife.reset nulls textViewMail, layoutSettings and textViewSettingsNotAvailable,
        // so code that runs after this must not touch them.
        ButterKnife.reset(this);
    }


    private void createEditMailDialog() {
        // The view is inflated with a null parent because the dialog takes it through setView. It
        // stays with the dialog, so each listener finds the email field in it again by id.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_settings_edit_mail, null);
        // The buttons get null listeners here, and the real ones are installed in onShow. A
        // listener set on the builder would close the dialog on every click, even when the input
        // is invalid.
        editMailDialog = new AlertDialog.Builder(getActivity())
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(view)
                .create();
        editMailDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the buttons only once the dialog is shown, which is why this
                // runs in onShow. Replacing the click listener keeps the dialog open on a failed
                // check and while the request runs.
                Button b = editMailDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editTextEmail = (EditText) view.findViewById(R.id.editTextEmail);
                        // Empty or malformed input sends nothing and leaves the dialog open.
                        if(FormUtil.isNotEmpty(editTextEmail) && FormUtil.isValidEmailAddress(editTextEmail)){
                            startProgress();
                            // The dialog is not closed here: onEmailChanged dismisses it, and on
                            // an error it stays open.
                            getPresenter().requestChangeEmail(editTextEmail.getText().toString());
                        }
                    }
                });
                Button neg = editMailDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                neg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editMailDialog.dismiss();
                    }
                });
            }
        });
        // Clear EditText when dialog is closed
        editMailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EditText editTextEmail = (EditText) view.findViewById(R.id.editTextEmail);
                // This runs on every dismissal, whether from Cancel, from onEmailChanged, or from
                // Back or an outside touch, so the next opening starts empty.
                editTextEmail.setText(null);
            }
        });
    }


    private void createEditPasswordDialog() {
        editPasswordView = getActivity().getLayoutInflater().inflate(R.layout.dialog_settings_edit_password, null);
        editPasswordDialog = new AlertDialog.Builder(getActivity())
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(editPasswordView)
                .create();
        editPasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final Button b = editPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText editTextOldPassword = (EditText) editPasswordView.findViewById(R.id.editTextOldPassword);
                        EditText editTextNewPassword = (EditText) editPasswordView.findViewById(R.id.editTextNewPassword);
                        EditText editTextNewPasswordConfirmation = (EditText) editPasswordView.findViewById(R.id.editTextNewPasswordConfirmation);

                        // Because &= does not short-circuit, every FormUtil check runs on each
                        // click, not just up to the first failure.
                        boolean isValid = true;
                        isValid &= FormUtil.isNotEmpty(editTextOldPassword);
                        isValid &= FormUtil.isLongerThan(editTextOldPassword, 6);
                        isValid &= FormUtil.isNotEmpty(editTextNewPassword);
                        isValid &= FormUtil.isLongerThan(editTextNewPassword, 6);
                        isValid &= FormUtil.isNotEmpty(editTextNewPasswordConfirmation);
                        isValid &= FormUtil.isLongerThan(editTextNewPasswordConfirmation, 6);
                        // Only the new password and its confirmation are compared; the old
                        // password may equal the new one.
                        isValid &= FormUtil.isSameValue(editTextNewPassword, editTextNewPasswordConfirmation);

                        if(isValid){
                            startProgress();
                            // The new password is the first argument and the old one the second.
                            getPresenter().requestChangePassword(
                                    editTextNewPassword.getText().toString(),
                                    editTextOldPassword.getText().toString());
                        }
                    }
                });

                Button neg = editPasswordDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                neg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editPasswordDialog.dismiss();
                    }
                });
            }
        });
        // Clear EditText when dialog is closed
        editPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EditText editTextOldPassword = (EditText) editPasswordView.findViewById(R.id.editTextOldPassword);
                EditText editTextNewPassword = (EditText) editPasswordView.findViewById(R.id.editTextNewPassword);
                EditText editTextNewPasswordConfirmation = (EditText) editPasswordView.findViewById(R.id.editTextNewPasswordConfirmation);
                editTextOldPassword.setText(null);
                editTextNewPassword.setText(null);
                editTextNewPasswordConfirmation.setText(null);
            }
        });
    }

    @Override
    public void onServerError(RetrofitError retrofitError) {
        // Incorrect password when changing password
        if(retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 422){
            try {
                String json = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
                JSONObject jsonBody = new JSONObject(json);
                if(jsonBody.has("validation_messages")){
                    JSONObject jsonMessages = jsonBody.getJSONObject("validation_messages");
                    if(jsonMessages.has("passwordOld")){
                        EditText editTextOldPassword = (EditText) editPasswordView.findViewById(R.id.editTextOldPassword);
                        editTextOldPassword.setError(getActivity().getString(R.string.incorrect_password));
                    }
                    else{
                        super.onServerError(retrofitError);
                    }
                }
                else{
                    super.onServerError(retrofitError);
                }
            } catch (JSONException e) {
                super.onServerError(retrofitError);
            }
        }
        else{
            super.onServerError(retrofitError);
        }

        // Progress stops on every path, after the parent handler where it was called. The open
        // dialog is left as it is, so the user can correct the input.
        stopProgress();
    }

    @OnClick(R.id.buttonEditMail)
    public void openEditMailDialog(){
        // The dialog built in onCreateView is shown again; its dismiss listener emptied the field
        // last time it closed.
        editMailDialog.show();
    }

    public void onEmailChanged() {
        // Dismissing first empties the email field through the dismiss listener before the info
        // dialog appears.
        editMailDialog.dismiss();
        InfoDialog infoDialog = new InfoDialog(getActivity(), R.string.confirm_email_changed);
        infoDialog.setCloseListener(new InfoDialog.CloseListener() {
            @Override
            public void onClose() {
                // The session ends only when the info dialog is closed, so the confirmation is
                // shown before logout.
                OAuthManager.logout();
            }
        });
        stopProgress();
        infoDialog.show();
    }


    @OnClick(R.id.buttonEditPassword)
    public void openEditPasswordDialog(){
        editPasswordDialog.show();
    }

    public void onPasswordChanged() {
        // Unlike the email change, this path does not log out. Dismissing empties all three
        // password fields.
        editPasswordDialog.dismiss();
        InfoDialog infoDialog = new InfoDialog(getActivity(), R.string.confirm_password_changed);
        stopProgress();
        infoDialog.show();
    }
}
