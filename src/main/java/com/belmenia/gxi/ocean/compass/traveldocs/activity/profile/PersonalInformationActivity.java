/*
 * Shows the selected companion's profile as a five-page pager, with back and next buttons and a
 * page counter. On each resume it requests the personal details and the emergency contacts, and it
 * counts the successful replies in dataFetchCount. Only when both have arrived does it attach the
 * shared pager adapter, enable editing and return to the last page the user viewed. The edit
 * button opens EditProfileInfoActivity with both data objects and the current page index. Any
 * error disables editing and resets the count, so a later resume has to deliver both replies
 * again.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.adapters.PersonalInformationPagerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;

public class PersonalInformationActivity extends BaseProfileActivity implements View.OnClickListener,
        ActivityResponseListener, ViewPager.OnPageChangeListener {

    private ViewPager mPIPager;
    private ORTextView mTxtBack;
    private ORTextView mTxtNext;
    private ORTextView mTxtPageCount;
    private Button mEditButton;
    private ProfilePersonalInformation mProfilePersonalInformation;
    private EmergencyContact mEmergencyContact;

    /**
     * Created once in onCreate with no data, filled through its setters as replies arrive, and set
     * on the pager only once both replies are in.
     */
    private PersonalInformationPagerAdapter personalInformationPagerAdapter;

    /**
     * Successful replies since the last resume or error; the value 2 means personal details and
     * emergency contacts are both loaded.
     */
    private int dataFetchCount;
    /**
     * Mirrors the pager position set in updatePageCount (0 to 4) and is sent to the edit screen as
     * "profile_type".
     */
    private int currentSection;
    /**
     * Stays at -1 until the user changes page; afterwards it holds the position that is restored
     * when the adapter is set again after a reload.
     */
    private int selectedSectionIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toggleUserAvatar(false);

        showBackButton(true);

        mPIPager = findViewById(R.id.pi_pager);
        mTxtBack = findViewById(R.id.pi_back);
        mTxtNext = findViewById(R.id.pi_next);
        mTxtPageCount = findViewById(R.id.pi_page_count);
        mEditButton = findViewById(R.id.editSectionButton);

        mEditButton.setOnClickListener(this);
        mTxtBack.setOnClickListener(this);
        mTxtNext.setOnClickListener(this);
        mPIPager.addOnPageChangeListener(this);

        // Both data arguments start as null; the pager has no adapter at this point, so no
        // fragment is built from this empty state.
        personalInformationPagerAdapter = new PersonalInformationPagerAdapter(getSupportFragmentManager(),
                null, null);

        // Puts the counter and buttons in their first-page state before any data arrives: position
        // 0 formats as "1" of "5", and back is disabled.
        updatePageCount(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both requests run without waiting for each other, and this activity receives each reply
        // through onSuccess or onError keyed by request id.
        NetworkController.getInstance().callProfilePersonalDetails(this, this, mSelectedCompanion.getGuestId());
        NetworkController.getInstance().callProfileEmergencyContact(this, this, mSelectedCompanion.getGuestId());
        /* Reset data fetch count. Client success received when count is 2 */
        dataFetchCount = 0;
    }

    @Override
    int getContentLayoutResource() {
        return R.layout.activity_personal_information;
    }

    @Override
    String getScreenTitle() {
        return getString(R.string.pi_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.pi_back:
                // ViewPager clamps an out-of-range item, so pressing back on page 0 or next on
                // page 4 leaves the page unchanged; updatePageCount also disables those buttons at
                // the ends.
                mPIPager.setCurrentItem(mPIPager.getCurrentItem() - 1, true);
                break;

            case R.id.pi_next:
                mPIPager.setCurrentItem(mPIPager.getCurrentItem() + 1, true);
                break;

            case R.id.editSectionButton:
                // mEmergencyContact is null when the contact list was empty or missing, and
                // currentSection tells the edit screen which of the five pages was showing.
                Intent navigate = new Intent(this, EditProfileInfoActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("personalInformation", mProfilePersonalInformation);
                bundle.putSerializable("emergencyContacts", mEmergencyContact);
                bundle.putInt("profile_type", currentSection);
                navigate.putExtras(bundle);

                startActivity(navigate);
                break;
        }
    }

    /**
     * As the casts show, GET_PROFILE_PERSONAL_DETAILS carries the personal information and
     * GET_PROFILE_EMERGENCY_CONTACT the emergency-contact list. The two may arrive in either order.
     */
    @Override
    public void onSuccess(int requestId, ApiResponse responseObject) {

        switch (requestId) {
            case NetworkController.GET_PROFILE_PERSONAL_DETAILS: {
                dataFetchCount++;

                mProfilePersonalInformation = (ProfilePersonalInformation) responseObject.getResponseObj();
                personalInformationPagerAdapter.setProfilePersonalInformation(mProfilePersonalInformation);

                /* Refresh the logged-in user's name and the companion list if the profile is updated */
                if (Constants.IS_PROFILE_UPDATED) {
                    NetworkController.getInstance().setLoggedInUserFirstName(mProfilePersonalInformation.getFirstName());
                    NetworkController.getInstance().setLoggedInUserLastName(mProfilePersonalInformation.getLastName());
                    mSelectedCompanion.setFirstName(mProfilePersonalInformation.getFirstName());
                    mSelectedCompanion.setLastName(mProfilePersonalInformation.getLastName());
                    // Redraws the companion list so the renamed companion appears with its new
                    // first and last name.
                    mCompanionRelationshipAdapter.notifyDataSetChanged();
                }
            }
            break;

            case NetworkController.GET_PROFILE_EMERGENCY_CONTACT: {
                dataFetchCount++;

                // A null or empty list clears mEmergencyContact and still replaces the adapter's
                // list.
                ArrayList<EmergencyContact> emergencyContactList = (ArrayList<EmergencyContact>) responseObject.getResponseObj();
                mEmergencyContact = null;
                if (emergencyContactList != null && emergencyContactList.size() > 0) {
                    /* Keep the last contact of the received list */
                    Collections.reverse(emergencyContactList);
                    mEmergencyContact = emergencyContactList.get(0);

                }
                // Collections.reverse above changed this same list object, so the pager adapter
                // receives the contacts in reversed order. For example, [A, B, C] becomes [C, B,
                // A] and mEmergencyContact is C.
                personalInformationPagerAdapter.setEmergencyContacts(emergencyContactList);
            }
            break;
        }

        // Only the reply that brings the count to 2 reaches this block. Setting the adapter again
        // rebuilds the pages with the new data, and if the user was on page 3 before leaving, the
        // pager returns to page 3.
        if (dataFetchCount == 2) {
            mEditButton.setEnabled(true);
            mEditButton.setAlpha(1f);
            mPIPager.setAdapter(personalInformationPagerAdapter);
            if (-1 != selectedSectionIndex) {
                this.mPIPager.setCurrentItem(selectedSectionIndex, true);
            }
        }
    }

    @Override
    public void onError(int requestId, int responseCode) {
        // The edit button is enabled again once both requests of a later reload succeed.
        mEditButton.setEnabled(false);
        mEditButton.setAlpha(0.5f);
        Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title),
                getString(R.string.txt_content_unavailable_msg));

        // Reset the data fetch count if error received.
        dataFetchCount = 0;
    }

    /**
     * Left empty; ViewPager.OnPageChangeListener requires it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Remembered so that a reload, for example after returning from the edit screen, reopens
        // this page.
        this.selectedSectionIndex = position;
        updatePageCount(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The total of 5 matches PersonalInformationPagerAdapter.getCount. For position 4 the counter
     * shows "5" of "5", next is disabled and back stays enabled.
     */
    private void updatePageCount(int position) {
        currentSection = position;
        int count = 5;
        mTxtPageCount.setText(getString(R.string.pi_page_count, String.valueOf(position + 1),
                String.valueOf(count)));

        toggleNextPrevious(position != 0, position != (count - 1));
    }

    /**
     * The first argument enables the back view and the second enables the next view; a disabled
     * view is dimmed to alpha 0.6.
     */
    private void toggleNextPrevious(boolean next, boolean prev) {
        mTxtBack.setEnabled(next);
        mTxtNext.setEnabled(prev);

        mTxtNext.setAlpha(prev ? 1f : 0.6f);
        mTxtBack.setAlpha(next ? 1f : 0.6f);
    }
}
