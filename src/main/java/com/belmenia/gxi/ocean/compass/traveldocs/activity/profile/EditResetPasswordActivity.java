/*
 * Two-step password change run by one activity class. password_type 0 asks for the new password
 * and 1 asks to confirm it. Each step finishes itself and starts a fresh instance of the other
 * step, passing the old and new passwords in extras. EditPasswordFragment reports entries through
 * isValidation, which enables Continue. On confirm, a login with the old password runs first. Only
 * when it succeeds is the reset sent with the login id and id token. A failure in either call
 * shows a dialog that can retry that same call.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.EditPasswordFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.inferfaces.PasswordValidationCallBack;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

/*
 * This class is an Activity class which used for
 *  1. Edit new password
 *  2. Verify and confirm password
 * */
public class EditResetPasswordActivity extends BaseActivity implements View.OnClickListener,
        ActivityResponseListener, PasswordValidationCallBack {
    private NetworkController mNetworkController;
    private ImageView closeIcon;
    private Button continueButton;
    private TextView mPasswordEditInfo;
    private TextView mResetPasswordTitle;
    /**
     * 0 means the new-password step and 1 means the confirm step. It stays 0 when the extra is
     * missing.
     */
    private int mPasswordType;
    /**
     * Both passwords are held only in memory and extras between steps. They are cleared after a
     * successful reset or when leaving from step 0.
     */
    private String mOldPassword;
    private String mNewPassword;
    /**
     * The retry dialog; each error replaces it with a new instance.
     */
    private Dialog removeDocConfirmationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_edit_info_layout);
        mNetworkController = NetworkController.getInstance();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            // Each value is read only if its key is present. Because the key exists, a stored null
            // password comes back as "", while a missing key leaves the field null.
            if (bundle.containsKey("password_type")) {
                mPasswordType = bundle.getInt("password_type");
            }
            if (bundle.containsKey("oldPassword")) {
                mOldPassword = bundle.getString("oldPassword", "");
            }
            if (bundle.containsKey("newPassword")) {
                mNewPassword = bundle.getString("newPassword", "");
            }
            loadFragment(bundle.getInt("password_type"));
        }

        closeIcon = findViewById(R.id.passwordEditInfo_closeIcon);
        continueButton = findViewById(R.id.continueButton);
        // Fonts
        mResetPasswordTitle = findViewById(R.id.passwordEditInfo_title_text);
        mResetPasswordTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        mPasswordEditInfo = findViewById(R.id.passwordEditInfo_content_text);
        mPasswordEditInfo.setTypeface(GOTHAM_FONT_MEDIUM);
        // Step 0 labels the button Continue and step 1 labels it as the reset action, matching
        // what a tap does in onClick.
        if (mPasswordType == 0) {
            mPasswordEditInfo.setText(getString(R.string.my_account_password_edit_new_password));
            continueButton.setText(getString(R.string.continue_button_label));

        } else {
            mPasswordEditInfo.setText(getString(R.string.my_account_password_edit_confirm_password));
            continueButton.setText(getString(R.string.my_account_reset_password_label));
        }
        closeIcon.setOnClickListener(this);

        continueButton.setOnClickListener(this);
        // Continue stays disabled and dimmed to 0.3 until the fragment reports valid input through
        // isValidation.
        continueButton.setEnabled(false);
        continueButton.setAlpha(0.3f);
    }

    /**
     * Loads password protection fragment based on screen type.
     *
     * @param screenType - screen type
     */
    private void loadFragment(int screenType) {
        // The two cases differ only in password_screen. Any other type adds no fragment.
        Fragment mFragment = null;
        Bundle bundle = new Bundle();
        switch (screenType) {
            case 0:
                //  New password
                bundle.putInt("password_screen", 0);
                bundle.putString("oldPassword", mOldPassword);
                bundle.putString("newPassword", mNewPassword);
                mFragment = EditPasswordFragment.newInstance();
                mFragment.setArguments(bundle);
                break;
            case 1:
                // Confirm password
                bundle.putInt("password_screen", 1);
                bundle.putString("oldPassword", mOldPassword);
                bundle.putString("newPassword", mNewPassword);
                mFragment = EditPasswordFragment.newInstance();
                mFragment.setArguments(bundle);
                break;
        }
        if (null != mFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commit();
        }
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        switch (requestCode) {
            // Result AUTH_REQUEST_CODE is the login started by callAuthApi. The old password has
            // been verified, so the reset call follows.
            case NetworkController.AUTH_REQUEST_CODE:
                resetPasswordApi();
                break;
            // Result GET_MY_ACCOUNT_RESET_PASSWORD is the reset started by resetPasswordApi. Both
            // passwords are cleared before the screen closes.
            case NetworkController.GET_MY_ACCOUNT_RESET_PASSWORD:
                OceanApplication.getInstance().getClickStreamInstance()
                        .trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/change-password", "oceanready/change-password", "app", "transition", "button", "content_selection", 0, "", "0", "oceanready/change-password", "oceanready/change-password"));
                mOldPassword = null;
                mNewPassword = null;
                finish();
                break;
        }
    }

    @Override
    public void onError(int requestCode, int statusCode) {
        // Login failure retries login (1). Reset failure first logs an incident with the HTTP
        // status code and then offers to retry the reset (2).
        switch (requestCode) {
            case NetworkController.AUTH_REQUEST_CODE:
                showRemoveConfirmationPopupDialog(1);
                break;
            case NetworkController.GET_MY_ACCOUNT_RESET_PASSWORD:
                OceanApplication.getInstance().getClickStreamInstance()
                        .trackLogEventPayload(AnalyticsHelper.logEvent(getString(R.string.txt_content_unavailable_msg), "oceanready/change-password", "oceanready/change-password", "app", "transition", "button", "incident", statusCode, getString(R.string.txt_content_unavailable_title), "0", "oceanready/change-password", "oceanready/change-password"));
                showRemoveConfirmationPopupDialog(2);

                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.passwordEditInfo_closeIcon) {
            resetPasswordCloseButton();
        } else if (id == R.id.continueButton) {
            // In the confirm step the old password is checked by logging in. The reset itself is
            // sent only from onSuccess after AUTH_REQUEST_CODE.
            if (mPasswordType == 1) {
                Constants.IS_OPENED_FROM_LOGIN = false;
                Constants.IS_OPENED_FROM_MY_ACCOUNT = true;
                callAuthApi();
            } else {
                // In step 0 this instance closes and a new one opens in step 1 with both
                // passwords. finish only schedules the close, so the new activity still starts.
                finish();
                Intent intent = new Intent(this, EditResetPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("password_type", 1);
                bundle.putString("oldPassword", mOldPassword);
                bundle.putString("newPassword", mNewPassword);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void isValidation(boolean isValid, String oldPassword, String newPassword) {
        // Continue's enabled state follows the latest validation result.
        if (isValid) {
            continueButton.setEnabled(true);
            continueButton.setAlpha(1f);
        } else {
            continueButton.setEnabled(false);
            continueButton.setAlpha(0.3f);
        }
        // The passwords are stored whatever the validity, so the latest entries travel to the next
        // step or back on close.
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
    }

    private void callAuthApi() {
        // Without a login id nothing is sent and no dialog appears.
        if (mNetworkController.getDashboard().getLoginId() != null) {
            mNetworkController.callLoginApi(this, mNetworkController.getDashboard().getLoginId(),
                    mOldPassword, this);
        }
    }

    private void resetPasswordApi() {
        // Both the login id and the id token must be present, and getAuthToken must not return
        // null.
        if (mNetworkController.getDashboard().getLoginId() != null && mNetworkController.
                getAuthToken().getIdToken() != null) {
            mNetworkController.callResetPassword(this,
                    mNetworkController.getDashboard().getLoginId(), mOldPassword, mNewPassword,
                    mNetworkController.getAuthToken().getIdToken(), this);
        }
    }

    private void resetPasswordCloseButton() {
        // Closing the confirm step goes back to a fresh step 0 and keeps the entered passwords.
        // Closing step 0 clears them. Either way this instance finishes.
        if (mPasswordType == 1) {
            Intent intent = new Intent(this, EditResetPasswordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("password_type", 0);
            bundle.putString("oldPassword", mOldPassword);
            bundle.putString("newPassword", mNewPassword);
            intent.putExtras(bundle);
            startActivity(intent);

        } else {
            mOldPassword = null;
            mNewPassword = null;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the close icon, so leaving step 1 returns to step 0.
        resetPasswordCloseButton();
    }

    /**
     * Error dialog which lets the user retry the failed call (1: login, otherwise: reset
     * password) or cancel.
     */
    @SuppressLint("InflateParams")
    private void showRemoveConfirmationPopupDialog(final int apiName) {
        // setCancelable(false) below means only the two buttons close this dialog. Retry starts
        // the call again and then dismisses: apiName 1 retries login, and any other value retries
        // the reset.
        removeDocConfirmationDialog = new Dialog(this, R.style.BaseActivityTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.use_for_all_confirmation_layout, null);

        TextView txt_ocean_ready_now_title = dialogView.findViewById(R.id.hq_txt_ocean_ready_now_title);
        TextView txt_content_msg = dialogView.findViewById(R.id.txt_change_health_question_title);
        TextView txt_query_msg = dialogView.findViewById(R.id.txt_change_health_question_msg);
        Button btn_never_mind = dialogView.findViewById(R.id.hq_btn_never_mind);
        Button btn_yes_am_sure = dialogView.findViewById(R.id.hq_btn_yes_am_sure);

        txt_ocean_ready_now_title.setText(getString(R.string.error));

        txt_content_msg.setText(getString(R.string.txt_content_unavailable_msg));
        txt_query_msg.setVisibility(View.GONE);

        txt_ocean_ready_now_title.setTypeface(GOTHAM_FONT_MEDIUM);
        txt_content_msg.setTypeface(GOTHAM_FONT_MEDIUM);
        txt_query_msg.setTypeface(GOTHAM_FONT_BOOK);
        btn_never_mind.setTypeface(GOTHAM_FONT_MEDIUM);
        btn_yes_am_sure.setTypeface(GOTHAM_FONT_MEDIUM);

        btn_never_mind.setText(getString(R.string.cancel));
        btn_yes_am_sure.setText(getString(R.string.retry));

        removeDocConfirmationDialog.setCancelable(false);
        removeDocConfirmationDialog.setContentView(dialogView);

        btn_never_mind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDocConfirmationDialog.dismiss();
            }
        });

        btn_yes_am_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (apiName) {
                    case 1:
                        callAuthApi();
                        break;
                    default:
                        resetPasswordApi();
                        break;
                }
                removeDocConfirmationDialog.dismiss();
            }
        });

        removeDocConfirmationDialog.show();
    }
}
