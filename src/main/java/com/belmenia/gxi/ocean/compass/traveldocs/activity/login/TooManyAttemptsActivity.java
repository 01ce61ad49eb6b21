/*
 * Shows the screen for an account locked after too many failed logins. It offers to close, to
 * phone support, or to open the reset-login page in a browser. Close and back both just finish,
 * which returns to the login form that started this screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

public class TooManyAttemptsActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.too_many_attempts_layout);

        initView();
    }

    private void initView() {
        TextView txtHeader = findViewById(R.id.joinOceanHeader);
        TextView txtInfo = findViewById(R.id.joinOceanInfo);
        TextView txtContact  = findViewById(R.id.textContactOcean);
        TextView txtPhoneNumber = findViewById(R.id.textOceanPhone);
        TextView txtForgot = findViewById(R.id.textResetPassword);
        TextView txtForgotEmailFirstName = findViewById(R.id.textForgotEmail);
        TextView txtForgotEmailLastName = findViewById(R.id.textRecoverEmail);

        // All text uses the book typeface inherited from BaseActivity.
        txtHeader.setTypeface(GOTHAM_FONT_BOOK);
        txtInfo.setTypeface(GOTHAM_FONT_BOOK);
        txtContact.setTypeface(GOTHAM_FONT_BOOK);
        txtPhoneNumber.setTypeface(GOTHAM_FONT_BOOK);
        txtForgot.setTypeface(GOTHAM_FONT_BOOK);
        txtForgotEmailFirstName.setTypeface(GOTHAM_FONT_BOOK);
        txtForgotEmailLastName.setTypeface(GOTHAM_FONT_BOOK);

        ImageView btnClose = findViewById(R.id.img_close);
        LinearLayout layContactOcean = findViewById(R.id.layout_contact_ocean);
        // Only these three views react to taps, and onClick tells them apart by view id.
        btnClose.setOnClickListener(this);
        layContactOcean.setOnClickListener(this);
        txtForgot.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.img_close:
                finish();
                break;

            case R.id.layout_contact_ocean:
                // The support number comes from a string resource.
                callPhone(getString(R.string.contact_ocean_phone_number));
                break;

            case R.id.textResetPassword:
                openURLInBrowser(NetworkController.getInstance().getForgotLoginDetailsURL());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void openURLInBrowser(String strURL) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(browserIntent);
    }

    private void requestPhonePermission(){
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},0);
    }

    /**
     * Builds a tel: URI and dials directly with ACTION_CALL, which needs CALL_PHONE. Without that
     * grant, a tap only shows the permission request with request code 0 and nothing is dialled,
     * so the user taps again once permission is granted.
     */
    private void callPhone(String phoneNumber){
        final Intent intentCall = new Intent(Intent.ACTION_CALL);
        intentCall.setData(Uri.parse("tel:"+phoneNumber));
        if(ActivityCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
            requestPhonePermission();
        }
        else{
            startActivity(intentCall);
        }
    }
}
