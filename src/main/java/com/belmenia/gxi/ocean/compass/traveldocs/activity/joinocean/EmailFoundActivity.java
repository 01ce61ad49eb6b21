/*
 * Shows the join error screen and sends its actions through one click handler. The close icon
 * returns to JoinOceanActivity, the login button finishes this screen, and the contact row calls
 * the support number. A call needs CALL_PHONE: callPhone dials only when that permission is
 * already held, and otherwise requests it with code 0 and places no call.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;

/**
 * This class is to handle the error layout shown when joining
 */
public class EmailFoundActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_ocean_error_layout);
        showBackButton(false);
        initView();
    }

    /**
     * Initialize the views
     */
    private void initView() {
        TextView textJoinOceanHeader = findViewById(R.id.joinOceanHeader);
        TextView textJoinOceanInfo = findViewById(R.id.joinOceanInfo);
        Button btnLoginOcean = findViewById(R.id.login_ocean_button);
        LinearLayout contactLayout = findViewById(R.id.layout_contact_ocean);
        TextView textLogin = findViewById(R.id.textContactOcean);
        TextView textPhone = findViewById(R.id.textOceanPhone);
        TextView textInfo = findViewById(R.id.textNeedAssistance);

        textJoinOceanHeader.setTypeface(GOTHAM_FONT_BOOK);
        textJoinOceanInfo.setTypeface(GOTHAM_FONT_BOOK);
        textLogin.setTypeface(GOTHAM_FONT_BOOK);
        textPhone.setTypeface(GOTHAM_FONT_BOOK);
        textInfo.setTypeface(GOTHAM_FONT_BOOK);
        btnLoginOcean.setTypeface(GOTHAM_FONT_BOOK);


        // The close image, the login button and the contact row are the only views given this
        // click handler.
        ImageView imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        btnLoginOcean.setOnClickListener(this);
        contactLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:

                final Intent intent = new Intent(this, JoinOceanActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                // JoinOceanActivity in the task instead of stacking another copy, and finish then
                // removes this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;


            case R.id.login_ocean_button:

                // Finishing returns to whichever screen launched this one.
                finish();
                break;

            case R.id.layout_contact_ocean:

                callPhone(getString(R.string.contact_ocean_phone_number));

                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen directly, the same as the login button.
        finish();
    }

    /**
     * Request call permission
     */
    private void requestPhonePermission() {
        // Code 0 is the only request code this activity uses.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
    }

    /**
     * Call the given phone number, requesting the call permission first if it is missing
     */
    private void callPhone(String phoneNum) {
        // The intent is built before the check but used only when CALL_PHONE is already granted;
        // otherwise this call only asks for the permission.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // With a tel: URI, ACTION_CALL places the call directly without the dialer's confirmation
        // step, which is why CALL_PHONE is required.
        callIntent.setData(Uri.parse("tel:" + phoneNum));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
        } else {
            startActivity(callIntent);
        }
    }

}
