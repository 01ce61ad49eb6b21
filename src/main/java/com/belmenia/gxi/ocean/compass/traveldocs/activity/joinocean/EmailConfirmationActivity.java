/*
 * Shows the email address passed in the launching intent under the extra key email, along with a
 * contact link that starts a phone call flow. A click on the contact text passes CALL_PHONE and
 * request code 0 to Utility.checkRequestedPermission. The call dialog is shown only from
 * onRequestPermissionsResult, when a request with code 0 comes back granted, and offers to call
 * the support number or cancel. A click on the img_back view finishes the activity.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

/**
 * Email confirmation activity
 */
public class EmailConfirmationActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTxtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_confirmation);
        showBackButton(true);
        // initView runs after setContentView because it finds views in that layout, and
        // assignEmail runs after initView because it writes into mTxtEmail.
        initView();
        assignEmail();
    }

    /**
     * Initialize the views
     */
    private void initView() {
        // imgBack comes from BaseActivity; swapping its image makes the back control show as a
        // close icon.
        imgBack.setImageResource(R.drawable.close_icon);

        TextView txtHeader = findViewById(R.id.email_confirmation_header);
        TextView txtDescription = findViewById(R.id.email_confirmation_contact_description);
        mTxtEmail = findViewById(R.id.email_confirmation_email);
        TextView txtTrouble = findViewById(R.id.email_confirmation_trouble_loggin);
        TextView txtContact = findViewById(R.id.email_confirmation_contact_ocean);


        // Only the contact text is given this activity as its click listener here; the other text
        // views only display text.
        txtContact.setOnClickListener(this);
        txtHeader.setTypeface(GOTHAM_FONT_BOOK);
        txtDescription.setTypeface(GOTHAM_FONT_LIGHT);
        mTxtEmail.setTypeface(GOTHAM_FONT_BOOK);
        txtTrouble.setTypeface(GOTHAM_FONT_BOOK);
        txtContact.setTypeface(GOTHAM_FONT_BOOK);
    }

    /**
     * Assign email into the View
     */
    private void assignEmail()
    {
        String email = getIntent().getStringExtra("email");
        // A missing or empty email extra shows an empty string instead of null.
        mTxtEmail.setText(TextUtils.isEmpty(email) ? "" : email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // img_back is the id of the inherited back image; the click closes this screen and
            // returns to the previous one.
            case R.id.img_back:

                finish();
                break;

            case R.id.email_confirmation_contact_ocean:

                // Request code 0 must match the case in onRequestPermissionsResult for the call
                // dialog to appear.
                Utility.checkRequestedPermission(this, Manifest.permission.CALL_PHONE, 0);

                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // grantResults can be empty when a permission request is interrupted, so its
                // length is checked before reading the first entry; a denial shows nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The message puts the support number into forgot_call_ocean; the positive
                    // button calls that same number through Utility.callPhone, and the negative
                    // button only dismisses the dialog.
                    Utility.showCallAlert(this, getString(R.string.forgot_call_ocean, getString(R.string.contact_ocean_phone))
                            , getString(R.string.call_phone), getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Utility.callPhone(EmailConfirmationActivity.this, getString(R.string.contact_ocean_phone));
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                }

            }
            break;
        }
    }
}
