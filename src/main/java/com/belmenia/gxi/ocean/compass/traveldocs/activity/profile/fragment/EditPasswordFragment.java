/*
 * Shows password fields and checks them live, reporting each result to the host activity through
 * PasswordValidationCallBack.isValidation. The "password_screen" argument picks the mode: 0 shows
 * the old and new password fields and checks the new one against length and complexity rules,
 * while any other value shows only the confirm field and compares it with the "newPassword"
 * argument. Every text change on an attached field reruns the check, rewrites the hint text under
 * the fields and calls the callback again. The host activity must implement the callback, because
 * onAttach casts the context to it.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.inferfaces.PasswordValidationCallBack;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class EditPasswordFragment extends Fragment implements TextWatcher {
    /**
     * Stays 0 when the "password_screen" argument is absent, so the old/new password mode is the
     * default.
     */
    private int mPasswordScreen;

    PasswordValidationCallBack mCallback;

    private TextView mPasswordValidationText;
    private TextInputEditText mConfirmPasswordEditText;
    private TextInputLayout mLayoutOldPassword, mLayoutNewPassword, mLayoutConfirmPassword;
    private TextInputEditText mOldPasswordEditText, mPasswordEditText;
    private NetworkController mNetworkController;

    /**
     * On the confirm screen, mNewPassword is the value the confirm field is compared with, so the
     * "newPassword" argument must be present there as well.
     */
    private String mOldPassword, mNewPassword;
    /**
     * mCheck prefixes a rule line that is met; mTab pads a line that is not, so the rule texts
     * stay roughly aligned.
     */
    private String mCheck = " \u2714 \ufe0f";
    private String mTab = "     ";

    public static EditPasswordFragment newInstance() {
        return new EditPasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.password_edit_layout, container, false);

        // Arguments are read before initView because mPasswordScreen decides which fields are
        // shown and which get the text listener.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("password_screen")) {
                mPasswordScreen = bundle.getInt("password_screen");
            }
            if (bundle.containsKey("oldPassword")) {
                mOldPassword = bundle.getString("oldPassword", "");
            }
            if (bundle.containsKey("newPassword")) {
                mNewPassword = bundle.getString("newPassword", "");
            }
        }

        initView(view);
        return view;
    }

    private void initView(View view) {
        mPasswordValidationText = view.findViewById(R.id.passwordValidationText);
        mOldPasswordEditText = view.findViewById(R.id.oldPasswordText);
        mOldPasswordEditText.requestFocus();
        mLayoutOldPassword = view.findViewById(R.id.layout_old_password);
        mLayoutNewPassword = view.findViewById(R.id.layout_new_password);
        mLayoutConfirmPassword = view.findViewById(R.id.layout_confirm_password);
        mLayoutOldPassword.setHint(getResources().getString(R.string.my_account_old_password).toUpperCase(Locale.getDefault()));
        mLayoutNewPassword.setHint(getResources().getString(R.string.my_account_new_password).toUpperCase(Locale.getDefault()));
        mLayoutConfirmPassword.setHint(getResources().getString(R.string.my_account_confirm_password).toUpperCase(Locale.getDefault()));

        mPasswordEditText = view.findViewById(R.id.passwordText);
        mConfirmPasswordEditText = view.findViewById(R.id.confirmPasswordText);

        if (mPasswordScreen == 0) {
            mLayoutOldPassword.setVisibility(View.VISIBLE);
            mLayoutNewPassword.setVisibility(View.VISIBLE);
            mLayoutConfirmPassword.setVisibility(View.GONE);

            mPasswordEditText.addTextChangedListener(this);
            mOldPasswordEditText.addTextChangedListener(this);
            // Both "oldPassword" and "newPassword" arguments are needed on screen 0. The
            // listeners are already attached, so setting the texts here runs validation once more.
            if (!mOldPassword.equalsIgnoreCase("") && !mNewPassword.equalsIgnoreCase("")) {
                mOldPasswordEditText.setText(mOldPassword);
                mPasswordEditText.setText(mNewPassword);
                enableDisableButton();
            }

        } else {
            // Any nonzero screen value lands here: only the confirm field is shown and listened
            // to.
            mLayoutOldPassword.setVisibility(View.GONE);
            mLayoutNewPassword.setVisibility(View.GONE);
            mLayoutConfirmPassword.setVisibility(View.VISIBLE);
            mConfirmPasswordEditText.addTextChangedListener(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // PasswordValidationCallBack.
        mCallback = (PasswordValidationCallBack)context;
        mNetworkController = NetworkController.getInstance();
    }

    /**
     * All three TextWatcher hooks revalidate, so one edit runs the check three times; in
     * beforeTextChanged the field still holds the text from before the edit.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        enableDisableButton();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        enableDisableButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
        enableDisableButton();
    }

    /**
     * On screen 0 the callback gets the trimmed field texts. On the confirm screen it gets the
     * stored argument values, so only the true/false flag depends on what the user typed. Each
     * check is called twice and both calls rewrite the hint text; the second result is the one
     * used.
     */
    private void enableDisableButton() {
        if (mPasswordScreen == 0) {
            String oldPassword = mOldPasswordEditText.getText().toString().trim();
            String newPassword = mPasswordEditText.getText().toString().trim();
            checkPassword();
            if (checkPassword()) {
                if (mCallback != null) mCallback.isValidation(true, oldPassword, newPassword);
            } else {
                if (mCallback != null) mCallback.isValidation(false, oldPassword, newPassword);
            }
        } else {
            String oldPassword = mOldPassword;
            String newPassword = mNewPassword;
            isPasswordMatch();
            if (isPasswordMatch()) {
                if (mCallback != null) mCallback.isValidation(true, oldPassword, newPassword);
            } else {
                if (mCallback != null) mCallback.isValidation(false, oldPassword, newPassword);
            }
        }
    }

    /**
     * Case-sensitive exact comparison of the trimmed confirm text with mNewPassword, which is not
     * trimmed here.
     */
    private boolean isPasswordMatch() {
        String password = mNewPassword;
        String confirmPassword = mConfirmPasswordEditText.getText().toString().trim();
        Boolean matchCheck = false;

        String errorText;

        if (password.equals(confirmPassword)) {
            matchCheck = true;
            errorText = mCheck + getString(R.string.password_match);
            mPasswordValidationText.setAlpha(.5f);
        } else {
            errorText = getString(R.string.password_must_match);
            mPasswordValidationText.setAlpha(1f);
        }

        // The counter's denominator is the password length, but at least 8. For example, a
        // password of 11 characters with 4 typed gives " (4/11)", while a 6-character password
        // with 4 typed gives " (4/8)".
        int maxCount = Math.max(password.length(), 8);
        String count = " (" + confirmPassword.length() + "/" + maxCount + ")";
        errorText += count;

        mPasswordValidationText.setText(errorText);
        return matchCheck;
    }

    /**
     * Rebuilds the rule checklist in mPasswordValidationText and returns whether the trimmed new
     * password passes.
     */
    private boolean checkPassword() {
        String password = mPasswordEditText.getText().toString().trim();

        // A password has an uppercase letter exactly when lowercasing it changes it; hasLower
        // works the same way in reverse. Characters without case, such as digits, affect neither.
        boolean hasUpper = !password.equals(password.toLowerCase(Locale.getDefault()));
        boolean hasLower = !password.equals(password.toUpperCase(Locale.getDefault()));
        // Any character other than an ASCII letter or digit counts as special, including inner
        // spaces, since trim only removes spaces at the ends.
        boolean specialChar = !password.matches("[A-Za-z0-9]*");

        boolean numberCheck = password.matches(".*\\d+.*");

        boolean minCharactersCheck = password.length() >= 8;

        //password validation; the length is checked apart from the other rules
        int complexityCheck = 0;
        // The length line gets a check mark only when it is met and gets no padding when it is
        // not. It adds nothing to complexityCheck, which counts the other three rules.
        String message = "";
        if (minCharactersCheck) {
            message += mCheck;
        }
        message += getActivity().getResources().getString(R.string.password_contain) + System.getProperty("line.separator");

        if (hasUpper) {
            message += mCheck;
            complexityCheck++;
        } else message += mTab;
        message += getActivity().getResources().getString(R.string.password_uppercase) + System.getProperty("line.separator");

        if (numberCheck) {
            message += mCheck;
            complexityCheck++;
        } else message += mTab;
        message += getActivity().getResources().getString(R.string.password_number) + System.getProperty("line.separator");

        // The third rule is met by either a lowercase letter or a special character.
        if (hasLower || specialChar) {
            message += mCheck;
            complexityCheck++;
        } else message += mTab;
        message += getActivity().getResources().getString(R.string.password_lowercase) + System.getProperty("line.separator");
        mPasswordValidationText.setAlpha(1f);

        //dim the hint text once all rules are met
        if (minCharactersCheck) {
            if (complexityCheck >= 3) mPasswordValidationText.setAlpha(.5f);
        }

        mPasswordValidationText.setText(message);

        //check all passed
        boolean flag = true;
        // Passing needs at least 8 characters and all three complexity points. "Password1" (9
        // characters, with upper, digit and lower) gives 3 and passes; "password" (8 characters,
        // lowercase only) gives 1 and fails.
        if (minCharactersCheck) {
            if (complexityCheck < 3) {
                flag = false;
            }
        } else flag = false;

        return flag;
    }
}
