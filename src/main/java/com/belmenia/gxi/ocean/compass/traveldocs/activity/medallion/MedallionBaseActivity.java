/*
 * Base activity for the medallion screens. It wraps each subclass layout in a shared header layout
 * that holds cross, back and back-title views, loads the custom typefaces, and hides the soft
 * keyboard on touches. It also provides helpers that read the NetworkController dashboard:
 * selected companions, accessory counts and adding an accessory line item to the basket.
 * Subclasses must call super.onCreate before setContentView, because the inflater and fonts are
 * created there. They must also call setContentView before any show* method, because the header
 * views are only looked up while the content view is built.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Basket;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.BasketDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.lineitems.LineItem;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.LineItemUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All Activities in Medallions workflow should extend this class
 */
@SuppressLint("Registered")
public class MedallionBaseActivity extends AppCompatActivity implements View.OnClickListener, LifecycleOwner {

    /**
     * Loaded from assets in initializeCustomFonts during onCreate, so they stay null until a
     * subclass has called super.onCreate; subclasses apply them to their own views.
     */
    public Typeface GOTHAM_FONT_BOOK;
    public Typeface GOTHAM_FONT_BOLD;
    public Typeface GOTHAM_FONT_MEDIUM;
    public Typeface GOTHAM_FONT_LIGHT;
    public Typeface GOTHAM_FONT_BOOK_ITALICS;
    /**
     * Obtained in onCreate and used by setContentView, so setContentView only works after
     * super.onCreate has run.
     */
    public LayoutInflater mLayoutInflater;
    /**
     * Header views are assigned only in initView while setContentView runs; calling
     * showCrossButton, showBackButton or showBackButtonTitle before that throws a
     * NullPointerException on these null fields.
     */
    public ImageView imgCross;
    public ImageView imgBack;
    protected ORTextView mTxtBackButtonText;
    /**
     * Created in onCreate and moved to STARTED in onStart.
     */
    private LifecycleRegistry mLifecycleRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleRegistry = new LifecycleRegistry(this);

