/*
 * Runs the two-step password stage of account sign-up: the user types a password that must meet
 * the rules in checkPassword, then retypes it on the same screen, and the join button starts the
 * network calls. Text watchers re-run the checks on every edit, rewrite the shared validation text
 * and enable or dim the next and join buttons. Pressing join first requests a client token, and
 * its success callback logs an analytics event and sends the create-account request with the
 * controller's email and the trimmed password. Network results arrive through onSuccess and
 * onError, which move on to the welcome or email-found screens, or go to onCreateAccountFailed,
 * which retries once through a fresh token before showing a try-again message.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.WelcomeActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LoginActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

/**
 * This class deals with user create password for Join Ocean flow.
 */
public class PasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher, ActivityResponseListener {

    private final String LOG_TAG = JoinOceanActivity.class.getSimpleName();
    private TextInputEditText mEmailInput, mPasswordInput, mPasswordConfirmInput;
    private TextInputLayout mEmailLayout, mLayoutPassword, mLayoutPasswordConfirm;
    private Button mNextButton, mJoinOceanButton;
    /**
     * Holds whichever dialog was built last; each dialog method replaces it, and the button
     * listeners dismiss through this field at click time, so they act on the newest dialog.
     */
    private Dialog mModalDialog;
    private NetworkController mNetworkController;
    private TextView mPasswordValidationText;
    /**
     * mCheck prefixes a satisfied rule with a space and a check mark; mTab pads an unmet rule with
     * five spaces so the rule lines stay roughly aligned.
     */
    private String mCheck = " \u2714 \ufe0f", mTab = "     ";
    /**
     * True while the confirm field and join button are showing; the back arrow uses it to return
     * to the first step instead of closing the screen.
     */
    private Boolean isConfirmPasswordScreen = false;
    private Resources mResources;
    private TextView mTextTermsConditions;
    private JoinOceanController mJoinOceanController;
    /**
     * Counts failures routed to onCreateAccountFailed since the screen opened or the back arrow
     * last reset it; only a count of zero leads to an automatic retry.
     */
    private int CREATE_ACCOUNT_FAILED_COUNT = 0;
    private LinearLayout mTryAgainLayout;
    private TextView mRegFailed, mPleaseTryAgainText, mBySigningText;
    private TextView mJoinOceanHeader, mJoinOceanSubHeader, mJoinOceanInfo;
    /**
     * Copies of the values last sent by createAccount.
     */
    private String mEmail;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_ocean_password_layout);
        // The controllers and resources must be set before initView, which reads the stored email
        // from the join controller and whose watchers build text from mResources.
        mNetworkController = NetworkController.getInstance();
        mJoinOceanController = JoinOceanController.getInstance();
        mResources = getResources();
        showBackButton(false);
        initView();
    }

    public void initView() {
        mEmailInput = findViewById(R.id.input_email);
        mEmailLayout = findViewById(R.id.input_layout_email);
        mPasswordInput = findViewById(R.id.input_password);
        mPasswordConfirmInput = findViewById(R.id.input_password_confirm);
        mNextButton = findViewById(R.id.nextButton);
        mJoinOceanButton = findViewById(R.id.joinOceanButton);
        mPasswordValidationText = findViewById(R.id.passwordValidationText);
        mTextTermsConditions = findViewById(R.id.textTermsConditions);
        mTextTermsConditions.setOnClickListener(this);
        mTryAgainLayout = findViewById(R.id.errorTextContainer);
        mRegFailed = findViewById(R.id.regFailedText);
        mPleaseTryAgainText = findViewById(R.id.pleaseTryAgainText);
        mBySigningText = findViewById(R.id.textSigning);
        // The email comes from the shared join controller and is shown dimmed and disabled, so it
        // can only be read here.
        mEmailInput.setText(mJoinOceanController.getEmail());
        mEmailInput.setTextColor(getResources().getColor(R.color.semiTransparent));
        mEmailInput.setEnabled(false);
        mPasswordInput.requestFocus();
        // Each edit of the password re-runs the full rule check, which also rewrites the
        // validation text, and its result alone decides whether Next is enabled.
        mPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleButton(mNextButton, (checkPassword()));
            }
        });
        // Edits to the confirm field compare it against the password field; only an exact match
        // after trimming enables the join button.
        mPasswordConfirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleButton(mJoinOceanButton, (isPasswordMatch()));
            }
        });
        mNextButton.setOnClickListener(this);
        mJoinOceanButton.setOnClickListener(this);
        // Both buttons start disabled because the watchers only run once text changes.
        toggleButton(mNextButton, false);
        toggleButton(mJoinOceanButton, false);
        mJoinOceanHeader = findViewById(R.id.joinOceanHeader);
        mJoinOceanSubHeader = findViewById(R.id.joinOceanSubHeader);
        mJoinOceanInfo = findViewById(R.id.joinOceanInfo);
        mLayoutPasswordConfirm = findViewById(R.id.input_layout_password_confirm);
        mLayoutPassword = findViewById(R.id.input_layout_password);
        mEmailLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mLayoutPassword.setTypeface(GOTHAM_FONT_MEDIUM);
        mLayoutPasswordConfirm.setTypeface(GOTHAM_FONT_MEDIUM);
        mEmailInput.setTypeface(GOTHAM_FONT_BOOK);
        mNextButton.setTypeface(GOTHAM_FONT_BOOK);
        mJoinOceanButton.setTypeface(GOTHAM_FONT_BOOK);
        mPasswordValidationText.setTypeface(GOTHAM_FONT_BOOK);
        mJoinOceanHeader.setTypeface(GOTHAM_FONT_BOOK);
        mJoinOceanSubHeader.setTypeface(GOTHAM_FONT_BOOK);
        mJoinOceanInfo.setTypeface(GOTHAM_FONT_BOOK);
        mTextTermsConditions.setTypeface(GOTHAM_FONT_MEDIUM);
        mRegFailed.setTypeface(GOTHAM_FONT_BOOK);
        mPleaseTryAgainText.setTypeface(GOTHAM_FONT_MEDIUM);
        mBySigningText.setTypeface(GOTHAM_FONT_BOOK);
        ImageView imageViewBack = findViewById(R.id.img_back_create_ocean_profile_password);
        imageViewBack.setOnClickListener(this);
        TextView txtPrivacyPolicy = findViewById(R.id.txt_privacy_policy);
        txtPrivacyPolicy.setOnClickListener(this);
    }

    /**
     * Disabled buttons are also dimmed to half opacity, so the enabled state and the look always
     * change together.
     */
    private void toggleButton(Button button, Boolean b) {
        if (b) {
            button.setAlpha(1);
            button.setEnabled(true);
        } else {
            button.setAlpha((float) 0.5);
            button.setEnabled(false);
        }
    }

    /**
     * Compares the trimmed password and confirmation, writes a match or must-match message into
     * the shared validation text and returns the result. The counter shows the confirmation's
     * trimmed length over 8 and is not capped, so a ten-character entry reads (10/8). A match dims
     * the text to half opacity.
     */
    private boolean isPasswordMatch() {
        String password = mPasswordInput.getText().toString().trim();
        String confirmPassword = mPasswordConfirmInput.getText().toString().trim();
        Boolean isPasswordEquals = password.equals(confirmPassword);
        mPasswordValidationText.setAlpha(1);
        String validationString = "";
        if (isPasswordEquals) {
            validationString = validationString + mCheck;
            validationString = validationString + mResources.getString(R.string.password_match);
            mPasswordValidationText.setAlpha((float) 0.5);
        } else {
            validationString = validationString + mResources.getString(R.string.password_must_match);
        }
        validationString = validationString + " (" + confirmPassword.length() + "/8)";
        mPasswordValidationText.setText(validationString);
        return isPasswordEquals;
    }

    /**
     * Returns true only when the trimmed password has at least 8 characters and all three counted
     * checks pass, since the count can reach at most 3. The checks differ from their names:
     * hasLowerCase is true when lowercasing changes the string, meaning an uppercase letter is
     * present, and hasUpperCase means a lowercase letter is present. Case mapping follows the
     * device locale.
     */
    private boolean checkPassword() {
        boolean hasPassedPasswordRule = false;
        String password = mPasswordInput.getText().toString().trim();
        boolean hasLowerCase = !password.equals(password.toLowerCase(Locale.getDefault()));
        boolean hasUpperCase = !password.equals(password.toUpperCase(Locale.getDefault()));
        // An empty string matches this pattern, so an empty password has no special character,
        // while any character outside A-Z, a-z and 0-9, accented letters included, counts as
        // special.
        boolean hasSpecialChar = !password.matches("[A-Za-z0-9]*");
        boolean hasNumber = password.matches(".*\\d+.*");
        boolean hasLength = password.length() >= 8;
        String validationString = "";
        // The length line gets a check mark only when satisfied; unlike the other lines it gets no
        // padding when unmet.
        if (hasLength) {
            validationString = validationString + mCheck;
        }
        validationString = validationString + mResources.getString(R.string.password_contain) + System.getProperty("line.separator");
        int rule_passed_count = 0;
        if (hasLowerCase) {
            validationString = validationString + mCheck;
            rule_passed_count++;
        } else {
            validationString = validationString + mTab;
        }
        validationString = validationString + mResources.getString(R.string.password_uppercase) + System.getProperty("line.separator");
        if (hasNumber) {
            validationString = validationString + mCheck;
            rule_passed_count++;
        } else {
            validationString = validationString + mTab;
        }
        validationString = validationString + mResources.getString(R.string.password_number) + System.getProperty("line.separator");
        // The third line passes on either a lowercase letter or a non-alphanumeric character.
        // Example: Harbor2024 has an uppercase H, digits and lowercase letters, so with 10
        // characters it passes; harbor2024 lacks an uppercase letter, counts only 2 and keeps Next
        // disabled.
        if (hasUpperCase || hasSpecialChar) {
            validationString = validationString + mCheck;
            rule_passed_count++;
        } else {
            validationString = validationString + mTab;
        }
        validationString = validationString + mResources.getString(R.string.password_lowercase) + System.getProperty("line.separator");
        mPasswordValidationText.setAlpha(1);
        // A passing password dims the rule list to half opacity; otherwise it stays fully opaque.
        if (hasLength && rule_passed_count >= 3) {
            hasPassedPasswordRule = true;
            mPasswordValidationText.setAlpha((float) 0.5);
        }
        mPasswordValidationText.setText(validationString);
        return hasPassedPasswordRule;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back_create_ocean_profile_password) {
            // Going back from the confirm step clears both fields, which fires their watchers and
            // leaves both buttons disabled. It then restores the first-step views and resets the
            // failure count, so a new attempt again gets one automatic retry.
            if (isConfirmPasswordScreen) {
                mPasswordConfirmInput.setText("");
                mPasswordInput.setText("");
                mPasswordInput.requestFocus();
                mLayoutPasswordConfirm.setVisibility(View.GONE);
                mLayoutPassword.setVisibility(View.VISIBLE);
                mJoinOceanButton.setVisibility(View.GONE);
                mNextButton.setVisibility(View.VISIBLE);
                isConfirmPasswordScreen = false;
                mTryAgainLayout.setVisibility(View.GONE);
                CREATE_ACCOUNT_FAILED_COUNT = 0;
            } else {
                // On the first step the arrow closes the screen.
                finish();
            }
        } else if (id == R.id.nextButton) {
            // The rules are checked again at click time before switching to the confirm step; the
            // validation text is cleared so the rule list does not linger until the confirm
            // watcher writes the match message.
            if (checkPassword()) {
                mLayoutPassword.setVisibility(View.GONE);
                mLayoutPasswordConfirm.setVisibility(View.VISIBLE);
                mPasswordConfirmInput.requestFocus();
                mNextButton.setVisibility(View.GONE);
                mJoinOceanButton.setVisibility(View.VISIBLE);
                mPasswordValidationText.setText("");
                isConfirmPasswordScreen = true;
            }
        } else if (id == R.id.joinOceanButton) {
            // Both checks run again before any request. Because of the && order, a failing
            // password leaves the rule list shown, while a passing one lets isPasswordMatch
            // overwrite it with the match message. The flow starts with a client token request,
            // not the account request.
            if (checkPassword() && isPasswordMatch()) {
                mNetworkController.createClientToken(this, this);
            }
        } else if (id == R.id.textTermsConditions) {
            Utility.openURLInBrowser(this, getString(R.string.password_screen_tnc_link));
        } else if (id == R.id.txt_privacy_policy) {
            Utility.openURLInBrowser(this, getString(R.string.privacy_policy_link));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Reads the email from the shared controller and trims the password the same way the checks
     * did, so the value sent is the one that was validated. It is called from the client-token
     * success callback, so a token request always comes first.
     */
    private void createAccount() {
        mEmail = mJoinOceanController.getEmail();
        mPassword = mPasswordInput.getText().toString().trim();
        mNetworkController.createAccount(this, this, mEmail, mPassword);
    }

    /**
     * Shows the terms layout in a dialog that back presses and outside taps cannot dismiss; only
     * the close icon does.
     */
    private void showModalDialog() {
        mModalDialog = new Dialog(this, R.style.BaseActivityTheme);
        mModalDialog.setContentView(R.layout.terms_conditions_layout);
        mModalDialog.setCancelable(false);
        ImageView closeButton = mModalDialog.findViewById(R.id.img_close);
        TextView modalTitle = mModalDialog.findViewById(R.id.modalTitle);
        TextView modalInfo = mModalDialog.findViewById(R.id.modalInfo);
        modalTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        modalInfo.setTypeface(GOTHAM_FONT_BOOK);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModalDialog.dismiss();
            }
        });
        mModalDialog.show();
    }

    /**
     * Non-cancelable error dialog: closing it also finishes this screen, while the login button
     * dismisses it and opens login in a cleared task.
     */
    private void showOceanErrorDialog() {
        mModalDialog = new Dialog(this, R.style.BaseActivityTheme);
        mModalDialog.setContentView(R.layout.join_ocean_error_layout);
        mModalDialog.setCancelable(false);
        ImageView closeButton = mModalDialog.findViewById(R.id.img_close);
        Button loginButton = mModalDialog.findViewById(R.id.login_ocean_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModalDialog.dismiss();
                finish();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModalDialog.dismiss();
                goToLoginScreen();

            }
        });
        mModalDialog.show();
    }

    @Override
    public void onSuccess(int apiIdentifier, ApiResponse apiResponse) {
        switch (apiIdentifier) {
            case NetworkController.GET_CLIENT_TOKEN_CODE: {
                OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/signup-with-email", "oceanready/signup-with-email", "app", "transition", "button", "content_selection", 0, "", "0", "oceanready/signup-with-email", "oceanready/signup-with-email"));
                createAccount();
                break;
            }
            case NetworkController.GET_XOS_JOURNEY_REQUEST_CODE: {
                goToWelcomeActivity();
                break;
            }
        }
    }

    /**
     * Finishes this screen after starting welcome so back does not return to the password form.
     */
    private void goToWelcomeActivity() {
        Intent createOceanProfileIntent = new Intent(this, WelcomeActivity.class);
        startActivity(createOceanProfileIntent);
        finish();
    }

    /**
     * This screen stays open underneath, so back from the email-found screen returns here.
     */
    private void showEmailFoundActivity() {
        Intent emailFoundIntent = new Intent(this, EmailFoundActivity.class);
        startActivity(emailFoundIntent);
    }

    @Override
    public void onError(int apiIdentifier, int errorCode) {
        switch (apiIdentifier) {
            case NetworkController.AUTH_REQUEST_CODE: {
                onCreateAccountFailed();
                break;
            }
            case NetworkController.CREATE_ACCOUNT_CODE: {
                // A 409 conflict opens the email-found screen without touching the failure count.
                if (errorCode == 409) {
                    showEmailFoundActivity();
                } else {
                    onCreateAccountFailed();
                }
                break;
            }
            case NetworkController.GET_CLIENT_TOKEN_CODE: {
                // The incident event records the API error code and the sorry title before the
                // shared failure handling runs.
                OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent(getString(R.string.signup_api_error_msg), "oceanready/signup-with-email", "oceanready/signup-with-email", "app", "transition", "button", "incident", errorCode, getString(R.string.title_sorry), "0", "oceanready/signup-with-email", "oceanready/signup-with-email"));
                onCreateAccountFailed();
                break;
            }
            case NetworkController.POST_FIRST_LAST_NAMES: {
                onCreateAccountFailed();
                break;
            }
            case NetworkController.GET_XOS_JOURNEY_REQUEST_CODE: {
                // An error callback carrying code 200 is treated as success for the journey
                // request.
                if (errorCode == 200) {
                    goToWelcomeActivity();
                } else {
                    onCreateAccountFailed();
                }
                break;
            }
        }
    }

    /**
     * A null intent is ignored; otherwise the new screen replaces this one.
     */
    private void openNewActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the task, so login becomes the root and
     * back cannot return to sign-up; no finish call is needed.
     */
    private void goToLoginScreen() {
        Intent createOceanProfileIntent = new Intent(this, LoginActivity.class);
        createOceanProfileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(createOceanProfileIntent);
    }

    /**
     * Reuses the error layout with its message replaced by the account-created text; both the
     * close icon and the login button lead to login in a cleared task.
     */
    private void showOceanAccountCreatedDialog() {
        mModalDialog = new Dialog(this, R.style.BaseActivityTheme);
        mModalDialog.setContentView(R.layout.join_ocean_error_layout);
        mModalDialog.setCancelable(false);
        TextView joinOceanInfo = mModalDialog.findViewById(R.id.joinOceanInfo);
        ImageView closeButton = mModalDialog.findViewById(R.id.img_close);
        Button loginButton = mModalDialog.findViewById(R.id.login_ocean_button);
        joinOceanInfo.setText(mResources.getString(R.string.join_ocean_account_created));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModalDialog.dismiss();
                goToLoginScreen();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModalDialog.dismiss();
                goToLoginScreen();
            }
        });
        mModalDialog.show();
    }

    // The first failure retries by requesting a new client token; later failures show the error.
    private void onCreateAccountFailed() {
        if (CREATE_ACCOUNT_FAILED_COUNT == 0) {
            mNetworkController.createClientToken(this, this);
        } else {
            // From the second failure on, the message is shown and the join button is hidden, so
            // no further request can start until the back arrow resets the count and Next shows
            // the button again. Example: a failure at count 0 requests a token and leaves the
            // count at 1; the next failure sees 1 and shows the message.
            mTryAgainLayout.setVisibility(View.VISIBLE);
            mPleaseTryAgainText.setText(getString(R.string.please_try_again_later));
            mJoinOceanButton.setVisibility(View.GONE);
        }
        CREATE_ACCOUNT_FAILED_COUNT++;
    }

}
