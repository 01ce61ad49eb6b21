/*
 * Hosts one of five profile edit forms, chosen by the profile_type extra, and hands it the
 * serialized personal information and emergency contact. On Save the form is validated first. Then
 * either the emergency contact is updated, or a personal-info payload copied from
 * mProfilePersonalInformation is uploaded, always with this activity as the response listener.
 * Results return through onSuccess and onError keyed by request code. Address deletions requested
 * by the form arrive through onClearAddressClick and come back as a DELETE_PROFILE_ADDRESS
 * success.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORButton;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.BaseEditInfoFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.EditEmergencyContactFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.EditPersonalInfoFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.EditPrimaryAddressFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.EditPrimaryContactMethodFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.EditResidencyFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.inferfaces.DeleteProfileAddressCallBack;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.Address;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.SaveProfilePersonalInfo;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class EditProfileInfoActivity extends BaseActivity implements View.OnClickListener,
        ActivityResponseListener, DeleteProfileAddressCallBack {

    private NetworkController mNetworkController;
    private ImageView closeIcon;
    private ORButton cancelButton;
    private ORButton saveButton;
    /**
     * The form on screen; onClick and onSuccess branch on its concrete type. It stays null when
     * profile_type is not 0 to 4, and then no form is added.
     */
    private BaseEditInfoFragment mFragment;
    /**
     * Deserialized from the extras and handed to the form. The save payload is copied from this
     * same object at save time.
     */
    private ProfilePersonalInformation mProfilePersonalInformation;
    private EmergencyContact mEmergencyContact;
    private ORTextView mGuestName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_info_layout);
        mNetworkController = NetworkController.getInstance();

        closeIcon = findViewById(R.id.profileEditInfo_closeIcon);
        cancelButton = findViewById(R.id.profileEditInfo_cancelButton);
        saveButton = findViewById(R.id.profileEditInfo_saveButton);
        mGuestName = findViewById(R.id.profileEditInfo_guestName_text);

        closeIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras no form is loaded and the guest name stays empty.
        if (null != bundle) {
            mProfilePersonalInformation = (ProfilePersonalInformation) bundle.getSerializable("personalInformation");
            mEmergencyContact = (EmergencyContact) bundle.getSerializable("emergencyContacts");
            // Needs the personalInformation extra, since its names are read here without a null
            // check.
            mGuestName.setText(getString(R.string.first_name_last_name, mProfilePersonalInformation.getFirstName(), mProfilePersonalInformation.getLastName()));
            // A missing profile_type reads as 0, so the personal info form is shown. For example,
            // an intent carrying only the two serialized objects opens EditPersonalInfoFragment.
            loadFragment(bundle.getInt("profile_type"));
        }
    }

    /**
     * Loads profile fragment based on screen type.
     *
     * @param screenType - screen type
     */
    private void loadFragment(int screenType) {
        // 0 personal info, 1 primary address, 2 contact method, 3 residency, 4 emergency contact.
        // Only the first takes just the personal information.
        switch (screenType) {
            case 0:
                mFragment = EditPersonalInfoFragment.newInstance(mProfilePersonalInformation);
                break;
            case 1:
                mFragment = EditPrimaryAddressFragment.newInstance(mProfilePersonalInformation, mEmergencyContact);
                break;
            case 2:
                mFragment = EditPrimaryContactMethodFragment.newInstance(mProfilePersonalInformation, mEmergencyContact);
                break;
            case 3:
                mFragment = EditResidencyFragment.newInstance(mProfilePersonalInformation, mEmergencyContact);
                break;
            case 4:
                mFragment = EditEmergencyContactFragment.newInstance(mProfilePersonalInformation, mEmergencyContact);
                break;
        }
        if (null != mFragment) {
            // replace drops any earlier form in the container. commit runs the transaction later,
            // not at once.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commit();
        }
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        // Result SAVE_PROFILE_PERSONAL_INFO_REQUEST_CODE closes the screen and raises the flags
        // that BaseProfileActivity.onResume checks to refresh the relationship tray. Setting them
        // after finish() still works, because finish only schedules the close.
        if (requestCode == NetworkController.SAVE_PROFILE_PERSONAL_INFO_REQUEST_CODE) {
            finish();
            Constants.IS_PROFILE_UPDATED = true;
            Constants.IS_PERSONAL_DETAILS_UPDATED=true;
        } else if (requestCode == NetworkController.DELETE_PROFILE_ADDRESS) {
            // A deleted address only changes the screen for the address form, which hides its
            // secondary address view. The screen stays open.
            if (mFragment instanceof EditPrimaryAddressFragment) {
                ((EditPrimaryAddressFragment) mFragment).hideSecondaryAddressView();
            }
        } else {
            // Any other request code that succeeds closes the screen without raising the update
            // flags.
            finish();
        }
    }

    @Override
    public void onError(int requestCode, int statusCode) {
        // Every failed request shows the same dialog and the screen stays open, so the user can
        // press Save again.
        Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close and Cancel both leave without saving anything.
        if (id == R.id.profileEditInfo_closeIcon) {
            finish();
        } else if (id == R.id.profileEditInfo_cancelButton) {
            finish();
        } else if (id == R.id.profileEditInfo_saveButton) {
            // The analytics event is sent before validation, so every Save tap is logged, even
            // when the form is invalid.
            OceanApplication.getInstance().getClickStreamInstance()
                    .trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/personal-info-edit", "oceanready/personal-info-edit", "app", "transition", "button", "content_selection", 0, "", "0", "oceanready/personal-info-edit", "oceanready/personal-info-edit"));
            // Nothing is sent while the form reports invalid data.
            if (mFragment.isFormDataValid()) {
                // The emergency contact form sends the fragment's own mEmergencyContact. The
                // residency form and every other form send the same personal-info payload.
                if (mFragment instanceof EditEmergencyContactFragment) {
                    // Here we will call update emergencyContact API
                    NetworkController.getInstance().callUpdateProfileEmergencyContact(this, this, mProfilePersonalInformation.getGuestId(),
                            mFragment.mEmergencyContact);
                } else if (mFragment instanceof EditResidencyFragment) {
                    // Here we will call personal info API
                    mNetworkController.callUploadProfilePersonalInfoDetails(this, this, mProfilePersonalInformation.getGuestId(),
                            generatePersonalInfoPayload());
                } else {
                    // Here we will call personal info API
                    mNetworkController.callUploadProfilePersonalInfoDetails(this, this, mProfilePersonalInformation.getGuestId(),
                            generatePersonalInfoPayload());
                }
            }
        }
    }


    /**
     * Creating payload for Personal info API call.
     */
    private SaveProfilePersonalInfo generatePersonalInfoPayload() {
        // Builds the upload body from mProfilePersonalInformation. The user details go in one
        // object and the addresses sit beside it at the top level of the payload.
        SaveProfilePersonalInfo profilePersonalInfo = new SaveProfilePersonalInfo();
        List<Address> addresses;
        // With no personal information the returned payload is empty, with neither user details
        // nor addresses set.
        if (null != mProfilePersonalInformation) {
            // A fresh object is filled field by field, so only the fields copied below reach the
            // request. Addresses are not set on it.
            ProfilePersonalInformation personalInfo = new ProfilePersonalInformation();
            personalInfo.setGuestId(mProfilePersonalInformation.getGuestId());
            personalInfo.setTitle(mProfilePersonalInformation.getTitle());
            personalInfo.setFirstName(mProfilePersonalInformation.getFirstName());
            personalInfo.setLastName(mProfilePersonalInformation.getLastName());
            personalInfo.setMiddleName(mProfilePersonalInformation.getMiddleName());
            personalInfo.setSuffix(mProfilePersonalInformation.getSuffix());
            personalInfo.setGender(mProfilePersonalInformation.getGender());
            personalInfo.setAge(mProfilePersonalInformation.getAge());
            personalInfo.setBirthDate(mProfilePersonalInformation.getBirthDate());
            personalInfo.setBirthCountryCode(mProfilePersonalInformation.getBirthCountryCode());
            personalInfo.setCitizenshipCountryCode(mProfilePersonalInformation.getCitizenshipCountryCode());
            personalInfo.setResidencyCountryCode(mProfilePersonalInformation.getResidencyCountryCode());
            personalInfo.setPhoneNumbers(mProfilePersonalInformation.getPhoneNumbers());
            personalInfo.setEmails(mProfilePersonalInformation.getEmails());
            personalInfo.setPreferredName(mProfilePersonalInformation.getPreferredName());
            personalInfo.setProfileImage(mProfilePersonalInformation.getProfileImage());
            personalInfo.setProfileImageDefault(mProfilePersonalInformation.getProfileImageDefault());
            personalInfo.setDisplayImage(mProfilePersonalInformation.getDisplayImage());
            personalInfo.setDislayImageType(mProfilePersonalInformation.getDislayImageType());
            personalInfo.setSecurityImage(mProfilePersonalInformation.getSecurityImage());
            personalInfo.setSecurityImageDefault(mProfilePersonalInformation.getSecurityImageDefault());
            personalInfo.setLoyaltyDetails(mProfilePersonalInformation.getLoyaltyDetails());

            profilePersonalInfo.setUserDetails(personalInfo);

            // A null address list becomes an empty list, so whenever personal information exists
            // the payload always carries a list.
            addresses = mProfilePersonalInformation.getAddresses();
            if (addresses == null) {
                addresses = new ArrayList<>();
            }
            profilePersonalInfo.setAddresses(addresses);
        }
        return profilePersonalInfo;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only request code 0, and only the first grant result is checked. A denied or
        // cancelled request does nothing.
        if (requestCode == 0) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, a dialog offers to call the contact phone string: the positive button
                // dials it and the negative one only dismisses.
                Utility.showCallAlert(this, getString(R.string.forgot_call_ocean, getString(R.string.contact_ocean_phone)),
                        getString(R.string.call_phone),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Utility.callPhone(EditProfileInfoActivity.this, getString(R.string.contact_ocean_phone));
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }
                );
            }
        }
    }

    /**
     * Called by the address form. The result returns to onSuccess as DELETE_PROFILE_ADDRESS, or to
     * onError as a failure.
     */
    @Override
    public void onClearAddressClick(String addressId, String addresstype) {
        // Delete address API call
        NetworkController.getInstance().
                callDeleteProfileAddressMethod(this, this, addressId, addresstype);
    }
}
