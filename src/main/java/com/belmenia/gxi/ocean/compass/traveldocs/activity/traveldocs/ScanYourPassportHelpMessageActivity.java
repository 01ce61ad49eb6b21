/*
 * Shows help text before a passport scan. The ready button opens PassportCameraActivity and
 * finishes this screen, so going back from the camera skips the help. The close icon only
 * finishes.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

public class ScanYourPassportHelpMessageActivity extends BaseActivity implements View.OnClickListener {
    NetworkController mNetworkController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_yourpassport);
        // The controller instance is stored in a field.
        mNetworkController = NetworkController.getInstance();
        TextView txtScanYourPassport = findViewById(R.id.txt_scan_your_passport);
        TextView txtPhotoCaptureHelp = findViewById(R.id.photo_capturing_help_text);
        Button buttonIAmReady = findViewById(R.id.i_am_ready_btn);
        txtScanYourPassport.setTypeface(GOTHAM_FONT_MEDIUM);
        txtPhotoCaptureHelp.setTypeface(GOTHAM_FONT_BOOK);
        buttonIAmReady.setTypeface(GOTHAM_FONT_MEDIUM);
        buttonIAmReady.setOnClickListener(this);
        ImageView closeImage = findViewById(R.id.scanPassportMessageCloseIcon);
        closeImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class sees each click before the ready button and close icon are matched by id.
        super.onClick(v);
        if (v.getId() == R.id.i_am_ready_btn) {
            Intent i = new Intent(ScanYourPassportHelpMessageActivity.this, PassportCameraActivity.class);
            startActivity(i);
            // Finishing right after startActivity removes this help screen from the back stack.
            finish();
        }else if (v.getId() == R.id.scanPassportMessageCloseIcon){
            finish();
        }
    }
}
