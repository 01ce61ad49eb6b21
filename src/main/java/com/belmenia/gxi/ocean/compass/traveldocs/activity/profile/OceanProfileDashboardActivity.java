/*
 * Profile hub screen. onCreate wires five tiles to this activity's click handler, and onClick
 * opens the matching screen: My Account, Personal Information, Profile Photo, Payment Method or
 * Add Reservation. Four of the tiles send a content_view clickstream event with their own
 * oceanready path. The add-reservation tile sends none, but first clears the journey-picker flag
 * on the shared NetworkController. Any other clicked view is handed to the base class.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.AddReservationActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

/**
 * Android Ocean Profile dashboard activity.
 *
 */
public class OceanProfileDashboardActivity extends BaseProfileActivity implements View.OnClickListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.profile_my_account).setOnClickListener(this);
        findViewById(R.id.profile_personal_info).setOnClickListener(this);
        findViewById(R.id.profile_profile_photo).setOnClickListener(this);
        findViewById(R.id.profile_payment_method).setOnClickListener(this);
        // The add-reservation tile is made visible here, so it shows regardless of the visibility
        // the layout declares for it.
        final View addReservationTile = findViewById(R.id.profile_add_reservation);
        addReservationTile.setOnClickListener(this);
        addReservationTile.setVisibility(View.VISIBLE);
    }

    @Override
    int getContentLayoutResource() {
        return R.layout.activity_ocean_profile_dashboard_layout;
    }

    @Override
    String getScreenTitle() {
        return getString(R.string.ocean_profile);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.profile_my_account) {
            // The events for the different tiles differ only in the oceanready path, which is
            // repeated in three argument positions. Every other argument is the same across tiles:
            // content_view type, value 0 and "0".
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/my-account", "app", "", "app", "content_view", 0, "", "0", "oceanready/my-account", "oceanready/my-account"));
            startActivity(new Intent(OceanProfileDashboardActivity.this, MyAccountActivity.class));
        } else if (id == R.id.profile_personal_info) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/personal-info", "app", "", "app", "content_view", 0, "", "0", "oceanready/personal-info", "oceanready/personal-info"));
            startActivity(new Intent(OceanProfileDashboardActivity.this, PersonalInformationActivity.class));
        } else if (id == R.id.profile_profile_photo) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/profile-photo", "app", "", "app", "content_view", 0, "", "0", "oceanready/profile-photo", "oceanready/profile-photo"));
            startActivity(new Intent(OceanProfileDashboardActivity.this, OceanProfilePhotoActivity.class));
        } else if (id == R.id.profile_payment_method) {
            startActivity(new Intent(OceanProfileDashboardActivity.this, PaymentMethodActivity.class));
            // This event is logged after startActivity, unlike the other tiles. startActivity
            // returns without waiting for the new screen, so the event is still sent from here.
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/payment-method", "app", "", "app", "content_view", 0, "", "0", "oceanready/payment-method", "oceanready/payment-method"));

        } else if (id == R.id.profile_add_reservation) {
            // Writes false to the journey-picker flag held by the NetworkController singleton
            // before the launch. The flag lives outside this activity, so whatever value earlier
            // screens left is overwritten.
            NetworkController.getInstance().setJourneyPickerSelected(false);
            startActivity(new Intent(OceanProfileDashboardActivity.this, AddReservationActivity.class));
        } else
            super.onClick(view);
    }
}
