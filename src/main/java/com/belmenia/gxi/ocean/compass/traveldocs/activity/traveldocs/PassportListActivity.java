/*
 * Lists the passports found for the selected companion and lets the user pick one or switch to
 * manual entry. Picking a row copies the passport's non-empty fields into a new TravelDocument,
 * stores it as the dashboard's temp scanned doc, and starts a request chain that onSuccess drives:
 * document details upload, then a photo upload only when the document has an image path, then
 * document validation. When validation succeeds, the temp doc is cleared, the dashboard is flagged
 * for refresh and GuestJourneyActivity is brought back. The bottom layout opens
 * EditDocumentActivity for manual entry, and every request error shows one generic dialog.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.NonScrollListView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.PassportListAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.Passport;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocsDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocument;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Activity to Show Identified Passports to the User
 */

public class PassportListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ActivityResponseListener {

    private NonScrollListView mPassportListView;
    private Companion mSelectedGuestCompanion;
    private NetworkController mNetworkController;
    /**
     * Document type from the "selected_doc" extra, passed unchanged to the manual entry screen;
     * null when the extra is absent.
     */
    private String mSelectedDocumentType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passportlist_layout);
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("selected_doc")) {
            mSelectedDocumentType = intent.getStringExtra("selected_doc");
        }
        mNetworkController = NetworkController.getInstance();
        // Reads shared NetworkController selection state, so the dashboard list must be loaded and
        // the selected position valid before this screen opens.
        mSelectedGuestCompanion = mNetworkController.getDashboard().getJourneyCompanionList()
                .get(mNetworkController.getSelectedCompanionPosition());
        initViews();
    }

    private void initViews() {
        TextView mPassportListTitle = findViewById(R.id.txt_passport_list_title);
        TextView mPassportListDescription = findViewById(R.id.txt_passport_list_description);
        ImageView closeIcon = findViewById(R.id.passportListCloseIcon);
        closeIcon.setOnClickListener(this);
        mPassportListView = findViewById(R.id.passport_list);
        TextView mPassportOrTitle = findViewById(R.id.txt_passport_or_title);
        RelativeLayout passportListBottomLayout = findViewById(R.id.passportListBottomLayout);
        TextView mNewPassPortTitle = findViewById(R.id.txt_new_passport_title);
        mPassportListTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        mPassportListDescription.setTypeface(GOTHAM_FONT_BOOK);
        mPassportOrTitle.setTypeface(GOTHAM_FONT_BOOK);
        mNewPassPortTitle.setTypeface(GOTHAM_FONT_BOOK);
        passportListBottomLayout.setOnClickListener(this);
        // The adapter shows the companion's TravelDocsDashboard passport list; onItemClick later
        // indexes that same list by row position.
        bindingPassportListData(mSelectedGuestCompanion.getTravelDocsDashboard().getPassportList());
    }

    /**
     * Binding Passport Lists to List View
     * @param passportList Incoming Passport List
     */
    private void bindingPassportListData(ArrayList<Passport> passportList) {
        PassportListAdapter mPassportListAdapter = new PassportListAdapter(this, passportList);
        mPassportListView.setAdapter(mPassportListAdapter);
        // Item clicks go to onItemClick, which reads the passport by position from the dashboard
        // list rather than from the adapter.
        mPassportListView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs before this screen checks its own view ids.
        super.onClick(v);
        if (v.getId() == R.id.passportListCloseIcon) {
            finish();
        } else if (v.getId() == R.id.passportListBottomLayout) {
            showManualEntryPassportScreen("manual");
        }
    }

    // To show the ManualEntry Passport Screen
    private void showManualEntryPassportScreen(String entryType) {
        Intent manualEntryIntent = new Intent(this, EditDocumentActivity.class);
        manualEntryIntent.putExtra("entry_type", entryType);
        // From this screen the entry type is "manual", so no selected document position is sent.
        if (entryType.equalsIgnoreCase("edit_doc")) {
            manualEntryIntent.putExtra("doc_selected_pos", 0);
        }
        // Tells the editor that it was opened from this passport list.
        manualEntryIntent.putExtra("Passport Activity","Passport List");
        manualEntryIntent.putExtra("selected_doc",mSelectedDocumentType);
        startActivity(manualEntryIntent);
    }


    /**
     * Copies Passport details into a Travel Document
     * @param passport Passport Pojo
     */
    private void setPassPortDetailsToTravelDocument(Passport passport) {
        TravelDocument tempTravelDoc = new TravelDocument();
        // Each field is copied only when non-empty; a passport with no gender, for example, leaves
        // the new TravelDocument's gender at its default.
        if(!TextUtils.isEmpty(passport.getDocumentNumber())) {
            tempTravelDoc.setIdNum(passport.getDocumentNumber());
        }
        if(!TextUtils.isEmpty(passport.getFirstName())) {
            tempTravelDoc.setFirstName(passport.getFirstName());
        }
        if(!TextUtils.isEmpty(passport.getLastName())) {
            tempTravelDoc.setLastName(passport.getLastName());
        }
        if(!TextUtils.isEmpty(passport.getDateOfBirth())) {
            tempTravelDoc.setDateOfBirth(passport.getDateOfBirth());
        }
        if(!TextUtils.isEmpty(passport.getGender())) {
            tempTravelDoc.setGender(passport.getGender());
        }
        if(!TextUtils.isEmpty(passport.getExpiryDate())) {
            tempTravelDoc.setExpiryDate(passport.getExpiryDate());
        }
        if(!TextUtils.isEmpty(passport.getIssuingCountry())) {
            // The passport's issuing country is stored as the travel document's country code.
            tempTravelDoc.setCountryCode(passport.getIssuingCountry());
        }
        if(!TextUtils.isEmpty(passport.getNationalityCode())) {
            tempTravelDoc.setNationalityCode(passport.getNationalityCode());
        }
        if(!TextUtils.isEmpty(passport.getIdType())) {
            tempTravelDoc.setIdType(passport.getIdType());
        }
        if(!TextUtils.isEmpty(passport.getImagePath())) {
            tempTravelDoc.setImagePath(passport.getImagePath());
        }
        // Must be stored before the upload starts, because the response to
        // SAVE_GUEST_TRAVEL_DOCUMENT_DETAILS_REQUEST_CODE reads it back to decide whether a photo
        // upload follows.
        mSelectedGuestCompanion.getTravelDocsDashboard().setTempScannedDoc(tempTravelDoc);
        saveTravelDocumentDetails(tempTravelDoc);
    }


	/**
	 * Send selected Travel Document to server
	 * @param tempTravelDoc Selected Travel Document Details
	 */
    private void saveTravelDocumentDetails(TravelDocument tempTravelDoc) {
        Utility.progressDialog = null;
        // This screen is both the context and the response listener, so the result comes back to
        // onSuccess or onError with the request code.
        mNetworkController.uploadTravelDocumentDetails(this, this, tempTravelDoc);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // requireNonNull fails at once with a clear exception if the list holds null at the tapped
        // position, before any field is copied.
        setPassPortDetailsToTravelDocument(Objects.requireNonNull(mSelectedGuestCompanion.getTravelDocsDashboard()
                .getPassportList().get(position)));
    }


    private void goToLandingActivity() {
        finish();
        // Clears the temp doc once the chain is complete so later flows do not see this document;
        // it uses getSelectedCompanion instead of the stored field.
        mNetworkController.getSelectedCompanion().getTravelDocsDashboard().setTempScannedDoc(null);
        // Flags the dashboard to refresh its data when the landing screen shows.
        mNetworkController.getDashboard().setRefreshOceanReadyData(true);
        Intent intent = new Intent(this, GuestJourneyActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing GuestJourneyActivity forward and removes the
        // activities stacked above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    // Chains the requests: document upload, photo upload, then validation
    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        switch (requestCode) {
            case NetworkController.SAVE_GUEST_TRAVEL_DOCUMENT_DETAILS_REQUEST_CODE:
                TravelDocsDashboard travelDocsDashboard = mSelectedGuestCompanion.getTravelDocsDashboard();
                // Resets the shared Utility.progressDialog reference before starting the next
                // request in the chain.
                Utility.progressDialog = null;

                // The photo upload happens only when the document has an image path;
                // otherwise the chain goes straight to validation.
                if (travelDocsDashboard.getTempScannedDoc() != null &&
                        !TextUtils.isEmpty(travelDocsDashboard.getTempScannedDoc().getImagePath())) {
                    mNetworkController.saveTravelDocumentPhoto(this, this, travelDocsDashboard.getTempScannedDoc());
                } else {
                    mNetworkController.callValidateDocumentApi(this, this,
                            mSelectedGuestCompanion.getJourneyId(), mSelectedGuestCompanion.getGuestId());
                }
                break;
            // After the photo upload, validation is requested with the companion's journey id and
            // guest id.
            case NetworkController.SAVE_GUEST_TRAVEL_DOCUMENT_PHOTO_REQUEST_CODE:
                mNetworkController.callValidateDocumentApi(this, this, mSelectedGuestCompanion.getJourneyId(),
                        mSelectedGuestCompanion.getGuestId());
                break;
            // Only a successful validation ends the flow and leaves this screen.
            case NetworkController.GET_DOCUMENT_VALIDATED_API:
                goToLandingActivity();
                break;
        }
    }

    @Override
    public void onError(int requestCode, int errorCode) {
        // Every failing request shows the same content-unavailable dialog; the chain stops there
        // and the temp doc stays stored on the dashboard.
        Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title),
                getString(R.string.txt_content_unavailable_msg));
    }
}