        getApplicationContext();
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initializeCustomFonts();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflates the shared header layout with no parent, then appends the screen's own layout
        // as its last child filling the whole area. initView then finds the header views in the
        // combined tree before the framework receives it.
        RelativeLayout baseLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.medallion_base_activity_layout, null);
        View contentView = mLayoutInflater.inflate(layoutResID, null);
        baseLayout.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        initView(baseLayout);
        super.setContentView(baseLayout);
    }

    /**
     * Empty by default; the show* methods register this activity as the click listener, so
     * subclasses override this to react to header taps by view id.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Each typeface is read from the fonts folder of the app assets; a missing file makes
     * createFromAsset throw, stopping onCreate.
     */
    private void initializeCustomFonts() {
        GOTHAM_FONT_BOOK = Typeface.createFromAsset(getAssets(), "fonts/GothamSSm-Book.otf");
        GOTHAM_FONT_BOLD = Typeface.createFromAsset(getAssets(), "fonts/GothamSSm-Bold.otf");
        GOTHAM_FONT_MEDIUM = Typeface.createFromAsset(getAssets(), "fonts/GothamSSm-Medium.otf");
        GOTHAM_FONT_LIGHT = Typeface.createFromAsset(getAssets(), "fonts/GothamSSm-Light.otf");
        GOTHAM_FONT_BOOK_ITALICS = Typeface.createFromAsset(getAssets(), "fonts/GothamSSm-MediumItalic.otf");
    }

    /**
     * Public and overridable; an override that skips this body leaves the header fields null.
     */
    public void initView(RelativeLayout baseLayout) {
        imgCross = baseLayout.findViewById(R.id.img_medallion_cross);
        imgBack = baseLayout.findViewById(R.id.img_medallion_back);
        mTxtBackButtonText = baseLayout.findViewById(R.id.txt_back_button);
    }

    /**
     * The listener is attached even when hiding, which is harmless because a GONE view receives no
     * taps.
     */
    public void showCrossButton(boolean show) {
        imgCross.setVisibility(show ? View.VISIBLE : View.GONE);
        imgCross.setOnClickListener(this);
    }

    public void showBackButton(boolean show) {
        imgBack.setVisibility(show ? View.VISIBLE : View.GONE);
        imgBack.setOnClickListener(this);
    }

    /**
     * The text is set before visibility changes, so the label never appears briefly with old text.
     */
    public void showBackButtonTitle(boolean show, String showString) {
        mTxtBackButtonText.setText(showString);
        mTxtBackButtonText.setVisibility(show ? View.VISIBLE : View.GONE);
        mTxtBackButtonText.setOnClickListener(this);
    }

    /**
     * Builds a new list of the dashboard's journey companions whose selected flag is set, in their
     * original order. It returns an empty list when none are selected and does not modify the
     * dashboard list.
     */
    public ArrayList<Companion> getSelectedCompanions() {
        NetworkController mNetworkController = NetworkController.getInstance();
        ArrayList<Companion> selectedCompanions = new ArrayList<>();
        ArrayList<Companion> companionAndPetList = mNetworkController.getDashboard().getJourneyCompanionList();
        for (int i = 0; i < companionAndPetList.size(); i++) {
            if (companionAndPetList.get(i).isCompanionSelected()) {
                selectedCompanions.add(companionAndPetList.get(i));
            }
        }
        return selectedCompanions;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch while a view holds focus hides the soft keyboard, even a touch on the focused
        // field itself; the event is still passed on to the normal dispatch.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Retrieve the number of accessories added in basket dashboard
     *
     * @param companions   - companion list
     * @return accessory count added to basket dashboard
     */
    protected int getAccessoryCount(ArrayList<Companion> companions) {
        // Prefers the server basket dashboard, counting every basket that is not a medallion. The
        // companions' own counters are used only when no basket dashboard exists.
        int accessoryCount = 0;
        NetworkController mNetworkController = NetworkController.getInstance();
        BasketDashboard basketDashboard = mNetworkController.getDashboard().getGuestJourney().
                getMedallionDashBoard().getBasketDashboard();
        if (basketDashboard != null) {
            ArrayList<Basket> basketList = basketDashboard.getBaskets();
            if (basketList != null) {
                //total number of medallions in the basket dashboard
                Basket b = new Basket();
                b.setProductType("Medallion");
                // Collections.frequency counts baskets that Basket.equals treats as equal to the
                // probe set to product type Medallion. For example, 5 baskets with 2 such matches
                // give an accessory count of 3.
                int countCheck = Collections.frequency(basketList, b);
                accessoryCount += (basketList.size() - countCheck);
            }
        }


        // A basket dashboard that exists but has a null basket list yields 0 rather than falling
        // back to the companion counters.
        if (basketDashboard == null) {
            for (Companion companion  : companions) {
                accessoryCount += companion.getAccessoryCount();
            }

        }
        return accessoryCount;
    }

    /**
     * Update the total accessory selected count in the UI
     *
     * @param txtTotalAccessoryCount - TextView which shows the total number of accessories added
     * @param count                  - new Count value
     */
    protected void updateAccessoriesSelectionCount(TextView txtTotalAccessoryCount, int count) {
        txtTotalAccessoryCount.setText(String.valueOf(count));
    }

    
    /**
     * This method can be used to add product to the basket using the selected shipping address
     *
     * @param companion            - guest to whom the accessory product is to be added
     * @param productSizeVariant   - accessory product size variant
     * @param mActivityResponseListener - add to basket response listener
     */
    protected void addProductToBasket(Companion companion, ProductSizeVariant productSizeVariant,
                                      ActivityResponseListener mActivityResponseListener) {

        // Builds one accessory line item from the variant's sku, the selected shipping address id
        // and its expected delivery date, with a quantity argument of 1. It then sends it through
        // NetworkController, whose reply goes to the given listener.
        String productSkuId = productSizeVariant.getSku();

        // Retrieve the selected shipping address from the dashboard to be added to the basket request
        GuestShippingAddress selectedAddress = NetworkController.getInstance().getDashboard()
                .getGuestJourney().getMedallionDashBoard().getSelectedGuestShippingAddress();
        // The dashboard must already hold a selected shipping address; a null one throws here.
        String deliveryDate = selectedAddress.getExpectedDeliveryDate();

        // create addToBasket model object
        LineItem basketItemRequest = LineItemUtility.generateAccessoryLineItem(productSkuId, selectedAddress.getShippingAddressId(),
                companion, deliveryDate, false, 1);

        // call the api
        NetworkController.getInstance().callAddMedallionBasketLineItems(this, mActivityResponseListener, basketItemRequest);
    }


    /**
     * Whether any of the addresses has no id yet, that is, was not saved to the profile.
     */
    protected boolean hasUnsavedAddress(List<GuestShippingAddress> addresses) {
        // Returns true at the first address whose id is null or empty, and false for an empty
        // list.
        for (GuestShippingAddress address : addresses) {
            if (TextUtils.isEmpty(address.getShippingAddressId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        // The registry is marked STARTED before the framework's own onStart runs.
        mLifecycleRegistry.markState(Lifecycle.State.STARTED);
        super.onStart();
    }
}
