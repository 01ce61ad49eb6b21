/*
 * Shows an information page about travel-document readiness, with links that open in the device
 * browser. onCreate first reads whether the page was opened from the login flow and only then
 * finds the views. This order matters because getIds replaces the heading and hides the
 * account-creation section when the page was not opened from login. Taps either close the page or
 * open one of two web addresses.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

public class MoreAboutOceanReadyActivity extends BaseActivity implements View.OnClickListener {
    ImageView mCrossImageView;
    View dividerOneView, dividerTwoView;
    TextView mPrincessCruiseLines, mCreateAccount;
    TextView headingTitleTextView, speedUpEmbarkationTextView, moreVisaDocsTextView, noAccountHeadingTextView;
    /**
     * Defaults to false, so without the extra the reduced, non-login layout is shown.
     */
    private boolean isFromLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_ocean_ready);
        checkFromWhereViewOpen();
        getIds();

    }

    /**
     * Reads the Constants.FROM_LOGIN boolean from the intent extras; a missing bundle or key
     * leaves it false. Must run before getIds, which reads the result.
     */
    private void checkFromWhereViewOpen() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromLogin = bundle.getBoolean(Constants.FROM_LOGIN, false);
        }
    }

    /**
     * Finds view for layout.
     */
    private void getIds() {
        mCrossImageView = findViewById(R.id.crossImageView);
        mCrossImageView.setOnClickListener(this);
        headingTitleTextView = findViewById(R.id.headingTitleTextView);
        speedUpEmbarkationTextView = findViewById(R.id.speedUpEmbarkationTextView);
        dividerOneView = findViewById(R.id.dividerOneView);
        dividerTwoView = findViewById(R.id.dividerTwoView);
        moreVisaDocsTextView = findViewById(R.id.moreVisaDocsTextView);
        noAccountHeadingTextView = findViewById(R.id.noAccountHeadingTextView);
        mPrincessCruiseLines = findViewById(R.id.princeCruiseLinesTextView);
        mPrincessCruiseLines.setOnClickListener(this);
        mCreateAccount = findViewById(R.id.createAnAccountTextView);
        mCreateAccount.setOnClickListener(this);
        headingTitleTextView.setTypeface(GOTHAM_FONT_BOOK);
        speedUpEmbarkationTextView.setTypeface(GOTHAM_FONT_BOOK);
        moreVisaDocsTextView.setTypeface(GOTHAM_FONT_BOOK);
        noAccountHeadingTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mPrincessCruiseLines.setTypeface(GOTHAM_FONT_BOOK);
        mCreateAccount.setTypeface(GOTHAM_FONT_BOOK);
        // Outside the login flow the heading text is replaced, and both dividers, the speed-up
        // text, the no-account heading and the create-account link are hidden. From login, the
        // layout's own state is kept.
        if (!isFromLogin) {
            headingTitleTextView.setText(getResources().getString(R.string.travel_documentations_one));
            dividerOneView.setVisibility(View.GONE);
            dividerTwoView.setVisibility(View.GONE);
            speedUpEmbarkationTextView.setVisibility(View.GONE);
            noAccountHeadingTextView.setVisibility(View.GONE);
            mCreateAccount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.crossImageView) {
            finishCurrentAct();
        } else if (id == R.id.princeCruiseLinesTextView) {
            // Fixed address taken from Constants.
            openURLInBrowser(Constants.CRUISE_LINE_URL);
        } else if (id == R.id.createAnAccountTextView) {
            // The join address is the base web URL from the NetworkController singleton, read at
            // tap time, with /join appended.
            openURLInBrowser(NetworkController.getInstance().getOceanCompassWebUrl() + "/join");
        }
    }

    private void finishCurrentAct() {
        finish();
    }

    /**
     * A plain ACTION_VIEW intent, so the system picks the app that handles the URL.
     */
    private void openURLInBrowser(String URLString) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URLString));
        startActivity(intent);
    }
}
