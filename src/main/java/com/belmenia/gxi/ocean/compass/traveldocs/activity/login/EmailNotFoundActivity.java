/*
 * Shows the screen for a login e-mail that was not found and offers three actions: close, phone
 * the contact number, or join. onClick dispatches on view id; closing and the back key both just
 * finish the activity. The phone action first checks the CALL_PHONE permission. If it is missing,
 * the permission is requested and the method returns without dialing, and nothing in this class
 * retries the call after it is granted.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean.JoinOceanActivity;

/**
 * This screen is presented when the e-mail of the current login attempt is not found.
 */
public class EmailNotFoundActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_not_found_layout);
        initView();
    }

    private void initView() {

        TextView joinOceanHeader = findViewById(R.id.joinOceanHeader);
        TextView joinOceanInfo = findViewById(R.id.joinOceanInfo);

        TextView textContactOcean = findViewById(R.id.textContactOcean);
        TextView textForgotEmail = findViewById(R.id.textForgotEmail);
        TextView textJoinOcean = findViewById(R.id.textJoinOcean);

        joinOceanHeader.setTypeface(GOTHAM_FONT_BOOK);
        joinOceanInfo.setTypeface(GOTHAM_FONT_BOOK);
        textContactOcean.setTypeface(GOTHAM_FONT_BOOK);
        textForgotEmail.setTypeface(GOTHAM_FONT_BOOK);
        textJoinOcean.setTypeface(GOTHAM_FONT_BOOK);

        ImageView closeImage = findViewById(R.id.img_close);

        // Only these three views get the listener; textForgotEmail is styled but has none.
        closeImage.setOnClickListener(this);
        textContactOcean.setOnClickListener(this);
        textJoinOcean.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_close) {
            finish();
        } else if (id == R.id.textContactOcean) {
            callPhone(getString(R.string.contact_ocean_phone_number));
        } else if (id == R.id.textJoinOcean) {
            showJoinOcean();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showJoinOcean() {

        startActivity(new Intent(EmailNotFoundActivity.this, JoinOceanActivity.class));
        // Finishing here means back from the join screen does not return to this screen.
        finish();

    }

    /**
     * Request phone permission if it is not granted
     */
    private void requestPhonePermission() {
        // The request code is 0; a result callback would need to match it.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
    }

    private void callPhone(String phone) {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE must be granted first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
            return;
        }
        startActivity(intent);
    }
}
