/*
 * Shows the signed-in account's login ID and a password row. An info icon opens a dialog
 * explaining the login ID, and an edit icon opens EditResetPasswordActivity. onCreate caches the
 * NetworkController singleton before building the views, because myAccountInitView reads the login
 * ID through it. All clicks go through onClick. A granted permission result for request code 0
 * offers to call the support phone number.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

public class MyAccountActivity extends BaseProfileActivity implements View.OnClickListener {

    private NetworkController mNetworkController;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Header setup for this screen: the user avatar is hidden and the back button is shown.
        toggleUserAvatar(false);
        showBackButton(true);
        // Must be assigned before myAccountInitView runs, since that method reads the dashboard's
        // login ID through this field.
        mNetworkController = NetworkController.getInstance();
        myAccountInitView();
    }

    @Override
    int getContentLayoutResource() {
        return R.layout.activity_ocean_myaccount_layout;
    }

    @Override
    String getScreenTitle() {
        return getString(R.string.ocean_my_account);
    }

    private void myAccountInitView() {
        final TextView accountTxt = findViewById(R.id.account_credential_text);
        accountTxt.setTypeface(GOTHAM_FONT_MEDIUM);

        final TextView loginIdLabelTxt = findViewById(R.id.login_id_label_text);
        loginIdLabelTxt.setTypeface(GOTHAM_FONT_MEDIUM);

        final TextView loginIdTxt = findViewById(R.id.login_id_text);
        loginIdTxt.setTypeface(GOTHAM_FONT_BOOK);
        // The login ID is read once, in onCreate. Nothing in this class updates the text later, so
        // a changed ID only shows once the activity is created again.
        String loginId = mNetworkController.getDashboard().getLoginId();
        loginIdTxt.setText(loginId);

        final ImageView loginInfoImg = findViewById(R.id.my_account_info_icon);
        loginInfoImg.setOnClickListener(this);

        final TextView passwordLabelTxt = findViewById(R.id.password_label_text);
        passwordLabelTxt.setTypeface(GOTHAM_FONT_MEDIUM);

        // Only the typeface is set. This class never writes text into the password field.
        final TextView passwordTxt = findViewById(R.id.password_text);
        passwordTxt.setTypeface(GOTHAM_FONT_BOOK);

        final ImageView passwordEditImg = findViewById(R.id.my_account_password_edit_icon);
        passwordEditImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.my_account_info_icon) {
            Utility.showLogInIdInfoDialog(MyAccountActivity.this, getString(R.string.my_account_login_id), getString(R.string.my_account_login_id_content),
                    getString(R.string.ok_button));
        } else if (id == R.id.my_account_password_edit_icon) {
            // Opens the password editor with password_type 0 and empty oldPassword and newPassword
            // values in its extras bundle.
            Intent editPasswordIntent = new Intent(MyAccountActivity.this, EditResetPasswordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("password_type", 0);
            bundle.putString("oldPassword", "");
            bundle.putString("newPassword", "");
            editPasswordIntent.putExtras(bundle);
            startActivity(editPasswordIntent);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is handled. An empty grantResults array (as when the request is
        // interrupted) or a denial shows nothing.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The alert message embeds the support phone string. The first listener dials that
                // same number, and the second only dismisses the dialog.
                Utility.showCallAlert(MyAccountActivity.this, getString(R.string.forgot_call_ocean, getString(R.string.contact_ocean_phone)),
                        getString(R.string.call_phone),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utility.callPhone(MyAccountActivity.this, getString(R.string.contact_ocean_phone));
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
    }
}
