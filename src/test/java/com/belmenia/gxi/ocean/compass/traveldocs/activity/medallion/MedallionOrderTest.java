/*
 * Robolectric tests that drive medallion ordering from the dashboard's bubble, through guest
 * choice, shipping address, accessories, ocean products and basket review, and check the results
 * both on screen and in the basket the backend returns. Each test starts from a freshly started
 * backend and signs in through OceanSession. The static helpers below chain screens together: a
 * helper taps a view, then builds the activity that was started. Some helpers wait through await
 * for network answers or run the main looper for delayed UI steps. restartWith and sailingStartsIn
 * edit a copy of the seed file and restart the backend with it, so one test can change the sailing
 * or the products.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.EMAIL;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.PASSWORD;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.AccessoriesColorGridAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductColorVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Medallion ordering from the dashboard's bubble against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MedallionOrderTest {

    /**
     * Base of the commerce endpoints. The tests add line items to basket GB-1001 and read it back
     * through this base.
     */
    static final String COMMERCE = "https://commercefacade-dev.ocean.example:8443/";
    /**
     * Guest id that the accessory and ocean product tests expect in a line's deliveryGuestIds when
     * the first guest is the one chosen.
     */
    static final String AVA = "5b1e7c2a-0d4f-4c59-9a51-3f0e8b7d1a01";
    /**
     * Guest id expected in deliveryGuestIds for lines added while the second guest is selected.
     */
    static final String LEO = "5b1e7c2a-0d4f-4c59-9a51-3f0e8b7d1a02";

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend start, so basket contents from one test cannot reach the
        // next.
        OceanSession.startBackend();
    }

    @After
    public void tearDown() {
        OceanSession.stopBackend();
        // Clears the seed path that restartWith sets, so a changed seed ends with the test that
        // made it.
        System.clearProperty("backend.seed");
    }

    /** The bubble clears the old basket and opens the home screen at step 1. */
    @Test
    public void startsAnOrderFromTheDashboardBubble() throws Exception {
        // Puts a line item in the basket before the dashboard is entered, so the assertion below
        // can show that opening the flow empties it.
        String token = new JSONObject(OceanSession.signIn(EMAIL, PASSWORD)).getString("access_token");
        OceanSession.call("POST", COMMERCE + "v1/basket/oceanready/lineitems", token, new JSONObject()
                .put("basketOwnerId", "GB-1001").put("groupInfo", new JSONArray().put(new JSONObject().put("group",
                        new JSONArray().put(new JSONObject().put("guestId", AVA)
                                .put("sku", "ACC-CLIP-BK").put("quantity", 1).put("shippingAddressId", "SA-1001"))))).toString());

        // fromBubble waits for the dashboard's medallion data, taps the bubble and builds the
        // screen that it starts.
        MedallionOrderHomeActivity home = fromBubble(OceanSession.enterFromHost(EMAIL, PASSWORD));

        // The old line item is gone, so the bubble emptied the basket before the home screen
        // appeared.
        assertEquals(0, new JSONObject(OceanSession.call("GET", COMMERCE + "v1/basket/oceanready/GB-1001", token, null))
                .getJSONArray("lineItems").length());
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_medallion_ordering_home_steps_layout).getVisibility());
        // tap fails the test unless the button is shown and enabled, so this also checks that
        // Start is usable at step 1.
        tap(home.findViewById(R.id.btn_order_start));
        // Only the class of the started activity is checked here, and it is not built.
        // getNextStartedActivity also takes the intent off the shadow's queue.
        assertEquals(MedallionOrderProcessActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Branches of the start: five days out home delivery is over, so Start sends every medallion to the port; under way, ordering is closed. */
    @Test
    public void homeOffersWhatTheSailingAllows() throws Exception {
        // Five days before the sailing, which the test's doc says is past the end of home
        // delivery.
        sailingStartsIn(5);
        MedallionOrderHomeActivity home = fromBubble(OceanSession.enterFromHost(EMAIL, PASSWORD));
        // This step 1 indicator is visible in the five-day case.
        assertEquals(View.VISIBLE, home.findViewById(R.id.step1_completion_status_img).getVisibility());
        tap(home.findViewById(R.id.btn_order_start));
        StepOneSuccessActivity stepOne = awaitNext(home);
        // In this five-days-out case the test expects pick_up_type 0, and -1 would mean the extra
        // is missing. choosesGuestsAndASavedAddress expects 1 for a saved address and
        // sendsToThePortWhenTheAddressIsNotDeliverable expects 2.
        assertEquals(0, stepOne.getIntent().getIntExtra("pick_up_type", -1));
        assertEquals("FLL", ((GuestShippingAddress) stepOne.getIntent().getSerializableExtra("Order Review Shipping Address")).getPickupPort());
        // No guest was tapped off, so the three guests give three medallion lines.
        assertEquals(3, basket().length());

        // A start day of -1 places the sailing one day in the past, which is the under-way case.
        // restartWith rereads the original seed file, so the earlier change of five days does not
        // remain.
        sailingStartsIn(-1);
        home = fromBubble(OceanSession.enterFromHost(EMAIL, PASSWORD));
        // The steps layout is hidden while the sailing is under way.
        assertEquals(View.GONE, home.findViewById(R.id.activity_medallion_ordering_home_steps_layout).getVisibility());
        Button close = home.findViewById(R.id.btn_order_start);
        // The start button now reads Close, and tapping it finishes the home screen without
        // opening another one.
        assertEquals(home.getString(R.string.txt_close), close.getText().toString());
        tap(close);
        assertTrue(home.isFinishing());
    }

    /** Two of the three guests (Mia tapped off; a second tap before the list is redrawn is ignored), the saved home address; their medallions go in the basket. */
    @Test
    public void choosesGuestsAndASavedAddress() throws Exception {
        // Called with no positions, chooseGuests leaves all three guests chosen.
        MedallionOrderProcessActivity guests = chooseGuests();
        // Position 2 is the third guest. The first click deselects that guest, and the test
        // expects the immediate second click to change nothing.
        View mia = item(guests, R.id.medallion_companion_recycler_view, 2);
        mia.performClick();
        mia.performClick();
        // Continues to the saved addresses and waits until the list adapter is set.
        ShippableAddressActivity addresses = addresses(guests);
        // No checkbox is changed, so Continue goes on with the saved address.
        tap(addresses.findViewById(R.id.shippinAddressContinueButton));
        StepOneSuccessActivity stepOne = awaitNext(addresses);

        // The value this test expects when a saved address is chosen.
        assertEquals(1, stepOne.getIntent().getIntExtra("pick_up_type", -1));
        JSONArray lines = basket();
        // Two line items are left because the third guest was removed, and the first one carries a
        // medallion code.
        assertEquals(2, lines.length());
        assertEquals("MED-CLASSIC-NAVY", lines.getJSONObject(0).getString("code"));
    }

    /** A new home address: the form refuses bad fields; the confirmed address is shippable. */
    @Test
    public void entersANewHomeAddress() throws Exception {
        // Goes through the add address checkbox and the country screen to the empty form, and
        // selects United States.
        MedallionShippingAddressActivity form = newAddressForm(addresses(chooseGuests()));
        // The first name ends with an exclamation mark, which the form marks with the invalid
        // first name error.
        fillAddress(form, "Ava!", "17 Coral Way");
        Button confirm = form.findViewById(R.id.btn_address_keep_as);
        assertEquals(form.getString(R.string.invalid_first_name), ((EditText) form.findViewById(R.id.input_first_name)).getError());
        // Confirm stays off until every field is valid. Fixing the first name is enough to turn it
        // on.
        assertFalse(confirm.isEnabled());
        ((EditText) form.findViewById(R.id.input_first_name)).setText("Ava");
        assertTrue(confirm.isEnabled());
        tap(confirm);
        // The confirmation dialog is a fragment, and its continue button goes on to step 1's
        // success screen.
        tap(dialogButton(form, R.id.custom_popUp_btnContinueAddress));
        StepOneSuccessActivity stepOne = awaitNext(form);

        assertEquals(1, stepOne.getIntent().getIntExtra("pick_up_type", -1));
        // The address extra carries the street that was typed, so the new address was used for
        // shipping.
        assertEquals("17 Coral Way", ((GuestShippingAddress) stepOne.getIntent().getSerializableExtra("Order Review Shipping Address")).getStreet());
        // No guest was deselected, so all three medallions went into the basket.
        assertEquals(3, basket().length());
    }

    /** Branches of choosing guests and shipping: no guest chosen keeps Continue off; a post-office box is not delivered to, so the medallions go to the port. */
    @Test
    public void sendsToThePortWhenTheAddressIsNotDeliverable() throws Exception {
        // Every guest starts chosen, so tapping positions 0, 1 and 2 deselects all of them.
        MedallionOrderProcessActivity guests = chooseGuests(0, 1, 2);
        // With no guest chosen, Continue is off. Tapping position 0 chooses the first guest again.
        assertFalse(guests.findViewById(R.id.btn_order_process).isEnabled());
        tapGuests(guests, 0);

        MedallionShippingAddressActivity form = newAddressForm(addresses(guests));
        // A post-office box street. The test expects such an address to be sent to the port.
        fillAddress(form, "Ava", "PO Box 4410");
        tap(form.findViewById(R.id.btn_address_keep_as));
        tap(dialogButton(form, R.id.custom_popUp_btnContinueAddress));
        StepOneSuccessActivity stepOne = awaitNext(form);

        // The value expected for a port pickup forced by an address that cannot be delivered to.
        // Only one guest was chosen, so there is one line.
        assertEquals(2, stepOne.getIntent().getIntExtra("pick_up_type", -1));
        assertEquals(1, basket().length());
    }

    /** Port pickup from the country screen: when the medallions can't go in the basket, the error shows and Continue tries again. */
    @Test
    public void portPickupTriesTheBasketAgainOnContinue() throws Exception {
        // The seeded ship's default medallion sku is replaced, and the test's doc says the
        // medallions then cannot be put in the basket.
        restartWith(seed -> seed.getJSONArray("ships").getJSONObject(0).put("default-medallion-sku", "MED-RETIRED"));
        ShippableAddressActivity addresses = addresses(chooseGuests());
        ((CheckBox) addresses.findViewById(R.id.checkbox_select_add_address)).setChecked(true);
        tap(addresses.findViewById(R.id.shippinAddressContinueButton));
        SelectYourCountryActivity country = next(addresses);
        // The port pickup checkbox on the country screen, which is used here instead of choosing a
        // country.
        tap(country.findViewById(R.id.checkbox_pick_up_from_port));
        Dialog first = null;
        // Two rounds check that a later Continue tries again: each round must bring up a new error
        // dialog and then press its retry button.
        for (int attempt = 0; attempt < 2; attempt++) {
            tap(country.findViewById(R.id.select_your_country_continue_button));
            // Copies first into a local, because a lambda can only capture locals that are
            // effectively final. The wait also needs the dialog from the previous round, so it can
            // require a different one.
            Dialog before = first;
            // The newest dialog must be a different object from the last round's dialog and must
            // contain the error message view. Otherwise the earlier error would satisfy the wait.
            await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.errorMessageText) != null);
            first = ShadowDialog.getLatestDialog();
            first.findViewById(R.id.retryButton).performClick();
        }
    }

    /** A swatch with the no-colour code is cleared, also on a row that showed a colour before. */
    @Test
    public void noColourSwatchOnARecycledRowIsCleared() {
        // Binds a navy variant and then the no-colour variant to one view holder. This copies how
        // a RecyclerView reuses a row that already showed a colour.
        ProductColorVariant navy = new ProductColorVariant();
        navy.setColorHexCode("1B2A4A");
        ProductColorVariant none = new ProductColorVariant();
        // The test's doc calls this value the no-colour code.
        none.setColorHexCode("ZZ");
        Context context = RuntimeEnvironment.getApplication();
        AccessoriesColorGridAdapter adapter = new AccessoriesColorGridAdapter(context, new ArrayList<>(Arrays.asList(navy, none)));
        // A FrameLayout is enough as the parent for inflating the row outside any list.
        AccessoriesColorGridAdapter.CustomViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // After the second bind the swatch must be transparent and not still navy.
        // GradientDrawable.getColor returns a ColorStateList, so its default colour is compared.
        assertEquals(Color.TRANSPARENT, ((GradientDrawable) row.colorView.getBackground()).getColor().getDefaultColor());
    }

    /** Per guest, an accessory by colour, one by size and one by option; clearing the basket returns to the dashboard. */
    @Test
    public void choosesAccessoriesPerGuest() throws Exception {
        // Two guests (the third is tapped off), saved address, then the first guest's accessories
        // once the carousel delay has run.
        MedallionAccessoriesActivity accessories = accessories();
        RecyclerView categories = accessories.findViewById(R.id.accessories_category_layout);
        // Category titles at positions 0 and 3. The Wristband category at 3 is used for the size
        // choice below.
        assertEquals("Pendant", text(categories, 0, R.id.category_title));
        assertEquals("Wristband", text(categories, 3, R.id.category_title));
        // Second colour swatch of the current product. The first click selects it, and the second
        // is expected to be ignored.
        View swatch = item(accessories, R.id.medallion_accessories_color_selection_grid_view, 1);
        swatch.performClick();
        swatch.performClick(); // again before the grid is redrawn: ignored
        // The selection count is cumulative across guests: 1 after this add, 2 after the size item
        // and 3 after the second guest's option item.
        addToBasket(accessories, "1");
        item(accessories, R.id.accessories_category_layout, 3).findViewById(R.id.category_parent_layout).performClick();
        // Lets the category paging run before the size list is looked up.
        idle(50);
        item(accessories, R.id.medallion_accessories_size_selection_recycler_view, 1).findViewById(R.id.sizeTextView).performClick();
        addToBasket(accessories, "2");
        // the first guest has the one large "Next guest" button; Previous on the second goes back
        assertEquals(View.GONE, accessories.findViewById(R.id.previousNextButtonContainer).getVisibility());
        assertEquals("Next guest", ((Button) accessories.findViewById(R.id.nextGuestButtonBig)).getText().toString());
        // Moves to the second guest and back. The 300 ms lets the carousel settle. After Previous,
        // the first guest has the large Next guest button again.
        tap(accessories.findViewById(R.id.nextGuestButtonBig));
        idle(300);
        tap(accessories.findViewById(R.id.previousGuestButton));
        idle(300);
        assertEquals(View.VISIBLE, accessories.findViewById(R.id.nextGuestButtonBig).getVisibility());
        tap(accessories.findViewById(R.id.nextGuestButtonBig));
        idle(300);
        // Category at position 2 for the second guest, with its second reserved option.
        item(accessories, R.id.accessories_category_layout, 2).findViewById(R.id.category_parent_layout).performClick();
        idle(50);
        item(accessories, R.id.medallion_accessories_reserved_option_recycler_view, 1).findViewById(R.id.reservedOptionTextView).performClick();
        addToBasket(accessories, "3");

        JSONArray lines = basket();
        // Two medallion lines come first, then the three accessories in the order they were added.
        assertEquals(5, lines.length());
        assertEquals("ACC-PENDANT-SL", lines.getJSONObject(2).getString("code"));
        assertEquals("ACC-BAND-BL-LX", lines.getJSONObject(3).getString("code"));
        assertEquals("ACC-LANYARD-L", lines.getJSONObject(4).getString("code"));
        // The last accessory was chosen while the second guest was shown, so it is for that guest.
        assertEquals(LEO, lines.getJSONObject(4).getJSONArray("metadata").getJSONObject(0).getString("deliveryGuestIds"));

        // Closing and confirming the dialog empties the basket and returns to the dashboard.
        tap(accessories.findViewById(R.id.img_close_medallion_accessories));
        tap(dialogButton(accessories, R.id.custom_popUp_btnContinueAddress));
        assertEquals(DashBoardActivity.class.getName(), awaitNext(accessories).getClass().getName());
        assertEquals(0, basket().length());
    }

    /** After the guests' accessories, an ocean product goes in the basket for the first guest. */
    @Test
    public void addsAnOceanProduct() throws Exception {
        // Starts at the first guest's accessories with two guests chosen.
        MedallionAccessoriesActivity accessories = accessories();
        tap(accessories.findViewById(R.id.nextGuestButtonBig));
        idle(300);
        // On the second guest, the small Next guest button leads to the ocean products. next is
        // used because that screen starts without waiting on a call.
        tap(accessories.findViewById(R.id.nextGuestButton));
        OceanProductsActivity products = next(accessories);
        RecyclerView list = products.findViewById(R.id.recyc_ocean_products);
        assertEquals("Travel Tote", text(list, 0, R.id.product_name));
        tap(item(products, R.id.recyc_ocean_products, 0).findViewById(R.id.add_to_basket_button));
        // The count shows 1 once the add call has answered.
        await(() -> "1".equals(((TextView) products.findViewById(R.id.txt_selection_count_accessories)).getText().toString()));

        JSONArray lines = basket();
        // Index 2 is the first line after the two medallions. The first guest is expected as its
        // delivery guest.
        assertEquals("RTL-TOTE-SD", lines.getJSONObject(2).getString("code"));
        assertEquals(AVA, lines.getJSONObject(2).getJSONArray("metadata").getJSONObject(0).getString("deliveryGuestIds"));
        tap(products.findViewById(R.id.btn_review_basket));
        assertEquals(ReviewBasketActivity.class.getName(), shadowOf(products).getNextStartedActivity().getComponent().getClassName());
    }

    /** The basket per guest with the products' details; a line removed is gone; clearing empties it. */
    @Test
    public void reviewsTheBasket() throws Exception {
        // Two medallions plus one pendant for the first guest, which makes three line items.
        MedallionAccessoriesActivity accessories = accessories();
        addToBasket(accessories, "1");
        tap(accessories.findViewById(R.id.basket_count_container));
        ReviewBasketActivity review = next(accessories);
        ListView rows = review.findViewById(R.id.basket_item_list);
        // Five rows: a header for each of the two guests, each guest's medallion, and the first
        // guest's pendant under its medallion.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        assertEquals("Ava's picks", row(rows, 0, R.id.title_text).getText().toString());
        assertEquals("Ocean Medallion", row(rows, 1, R.id.item_display_name).getText().toString());
        assertEquals("Classic Pendant, Navy", row(rows, 2, R.id.item_display_name).getText().toString());
        assertEquals("Leo's picks", row(rows, 3, R.id.title_text).getText().toString());

        // Removes the pendant row. After that the list has four rows and the basket has only the
        // two medallion lines.
        tap(row(rows, 2, R.id.remove_item_txt));
        await(() -> rows.getAdapter().getCount() == 4);
        assertEquals(2, basket().length());
        // Exit and its confirmation empty the basket and go back to the dashboard.
        tap(review.findViewById(R.id.txt_exit));
        tap(dialogButton(review, R.id.custom_popUp_btnContinueAddress));
        assertEquals(DashBoardActivity.class.getName(), awaitNext(review).getClass().getName());
        assertEquals(0, basket().length());
    }

    /** Restarts the stand-in with the seeded sailing (J-1001) starting this many days from today. */
    static void sailingStartsIn(int days) throws Exception {
        // Moves the journey's start day and its first property stay's start day together, so the
        // journey and the stay begin on the same day.
        restartWith(seed -> {
            JSONObject journey = seed.getJSONArray("journeys").getJSONObject(0);
            journey.put("start-day", days);
            journey.getJSONArray("property-stays").getJSONObject(0).put("start-day", days);
        });
    }

    /**
     * A lambda type whose apply may throw checked exceptions, such as the JSONException from
     * org.json, which java.util.function.Consumer does not allow.
     */
    interface SeedChange {
        void apply(JSONObject seed) throws Exception;
    }

    /** Restarts the stand-in with the seed (stubs/backend/seed.json) changed. */
    static void restartWith(SeedChange change) throws Exception {
        // Reads the seed file from a path relative to the working directory on every call. Changes
        // therefore never build on an earlier restartWith.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        // The change edits the parsed copy in place before it is written out.
        change.apply(seed);
        Path file = Files.createTempFile("seed", ".json");
        // The temporary file stays while the JVM runs, because the restarted backend may still use
        // it.
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before the restart and is cleared again in tearDown.
        System.setProperty("backend.seed", file.toString());
        OceanSession.stopBackend();
        OceanSession.startBackend();
    }

    /** A view of a row of the list as it is shown. */
    static TextView row(ListView rows, int position, int id) {
        // Runs pending main-looper work so the ListView has laid out its children. getChildAt
        // counts only the views shown, so the position matches the adapter position only while the
        // list is scrolled to the top.
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getChildAt(position).findViewById(id);
    }

    /** Ava and Leo with the saved address, through step 1's confirmation to the accessories of the first guest. */
    static MedallionAccessoriesActivity accessories() throws Exception {
        // Position 2 deselects the third guest, which leaves two guests for the accessory tests.
        ShippableAddressActivity addresses = addresses(chooseGuests(2));
        tap(addresses.findViewById(R.id.shippinAddressContinueButton));
        StepOneSuccessActivity stepOne = awaitNext(addresses);
        // Continue on step 1's success screen opens the accessories. The 300 ms lets the
        // carousel's delayed steps run.
        tap(stepOne.findViewById(R.id.btn_step_one_continue));
        MedallionAccessoriesActivity accessories = awaitNext(stepOne);
        idle(300);
        return accessories;
    }

    /**
     * Taps add to basket and waits until the selection count shows the expected total. The count
     * is text, so "2" means two accessories so far.
     */
    static void addToBasket(MedallionAccessoriesActivity accessories, String count) {
        tap(accessories.findViewById(R.id.addToBasketButton));
        await(() -> count.equals(((TextView) accessories.findViewById(R.id.txt_selection_count_accessories)).getText().toString()));
    }

    /**
     * Waits until the RecyclerView has bound the row at that adapter position, because
     * findViewHolderForAdapterPosition returns null before that.
     */
    static View item(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        await(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads a text view from a bound RecyclerView row, after the same wait for binding.
     */
    static String text(RecyclerView list, int position, int id) {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Lets the screens' delayed steps (carousel, category paging) run. */
    static void idle(long millis) {
        // Moves the main looper's clock forward by this many milliseconds, running the tasks
        // posted with a delay that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The new-address form, reached from the addresses (add address) and the country screen (United States). */
    static MedallionShippingAddressActivity newAddressForm(ShippableAddressActivity addresses) throws Exception {
        ((CheckBox) addresses.findViewById(R.id.checkbox_select_add_address)).setChecked(true);
        tap(addresses.findViewById(R.id.shippinAddressContinueButton));
        SelectYourCountryActivity country = next(addresses);
        Spinner countries = country.findViewById(R.id.countrySelector);
        // The country list is filled after a call returns, so the wait goes on until there is more
        // than one entry. The United States is then expected at position 1.
        await(() -> countries.getCount() > 1);
        assertEquals("United States", countries.getItemAtPosition(1));
        countries.setSelection(1);
        // Continue turns on only after the selection is handled.
        await(() -> country.findViewById(R.id.select_your_country_continue_button).isEnabled());
        tap(country.findViewById(R.id.select_your_country_continue_button));
        return next(country);
    }

    /**
     * Fills every field with valid values except the first name and street passed in, so each test
     * changes only what it checks.
     */
    static void fillAddress(MedallionShippingAddressActivity form, String firstName, String street) {
        ((EditText) form.findViewById(R.id.input_first_name)).setText(firstName);
        ((EditText) form.findViewById(R.id.input_last_name)).setText("Marin");
        ((EditText) form.findViewById(R.id.address_line_one)).setText(street);
        ((EditText) form.findViewById(R.id.input_city)).setText("Miami");
        ((EditText) form.findViewById(R.id.input_zip_code)).setText("33133");
        Spinner states = form.findViewById(R.id.stateSelector);
        // Selects the FL entry if the state list has one. There is no break, so the last match
        // wins. If no entry matches, the selection is left as it was.
        for (int i = 0; i < states.getCount(); i++) {
            if ("FL".equals(states.getItemAtPosition(i))) {
                states.setSelection(i);
            }
        }
        // Runs the selection callback that the spinner posted before the phone number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.edit_phone_number)).setText("3055550199");
    }

    /** A button of the confirmation dialog the activity shows. */
    static View dialogButton(AppCompatActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // The exit dialogs in the accessories and review tests are looked up by this same tag.
        // requireView throws if the fragment has no view yet, which is why the looper is run
        // first.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("New Address Confirmation Dialog");
        return dialog.requireView().findViewById(id);
    }

    /** Opens the guest choice from the dashboard (every guest starts chosen) and taps the guests at these positions. */
    static MedallionOrderProcessActivity chooseGuests(int... positions) throws Exception {
        // Each call enters from the host again and opens a new home screen before Start is tapped.
        MedallionOrderHomeActivity home = fromBubble(OceanSession.enterFromHost(EMAIL, PASSWORD));
        tap(home.findViewById(R.id.btn_order_start));
        MedallionOrderProcessActivity guests = next(home);
        tapGuests(guests, positions);
        return guests;
    }

    static void tapGuests(MedallionOrderProcessActivity guests, int... positions) {
        RecyclerView list = guests.findViewById(R.id.medallion_companion_recycler_view);
        // Each tap waits for its row to be bound, because the guest list may still be filling.
        for (int position : positions) {
            await(() -> list.findViewHolderForAdapterPosition(position) != null);
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /** Continues from the guest choice to the saved addresses, once they and their shipping options are in. */
    static ShippableAddressActivity addresses(MedallionOrderProcessActivity guests) throws Exception {
        // Continue leads straight to the addresses screen. The wait is for the address list
        // adapter, which is set once the data has arrived.
        tap(guests.findViewById(R.id.btn_order_process));
        ShippableAddressActivity addresses = next(guests);
        await(() -> ((ListView) addresses.findViewById(R.id.shippableAddressListView)).getAdapter() != null);
        return addresses;
    }

    /** A tap as a person makes it: only on a view that is shown and enabled. */
    static void tap(View view) {
        // A hidden or disabled view fails the test here, so a view that is only meant to be on
        // screen is never clicked.
        assertTrue("shown and enabled", view.isShown() && view.isEnabled());
        view.performClick();
    }

    static JSONArray basket() throws Exception {
        // Signs in again for a new token on each call, then reads the line items of basket
        // GB-1001.
        String token = new JSONObject(OceanSession.signIn(EMAIL, PASSWORD)).getString("access_token");
        return new JSONObject(OceanSession.call("GET", COMMERCE + "v1/basket/oceanready/GB-1001", token, null)).getJSONArray("lineItems");
    }

    /** The screen the activity started, built as the system would. */
    static <T extends Activity> T next(Activity from) throws Exception {
        // No waiting: this is for screens that are started as part of the tap.
        // getNextStartedActivity takes the intent off the queue.
        return startedActivity(shadowOf(from).getNextStartedActivity());
    }

    /** Waits for the activity to start another screen (after its calls answer), and builds it. */
    static <T extends Activity> T awaitNext(Activity from) throws Exception {
        // A one-element array holds the intent, because the lambda cannot assign to a local. Each
        // poll takes the intent off the queue, so the one it found must be kept.
        Object[] next = new Object[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return startedActivity((Intent) next[0]);
    }

    /** Taps the dashboard's medallion bubble once the ordering status is in, and returns the screen it opens. */
    static <T extends Activity> T fromBubble(Activity dashboard) throws Exception {
        // The bubble works only after the dashboard's medallion data and its guest list have
        // loaded, so both must be non-null.
        await(() -> NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard() != null
                && NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getGuestsList() != null);
        // The bubble is found by a tag equal to the text of the medallion accessories title
        // string, searched from the window's decor view.
        View bubble = dashboard.getWindow().getDecorView().findViewWithTag(dashboard.getString(R.string.medallion_accessories_title));
        bubble.performClick();
        return awaitNext(dashboard);
    }
}
