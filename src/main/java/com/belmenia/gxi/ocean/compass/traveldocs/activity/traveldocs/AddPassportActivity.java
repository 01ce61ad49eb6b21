/*
 * Lets the user add a travel document for the currently selected companion, either by scanning it
 * or by typing it in. onCreate takes that companion's travel-docs dashboard from the shared
 * NetworkController singleton and closes the screen if no dashboard is loaded. A scan opens the
 * scanner activity for a result, and on success a background task turns the returned Mrz into a
 * TravelDocument. That document is stored on the dashboard as the temporary scanned doc before the
 * camera page opens. Manual entry clears the dashboard's edited doc and opens the edit screen, and
 * a denied camera permission swaps the scan panel for a settings panel.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dorlatro.sdk.scanner.manager.DeviceConfiguration;
import com.dorlatro.sdk.scanner.manager.ScannerManager;
import com.dorlatro.sdk.scanner.mrz.parser.Mrz;
import com.dorlatro.sdk.scanner.ui.DocumentScannerActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocsDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocument;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

import java.text.ParseException;
import java.util.Date;

public class AddPassportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by openFormActivity on the background thread, then passed to showImageCapturePage
     * when the task finishes.
     */
    private TravelDocument mTravelDocument;
    NetworkController mNetworkController;
    /**
     * Ties the scanner's result back to onActivityResult; the result codes checked there are
     * separate values and are compared on their own.
     */
    public final int REQUEST_CODE_SCAN_MRZ = 100;
    private TextView mPageTitle;
    private LinearLayout mScanDocLayout;
    private LinearLayout mCameraSettingsLayout;
    /**
     * Set once the scan button is pressed, so onResume shows the permission panel only after a
     * scan was tried and not on first open.
     */
    private boolean isScanButtonClicked = false;
    /**
     * Document type from the selected_doc extra, forwarded unchanged to the edit and camera
     * screens; stays null when the extra is absent.
     */
    private String mSelectedDocumentType;
    /**
     * The selected companion's dashboard; the edited and temporary scanned docs set on it here are
     * how the next screens receive their data.
     */
    private TravelDocsDashboard mTravelDocumentDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_passport);
        mNetworkController = NetworkController.getInstance();
        // With no dashboard there is no companion to attach the document to, so the screen closes,
        // and the return keeps initView from running.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        // The selected companion position must be a valid index into the companion list, or
        // List.get throws.
        mTravelDocumentDashboard = mNetworkController.getDashboard()
                .getJourneyCompanionList()
                .get(mNetworkController.getSelectedCompanionPosition())
                .getTravelDocsDashboard();
        initView();
    }

    private void initView() {
        mScanDocLayout = findViewById(R.id.scan_document_view_container);
        mCameraSettingsLayout = findViewById(R.id.camera_permission_denied_container);
        mPageTitle = findViewById(R.id.txt_add_a_passport_title);
        TextView mScanDocumentText = findViewById(R.id.txt_scan_document);
        mScanDocumentText.setOnClickListener(this);
        TextView mTypeInDocumentText = findViewById(R.id.txt_type_in);
        mTypeInDocumentText.setOnClickListener(this);
        findViewById(R.id.addPassportCloseIcon).setOnClickListener(this);
        mPageTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        mScanDocumentText.setTypeface(GOTHAM_FONT_MEDIUM);
        mTypeInDocumentText.setTypeface(GOTHAM_FONT_MEDIUM);
        TextView mCameraPermissionTitleText = findViewById(R.id.txt_camera_access_required_title);
        TextView mCameraPermissionDescText = findViewById(R.id.txt_camera_access_required_desc);
        TextView mCameraSettings = findViewById(R.id.txt_camera_settings);
        TextView mTakePassportPicture = findViewById(R.id.txt_take_a_picture_of_passport);
        mCameraPermissionTitleText.setTypeface(GOTHAM_FONT_BOOK);
        mCameraPermissionDescText.setTypeface(GOTHAM_FONT_BOOK);
        mTakePassportPicture.setTypeface(GOTHAM_FONT_BOOK);
        mCameraSettings.setTypeface(GOTHAM_FONT_MEDIUM);
        mCameraSettings.setOnClickListener(this);
        // Runs last because it needs mPageTitle, which is found above.
        initPageTitle();
    }

    private void initPageTitle() {
        Intent mIntent = this.getIntent();
        // Without the extra, the layout's default title stays. A value of passport in any case is
        // shown as Passport, and any other type is inserted as given, so visa stays visa.
        if (mIntent != null && mIntent.hasExtra("selected_doc")) {
            mSelectedDocumentType = mIntent.getStringExtra("selected_doc");
            if (mSelectedDocumentType.equalsIgnoreCase("passport")) {
                mPageTitle.setText(getString(R.string.txt_add_a_doc, "Passport"));
            } else {
                mPageTitle.setText(getString(R.string.txt_add_a_doc, mSelectedDocumentType));
            }
        }
    }

    @Override
    protected void onResume() {
        // A static flag lets another screen close this one when the user comes back;
        // super.onResume still runs after finish.
        if (Constants.KILL_BACK_ACTIVITY) {
            finish();
        }
        super.onResume();
        // -1 is PackageManager.PERMISSION_DENIED. It is checked on each resume, so coming back
        // from settings without granting access keeps the settings panel shown.
        if (isScanButtonClicked && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == -1) {
            showCameraAccessDeniedView();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewID = view.getId();
        if (viewID == R.id.txt_scan_document) {

            // Logs a click-stream event for the scan button before the scanner launches; the
            // arguments are positional values for AnalyticsHelper.logEvent.
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent(
                    "",
                    "oceanready/scan-document",
                    "oceanready/scan-document",
                    "app",
                    "transition",
                    "button",
                    "content_selection", 0, "", "0",
                    "oceanready/scan-document", "oceanready/scan-document"
            ));
            startDocumentScanner();
            // Set even when the device is unsupported and no scanner opens.
            isScanButtonClicked = true;
        } else if (viewID == R.id.addPassportCloseIcon) {
            finish();
        } else if (viewID == R.id.txt_type_in) {
            // Clears any previously edited document on the shared dashboard before the edit screen
            // opens in manual mode.
            mTravelDocumentDashboard.setEditedTravelDoc(null);
            Intent mIntent = new Intent(AddPassportActivity.this, EditDocumentActivity.class);
            mIntent.putExtra("entry_type", "manual");
            mIntent.putExtra("selected_doc", mSelectedDocumentType);
            startActivity(mIntent);
        } else if (viewID == R.id.txt_camera_settings) {
            // Opens this app's system details page so the user can grant camera access; the
            // package: URI limits it to getPackageName().
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void startDocumentScanner() {
        final ScannerManager scannerManager = new ScannerManager(
                this,
                DeviceConfiguration.builder(AddPassportActivity.this).build());

        // The device check comes from the scanner library's configuration, and unsupported devices
        // get a toast and stay on this page.
        if (scannerManager.isDeviceSupported()) {
            startActivityForResult(new Intent(this, DocumentScannerActivity.class), REQUEST_CODE_SCAN_MRZ);
        } else {
            Toast.makeText(this, "Scanner is not supported on this device.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN_MRZ) {
            // Result code 100 carries the scanned Mrz in the mrz extra, and parsing runs in
            // ScanResultAsyncTask. Any code other than 100 or 101 is ignored.
            if (resultCode == 100) {
                new ScanResultAsyncTask(data).execute();
            } else if (resultCode == 101) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == -1) {
                    showCameraAccessDeniedView();
                } else {
                    mTravelDocumentDashboard.setEditedTravelDoc(null);
                    Intent mManualEntryIntent = new Intent(AddPassportActivity.this, EditDocumentActivity.class);
                    mManualEntryIntent.putExtra("selected_doc", mSelectedDocumentType);
                    mManualEntryIntent.putExtra("entry_type", "manual");
                    startActivity(mManualEntryIntent);
                }
            }
        }
    }

    private void showCameraAccessDeniedView() {
        mScanDocLayout.setVisibility(View.GONE);
        mCameraSettingsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies each MRZ field into a new TravelDocument only when the Mrz reports it present, so
     * absent fields keep TravelDocument's defaults. Runs on the background thread.
     */
    private void openFormActivity(Mrz mrz) {
        mTravelDocument = new TravelDocument();
        if (mrz.hasDateOfBirth()) {
            // The date text is parsed with the yyyy-MM-dd'T'HH:mm'Z' pattern and rewritten as
            // month, day and year, so 1990-04-07T00:00Z becomes Apr 07, 1990 (the month text
            // depends on the formatter's locale). Text that does not match sets an empty date
            // instead of stopping the task.
            String DOB_MRZ = String.valueOf(mrz.getBirthDate());
            try {
                Date dob = mNetworkController
                        .getSimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'").parse(DOB_MRZ);
                DOB_MRZ = mNetworkController
                        .getSimpleDateFormat("MMM dd, yyyy").format(dob);
                mTravelDocument.setDateOfBirth(DOB_MRZ);
            } catch (ParseException e) {
                e.printStackTrace();
                mTravelDocument.setDateOfBirth("");
            }
        }
        if (mrz.hasFirstName()) {
            mTravelDocument.setFirstName(mrz.getFirstName());
        }
        if (mrz.hasLastName()) {
            mTravelDocument.setLastName(mrz.getLastName());
        }
        if (mrz.hasCitizenshipCountry()) {
            // Nationality, gender and issuing country are stored as their codes.
            mTravelDocument.setNationalityCode(mrz.getCitizenshipCountry().getCode());
        }
        if (mrz.hasDocumentNumber()) {
            mTravelDocument.setIdNum(mrz.getDocumentNumber());
        }
        if (mrz.hasGender()) {
            mTravelDocument.setGender(mrz.getGender().getCode());
        }
        if (mrz.hasIssuingCountry()) {
            mTravelDocument.setAgency(mrz.getIssuingCountry().getCode());
        }
        if (mrz.hasType()) {
            mTravelDocument.setIdType(mrz.getType());
        }
        if (mrz.hasExpirationDate()) {
            // Same parse-and-reformat as the birth date, with the same empty-string fallback when
            // parsing fails.
            String EXPIRY_DATE_MRZ = mrz.getExpirationDate().toString();
            try {
                Date expiryDate = mNetworkController
                        .getSimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'").parse(EXPIRY_DATE_MRZ);
                EXPIRY_DATE_MRZ = mNetworkController
                        .getSimpleDateFormat("MMM dd, yyyy").format(expiryDate);
                mTravelDocument.setExpiryDate(EXPIRY_DATE_MRZ);
            } catch (ParseException e) {
                e.printStackTrace();
                mTravelDocument.setExpiryDate("");
            }
        }
    }

    /**
     * Passes the scanned document to the camera page through the shared dashboard, not the intent.
     * The edited doc is cleared first, and both steps are skipped when no dashboard is held.
     */
    private void showImageCapturePage(TravelDocument mTravelDocument) {
        if (mTravelDocumentDashboard != null) {
            mTravelDocumentDashboard.setEditedTravelDoc(null);
            mTravelDocumentDashboard.setTempScannedDoc(mTravelDocument);
        }
        Intent mIntent = new Intent(AddPassportActivity.this, PassportCameraActivity.class);
        mIntent.putExtra("selected_doc", mSelectedDocumentType);
        mIntent.putExtra("entry_type", "scanned");
        startActivity(mIntent);
    }

    /**
     * Builds mTravelDocument off the UI thread, then opens the camera page on the UI thread once
     * building is done.
     */
    @SuppressLint("StaticFieldLeak")
    class ScanResultAsyncTask extends AsyncTask<Void, Void, Void> {
        Intent mData;

        ScanResultAsyncTask(Intent data) {
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the Mrz parcel from the scanner's result intent under the mrz key.
            Mrz mrz = mData.getParcelableExtra("mrz");
            openFormActivity(mrz);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Uses the field that doInBackground finished setting before this callback runs.
            showImageCapturePage(mTravelDocument);
        }
    }

}
