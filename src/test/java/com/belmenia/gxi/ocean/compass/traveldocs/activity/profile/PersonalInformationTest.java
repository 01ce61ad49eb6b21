/*
 * Tests for the personal information screen opened from the profile. They cover its five pages for
 * the signed-in guest and for companions, each page's edit screen, and the edit forms' checks. The
 * helpers do the navigation: page moves the ViewPager with the Next and Back links to a section
 * and waits for that fragment's view. awaitShown polls until a page shows every given text, and
 * edit opens the current section's editor. save taps save, waits for the editor to finish, and
 * pauses and resumes the information screen so it loads again. select switches guest through
 * selectGuest and then does the same pause and resume.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.EMAIL;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.dialogWith;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.openProfile;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.shown;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.tap;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.AddressFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.EmergencyContactFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.PersonalFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.PrimaryContactMethodFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.ResidencyFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Personal information, its edits, the emergency contact, and the edit forms' checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen shows both addresses without scrolling

public class PersonalInformationTest {

    /**
     * A controller rather than an activity, so save and select can pause and resume the screen to
     * make it reload.
     */
    private ActivityController<PersonalInformationActivity> info;

    @Before
    public void setUp() throws Exception {
        OceanSession.startBackend();
        info = tap(openProfile(), R.id.profile_personal_info, PersonalInformationActivity.class);
        // The guest's name showing on the personal page marks the first load as done.
        awaitShown(PersonalFragment.class, "Ava Marin");
    }

    @After
    public void tearDown() {
        OceanSession.stopBackend();
        ProfileScreens.reset();
    }

    @Test
    public void fivePagesOfTheGuestThenOfACompanion() {
        // Texts are looked for anywhere in the page's shown text, so their order and the layout
        // between them do not matter. For example, the title shows as MS before the name.
        awaitShown(PersonalFragment.class, "MS Ava Marin", "Female", "1986");
        awaitShown(AddressFragment.class, "120 Harbor Way", "Miami", "FL", "33131", "United States");
        awaitShown(PrimaryContactMethodFragment.class, "MOBILE", "+13055550123", EMAIL);
        awaitShown(ResidencyFragment.class, "United States");
        awaitShown(EmergencyContactFragment.class, "Rosa Marin", "+13055550190", "Parent", "rosa.marin@ocean.example");

        // Choosing a companion changes what the pages show: residency becomes Canada and the
        // personal page shows MR with the companion's name.
        select("Leo");
        awaitShown(ResidencyFragment.class, "Canada");
        awaitShown(PersonalFragment.class, "MR Leo Marin", "Male");
    }

    @Test
    public void editsAreSavedInOneCallAndShownAfter() {
        EditProfileInfoActivity edit = edit(PersonalFragment.class);
        // One field changed and one save. The personal page then shows the new preferred name
        // after the reload.
        type(edit, R.id.input_preferredName, "Avie");
        save(edit);
        awaitShown(PersonalFragment.class, "Avie");

        // the primary address moves to New York and a second one in Canada is added
        edit = edit(AddressFragment.class);
        type(edit, R.id.cityEditText, "New York");
        select(edit, R.id.profileStateSelector, "NY");
        // The same icon opens the secondary address section here and, further on, removes it.
        edit.findViewById(R.id.closeOpenSecondaryAddressImageView).performClick();
        // The country and state fields are typed with focus, since some fields only react to input
        // while focused.
        typeFocused(edit, R.id.secondaryCountryAutoCompleteTextView, "Canada");
        type(edit, R.id.secondaryAddressEditText, "55 Front Street");
        type(edit, R.id.secondaryCityEditText, "Toronto");
        typeFocused(edit, R.id.secondaryStateEditText, "ON");
        type(edit, R.id.secondaryZipCodeEditText, "M5J 2N1");
        save(edit);
        awaitShown(AddressFragment.class, "New York", "NY", "55 Front Street", "Toronto", "ON", "Canada");

        // removing the second address deletes it at once; the save keeps the primary
        edit = edit(AddressFragment.class);
        edit.findViewById(R.id.closeOpenSecondaryAddressImageView).performClick();
        EditProfileInfoActivity removing = edit;
        // Removing the second address calls the service at once. The section hiding marks that
        // call as done, before save is tapped.
        await(() -> removing.findViewById(R.id.secondaryAddressLayout).getVisibility() == View.GONE);
        save(edit);
        // The reload is asynchronous, so the test waits for Toronto to disappear before checking
        // that the primary address in New York remains.
        await(() -> !shown(page(AddressFragment.class)).contains("Toronto"));
        assertTrue(shown(page(AddressFragment.class)).contains("New York"));

        edit = edit(PrimaryContactMethodFragment.class);
        // The chosen type shows in capitals as HOME, and the ten typed digits show with a +1
        // prefix: 3055550188 becomes +13055550188.
        select(edit, R.id.phoneTypeSelector, "Home");
        type(edit, R.id.phoneNumberEditText, "3055550188");
        save(edit);
        awaitShown(PrimaryContactMethodFragment.class, "HOME", "+13055550188");

        edit = edit(ResidencyFragment.class);
        type(edit, R.id.countryOfResidencyAutoCompleteTextView, "Canada");
        save(edit);
        awaitShown(ResidencyFragment.class, "Canada");
    }

    @Test
    public void editsOfCompanionsAreSavedForThem() {
        select("Leo");
        awaitShown(PersonalFragment.class, "Leo Marin");
        EditProfileInfoActivity edit = edit(EmergencyContactFragment.class);
        // Emergency contact fields for the selected companion. The typed number again shows as
        // +13055550123.
        type(edit, R.id.nameInputEditText, "Ava Marin");
        type(edit, R.id.dayPhoneNumberEditText, "3055550123");
        select(edit, R.id.relationshipSelector, "Spouse");
        type(edit, R.id.emailTextInputEditText, EMAIL);
        save(edit);
        awaitShown(EmergencyContactFragment.class, "Ava Marin", "+13055550123", "Spouse", EMAIL);

        // Leo has no e-mail on file: the one typed on his contact method is saved as his
        edit = edit(PrimaryContactMethodFragment.class);
        type(edit, R.id.emailTextInputEditText, "leo.marin@ocean.example");
        save(edit);
        awaitShown(PrimaryContactMethodFragment.class, "leo.marin@ocean.example");

        // Mia has no address on file: the first one typed is her primary address
        select("Mia");
        awaitShown(PersonalFragment.class, "Mia Marin");
        edit = edit(AddressFragment.class);
        typeFocused(edit, R.id.countryAutoCompleteTextView, "United States");
        type(edit, R.id.addressEditText, "120 Harbor Way");
        type(edit, R.id.cityEditText, "Miami");
        select(edit, R.id.profileStateSelector, "FL");
        type(edit, R.id.zipCodeEditText, "33131");
        save(edit);
        // With no address on file, the first one typed shows under Primary address, and no
        // Secondary address heading appears.
        awaitShown(AddressFragment.class, "Primary address", "120 Harbor Way", "Miami");
        assertFalse(shown(page(AddressFragment.class)).contains("Secondary address"));
    }

    @Test
    public void formChecksKeepTheEditOpenAndAFailedSaveSaysSo() {
        EditProfileInfoActivity edit = edit(PersonalFragment.class);
        // An empty first name, a birth date in the future and the placeholder gender are each
        // refused on the save tap, with all three errors shown together.
        type(edit, R.id.input_firstName, "");
        type(edit, R.id.dobSelector_txt, "Jan 01, 2090");
        select(edit, R.id.genderSelector, "Select Gender");
        assertRefused(edit, R.id.firstName_ErrorText, R.id.dobErrorText, R.id.genderErrorText);

        edit = edit(AddressFragment.class);
        // A country that is not on the list is refused. Once a listed country is typed, the
        // placeholder state is refused next.
        type(edit, R.id.countryAutoCompleteTextView, "Atlantis");
        assertRefused(edit, R.id.countryErrorText);
        type(edit, R.id.countryAutoCompleteTextView, "United States");
        select(edit, R.id.profileStateSelector, "Select State");
        assertRefused(edit, R.id.stateErrorText);

        edit = edit(PrimaryContactMethodFragment.class);
        // An e-mail with nothing after the @ is refused here. On the emergency contact, a domain
        // without a dot is refused too.
        type(edit, R.id.emailTextInputEditText, "ava.marin@");
        assertRefused(edit, R.id.emailErrorTextView);

        edit = edit(ResidencyFragment.class);
        type(edit, R.id.countryOfBirthAutoCompleteTextView, "Atlantis");
        assertRefused(edit, R.id.countryOfBirthErrorText);

        edit = edit(EmergencyContactFragment.class);
        type(edit, R.id.emailTextInputEditText, "rosa.marin@ocean");
        assertRefused(edit, R.id.emailErrorTextView);

        // a valid form whose save fails shows the error and stays open
        type(edit, R.id.emailTextInputEditText, "rosa.marin@ocean.example");
        // The backend stops only after the form is valid, so the checks pass and just the save
        // call fails.
        OceanSession.stopBackend();
        edit.findViewById(R.id.profileEditInfo_saveButton).performClick();
        // dialogWith gives null until a dialog holding the error text shows, so the test waits for
        // it before checking that the editor stayed open.
        await(() -> dialogWith(R.id.errorMessageText) != null);
        assertFalse(edit.isFinishing());
    }

    /**
     * Taps save once, with no wait, then expects every listed error view to be VISIBLE and the
     * editor still open. The checks therefore have to run during the tap.
     */
    private void assertRefused(EditProfileInfoActivity edit, int... errors) {
        edit.findViewById(R.id.profileEditInfo_saveButton).performClick();
        for (int error : errors) {
            assertEquals(View.VISIBLE, edit.findViewById(error).getVisibility());
        }
        assertFalse(edit.isFinishing());
    }

    /** The guest tray tells the screen another guest is chosen; the screen reloads when it shows again. */
    private void select(String firstName) {
        // Matches by first name against the dashboard's companion list and passes selectGuest both
        // the index in that list and the companion. With no match nothing is chosen; with
        // duplicate names each is chosen in turn and the last wins.
        for (Companion companion : NetworkController.getInstance().getDashboard().getJourneyCompanionList()) {
            if (firstName.equals(companion.getFirstName())) {
                info.get().selectGuest(NetworkController.getInstance().getDashboard().getJourneyCompanionList().indexOf(companion), companion);
            }
        }
        info.pause().resume();
    }

    /** Pages to the section and opens its edit screen. */
    private EditProfileInfoActivity edit(Class<? extends Fragment> section) {
        // page is called for its paging and waiting; its returned view is not needed here.
        page(section);
        return tap(info.get(), R.id.editSectionButton, EditProfileInfoActivity.class).get();
    }

    /** Saves; once the edit screen closes, the information screen shows (and loads) again. */
    private void save(EditProfileInfoActivity edit) {
        edit.findViewById(R.id.profileEditInfo_saveButton).performClick();
        // The editor finishes only when the save goes through, so this waits for that before
        // reloading the information screen.
        await(edit::isFinishing);
        info.pause().resume();
    }

    /** Pages forward or back (as the Next and Back links do) to the section, and returns its page. */
    private View page(Class<? extends Fragment> section) {
        // The position in this list is the pager position. For example, ResidencyFragment is 3, so
        // from the first page Next is tapped three times.
        int target = java.util.Arrays.asList(PersonalFragment.class, AddressFragment.class, PrimaryContactMethodFragment.class,
                ResidencyFragment.class, EmergencyContactFragment.class).indexOf(section);
        ViewPager pager = info.get().findViewById(R.id.pi_pager);
        // The pager's adapter is set only after the screen has its data, so positions are read
        // only once it exists.
        await(() -> pager.getAdapter() != null);
        // Each Next or Back tap moves one page, so the loop stops on the target.
        while (pager.getCurrentItem() != target) {
            info.get().findViewById(pager.getCurrentItem() < target ? R.id.pi_next : R.id.pi_back).performClick();
        }
        View[] view = new View[1];
        await(() -> {
            // The fragment manager can hold neighbouring pages and pages being removed. Only a
            // fragment of the section that is added, not removing and has a view counts, and if
            // several qualify the last one found is used.
            for (Fragment fragment : info.get().getSupportFragmentManager().getFragments()) {
                if (section.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving() && fragment.getView() != null) {
                    view[0] = fragment.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    private void awaitShown(Class<? extends Fragment> section, String... texts) {
        try {
            await(() -> {
                // Pages to the section again on every poll, so a reload that rebuilds the
                // fragments is followed.
                String shown = shown(page(section));
                for (String text : texts) {
                    if (!shown.contains(text)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + shown(page(section)), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void select(EditProfileInfoActivity edit, int spinnerId, String item) {
        Spinner spinner = edit.findViewById(spinnerId);
        // Items are chosen by their label, including placeholder labels such as the Select State
        // and Select Gender entries.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
        // Idling the main looper lets the spinner's selection listener run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a field that has the focus, as a person does (some fields only listen then). */
    private static void typeFocused(EditProfileInfoActivity edit, int viewId, String text) {
        edit.findViewById(viewId).requestFocus();
        type(edit, viewId, text);
    }
}
