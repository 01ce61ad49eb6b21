/*
 * Shows a generic error screen. It drops the auth token as soon as its views are set up, and
 * closing it by the close button or by back resets the network controller and starts the runtime
 * class of LANNENO_UNITY_ACTIVITY. NEW_TASK|CLEAR_TOP then closes any activities above an existing
 * instance of it.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

public class ErrorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This activity shows a generic error view. Closing it resets the session and
     * navigates the user back to the start screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_layout);
        initView();
    }

    private void initView() {

        TextView joinOceanHeader = findViewById(R.id.joinOceanHeader);
        TextView joinOceanInfo = findViewById(R.id.joinOceanInfo);

        joinOceanHeader.setTypeface(GOTHAM_FONT_BOOK);
        joinOceanInfo.setTypeface(GOTHAM_FONT_BOOK);

        ImageView closeImage = findViewById(R.id.img_close);

        closeImage.setOnClickListener(this);
        // The token is cleared when the screen is built, before the user does anything, not when
        // it is closed.
        NetworkController.getInstance().setAuthToken(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_close) {
            showLogin();
        }
    }

    private void showLogin() {
        // Only the controller is reset here; unlike WelcomeActivity's back handling, shared
        // preferences are not cleared.
        NetworkController.getInstance().reset();
        // The target is the class of the constant's object, not an activity class named directly.
        Intent intent = new Intent(this, Constants.LANNENO_UNITY_ACTIVITY.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        showLogin();
    }
}
