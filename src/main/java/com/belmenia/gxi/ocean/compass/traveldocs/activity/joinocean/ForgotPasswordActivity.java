/*
 * Screen that takes an e-mail address, checks it once typing pauses, and asks the server to send a
 * password reset. Each text change hides the error markers and cancels any pending check, and each
 * non-empty edit posts a delayed check that shows the markers and enables or disables the send
 * button. Tapping send first requests a client token, and a successful token reply sends the reset
 * request with the trimmed address. A successful reset opens the confirmation screen and closes
 * this one. The contact link asks for the phone-call permission and, once it is granted, offers a
 * call dialog.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;

/**
 * The activity registers itself as the click listener, the text watcher and the network callback,
 * so all user input and server replies are routed to its own methods.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        ActivityResponseListener {

    private Button mBtnSendEmail;
    private TextInputEditText mEmailInput;
    private TextView mTxtInvalidEmail;
    private TextView mTxtEmailExclamationIcon;


    /**
     * Time in milliseconds of the last non-empty edit, which the delayed check compares against.
     */
    private long last_text_edit = 0;
    /**
     * Milliseconds to wait after an edit before the check runs, and also part of the threshold in
     * the check's time test.
     */
    private long delay = 700;

    /**
     * Built without an explicit Looper, so posted checks run on the thread's looper where the
     * activity is created.
     */
    private Handler typingIndicatorHandler = new Handler();

    // Validates the e-mail once the user has paused typing
    private Runnable editTextInputChecker = new Runnable() {
        @Override
        public void run() {
            // Runs only if at least 200 ms (delay minus 500) have passed since the last edit. For
            // example, an edit at t=1000 posts the check for about t=1700, and 1700 is greater
            // than 1200, so the check proceeds.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                boolean isValid = Utility.isValidEmail(mEmailInput.getText().toString().trim());
                mTxtInvalidEmail.setVisibility(isValid ? View.GONE : View.VISIBLE);
                mTxtEmailExclamationIcon.setVisibility(isValid ? View.GONE : View.VISIBLE);
                // A valid address gives full opacity and an enabled button; an invalid one gives
                // half opacity and a disabled button.
                toggleButtonState(isValid ? 1.0f: 0.5f, isValid);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        showBackButton(true);
        // Records a content-view analytics event when the screen opens.
        OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "","oceanready/forgot-password", "link", "", "link", "content_view", 0, "","0","oceanready/forgot-password","oceanready/forgot-password"));
        initView();
    }

    private void initView() {
        TextView txtForgotHeader = findViewById(R.id.forgot_password_header);
        TextView txtForgotTitle = findViewById(R.id.forgot_password_description);
        TextView txtForgotEmail = findViewById(R.id.forgot_password_forgot_email);
        mTxtEmailExclamationIcon = findViewById(R.id.forgot_password_email_exclamation_icon);
        mTxtInvalidEmail = findViewById(R.id.forgot_password_invalid_email);
        TextView txtForgotSubTitle = findViewById(R.id.forgot_password_contact_description);
        TextView txtContactOcean = findViewById(R.id.forgot_contact_ocean);
        txtContactOcean.setOnClickListener(this);
        mBtnSendEmail = findViewById(R.id.forgot_password_send_button);
        mBtnSendEmail.setOnClickListener(this);
        mEmailInput = findViewById(R.id.forgot_password_email);
        mEmailInput.addTextChangedListener(this);
        // The field normally starts empty, so the button starts dimmed and disabled until a valid
        // address is typed.
        if(TextUtils.isEmpty(mEmailInput.getText().toString())) {
            toggleButtonState(0.5f, false);
        }
        txtForgotHeader.setTypeface(GOTHAM_FONT_BOOK);
        txtForgotTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        txtForgotEmail.setTypeface(GOTHAM_FONT_BOOK);
        txtForgotSubTitle.setTypeface(GOTHAM_FONT_LIGHT);
        txtContactOcean.setTypeface(GOTHAM_FONT_BOOK);
        mEmailInput.setTypeface(GOTHAM_FONT_BOOK);
        mBtnSendEmail.setTypeface(GOTHAM_FONT_MEDIUM);
        mBtnSendEmail.setOnClickListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if(typingIndicatorHandler != null) {
            // Removing the queued check on every keystroke means only the check posted after the
            // latest edit survives, which gives a debounce.
            typingIndicatorHandler.removeCallbacks(editTextInputChecker);
        }
        // Error markers stay hidden while the user types and come back only from the delayed
        // check.
        mTxtInvalidEmail.setVisibility(View.GONE);
        mTxtEmailExclamationIcon.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing the field posts no check and disables the button at once, and the markers stay
        // hidden from onTextChanged.
        if (editable.length() > 0) {
            last_text_edit = System.currentTimeMillis();
            typingIndicatorHandler.postDelayed(editTextInputChecker, delay);
        } else {
            toggleButtonState(0.5f, false);
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.forgot_contact_ocean:
                Utility.checkRequestedPermission(ForgotPasswordActivity.this,
                        Manifest.permission.CALL_PHONE, 0);
                break;
            case R.id.forgot_password_send_button:
                // Only the token is requested here; the reset request itself is sent from
                // onSuccess once the token reply arrives.
                NetworkController.getInstance().createClientToken(ForgotPasswordActivity.this, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 0 matches the one passed with the permission request, and only the first
        // grant result is checked. If the permission is denied, nothing is shown.
        if (requestCode == 0 && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Utility.showCallAlert(ForgotPasswordActivity.this,
                    getString(R.string.forgot_call_ocean,
                            getString(R.string.contact_ocean_phone)),
                    getString(R.string.call_phone),
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utility.callPhone(ForgotPasswordActivity.this,
                                    getString(R.string.contact_ocean_phone));
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        // GET_CLIENT_TOKEN_CODE answers the token call and chains into the reset request;
        // FORGOT_PASSWORD answers the reset request and ends the flow.
        if (requestId == NetworkController.GET_CLIENT_TOKEN_CODE) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/client-token","oceanready/client-token", "app", "transition", "link", "content_selection", 0, "","0","oceanready/client-token","oceanready/client-token"));
            // Reads the field again at this point, so the address sent is whatever the field holds
            // when the token reply arrives.
            NetworkController.getInstance().callForgotPasswordApi(this,
                    this, mEmailInput.getText().toString().trim());
        } else if (requestId == NetworkController.FORGOT_PASSWORD) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/forgot-password","oceanready/forgot-password", "app", "transition", "link", "content_selection", 0, "","0","oceanready/forgot-password","oceanready/forgot-password"));
            // The trimmed address is passed on so the confirmation screen can show it.
            launchEmailConfirmationActivity(mEmailInput.getText().toString().trim());
        }
    }


    @Override
    public void onError(int requestId, int errorCode) {
        // Both branches record the same incident event carrying errorCode and show the same
        // dialog, so a failed token call and a failed reset look the same to the user.
        if (requestId == NetworkController.FORGOT_PASSWORD) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent(getString(R.string.forgotpasswd_api_error_msg), "oceanready/forgot-password", "oceanready/forgot-password", "app", "transition", "link", "incident", errorCode, getString(R.string.title_sorry), "0", "oceanready/forgot-password", "oceanready/forgot-password"));
            Utility.showErrorDialog(ForgotPasswordActivity.this,
                    getString(R.string.title_sorry),
                    getString(R.string.txt_address_api_error_msg));
        }else {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent(getString(R.string.forgotpasswd_api_error_msg), "oceanready/forgot-password", "oceanready/forgot-password", "app", "transition", "link", "incident", errorCode, getString(R.string.title_sorry), "0", "oceanready/forgot-password", "oceanready/forgot-password"));
            Utility.showErrorDialog(ForgotPasswordActivity.this,
                    getString(R.string.title_sorry),
                    getString(R.string.txt_address_api_error_msg));

        }
    }

    /**
     * Launches {@link EmailConfirmationActivity} with the entered e-mail.
     */

    private void launchEmailConfirmationActivity(String email) {
        Intent intent = new Intent(ForgotPasswordActivity.this, EmailConfirmationActivity.class);
        // The address travels under the extra key "email".
        intent.putExtra("email", email);
        startActivity(intent);
        // Finishing after the launch removes this screen from the back stack, so Back from the
        // confirmation screen does not return here.
        finish();
    }

    /**
     * Sets the send button's alpha and enabled state.
     */

    private void toggleButtonState(float alpha, boolean isEnable) {
        // Alpha gives the visual cue, while the enabled flag is what actually blocks taps on the
        // send button.
        mBtnSendEmail.setAlpha(alpha);
        mBtnSendEmail.setEnabled(isEnable);
    }
}
