/*
 * Drives the screen for a user whose email already matches an existing loyalty account: it shows
 * the stored email read-only, asks for that account's password and sends it for confirmation.
 * Header texts are filled in from a brand table that initializeLoyaltyAccounts builds before
 * initView reads it. Typing a password enables Next, and the complexity check runs only when Next
 * is pressed. Depending on the result, the flow either calls
 * NetworkController.confirmLoyaltyAccount or opens a dialog that moves to PasswordActivity.
 * Network failures come back through onError, which chooses an inline error, a dialog or a move to
 * login by request id and status code.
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
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LoginActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoyaltyFoundActivity extends BaseActivity implements View.OnClickListener, TextWatcher, ActivityResponseListener {

    private final String     LOG_TAG               = JoinOceanActivity.class.getSimpleName();
    private       NetworkController  mNetworkController;
    private       JoinOceanController mJoinOceanController;
    private       Resources          mResources;
    /**
     * Brand code to display names, filled only by initializeLoyaltyAccounts; a brand missing here
     * gets a fallback account built in initView.
     */
    Map<String, LoyaltyAccount> loyaltyAccountMap = new HashMap<>();
    private TextInputEditText mEmailInput;
    private TextInputEditText mPasswordInput;
    private TextView mJoinOceanHeader;
    private TextView mJoinOceanSubHeader;
    private TextView mJoinOceanInfo;
    private TextView mPasswordHint;
    private TextView mTextTermsConditions;

    private Button mNextButton;
    private TextView mPasswordValidationText;
    /**
     * mModalDialog is reassigned by each of three dialog builders, and their close listeners read
     * the field when clicked, so they dismiss whichever dialog it holds at that moment.
     */
    private Dialog           mUseForAllConfirmationDialog, mModalDialog;
    private String           mPassword;
    private String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView's findViewById calls depend on
        // it.
        setContentView(R.layout.activity_join_ocean_loyalty_found_layout);
        mNetworkController = NetworkController.getInstance();
        mJoinOceanController = JoinOceanController.getInstance();
        mResources = getResources();
        showBackButton(true);
        initView();
    }

    public void initView() {
        mEmailInput = findViewById(R.id.input_email);
        mPasswordInput = findViewById(R.id.input_password);
        mNextButton = findViewById(R.id.nextButton);
        mEmailInput.setText(mJoinOceanController.getEmail());
        mEmailInput.setTextColor(getResources().getColor(R.color.semiTransparent));
        // The email comes from JoinOceanController and is shown dimmed and disabled, so the user
        // cannot change the address being confirmed.
        mEmailInput.setEnabled(false);

        mPasswordInput.addTextChangedListener(this);
        mPasswordValidationText = findViewById(R.id.passwordValidationText);
        mTextTermsConditions = findViewById(R.id.textTermsConditions);
        mTextTermsConditions.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        // Next starts disabled and is only enabled by afterTextChanged once a non-blank password
        // has been typed.
        toggleNextButton(false);

        mEmailInput.setTypeface(GOTHAM_FONT_BOOK);
        mNextButton.setTypeface(GOTHAM_FONT_BOOK);

        mJoinOceanHeader = findViewById(R.id.joinOceanHeader);
        mJoinOceanSubHeader = findViewById(R.id.joinOceanSubHeader);
        mJoinOceanInfo = findViewById(R.id.joinOceanInfo);
        mPasswordHint = findViewById(R.id.txt_password_hint);

        mJoinOceanHeader.setTypeface(GOTHAM_FONT_BOOK);
        mJoinOceanSubHeader.setTypeface(GOTHAM_FONT_BOOK);
        mJoinOceanInfo.setTypeface(GOTHAM_FONT_BOOK);
        mPasswordHint.setTypeface(GOTHAM_FONT_BOOK);

        //initialize loyalty accounts map
        initializeLoyaltyAccounts();

        String subHeaderText = "";
        String infoText = "";
        String hintText = "";


        LoyaltyAccount loyaltyAccount = new LoyaltyAccount();
        // The first brand drives the texts and the later API call, so getLoyaltyBrands is expected
        // to hold at least one entry.
        String loyaltyBrand =  mJoinOceanController.getLoyaltyBrands().get(0);
        // For "PC", the display names come from string resources; any other brand code is used
        // verbatim for all three names.
        if(loyaltyAccountMap.containsKey(loyaltyBrand)) {
            loyaltyAccount = loyaltyAccountMap.get(loyaltyBrand);
        } else {
            loyaltyAccount.FullName = loyaltyBrand;
            loyaltyAccount.ShortName = loyaltyBrand;
            loyaltyAccount.DomainName = loyaltyBrand;
        }

        // With one brand, the texts name it by full, domain and short name. With several brands,
        // generic strings are used, and only the password hint names the first brand's domain.
        if(mJoinOceanController.getLoyaltyBrands().size() == 1) {

            // String.replace swaps every literal "{0}" in the resource text, not just the first.
            subHeaderText = mResources.getString(R.string.loyalty_account_found).replace("{0}", loyaltyAccount.FullName);
            infoText = mResources.getString(R.string.loyalty_account_found_info).replace("{0}", loyaltyAccount.DomainName);
            hintText = mResources.getString(R.string.loyalty_account_password).replace("{0}", loyaltyAccount.ShortName);
        } else if(mJoinOceanController.getLoyaltyBrands().size() > 1) {
            subHeaderText = mResources.getString(R.string.loyalty_account_found_multiple);
            infoText = mResources.getString(R.string.loyalty_account_found_multiple_info);
            hintText = mResources.getString(R.string.loyalty_account_password).replace("{0}", loyaltyAccount.DomainName);
        }

        mJoinOceanSubHeader.setText(subHeaderText);
        mJoinOceanInfo.setText(infoText);
        mPasswordHint.setText(hintText);

        // Focus goes to the password field because the email field is disabled and it is the only
        // editable input.
        mPasswordInput.requestFocus();

    }

    /**
     * Accepts a trimmed password of at least 8 characters that has at least 3 of 4 classes: upper
     * case, lower case, digit, and anything other than ASCII letters and digits. Example:
     * "abcdefg1" scores 2 (lower, digit) and fails, while "Abcdefg1" scores 3 with length 8 and
     * passes.
     */
    private boolean isValidPassword() {
        String str = mPasswordInput.getText().toString().trim();
        // Case is detected by comparing against the lower-cased and upper-cased forms, so
        // characters without case, such as digits or symbols, count toward neither flag.
        boolean hasUpperCase= !str.equals(str.toLowerCase(Locale.getDefault()));
        boolean hasLowerCase= !str.equals(str.toUpperCase(Locale.getDefault()));
        // Because trim removes only outer whitespace, an inner space also counts as a special
        // character.
        boolean hasSpecialCase = !str.matches("[A-Za-z0-9]*");
        boolean hasNumber = str.matches(".*\\d+.*");
        boolean hasEightCharacters = str.length() >= 8;
        int score = 0;
        if(hasUpperCase) score++;
        if(hasLowerCase) score++;
        if(hasNumber) score++;
        if(hasSpecialCase) score++;

        if(!hasEightCharacters || score < 3) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Do Nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //Do Nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean shouldEnable = false;
        // Leading and trailing spaces are ignored, so a password of only spaces keeps Next
        // disabled.
        shouldEnable = mPasswordInput.getText().toString().trim().length() > 0;
        //Next button is enabled not based on password regex check.
        toggleNextButton(shouldEnable);
    }

    /**
     * Alpha 0.5 gives the disabled state a visible dimmed look alongside setEnabled.
     */
    private void toggleNextButton(Boolean isButtonEnabled) {
        if (isButtonEnabled) {
            mNextButton.setAlpha(1.0f);
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setAlpha(0.5f);
            mNextButton.setEnabled(false);
        }
    }

    @Override
    public void onSuccess(int responseRequestId, ApiResponse response) {
    }

    @Override
    public void onError(int requestId, int statusCode) {
        switch (requestId) {
            case NetworkController.CONFIRM_LOYALTY_ACCOUNT_CODE:
                // A 401 on confirmation is treated as a wrong password. Other status codes for
                // this request show nothing.
                if(statusCode == 401) {
                    //Password incorrect
                    showErrorMessage();
                }
                break;

            // For this request id, the account-created dialog is shown whatever the status code.
            case 2:
                showOceanAccountCreatedDialog();
                break;

            case NetworkController.CREATE_ACCOUNT_CODE:
                // Only a 500 from account creation opens the error dialog; other codes are
                // ignored.
                if(statusCode == 500) {
                    showOceanErrorDialog();
                }
        }
    }

    /**
     * Must run before initView looks up the first brand, or every brand would take the fallback
     * path.
     */
    private void initializeLoyaltyAccounts() {
        LoyaltyAccount pcAccount = new LoyaltyAccount();
        pcAccount.FullName = getString(R.string.loyalty_PC_name);
        pcAccount.ShortName = getString(R.string.loyalty_PC_name_short);
        pcAccount.DomainName = getString(R.string.loyalty_PC_domain);
        loyaltyAccountMap.put("PC", pcAccount);
    }

    /**
     * Reuses the confirmation layout and its ids. The cancel button is hidden and the dialog
     * cannot be cancelled, so the only way out is the positive button, which opens
     * PasswordActivity and finishes this screen.
     */
    private void showNewPasswordDialog() {

        mUseForAllConfirmationDialog = new Dialog(this, R.style.BaseActivityTheme);
        mUseForAllConfirmationDialog.setContentView(R.layout.use_for_all_confirmation_layout);
        mUseForAllConfirmationDialog.setCancelable(false);

        TextView titleTextView = mUseForAllConfirmationDialog.findViewById(R.id.hq_txt_ocean_ready_now_title);
        TextView dialogTitle = mUseForAllConfirmationDialog.findViewById(R.id.txt_change_health_question_title);
        TextView dialogMessage = mUseForAllConfirmationDialog.findViewById(R.id.txt_change_health_question_msg);
        Button cancelButton = mUseForAllConfirmationDialog.findViewById(R.id.hq_btn_never_mind);
        Button positiveButton = mUseForAllConfirmationDialog.findViewById(R.id.hq_btn_yes_am_sure);


        titleTextView.setText(mResources.getString(R.string.txt_join_ocean));
        dialogTitle.setText(mResources.getString(R.string.join_ocean_password_complexity_failed));
        // The dimension is in pixels and is truncated to int for setPadding and the button width
        // below.
        int pad = ((int) mResources.getDimension(R.dimen.padding_20_dp));
        dialogTitle.setPadding(pad,pad,pad,pad);
        dialogMessage.setText("");
        positiveButton.setText(mResources.getString(R.string.join_ocean_password_input));
        int width = ((int) mResources.getDimension(R.dimen.dialog_box_width_500_dp));
        positiveButton.getLayoutParams().width = width;
        titleTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        dialogTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        dialogMessage.setTypeface(GOTHAM_FONT_BOOK);
        cancelButton.setTypeface(GOTHAM_FONT_MEDIUM);
        positiveButton.setTypeface(GOTHAM_FONT_MEDIUM);
        cancelButton.setVisibility(View.GONE);
        //Enter password
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent passwordIntent = new Intent(LoyaltyFoundActivity.this, PasswordActivity.class);
                startActivity(passwordIntent);
                finish();
                mUseForAllConfirmationDialog.dismiss();
            }
        });
        mUseForAllConfirmationDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
               finish();
                break;
            // Pressing Next is where complexity is enforced; typing alone only checks that the
            // field is non-blank.
            case R.id.nextButton:
                if(isValidPassword()) {
                    mPasswordValidationText.setText("");
                    // Disabling Next while the request is pending blocks repeat submissions until
                    // the password text changes again.
                    toggleNextButton(false);

                    //call confirm loyalty account api

                    String loyaltyBrand = mJoinOceanController.getLoyaltyBrands().get(0);
                    String email = mJoinOceanController.getEmail();
                    String enteredPassword = mPasswordInput.getText().toString().trim();
                    // This activity is passed both as context and as the listener, so results come
                    // back to onSuccess and onError.
                    mNetworkController.confirmLoyaltyAccount(LoyaltyFoundActivity.this, LoyaltyFoundActivity.this, loyaltyBrand, email, enteredPassword);

                } else {
                    showNewPasswordDialog();
                }
                break;

            case R.id.textTermsConditions:
                showModalDialog();
                break;
        }
    }
    /**
     * The terms-and-conditions dialog cannot be cancelled, so only the close image dismisses it.
     */
    private void showModalDialog() {

        mModalDialog = new Dialog(this, R.style.BaseActivityTheme);
        mModalDialog.setContentView(R.layout.terms_conditions_layout);
        mModalDialog.setCancelable(false);

        ImageView btnClose = mModalDialog.findViewById(R.id.img_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mModalDialog.dismiss();
            }
        });
        mModalDialog.show();
    }

    private void goToDashboard() {
        Intent dashboardIntent = new Intent(LoyaltyFoundActivity.this, DashBoardActivity.class);
        startActivity(dashboardIntent);
        finish();
    }

    /**
     * Clearing the field also triggers afterTextChanged, which disables Next. The explicit toggle
     * keeps it disabled either way, so the user has to type a new password.
     */
    private void showErrorMessage() {
        mPasswordValidationText.setText(mResources.getString(R.string.join_ocean_loyalty_password_incorrect));
        mPasswordInput.setText("");
        toggleNextButton(false);
    }

    /**
     * Closing this dialog leaves the join flow by finishing the activity, while the login button
     * sends the user to a fresh login task.
     */
    private void showOceanErrorDialog() {
        mModalDialog = new Dialog(this, R.style.BaseActivityTheme);
        mModalDialog.setContentView(R.layout.join_ocean_error_layout);
        mModalDialog.setCancelable(false);
        ImageView btnClose = mModalDialog.findViewById(R.id.img_close);
        Button goToLoginButton = mModalDialog.findViewById(R.id.login_ocean_button);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mModalDialog.dismiss();
                finish();
            }
        });

        goToLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mModalDialog.dismiss();
                goToLoginScreen();
            }
        });

        mModalDialog.show();
    }

    /**
     * Reuses the error layout with its info text replaced by the success message. Both buttons
     * lead to login, so the user cannot stay on this screen after the account is created.
     */
    private void showOceanAccountCreatedDialog() {
        TextView info;
        mModalDialog = new Dialog(this, R.style.BaseActivityTheme);
        mModalDialog.setContentView(R.layout.join_ocean_error_layout);
        mModalDialog.setCancelable(false);
        info = mModalDialog.findViewById(R.id.joinOceanInfo);
        ImageView btnClose = mModalDialog.findViewById(R.id.img_close);
        Button goToLoginButton = mModalDialog.findViewById(R.id.login_ocean_button);

        info.setText(mResources.getString(R.string.join_ocean_loyalty_account_created));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mModalDialog.dismiss();
                goToLoginScreen();
            }
        });

        goToLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mModalDialog.dismiss();
                goToLoginScreen();
            }
        });

        mModalDialog.show();
    }

    private void goToLoginScreen() {
        Intent loginIntent = new Intent(LoyaltyFoundActivity.this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so login becomes
        // the root and this screen needs no explicit finish.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    /**
     * Holds the three display forms of a brand name used for the "{0}" substitutions. Each
     * defaults to an empty string rather than null.
     */
    class LoyaltyAccount {
        public String FullName = "";
        public String ShortName = "";
        public String DomainName = "";
    }
}
