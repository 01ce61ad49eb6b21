/*
 * Drives the travel-document screens end to end against the backend that OceanSession starts
 * before each test. It covers the journey screen and its companion strip, the required-documents
 * list, the passport scan and photo steps, the manual form and its checks, and removal. Screens
 * are opened from intents built on the signed-in dashboard. Results are checked on screen and also
 * read back from the backend with the app's own token. App requests run on AsyncTask's pool and
 * answer through the main looper, so state is only read after busy, loaded or awaitStarted has
 * polled both.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.securityphoto.SecurityPhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.dorlatro.sdk.scanner.mrz.parser.MrzParser;
import com.dorlatro.sdk.scanner.ui.DocumentScannerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.threeten.bp.Clock;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The travel-document screens as the seeded guest against the stand-in backend:
 * Ava (companion 0) has a passport on file from an earlier sailing, Leo (1) has nothing, Mia (2)
 * has a birth certificate on file for this sailing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceInfo.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TravelDocumentsTest {

    /**
     * Journey id used to build every document and validation path read below.
     */
    private static final String JOURNEY = "J-1001";
    /**
     * Base of the document reads. documents() appends the guest id, the journey and the document
     * type.
     */
    private static final String TRAVEL_DOCUMENTS = "https://travel-documents-dev.ocean.example:8443/v2/users/";
    /** Ava's new passport as the scanner reads it (TD3, check digits included). */
    private static final String MRZ = "P<USAMARIN<<AVA<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\n"
            + "5712034688USA8604127F3608142<<<<<<<<<<<<<<06\n";

    /**
     * The signed-in host dashboard. It is the context of most intents built below.
     */
    private Activity dashboard;
    /**
     * Stays null until a test or travelDocuments builds the journey screen; requiredDocuments
     * checks it to decide whether to open one. Tests also pass new intents to that screen through
     * it.
     */
    private ActivityController<GuestJourneyActivity> journey;

    @Before
    public void signIn() throws Exception {
        OceanSession.startBackend();
        // These static flags are cleared before sign-in, so values one test left behind cannot
        // change how screens start in the next.
        Constants.IS_NEW_INTENT_CALLED = false;
        Constants.KILL_BACK_ACTIVITY = false;
        dashboard = OceanSession.enterFromHost(OceanSession.EMAIL, OceanSession.PASSWORD);
    }

    @After
    public void stopBackend() {
        OceanSession.stopBackend();
    }

    @Test
    public void citizenshipIsSavedAndValidatedDocumentsAreListedAndTheTasksMoveOn() throws Exception {
        String travelDocs = dashboard.getString(R.string.travel_docs_title);
        // The travel-docs bubble is found by its tag, the title string, and exists only once the
        // dashboard has loaded.
        await(() -> dashboard.getWindow().getDecorView().findViewWithTag(travelDocs) != null);
        dashboard.getWindow().getDecorView().findViewWithTag(travelDocs).performClick();
        // The journey screen is built from the intent the bubble tap started, so it gets the same
        // extras the app passes.
        journey = Robolectric.buildActivity(GuestJourneyActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        GuestJourneyActivity screen = journey.get();
        // Companion 0 is selected on open, so the test waits for its documents and the shared
        // document type list.
        await(() -> loaded(0));

        AutoCompleteTextView citizenship = screen.findViewById(R.id.citizenShipAutoCompleteTextView);
        assertEquals("United States", citizenship.getText().toString());
        // Typing a prefix filters the adapter down to one match. The dropdown must be shown and
        // the looper run before its list has a child to click.
        citizenship.setText("Canad");
        await(() -> citizenship.getAdapter().getCount() == 1);
        citizenship.showDropDown();
        idle();
        // The popup is AutoCompleteTextView's private mPopup field, read by reflection to reach
        // the suggestion ListView.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(citizenship, "mPopup")).getListView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // Picking the suggestion saves the citizenship. The test waits until the companion holds
        // CA and no request is pending, then reads the backend record.
        await(() -> "CA".equals(companion(0).getCitizenshipCountryCode()) && !busy());
        assertEquals("CA", new JSONObject(call("GET", OceanSession.XOS + "xos/users/" + guestId(0) + "/personaldetails", token(), null))
                .getString("citizenship-country-code"));
        // validated: no valid documents yet, so adding one is offered
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_add_a_passport).getVisibility());

        // Companion 2 has a document for this sailing, so the list shows a row with its image
        // area.
        selectCompanion(2);
        RecyclerView documents = screen.findViewById(R.id.travel_doc_recycler_view);
        assertEquals(View.VISIBLE, documents.getVisibility());
        View row = documents.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Birth Certificate", text(row, R.id.txt_passport));
        assertEquals(View.VISIBLE, row.findViewById(R.id.passport_list_image_layout).getVisibility());

        // Next must start the security photo screen and finish this one.
        screen.findViewById(R.id.txt_next).performClick();
        assertEquals(SecurityPhotoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // leaving the screen drops the documents it loaded
        journey.pause().stop().destroy();
        assertNull(companion(2).getTravelDocsDashboard());
    }

    @Test
    public void requiredDocumentsAreListedAndLeadToAddingOrReplacing() throws Exception {
        // Companion 1 has nothing on file. Rows 0, 2 and 3 are checked by label.
        RequiredDocumentActivity required = requiredDocuments(1);
        RecyclerView list = required.findViewById(R.id.required_docList_for_journey);
        assertEquals("Passport", text(row(list, 0), R.id.required_item_text));
        assertEquals("U.S. Birth Certificate", text(row(list, 2), R.id.required_item_text));
        assertEquals("Government Issued Photo ID", text(row(list, 3), R.id.required_item_text));

        // Leo has no passport on file: straight to adding one
        row(list, 0).performClick();
        // This start follows a request, so awaitStarted polls for it.
        Intent add = awaitStarted(required);
        assertEquals(AddPassportActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("passport", add.getStringExtra("selected_doc"));

        // Mia's birth certificate is on file: she is asked before replacing it
        required.finish();
        required = requiredDocuments(2);
        row(required.findViewById(R.id.required_docList_for_journey), 2).performClick();
        // The dialog is reached through a view it holds. getRootView gives its whole content for
        // the text and button lookups.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.txt_change_health_question_msg).getRootView();
        assertEquals("A U.S. Birth Certificate is already on file. Do you want to replace it?", text(dialog, R.id.txt_change_health_question_msg));
        // Tapping hq_btn_never_mind starts EditDocumentActivity for a manual birth certificate
        // entry.
        dialog.findViewById(R.id.hq_btn_never_mind).performClick();
        Intent replace = shadowOf(required).getNextStartedActivity();
        assertEquals(EditDocumentActivity.class.getName(), replace.getComponent().getClassName());
        assertEquals("birth_certificate", replace.getStringExtra("selected_doc"));
        assertEquals("manual", replace.getStringExtra("entry_type"));
    }

    @Test
    public void aScannedPassportFillsTheFormThroughThePhotoStepAndIsSavedWithItsPhoto() throws Exception {
        // Opens the journey screen with companion 0 selected, so the form saves for that guest.
        travelDocuments(0);
        // Scanning is refused unless the device reports enough memory and autofocus;
        // supportedDevice sets both.
        supportedDevice();
        AddPassportActivity add = open(new Intent(dashboard, AddPassportActivity.class)
                .putExtra("selected_doc", "passport").putExtra("entry_type", "manual"));
        add.findViewById(R.id.txt_scan_document).performClick();
        // The add screen starts the scanner for a result.
        Intent scan = startedForResult(add);
        assertEquals(DocumentScannerActivity.class.getName(), scan.getComponent().getClassName());

        Bundle result = new Bundle();
        // The result bundle holds the MRZ constant as MrzParser reads it with a UTC clock.
        result.putParcelable(DocumentScannerActivity.BUNDLE_EXTRA_MRZ, new MrzParser(Clock.systemUTC()).parse(MRZ));
        shadowOf(add).receiveResult(scan, DocumentScannerActivity.RESULT_MRZ_FOUND, new Intent().putExtras(result));
        // An MRZ result leads to the passport camera. Its photo is handed in directly through
        // onPictureTaken.
        PassportCameraActivity camera = open(awaitStarted(add));
        camera.onPictureTaken(jpeg(), null);
        // The footer holding confirm appears once the photo has been handled.
        await(() -> camera.findViewById(R.id.buttonFooter).getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.confirmPhotoButton).performClick();

        // The form is filled from the scanned MRZ. The values checked are the ones the parser read
        // from that constant.
        EditDocumentActivity form = open(shadowOf(camera).getNextStartedActivity());
        assertEquals("AVA", text(form, R.id.input_first_name));
        assertEquals("571203468", text(form, R.id.input_document_number));
        assertEquals("Aug 14, 2036", text(form, R.id.expirationDateText));
        assertEquals("Female", ((Spinner) form.findViewById(R.id.genderSelector)).getSelectedItem());
        assertEquals("United States", text(form, R.id.nationalityAutoCompleteTextView));
        assertEquals(View.VISIBLE, form.findViewById(R.id.passport_image_layout).getVisibility());

        // Confirm saves the passport and returns to the journey screen.
        form.findViewById(R.id.confirmButton).performClick();
        Intent landing = awaitStarted(form);
        assertEquals(GuestJourneyActivity.class.getName(), landing.getComponent().getClassName());
        // The saved record must hold the US code, the expiry in ISO form and a photo payload over
        // 100 characters, and the guest must then validate.
        JSONObject saved = document(0, "passport");
        assertEquals("US", saved.getString("nationality_code"));
        assertEquals("2036-08-14", saved.getString("id_expiration_dt"));
        assertTrue(saved.getJSONObject("photo").getString("data").length() > 100);
        assertTrue(validated(0));
    }

    @Test
    public void aPassportOnFileIsReusedForThisSailingWithItsPhoto() throws Exception {
        // Companion 0 has a passport from an earlier sailing, so the passport row opens the list
        // of passports on file.
        RequiredDocumentActivity required = requiredDocuments(0);
        row(required.findViewById(R.id.required_docList_for_journey), 0).performClick();
        PassportListActivity passports = open(awaitStarted(required));
        ListView list = passports.findViewById(R.id.passport_list);
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick needs a row view. One built from the adapter is enough here.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent landing = awaitStarted(passports);
        assertEquals(GuestJourneyActivity.class.getName(), landing.getComponent().getClassName());
        JSONObject saved = document(0, "passport");
        // Reusing the passport on file copies its number into this journey's record, together with
        // a photo.
        assertEquals("564738291", saved.getString("id_num"));
        assertTrue(saved.getJSONObject("photo").getString("data").length() > 100);
        assertTrue(validated(0));
        // the ocean-ready data follows what is on file
        journey.newIntent(landing);
        await(() -> companion(0).isTravelDocumentsReady() && !busy());
    }

    @Test
    public void theFormShowsTheTypesFieldsAndACombinationMovesToTheNextDocument() throws Exception {
        RequiredDocumentActivity required = requiredDocuments(1);
        // Row 3, the photo ID, starts the manual form at once, without a request first.
        row(required.findViewById(R.id.required_docList_for_journey), 3).performClick();
        Intent manual = shadowOf(required).getNextStartedActivity();
        assertEquals("govt_issued_picture_id_us", manual.getStringExtra("selected_doc"));
        EditDocumentActivity form = open(manual);
        // This type shows the residency and state fields and hides nationality and place of birth.
        assertEquals(View.VISIBLE, form.findViewById(R.id.input_layout_residency_layout).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.stateContainer).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.input_layout_nationality_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.input_layout_place_of_birth).getVisibility());

        fillPhotoId(form, "Leo", "Marin");
        form.findViewById(R.id.confirmButton).performClick();
        // Saving one document of a combination opens the form for the next one, a birth
        // certificate.
        Intent next = awaitStarted(form);
        assertEquals(EditDocumentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("birth_certificate", next.getStringExtra("selected_doc"));
        JSONObject saved = document(1, "govt_issued_picture_id_us");
        // The state and country of residence picked in fillPhotoId are stored as codes.
        assertEquals("WA", saved.getString("id_state_prov"));
        assertEquals("US", saved.getString("country_residence_code"));
        // A photo ID alone does not validate companion 1.
        assertFalse(validated(1));
    }

    @Test
    public void aRemovedDocumentIsGoneFromTheList() throws Exception {
        GuestJourneyActivity screen = travelDocuments(2);
        // Editing a stored document labels the cancel button Remove.
        EditDocumentActivity form = editFirstDocument(screen);
        assertEquals(form.getString(R.string.remove_caps), text(form, R.id.cancelButton));
        form.findViewById(R.id.cancelButton).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.hq_btn_yes_am_sure).getRootView();
        assertEquals("Remove Birth Certificate", text(dialog, R.id.txt_change_health_question_title));
        // Confirming the dialog removes the birth certificate.
        dialog.findViewById(R.id.hq_btn_yes_am_sure).performClick();

        // The intent the form started after removal is handed to the existing journey screen. The
        // list must then be hidden and the backend must hold no birth certificate.
        journey.newIntent(awaitStarted(form));
        await(() -> !busy() && screen.findViewById(R.id.travel_doc_recycler_view).getVisibility() == View.GONE);
        assertEquals(0, documents(2, "birth_certificate").length());
    }

    @Test
    public void thePassportImageAndScanHelpScreensDoWhatTheySay() throws Exception {
        // CAMERA is granted so take picture starts the capture intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers MediaScanner under the MediaStore authority. The screen's provider call for a
        // file then gets a content Uri and leaves the path in MediaScanner.scanned.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        PassportImageActivity image = open(new Intent(dashboard, PassportImageActivity.class));
        // Confirm stays disabled until a photo exists.
        assertFalse(image.findViewById(R.id.confirmPhotoButton).isEnabled());
        image.findViewById(R.id.take_picture).performClick();
        Intent capture = startedForResult(image);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo to the file the screen handed over
        try (FileOutputStream out = new FileOutputStream(MediaScanner.scanned)) {
            out.write(jpeg());
        }
        // The capture result carries no data. The screen reads the file whose path it handed out,
        // which the block above filled.
        shadowOf(image).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, image.findViewById(R.id.photoContainer).getVisibility());
        image.findViewById(R.id.confirmPhotoButton).performClick();
        Intent edit = shadowOf(image).getNextStartedActivity();
        assertEquals(EditDocumentActivity.class.getName(), edit.getComponent().getClassName());
        // The path passed to the form must be the one the provider recorded.
        assertEquals(MediaScanner.scanned, edit.getStringExtra("photo_temp_path"));

        ScanYourPassportHelpMessageActivity help = open(new Intent(dashboard, ScanYourPassportHelpMessageActivity.class));
        help.findViewById(R.id.i_am_ready_btn).performClick();
        assertEquals(PassportCameraActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void theFormRefusesBadEntriesWithItsMessages() throws Exception {
        // Opens the journey screen so the form has a selected companion, 0.
        travelDocuments(0);
        EditDocumentActivity form = open(new Intent(dashboard, EditDocumentActivity.class)
                .putExtra("entry_type", "manual").putExtra("selected_doc", "govt_issued_picture_id_us"));
        // The form starts fully valid. Each assertRefused below breaks one field and restores it
        // before the next, so each refusal has a single cause.
        fillPhotoId(form, "Ava", "Marin");
        EditText first = form.findViewById(R.id.input_first_name);
        first.setText("Ava!");
        assertRefused(form, () -> first.getError().toString(), "Please enter a valid given name.");
        first.setText("Ava");
        EditText last = form.findViewById(R.id.input_last_name);
        last.setText("M@rin");
        assertRefused(form, () -> last.getError().toString(), "Please enter a valid surname.");
        last.setText("Marin");
        EditText confirmNumber = form.findViewById(R.id.input_confirm_document_number);
        confirmNumber.setText("WDL0000000");
        assertRefused(form, () -> text(form, R.id.confirmDocNumberErrorText), "The document numbers do not match.");
        confirmNumber.setText("WDL4471902");
        AutoCompleteTextView residence = form.findViewById(R.id.countryOfResidenceAutoCompleteTextView);
        residence.setText("Atlantis");
        assertRefused(form, () -> visible(form, R.id.countryOfResidenceErrorText), "true");
        residence.setText("United States");
        ((Spinner) form.findViewById(R.id.stateSelector)).setSelection(0);
        idle();
        assertRefused(form, () -> visible(form, R.id.stateErrorText), "true");
        ((Spinner) form.findViewById(R.id.genderSelector)).setSelection(0);
        idle();
        assertRefused(form, () -> visible(form, R.id.genderErrorText), "true");

        // dates: a birth date in the future, an expiry before the sailing ends
        pickDate(form, R.id.dobContainer, 1);
        assertTrue(visible(form, R.id.dobTextErrorText).equals("true"));
        // An expiry of yesterday is flagged as soon as it is picked.
        pickDate(form, R.id.expiryDateContainer, -1);
        assertEquals("Please enter a valid expiry date.", text(form, R.id.expiryTextErrorText));
        // everything else put right, Confirm still refuses that expiry
        pickDate(form, R.id.dobContainer, -40 * 365);
        ((Spinner) form.findViewById(R.id.genderSelector)).setSelection(2);
        Spinner state = form.findViewById(R.id.stateSelector);
        state.setSelection(((android.widget.ArrayAdapter<String>) state.getAdapter()).getPosition("Washington"));
        assertRefused(form, () -> visible(form, R.id.expiryTextErrorText), "true");
        // Nothing may be saved: no screen starts and the backend holds no photo ID for companion
        // 0.
        await(() -> !busy());
        assertTrue(shadowOf(form).getNextStartedActivity() == null);
        assertEquals(0, documents(0, "govt_issued_picture_id_us").length());
    }

    @Test
    public void eachCountryOfTheFormIsSavedUnderItsOwnName() throws Exception {
        // Companion 1 has no passport, so the form saves a new record.
        travelDocuments(1);
        EditDocumentActivity form = open(new Intent(dashboard, EditDocumentActivity.class)
                .putExtra("entry_type", "manual").putExtra("selected_doc", "passport"));
        ((EditText) form.findViewById(R.id.input_first_name)).setText("Leo");
        ((EditText) form.findViewById(R.id.input_last_name)).setText("Marin");
        // The form is filled with valid values, with about forty years back for birth and five
        // ahead for expiry.
        pickDate(form, R.id.dobContainer, -40 * 365);
        ((Spinner) form.findViewById(R.id.genderSelector)).setSelection(2);
        ((EditText) form.findViewById(R.id.input_document_number)).setText("RT2290417");
        ((EditText) form.findViewById(R.id.input_confirm_document_number)).setText("RT2290417");
        pickDate(form, R.id.expiryDateContainer, 5 * 365);
        // a travel document the United States issued to a Canadian national
        ((AutoCompleteTextView) form.findViewById(R.id.countryOfIssueAutoCompleteTextView)).setText("United States");
        ((AutoCompleteTextView) form.findViewById(R.id.nationalityAutoCompleteTextView)).setText("Canada");
        // The looper runs so both country fields settle before Confirm reads them.
        idle();
        form.findViewById(R.id.confirmButton).performClick();
        awaitStarted(form);
        JSONObject saved = document(1, "passport");
        // The issuing country and the nationality are stored as separate codes, US and CA.
        assertEquals("US", saved.getString("id_country_code"));
        assertEquals("CA", saved.getString("nationality_code"));
    }

    @Test
    public void theIssueDateErrorFollowsTheIssueDate() throws Exception {
        travelDocuments(0);
        EditDocumentActivity form = open(new Intent(dashboard, EditDocumentActivity.class)
                .putExtra("entry_type", "manual").putExtra("selected_doc", "birth_certificate"));
        // With a birth date thirty years back, an issue date thirty days ahead must be refused.
        pickDate(form, R.id.dobContainer, -30 * 365);
        pickDate(form, R.id.dateOfIssueContainer, 30);
        assertEquals("true", visible(form, R.id.dateOfIssueErrorText));
        // An issue date about twenty-nine years back, after the birth date, must clear the error.
        pickDate(form, R.id.dateOfIssueContainer, -29 * 365);
        assertEquals("false", visible(form, R.id.dateOfIssueErrorText));
    }

    @Test
    public void anEditedDocumentIsSavedWithItsPhoto() throws Exception {
        // Edits companion 2's stored birth certificate, which already has an image.
        EditDocumentActivity form = editFirstDocument(travelDocuments(2));
        assertEquals("Image attached", text(form, R.id.imageRequiredAttached));
        // the stored issue date (2015) is a valid one
        assertEquals("false", visible(form, R.id.dateOfIssueErrorText));
        ((EditText) form.findViewById(R.id.input_place_of_birth)).setText("Orlando");
        // In edit mode Confirm reads Update document.
        assertEquals("Update document", text(form, R.id.confirmButton));
        form.findViewById(R.id.confirmButton).performClick();
        awaitStarted(form);
        JSONObject saved = document(2, "birth_certificate");
        assertEquals("Orlando", saved.getString("id_place_of_birth"));
        // The stored issue date is kept unchanged, and the photo is sent again.
        assertEquals("2015-06-20", saved.getString("id_issue_dt"));
        assertTrue(saved.getJSONObject("photo").getString("data").length() > 100);
    }

    @Test
    public void theScannerAnswersAndUnsupportedDevicesAreHandled() throws Exception {
        travelDocuments(0);
        Intent intent = new Intent(dashboard, AddPassportActivity.class).putExtra("selected_doc", "passport");
        AddPassportActivity add = open(intent);
        // Robolectric's device has no autofocus: the scanner says it can't run here
        add.findViewById(R.id.txt_scan_document).performClick();
        // The refusal is shown only as a toast; no scanner starts.
        assertEquals("Scanner is not supported on this device.", ShadowToast.getTextOfLatestToast());

        // With enough memory and autofocus the same tap starts the scanner for a result.
        supportedDevice();
        add.findViewById(R.id.txt_scan_document).performClick();
        Intent scan = startedForResult(add);
        // manual entry chosen on the scan screen, camera allowed: the empty form
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera granted, RESULT_MANUAL_ENTRY starts the manual form.
        shadowOf(add).receiveResult(scan, DocumentScannerActivity.RESULT_MANUAL_ENTRY, null);
        Intent manual = shadowOf(add).getNextStartedActivity();
        assertEquals("manual", manual.getStringExtra("entry_type"));
        // camera refused: the settings view instead
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // The same answer with the camera denied shows the settings view and starts nothing.
        shadowOf(add).receiveResult(scan, DocumentScannerActivity.RESULT_MANUAL_ENTRY, null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.camera_permission_denied_container).getVisibility());

        // Type in starts an empty manual form.
        add.findViewById(R.id.txt_type_in).performClick();
        EditDocumentActivity form = open(shadowOf(add).getNextStartedActivity());
        assertEquals("", text(form, R.id.input_first_name));
        assertEquals("", text(form, R.id.input_document_number));
    }

    @Test
    public void anExpiredSessionClosesTheTravelDocumentsWithAMessage() throws Exception {
        // The access token is replaced so the journey screen's first request fails and shows its
        // error dialog.
        NetworkController.getInstance().getAuthToken().setAccessToken("expired");
        journey = Robolectric.buildActivity(GuestJourneyActivity.class, new Intent(dashboard, GuestJourneyActivity.class)).setup();
        // The wait needs both a dialog and its error text, because the latest dialog may be an
        // earlier one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.errorMessageText) != null);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.retryButton).getRootView();
        assertEquals(journey.get().getString(R.string.txt_travel_doc__api_error), text(dialog, R.id.errorMessageText));
        // Retry on this error closes the journey screen.
        dialog.findViewById(R.id.retryButton).performClick();
        assertTrue(journey.get().isFinishing());
    }

    // ---- driving the screens

    /** Opens the travel documents as the dashboard's bubble does and selects the companion. */
    private GuestJourneyActivity travelDocuments(int companion) {
        // Built from a plain intent, as the dashboard's bubble sends it.
        journey = Robolectric.buildActivity(GuestJourneyActivity.class, new Intent(dashboard, GuestJourneyActivity.class)).setup();
        await(() -> loaded(0));
        // Companion 0 is selected on open. Any other companion needs a tap in the strip and a
        // second load.
        if (companion != 0) {
            selectCompanion(companion);
        }
        return journey.get();
    }

    private void selectCompanion(int companion) {
        RecyclerView strip = journey.get().findViewById(R.id.companion_recycler_view);
        // The holder exists only for laid-out positions, so this works for the first visible
        // companions of the strip.
        strip.findViewHolderForAdapterPosition(companion).itemView.performClick();
        await(() -> loaded(companion));
    }

    /** The required documents of the companion, opened from "add a document". */
    private RequiredDocumentActivity requiredDocuments(int companion) throws Exception {
        // Reuses a journey screen a test already opened instead of building a second one.
        GuestJourneyActivity screen = journey == null ? travelDocuments(companion) : journey.get();
        // Selecting a companion who is already selected is skipped.
        if (NetworkController.getInstance().getSelectedCompanionPosition() != companion) {
            selectCompanion(companion);
        }
        screen.findViewById(R.id.txt_add_a_passport).performClick();
        RequiredDocumentActivity required = open(shadowOf(screen).getNextStartedActivity());
        RecyclerView list = required.findViewById(R.id.required_docList_for_journey);
        // The list is filled from a request, so the test waits for its adapter and for all
        // requests to end.
        await(() -> list.getAdapter() != null && !busy());
        return required;
    }

    private EditDocumentActivity editFirstDocument(GuestJourneyActivity screen) throws Exception {
        RecyclerView documents = screen.findViewById(R.id.travel_doc_recycler_view);
        // The edit icon of the first document row opens the form in edit_doc mode.
        documents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_passport_edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals("edit_doc", edit.getStringExtra("entry_type"));
        return open(edit);
    }

    private void fillPhotoId(EditDocumentActivity form, String first, String last) {
        ((EditText) form.findViewById(R.id.input_first_name)).setText(first);
        ((EditText) form.findViewById(R.id.input_last_name)).setText(last);
        // Fills every field a US photo ID needs with valid values: about forty years back for
        // birth, three years ahead for expiry, the given document number twice and Washington as
        // state.
        pickDate(form, R.id.dobContainer, -40 * 365);
        ((Spinner) form.findViewById(R.id.genderSelector)).setSelection(2);
        ((EditText) form.findViewById(R.id.input_document_number)).setText("WDL4471902");
        ((EditText) form.findViewById(R.id.input_confirm_document_number)).setText("WDL4471902");
        pickDate(form, R.id.expiryDateContainer, 3 * 365);
        Spinner state = form.findViewById(R.id.stateSelector);
        state.setSelection(((android.widget.ArrayAdapter<String>) state.getAdapter()).getPosition("Washington"));
        // the country of residence is typed in part and its suggestion picked; suggestions show
        // only in a window that has the focus, as a shown screen's has
        AutoCompleteTextView residence = form.findViewById(R.id.countryOfResidenceAutoCompleteTextView);
        residence.requestFocus();
        ((ShadowViewRootImpl) Shadow.extract(form.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        // The text is a partial country name, so the filter has more than one match to choose
        // from.
        residence.setText("United");
        // Each poll runs the main looper, so the filter result reaches the popup before it is
        // checked.
        await(() -> {
            idle();
            return residence.isPopupShowing();
        });
        // Commits the United States entry by its adapter position, as a keyboard completion would,
        // instead of clicking inside the popup.
        for (int i = 0; i < residence.getAdapter().getCount(); i++) {
            if ("United States".equals(residence.getAdapter().getItem(i).toString())) {
                residence.onCommitCompletion(new CompletionInfo(i, i, null));
            }
        }
        assertEquals("United States", residence.getText().toString());
        // Lets the completion's listeners run before the caller reads the form.
        idle();
    }

    /** Taps a date field and picks the date so many days from today in its picker. */
    private static void pickDate(Activity form, int field, int days) {
        // The tap opens a DatePickerDialog, which becomes the latest dialog.
        form.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        // Adding DAY_OF_YEAR rolls the month and year over: -1 on January 1 gives December 31 of
        // the year before.
        date.add(Calendar.DAY_OF_YEAR, days);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener so the field and its error view are updated before the caller
        // reads them.
        idle();
    }

    /** Confirm is refused with the message, and nothing is sent. */
    private static void assertRefused(EditDocumentActivity form, java.util.function.Supplier<String> message, String expected) {
        // Runs pending text and spinner listeners first, so Confirm reads the current values.
        idle();
        form.findViewById(R.id.confirmButton).performClick();
        assertEquals(expected, message.get());
        // A refused Confirm must start nothing. getNextStartedActivity also takes any start off
        // the queue.
        assertTrue(shadowOf(form).getNextStartedActivity() == null);
    }

    private static void supportedDevice() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB of total memory.
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Autofocus is the other half of what the scanner needs.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
    }

    private static <T extends Activity> T open(Intent intent) throws Exception {
        return OceanSession.startedActivity(intent);
    }

    /** The Intent the activity started for a result. */
    private static Intent startedForResult(Activity activity) {
        // A start for result is recorded in both lists. Dropping the plain entry here keeps later
        // getNextStartedActivity calls from returning the scanner intent.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static Intent awaitStarted(Activity activity) {
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes it from the queue.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static View row(RecyclerView list, int position) {
        // Runs the looper so the RecyclerView has bound its rows before the holder is looked up.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The companion's documents are fetched and no request is in progress. */
    private static boolean loaded(int companion) {
        Companion guest = companion(companion);
        // Loaded means no request is active and the selected companion is this one. Its document
        // dashboard must hold a document list, and the shared type list must not be empty.
        return !busy() && NetworkController.getInstance().getSelectedCompanion() == guest && guest.getTravelDocsDashboard() != null
                && guest.getTravelDocsDashboard().getTravelDocument() != null
                && !NetworkController.getInstance().getDashboard().getTravelDocumentTypeList().isEmpty();
    }

    /** A request of the app is in flight, or its answer still waits for the main thread. */
    private static boolean busy() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Running and queued AsyncTask work both count as busy. A main looper that is not idle
        // means an answer still waits to be delivered.
        return tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String visible(Activity activity, int id) {
        // Returns "true" or "false" so it fits assertRefused's String supplier.
        return String.valueOf(activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static byte[] jpeg() {
        // A 320x220 image in one colour at quality 90 gives real JPEG bytes for the photo steps.
        Bitmap photo = Bitmap.createBitmap(320, 220, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(58, 110, 165));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The device's media scanner, as far as a camera Intent for a file needs it (targetSdk 29). */
    public static final class MediaScanner extends ContentProvider {
        /**
         * Static, so the test can read the path the screen passed to call without holding the
         * provider instance.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Records the path and answers with one fixed content Uri under EXTRA_STREAM.
            scanned = path;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        // nothing else of the provider is used
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // ---- the stand-in's records, read as any client would

    private static JSONArray documents(int companion, String type) throws Exception {
        // Reads the backend's records of this type for the companion's guest on JOURNEY. data is
        // the array of records.
        return new JSONObject(call("GET", TRAVEL_DOCUMENTS + guestId(companion) + "/journey/" + JOURNEY + "/" + type, token(), null))
                .getJSONObject("guestTravelDocument").getJSONArray("data");
    }

    private static JSONObject document(int companion, String type) throws Exception {
        // Returns the first record and throws JSONException when none is stored.
        return documents(companion, type).getJSONObject(0);
    }

    private static boolean validated(int companion) throws Exception {
        // Returns the result flag of the guest's validation for JOURNEY.
        return new JSONObject(call("GET", "https://dive-traveldoc-recommendation-dev.ocean.example:8443/api/v1/traveldoc/validate/guest/"
                + guestId(companion) + "/journeys/" + JOURNEY, token(), null)).getBoolean("result");
    }

    private static Companion companion(int position) {
        // Indexes the dashboard's companion list: 0, 1 and 2 are the three companions described
        // above the class.
        return NetworkController.getInstance().getDashboard().getJourneyCompanionList().get(position);
    }

    private static String guestId(int companion) {
        return companion(companion).getGuestId();
    }

    private static String token() {
        return NetworkController.getInstance().getAuthToken().getAccessToken();
    }
}
