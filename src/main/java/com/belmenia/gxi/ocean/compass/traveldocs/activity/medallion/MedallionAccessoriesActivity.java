/*
 * Runs the medallion accessories step, where each selected guest browses a product carousel
 * grouped by category, picks a colour and size (or, for the "Lanyard" category, a reserved
 * option), and adds the chosen variant to the basket. Data comes from the dashboard held by the
 * NetworkController singleton: per-guest accessory data is looked up by guest id, and a guest with
 * no entry yet triggers callGetAccessoriesAPI, whose onSuccess re-reads the data and rebuilds the
 * carousel. A page change rebinds the selectors, which set selectedProductVariant, the carousel
 * image and the price. A delayed pass then shows or hides the colour, size and option sections.
 * Guest switching arrives through selectGuest, and closing or going back opens a dialog whose
 * positive button clears the basket and returns to the dashboard.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.GuestCompanionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.AccessoriesCategoriesAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.AccessoriesColorGridAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.AccessoriesReservedOptionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.AccessoriesSizeAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.customviews.CustomViewPager;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.fragment.adapter.CarouselPagerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.GuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Accessories;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.AccessoriesData;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Category;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Product;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductColorVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.LineItemUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.Map;

/**
 * The activity is its own listener for network results, guest selection, clicks, selector
 * adapters, the confirm dialog, category chips and carousel items. Every callback below therefore
 * shares the same selection fields.
 */
public class MedallionAccessoriesActivity extends MedallionBaseActivity implements ActivityResponseListener, GuestSelection, View.OnClickListener, AccessoriesColorGridAdapter.ItemClickListener, AccessoriesSizeAdapter.ItemClickListener, AddressConfirmDialogFragment.EditNameDialogListener, AccessoriesCategoriesAdapter.OnCategoryClickListener, CarouselPagerAdapter.OnCarouselItemClickedListener, AccessoriesReservedOptionAdapter.ItemClickListener {
    /**
     * Span count of the colour grid. centerAlignGridItems gives items 2 spans (three per row), 3
     * spans (two per row) or all 6 (one item filling the row).
     */
    private final static int COLOR_PALETTE_SPANS = 6;
    /**
     * Created with the thread that constructs the activity. All delayed work posted below runs on
     * that thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * Index into getSelectedCompanions() of the guest currently shown. onAddToBasketClicked uses
     * it to choose the basket owner, so it must stay in step with seletedCompanion.
     */
    public int selectedPosition = 0;
    /**
     * Static, so the value is shared by every instance of this activity and outlives it. It is
     * rewritten from seletedCompanion whenever a guest is loaded.
     */
    public static String selectedGuestId;
    /**
     * Dashboard accessories whose getUserAccessoryData() map is keyed by guest id. It is replaced
     * with a fresh read from mMedallionDashBoard after every successful accessories call.
     */
    private Accessories accessories;
    private RecyclerView mCompanionList;
    private RecyclerView mCategoriesRecyclerView;
    private GuestCompanionAdapter mCompanionAdapter;
    /**
     * Guest whose accessories are on screen. selectGuest sets it, and onCreate defaults it to the
     * first selected companion.
     */
    private Companion seletedCompanion;
    /**
     * Snapshot taken once in onCreate. Its size drives renderUi, the button labels in selectGuest
     * and the accessory count.
     */
    private ArrayList<Companion> mSelectedCompanionArrayList;
    private AccessoriesColorGridAdapter mAccessoriesColorAdapter;
    private AccessoriesReservedOptionAdapter mAccessoriesReservedOptionAdapter;
    private RecyclerView mAccessoriesColorRecyclerView;
    private AccessoriesSizeAdapter mAccessoriesSizeAdapter;
    private AccessoriesCategoriesAdapter mAccessoriesCategoriesAdapter;
    private CarouselPagerAdapter mAccessoriesPagerAdapter;
    private TextView mAccessoriesCount;
    private TextView mSizeGuideTextView;
    private LinearLayout mColorLayoutContainer;
    private LinearLayout mOptionLayoutContainer;
    private LinearLayout mSizeLayoutContainer;
    private View mVerticalSeparator;
    private Button mNextBtnBig;
    private Button mNextGuestBtn;
    private Button mPreviousGuestBtn;
    private MedallionDashBoard mMedallionDashBoard;
    private AddressConfirmDialogFragment newAddressDialogFragment;
    private NetworkController mNetworkController;
    private RelativeLayout mFreeAccessoriesInfoLayout;
    private TextView mProductType;
    private TextView mProductPrice;
    private LinearLayout mAccessoriesContainer;
    private LinearLayout mNextPreviousContainer;
    private ScrollView mAccessoriesScrollView;
    /**
     * Colour name chosen last. onSizeClick stamps it onto the chosen size variant, so it must be
     * set before sizes are bound.
     */
    private String selectedColorName;
    /**
     * Category name last highlighted. It is null until the first updateCategoryView, which the
     * page listener uses to force an initial highlight.
     */
    private String selectedCategoryName;
    /**
     * Products of the current guest, in the same order as the pager pages. It stays null until
     * reInitialiseAccessoriesCarousel finds product data, and the page listener does nothing while
     * it is null.
     */
    private ArrayList<Product> selectedProductList;
    private ArrayList<Category> selectedCategories;
    /**
     * The variant that add-to-basket sends and the one whose price is shown. It is set by size or
     * option clicks, including the automatic ones from the binding methods.
     */
    private ProductSizeVariant selectedProductVariant;
    private Product mProduct;
    private CustomViewPager mProductsViewPager;

    /**
     * Keeps category highlight, selectors and section visibility in line with the product on the
     * current page.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Guards against page events arriving before any guest's products are loaded, for
            // example the replay posted by initialiseAccessoriesCarousel during onCreate.
            if (selectedProductList != null) {
                // The page index doubles as the list index because the pager adapter was given
                // this same list.
                mProduct = selectedProductList.get(position);
                String productCategory = mProduct.getProductCategory();
                // A probe carrying only the category name, used with contains and indexOf. It
                // matches whatever Category.equals treats as equal.
                Category category = new Category();

                category.setCategoryName(productCategory);

                // Since && binds tighter than ||, this reads as "no category highlighted yet, or a
                // different name that is in the list". On the very first page the highlight is
                // therefore updated even when the category is absent, and updateCategoryView then
                // receives index -1.
                if (selectedCategoryName == null || !selectedCategoryName.equalsIgnoreCase(category.getCategoryName()) && selectedCategories.contains(category)) {
                    updateCategoryView(category);
                }

                // Rebinds the selectors to the new product and auto-selects its first colour and
                // default size or first option. As a result, selectedProductVariant and the price
                // change on every page turn.
                bindingColorSelectorData();

                // Runs at least 5 ms later on the handler's looper, after this callback returns.
                // It reads mProduct at that moment, so a later page change can alter what is
                // filtered.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterValidColorsSizes();
                    }
                }, 5);

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before the margin change and before
        // initMedallionAccessoriesView looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medallion_accessories);
        //expand layout
        RelativeLayout keyLayout = findViewById(R.id.medallion_base_layout);
        // Pushes the base layout down by 50 dp, converted to pixels for this display, leaving room
        // above it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyLayout.getLayoutParams();
        int topMargin = Utility.dpToPx(this, 50);
        params.setMargins(0, topMargin, 0, 0);
        keyLayout.setLayoutParams(params);

        mNetworkController = NetworkController.getInstance();

        // Without a dashboard there is nothing to show. finish() in onCreate makes Android skip to
        // onDestroy, which can still use mNetworkController because it is assigned just above.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }

        mMedallionDashBoard = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard();

        // Must be set before initMedallionAccessoriesView, whose renderUi reads the list size.
        mSelectedCompanionArrayList = getSelectedCompanions();

        // Builds and wires every view. With zero guests, renderUi opens basket review from inside
        // this call, yet onCreate still continues to the checks below.
        initMedallionAccessoriesView();

        // Assigned after view setup. That is harmless because the onPageSelected replay posted
        // during setup runs only after onCreate returns, and it finds no products yet.
        accessories = mMedallionDashBoard.getAccessories();

        // With no selected guests, renderUi has already opened basket review.
        if (mSelectedCompanionArrayList.isEmpty()) {
            return;
        }

        if (seletedCompanion == null) {
            // Defaults to the first selected guest, which matches selectedPosition's starting
            // value of 0.
            seletedCompanion = (getSelectedCompanions().get(0));
        }
        selectedGuestId = seletedCompanion.getGuestId();
        //Init Carousel

        reInitialiseAccessoriesCarousel();

        showBackButton(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the header count each time the screen returns to the front, for example after
        // basket review, where items may have been removed.
        updateExistingAccessoriesCount();

    }

    /**
     * Recomputes the total from the snapshot of selected companions. It then rebuilds the
     * companion row with a new adapter so the per-guest counts are redrawn.
     */
    private void updateExistingAccessoriesCount() {
        //Update Accessories count
        int count = getAccessoryCount(mSelectedCompanionArrayList);
        updateAccessoriesSelectionCount(mAccessoriesCount, count);

        bindingGuestTopData();
    }

    /**
     * Loads the shown guest's accessories, from cache if the guest id is already in the map,
     * otherwise over the network. guestPosition is only used when seletedCompanion is still null.
     */
    private void callMedallionAccessoriesApi(int guestPosition) {

        if (seletedCompanion == null) {
            seletedCompanion = getSelectedCompanions().get(guestPosition);
        }
        selectedGuestId = seletedCompanion.getGuestId();

        if (isAccessoriesNotNull()) {
            if (!accessories.getUserAccessoryData().containsKey(selectedGuestId)) {
                // The reply arrives in onSuccess or onError with
                // MEDALLION_ACCESSORIES_REQUEST_CODE. onSuccess rebuilds the carousel, and the
                // container stays invisible until then.
                mNetworkController.callGetAccessoriesAPI(this, this, seletedCompanion.getJourneyId());
                mAccessoriesContainer.setVisibility(View.INVISIBLE);
            } else {
                if (selectedGuestId != null && isAccessoriesNotNull()) {
                    reInitialiseAccessoriesCarousel();
                }
            }
        } else {
            // With no accessory data at all, it fetches without hiding the container, so the
            // previous guest's products stay visible until the reply.
            mNetworkController.callGetAccessoriesAPI(this, this, seletedCompanion.getJourneyId());
        }
    }

    /**
     * Rebuilds the carousel for seletedCompanion from the cached map. A guest whose entry has no
     * product list gets the free-accessories info panel instead of the scroll view.
     */
    private void reInitialiseAccessoriesCarousel() {
        if (isAccessoriesNotNull()) {

            // Installs fresh, empty adapters first so nothing from the previous guest survives.
            // The filled lists are then pushed into these new adapters.
            initialiseAccessoriesCarousel();

            AccessoriesData accessory = accessories.getUserAccessoryData().get(seletedCompanion.getGuestId());

            if (accessory != null && accessory.getProducts() != null) {
                mFreeAccessoriesInfoLayout.setVisibility(View.GONE);
                mAccessoriesScrollView.setVisibility(View.VISIBLE);
                selectedProductList = accessory.getProducts();
                selectedCategories = accessory.getCategories();
                // Keeps every page alive off screen so image updates through updateImage reach any
                // page. For example, 8 products give a limit of 8.
                mProductsViewPager.setOffscreenPageLimit(selectedProductList.size());
                mAccessoriesPagerAdapter.setProductList(selectedProductList);
                mAccessoriesCategoriesAdapter.setCategories(selectedCategories);
                mAccessoriesContainer.setVisibility(View.VISIBLE);
                mAccessoriesPagerAdapter.notifyDataSetChanged();

                // After 200 ms the category chip is reset to the first one and the pager jumps to
                // the first product. The pager moves with smooth scrolling, so onPageSelected
                // fires if the page actually changes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAccessoriesCategoriesAdapter.setSelectedIndex(0);
                        mCategoriesRecyclerView.smoothScrollToPosition(0);
                        mProductsViewPager.setCurrentItem(0, true);
                    }
                }, 200);
            } else {
                mFreeAccessoriesInfoLayout.setVisibility(View.VISIBLE);
                mAccessoriesScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces both adapters with empty ones: an empty product list and a null category list. It
     * must be followed by setting real lists, as reInitialiseAccessoriesCarousel does.
     */
    private void initialiseAccessoriesCarousel() {
        mAccessoriesPagerAdapter = new CarouselPagerAdapter(this, new ArrayList<>(), this);
        mProductsViewPager.setAdapter(mAccessoriesPagerAdapter);

        mAccessoriesCategoriesAdapter = new AccessoriesCategoriesAdapter(this, null, this);
        mCategoriesRecyclerView.setAdapter(mAccessoriesCategoriesAdapter);

        // Calls the page listener directly for the current item once the pager has processed its
        // queue, so the selectors bind even when no page-change event arrives. Because this runs
        // later, it sees the product list set after this method returns.
        mProductsViewPager.post(new Runnable() {
            @Override
            public void run() {
                int currentItem = mProductsViewPager.getCurrentItem();
                pageChangeListener.onPageSelected(currentItem);
            }
        });
    }

    /**
     * Shows the chosen variant's price and the current product's type. Each part is skipped
     * independently when its source is null.
     */
    @SuppressLint("SetTextI18n")
    private void updateProductPriceAndType() {
        if (selectedProductVariant != null) {
            // The price is a string parsed as a double. A non-numeric value throws
            // NumberFormatException, and a null value throws NullPointerException.
            mProductPrice.setText(Utility.getStringFormattedAmount(this, Double.parseDouble(selectedProductVariant.getPrice())));
        }

        if (mProduct != null) {
            mProductType.setText(mProduct.getProductType());
        }
    }

    /**
     * Returns a new list without any colour variant whose toString() equals "ZZ", ignoring case.
     * The input list is left untouched, and an empty input gives an empty result.
     */
    private ArrayList<ProductColorVariant> filterValidColors(ArrayList<ProductColorVariant> colorVariantArrayList) {
        ArrayList<ProductColorVariant> mFilteredVariants = new ArrayList<>();
        for (ProductColorVariant colorVariants : colorVariantArrayList) {
            if (!colorVariants.toString().equalsIgnoreCase("ZZ")) {
                mFilteredVariants.add(colorVariants);
            }
        }

        return mFilteredVariants;
    }

    /**
     * Same filter applied to the size code of each size variant. The parameter name says colour,
     * but it holds size variants.
     */
    private ArrayList<ProductSizeVariant> filterValidSizes(ArrayList<ProductSizeVariant> colorVariantArrayList) {
        ArrayList<ProductSizeVariant> mFilteredVariants = new ArrayList<>();
        for (ProductSizeVariant colorVariants : colorVariantArrayList) {
            if (!colorVariants.getSize().getCode().equalsIgnoreCase("ZZ")) {
                mFilteredVariants.add(colorVariants);
            }
        }

        return mFilteredVariants;
    }

    /**
     * Same filter applied to each variant's reserved option code. It is used only for the
     * "Lanyard" product category.
     */
    private ArrayList<ProductSizeVariant> filterValidReservedOptions(ArrayList<ProductSizeVariant> reservedOptionArrayList) {
        ArrayList<ProductSizeVariant> mFilteredVariants = new ArrayList<>();
        for (int i = 0; i < reservedOptionArrayList.size(); i++) {

            if (!reservedOptionArrayList.get(i).getProductReservedOptionVariant().getReservedCode().equalsIgnoreCase("ZZ")) {
                mFilteredVariants.add(reservedOptionArrayList.get(i));
            }

        }


        return mFilteredVariants;
    }

    /**
     * Only changes section visibility. The adapters keep the unfiltered lists set by
     * bindingColorSelectorData, so a filtered-out entry can still be listed while its section is
     * shown.
     */
    private void filterValidColorsSizes() {
        // "Lanyard" products use reserved options taken from the size variants of their first
        // colour variant. Colour, size, size guide and separator are all hidden for them.
        if (mProduct.getProductCategory().equalsIgnoreCase("Lanyard")) {
            ArrayList<ProductSizeVariant> optionVariants = filterValidReservedOptions((ArrayList<ProductSizeVariant>) mProduct.getColorVariantList().get(0).getSizeVariants());

            mOptionLayoutContainer.setVisibility(View.VISIBLE);

            // Overrides the line above: the option section stays only when at least one valid
            // option remains.
            mOptionLayoutContainer.setVisibility(optionVariants.size() > 0 ? View.VISIBLE : View.GONE);
            mSizeGuideTextView.setVisibility(View.GONE);
            mSizeLayoutContainer.setVisibility(View.GONE);
            mColorLayoutContainer.setVisibility(View.GONE);

            mVerticalSeparator.setVisibility(View.GONE);

        } else {
            ArrayList<ProductColorVariant> colorVariants = filterValidColors((ArrayList<ProductColorVariant>) mProduct.getColorVariantList());
            ArrayList<ProductSizeVariant> sizeVariants = new ArrayList<>();
            // A probe holding only the current colour name. Sizes are taken only when this colour
            // survived the colour filter.
            ProductColorVariant selectedVariant = new ProductColorVariant();
            selectedVariant.setColorName(selectedColorName);
            if (colorVariants.contains(selectedVariant)) {
                // Looks up the colour in the unfiltered list, then filters that colour's sizes.
                // For example, if "Blue" is the second colour, sizes come from
                // getColorVariantList().get(1).
                sizeVariants = filterValidSizes((ArrayList<ProductSizeVariant>) mProduct.getColorVariantList().get(mProduct.getColorVariantList().indexOf(selectedVariant)).getSizeVariants());
            }

            mSizeGuideTextView.setVisibility(sizeVariants.size() > 0 ? View.VISIBLE : View.GONE);
            mSizeLayoutContainer.setVisibility(sizeVariants.size() == 0 ? View.GONE : View.VISIBLE);
            mColorLayoutContainer.setVisibility(colorVariants.size() == 0 ? View.GONE : View.VISIBLE);
            // The separator needs both sections. For example, 3 colours with 0 valid sizes shows
            // colours only, with no separator and no size guide.
            mVerticalSeparator.setVisibility(colorVariants.size() == 0 || sizeVariants.size() == 0 ? View.GONE : View.VISIBLE);

            mOptionLayoutContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up and styles every view, attaches listeners, and creates selector adapters with null
     * lists. mNextPreviousContainer and mNextBtnBig must be found before renderUi uses them below.
     */
    private void initMedallionAccessoriesView() {
        mAccessoriesCount = findViewById(R.id.txt_selection_count_accessories);
        mCompanionList = findViewById(R.id.medallion_accessories_companion_recycler_view);
        TextView mAccessoriesTitle = findViewById(R.id.txt_medallion_accessories_title);
        TextView mStepNumberText = findViewById(R.id.step_number_medallion_accessories);
        TextView mAccessoriesSubTitle = findViewById(R.id.txt_medallion_accessories_sub_title);
        TextView noAccessoriesText1 = findViewById(R.id.text_no_accessories_1);
        TextView noAccessoriesText2 = findViewById(R.id.text_no_accessories_2);
        mFreeAccessoriesInfoLayout = findViewById(R.id.free_accessories_info_layout);
        TextView mSelectOptionTitle = findViewById(R.id.select_option_text);
        mSelectOptionTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        TextView mSelectSizeTitle = findViewById(R.id.select_size_text);
        mSelectSizeTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        TextView mSelectColorTitle = findViewById(R.id.select_color_text);
        mSelectColorTitle.setTypeface(GOTHAM_FONT_MEDIUM);

        RecyclerView rvReservedOptions = findViewById(R.id.medallion_accessories_reserved_option_recycler_view);
        mAccessoriesReservedOptionAdapter = new AccessoriesReservedOptionAdapter(this, null);
        mAccessoriesReservedOptionAdapter.setClickListener(this);
        rvReservedOptions.setHasFixedSize(true);
        rvReservedOptions.setAdapter(mAccessoriesReservedOptionAdapter);

        mAccessoriesColorRecyclerView = findViewById(R.id.medallion_accessories_color_selection_grid_view);
        mAccessoriesScrollView = findViewById(R.id.accessories_scroll_view);
        mAccessoriesColorAdapter = new AccessoriesColorGridAdapter(this, null);
        mAccessoriesColorAdapter.setClickListener(this);
        mAccessoriesColorRecyclerView.setHasFixedSize(true);
        mAccessoriesColorRecyclerView.setAdapter(mAccessoriesColorAdapter);

        RecyclerView mAccessoriesSizeRecyclerView = findViewById(R.id.medallion_accessories_size_selection_recycler_view);

        mAccessoriesSizeAdapter = new AccessoriesSizeAdapter(this, null);
        mAccessoriesSizeRecyclerView.setAdapter(mAccessoriesSizeAdapter);
        mAccessoriesSizeAdapter.setClickListener(this);
        mSizeGuideTextView = findViewById(R.id.size_guide_text_view);
        mSizeGuideTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        noAccessoriesText1.setTypeface(GOTHAM_FONT_MEDIUM);
        noAccessoriesText2.setTypeface(GOTHAM_FONT_MEDIUM);
        mSizeGuideTextView.setOnClickListener(this);
        mAccessoriesContainer = findViewById(R.id.accessoriesContainer);
        mOptionLayoutContainer = findViewById(R.id.medallion_accessories_option_container);
        mColorLayoutContainer = findViewById(R.id.medallion_accessories_color_container);
        mSizeLayoutContainer = findViewById(R.id.medallion_accessories_size_container);
        mVerticalSeparator = findViewById(R.id.vertical_separator);
        mNextPreviousContainer = findViewById(R.id.previousNextButtonContainer);

        RelativeLayout basketRelLayout = findViewById(R.id.basket_count_container);
        basketRelLayout.setOnClickListener(this);

        ImageView close = findViewById(R.id.img_close_medallion_accessories);
        mPreviousGuestBtn = findViewById(R.id.previousGuestButton);
        mNextGuestBtn = findViewById(R.id.nextGuestButton);
        mNextBtnBig = findViewById(R.id.nextGuestButtonBig);

        mCategoriesRecyclerView = findViewById(R.id.accessories_category_layout);
        mProductsViewPager = findViewById(R.id.carouselViewPager);
        // Attached before any adapter is set, so the replayed and real page events both reach the
        // listener.
        mProductsViewPager.addOnPageChangeListener(pageChangeListener);
        // Hidden until a guest's products are loaded, then shown by
        // reInitialiseAccessoriesCarousel.
        mAccessoriesContainer.setVisibility(View.INVISIBLE);

        initialiseAccessoriesCarousel();

        mAccessoriesCount.setTypeface(GOTHAM_FONT_BOOK);
        mAccessoriesTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        mStepNumberText.setTypeface(GOTHAM_FONT_MEDIUM);
        mAccessoriesSubTitle.setTypeface(GOTHAM_FONT_MEDIUM);

        mNextGuestBtn.setTypeface(GOTHAM_FONT_MEDIUM);
        mPreviousGuestBtn.setTypeface(GOTHAM_FONT_MEDIUM);
        mNextBtnBig.setTypeface(GOTHAM_FONT_MEDIUM);

        mPreviousGuestBtn.setOnClickListener(this);
        mNextGuestBtn.setOnClickListener(this);
        mNextBtnBig.setOnClickListener(this);

        Button mAddToBasketButton = findViewById(R.id.addToBasketButton);
        mAddToBasketButton.setTypeface(GOTHAM_FONT_MEDIUM);

        mAddToBasketButton.setOnClickListener(this);

        close.setOnClickListener(this);

        mProductType = findViewById(R.id.product_type);
        mProductType.setTypeface(GOTHAM_FONT_BOOK);
        mProductPrice = findViewById(R.id.product_price);
        mProductPrice.setTypeface(GOTHAM_FONT_MEDIUM);

        // May open basket review when no guests are selected; setup still finishes afterwards.
        renderUi(mSelectedCompanionArrayList.size());

        initialiseAccessoriesCarousel();

        bindingGuestTopData();
    }

    /**
     * With exactly one guest, only the large button is shown, labelled Continue. With several
     * guests, the labels are left to selectGuest. With none, the user goes straight to basket
     * review.
     */
    private void renderUi(int totalNoOfSelectedGuests) {
        if (totalNoOfSelectedGuests > 0) {
            if (totalNoOfSelectedGuests == 1) {
                mNextPreviousContainer.setVisibility(View.GONE);
                mNextBtnBig.setVisibility(View.VISIBLE);
                mNextBtnBig.setText(getString(R.string.continue_txt));
            }
        } else {
            goToOrderReviewActivity();
        }
    }

    /**
     * Creates a new horizontal companion row and adapter on each call. It runs at setup and on
     * every onResume.
     */
    private void bindingGuestTopData() {

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MedallionAccessoriesActivity.this, RecyclerView.HORIZONTAL, false);
        mCompanionList.setLayoutManager(layoutManager);
        mCompanionList.setHasFixedSize(true);
        mCompanionAdapter = new GuestCompanionAdapter(this, this, "medallion_accessories");
        mCompanionList.setAdapter(mCompanionAdapter);
    }

    /**
     * Auto-selects the first reserved option, which sets selectedProductVariant, image and price
     * through the click handler, then loads the list into the adapter. A null or empty list
     * changes nothing.
     */
    private void bindingReservedOptionSelectorData(ArrayList<ProductSizeVariant> reservedOptionVariantArrayList) {
        if (reservedOptionVariantArrayList != null && reservedOptionVariantArrayList.size() > 0) {
            selectedProductVariant = reservedOptionVariantArrayList.get(0);
            onReservedOptionClick(0, selectedProductVariant);
            mAccessoriesReservedOptionAdapter.setReservedOptionVariantList(reservedOptionVariantArrayList);
            mAccessoriesReservedOptionAdapter.setSelectedIndex(0);
            mAccessoriesReservedOptionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the first size flagged as default, otherwise index 0, and applies it as if clicked.
     * For example, [S, M(default), L] selects position 1. An empty list leaves
     * selectedProductVariant and the size adapter unchanged.
     */
    private void bindingSizeSelectorData(ArrayList<ProductSizeVariant> sizeVariantArrayList) {
        if (sizeVariantArrayList.size() > 0) {
            int position = -1;

            for (int i = 0; i < sizeVariantArrayList.size(); i++) {
                ProductSizeVariant productSizeVariant = sizeVariantArrayList.get(i);

                if (productSizeVariant.isDefaultSize()) {
                    position = i;
                    selectedProductVariant = productSizeVariant;
                    break;
                }
            }

            // no default size: fall back to the first one
            if (position == -1) {
                position = 0;
                selectedProductVariant = sizeVariantArrayList.get(position);
            }
            // Goes through onSizeClick so the chosen variant gets selectedColorName, a new
            // carousel image and the price shown.
            onSizeClick(position, selectedProductVariant);
            mAccessoriesSizeAdapter.setSizeVariantList(sizeVariantArrayList);
            mAccessoriesSizeAdapter.setSelectedIndex(position);
            mAccessoriesSizeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets span sizes so that full rows hold three colours and a partial last row widens its
     * items. Examples: 6 colours give all spans of 2; 5 colours give positions 0-2 span 2 and 3-4
     * span 3; 4 colours give the last one span 6; 2 colours both get span 3; 1 colour gets span 6.
     */
    private void centerAlignGridItems(GridLayoutManager gridLayoutManager, final ArrayList<ProductColorVariant> availableColorsList) {
        if (availableColorsList != null) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int remainder = availableColorsList.size() % 3;
                    if (availableColorsList.size() < 2) {
                        return COLOR_PALETTE_SPANS;
                    } else if (remainder == 0 || position <= availableColorsList.size() - 1 - remainder) {
                        return 2;
                    } else {
                        return remainder == 1 ? COLOR_PALETTE_SPANS : 3;
                    }
                }
            });
        }
    }

    /**
     * Binds the selectors for mProduct and auto-selects the first colour and its default size, or
     * the first reserved option for "Lanyard" products. mProduct must already be set.
     */
    private void bindingColorSelectorData() {
        if (mProduct.getProductCategory().equalsIgnoreCase("Lanyard")) {
            bindingReservedOptionSelectorData((ArrayList<ProductSizeVariant>) mProduct.getColorVariantList().get(0).getSizeVariants());
        } else {

            ArrayList<ProductColorVariant> mColorVariantArrayList = (ArrayList<ProductColorVariant>) mProduct.getColorVariantList();

            if (mColorVariantArrayList.size() > 0) {
                // A non-empty colour list gets the 6-span grid. An empty list falls back to a
                // horizontal list manager, and no colours or sizes are bound.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(MedallionAccessoriesActivity.this, COLOR_PALETTE_SPANS);
                centerAlignGridItems(gridLayoutManager, mColorVariantArrayList);
                mAccessoriesColorRecyclerView.setLayoutManager(gridLayoutManager);
            } else {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MedallionAccessoriesActivity.this, RecyclerView.HORIZONTAL, false);
                mAccessoriesColorRecyclerView.setLayoutManager(layoutManager);
            }


            if (mColorVariantArrayList.size() > 0) {

                // Must be set before the sizes are bound, because onSizeClick copies this name
                // onto the selected size variant.
                selectedColorName = mProduct.getColorVariantList().get(0).getColorName();

                //Set size
                bindingSizeSelectorData((ArrayList<ProductSizeVariant>) mProduct.getColorVariantList().get(0).getSizeVariants());

                mAccessoriesColorAdapter.setmProductColorVariantsList(mColorVariantArrayList);
                mAccessoriesColorAdapter.notifyDataSetChanged();

                //Default select first position
                mAccessoriesColorAdapter.setSelectedIndex(0);
            }
        }
    }

    /**
     * Called by the companion row when a guest is chosen. companion may be null, in which case
     * position selects from getSelectedCompanions(). Loading is started before the navigation
     * buttons are relabelled.
     */
    @Override
    public void selectGuest(int position, Companion companion) {
        mCompanionAdapter.setMedallionScreenSelectedGuestPosition(position);
        selectedPosition = position;
        seletedCompanion = companion == null ? getSelectedCompanions().get(position) : companion;
        mCompanionAdapter.notifyDataSetChanged();
        callMedallionAccessoriesApi(position);

        // Labels depend on position. With 3 guests: position 0 shows only the big button with
        // "next guest"; position 1 shows previous and next guest; position 2 shows previous and
        // Continue.
        if (position == 0) {
            mNextPreviousContainer.setVisibility(View.GONE);
            mNextBtnBig.setVisibility(View.VISIBLE);
            if (mSelectedCompanionArrayList.size() > 1) {
                mNextBtnBig.setText(getString(R.string.next_guest));
            } else {
                mNextBtnBig.setText(getString(R.string.continue_txt));
            }
        } else {
            mPreviousGuestBtn.setText(getString(R.string.previous_guest));
            mNextBtnBig.setVisibility(View.GONE);
            mNextPreviousContainer.setVisibility(View.VISIBLE);
            if (position == mSelectedCompanionArrayList.size() - 1) {
                mNextGuestBtn.setText(getString(R.string.continue_txt));
            } else {
                mNextGuestBtn.setText(getString(R.string.next_guest));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the ids handled here are then routed by view id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.previousGuestButton) {
            previousButtonClick();
        } else if (id == R.id.nextGuestButtonBig) {
            nextButtonClick(mNextBtnBig);
        } else if (id == R.id.nextGuestButton) {
            nextButtonClick(mNextGuestBtn);
        } else if (id == R.id.img_close_medallion_accessories) {
            showClearBasketDialog();
        } else if (id == R.id.basket_count_container) {
            goToOrderReviewActivity();
        } else if (id == R.id.addToBasketButton) {
            onAddToBasketClicked();
        } else if (id == R.id.size_guide_text_view) {
            goToStyleGuideScreen();
        }
    }

    private void goToStyleGuideScreen() {
        startActivity(new Intent(this, AccessoriesSizeGuideActivity.class));
    }

    /**
     * Chosen by the button's current label text: the skip label launches the next product step,
     * any other label asks the companion adapter to move, passing 1.
     */
    private void previousButtonClick() {
        if (mPreviousGuestBtn.getText().equals(getString(R.string.skip_this_step))) {
            launchOceanProductsActivity();
        } else {
            mCompanionAdapter.selectNextGuest(1);
        }
    }

    /**
     * The Continue label leaves the accessories step; any other label asks the companion adapter
     * to move, passing 0.
     */
    private void nextButtonClick(Button nextButton) {
        if (nextButton.getText().equals(getString(R.string.continue_txt))) {
            launchOceanProductsActivity();
        } else {
            mCompanionAdapter.selectNextGuest(0);
        }
    }

    /**
     * Resets every selected guest's accessory count and drops the basket dashboard before
     * returning. FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing
     * dashboard.
     */
    private void goToLandingPage() {
        for (Companion companion : getSelectedCompanions()) {
            companion.setAccessoryCount(0);
        }

        mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setBasketDashboard(null);
        Intent intent = new Intent(this, DashBoardActivity.class);
        intent.putExtra("Dashboard Screen From medallion flow", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void goToOrderReviewActivity() {
        Intent intent = new Intent(MedallionAccessoriesActivity.this, ReviewBasketActivity.class);
        // Copies this activity's launch extras into the review intent.
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    /**
     * Goes to the retail products screen, starting with the first selected guest, when any retail
     * products exist. Otherwise it opens basket review.
     */
    private void launchOceanProductsActivity() {
        //Launch First Ocean Product Activity
        Map<String, ArrayList<Product>> retailProducts = accessories.getRetailProducts();
        if (retailProducts != null && retailProducts.size() > 0) {
            //Go to Ocean First
            Companion ocean = getSelectedCompanions().get(0);
            Bundle bundle = new Bundle();
            bundle.putString("first_companion", ocean.getGuestId());
            Intent intent = new Intent(MedallionAccessoriesActivity.this, OceanProductsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            goToOrderReviewActivity();
        }
    }

    /**
     * Handles three request codes. The response object itself is not read; each branch works from
     * dashboard state.
     */
    @Override
    public void onSuccess(int requestCode, ApiResponse apiResponse) {

        switch (requestCode) {
            case NetworkController.MEDALLION_ACCESSORIES_REQUEST_CODE: {
                // refresh Accessories data
                accessories = mMedallionDashBoard.getAccessories();
                reInitialiseAccessoriesCarousel();
                break;
            }
            case NetworkController.CLEAR_BASKET_REQUEST_CODE: {
                // basket cleared
                mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
                goToLandingPage();
                break;
            }
            case NetworkController.MEDALLION_LINE_ITEMS_REQUEST_CODE: {
                // item added to basket
                if (selectedProductVariant != null) {
                    // Caches the variant by SKU at most once. The header and guest counts still
                    // rise by one on every successful add, even for a repeated SKU.
                    if (!LineItemUtility.isPresentInCache(selectedProductVariant.getSku())) {
                        mMedallionDashBoard.getBasketItemsCache().add(selectedProductVariant);
                    }
                    // Reads the current count back from the label text. The label must hold a
                    // plain integer, or parseInt throws NumberFormatException.
                    updateAccessoriesSelectionCount(mAccessoriesCount, Integer.parseInt(mAccessoriesCount.getText().toString()) + 1);
                    updateCompanionAccessoryCount();
                }

                break;
            }
        }
    }

    /**
     * Increments the shown guest's own counter and redraws the companion row so the new count
     * appears.
     */
    private void updateCompanionAccessoryCount() {
        seletedCompanion.setAccessoryCount(seletedCompanion.getAccessoryCount() + 1);
        mCompanionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int requestCode, int errorCode) {
        switch (requestCode) {
            case NetworkController.MEDALLION_ACCESSORIES_REQUEST_CODE: {
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                break;
            }
            case NetworkController.CLEAR_BASKET_REQUEST_CODE: {
                mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
                goToLandingPage();
                break;
            }
            case NetworkController.MEDALLION_LINE_ITEMS_REQUEST_CODE: {
                Utility.showErrorDialog(this, getString(R.string.title_sorry), getString(R.string.txt_address_api_error_msg));
                break;
            }
        }
    }

    /**
     * True only when both the accessories object and its per-guest map exist. Callers use it
     * before any map lookup.
     */
    private boolean isAccessoriesNotNull() {
        return accessories != null && accessories.getUserAccessoryData() != null;
    }

    /**
     * Makes the tapped reserved option the basket candidate, swaps the current page's image to the
     * option's image, and refreshes the highlight and price.
     */
    @Override
    public void onReservedOptionClick(int position, ProductSizeVariant reservedOptionVariant) {
        selectedProductVariant = reservedOptionVariant;
        mProduct.setTempImageURl(selectedProductVariant.getImage());
        mAccessoriesPagerAdapter.updateImage(mProduct, mProductsViewPager.getCurrentItem());
        mAccessoriesPagerAdapter.notifyDataSetChanged();
        mAccessoriesReservedOptionAdapter.setSelectedIndex(position);
        mAccessoriesReservedOptionAdapter.notifyDataSetChanged();
        updateProductPriceAndType();
    }

    /**
     * Switching colour rebinds sizes, auto-selecting the new colour's default size. Section
     * visibility is not recomputed here. A colour with no sizes keeps the previous
     * selectedProductVariant.
     */
    @Override
    public void onColorClick(View view, int position, String colorCode, ProductColorVariant productColorVariant) {
        selectedColorName = productColorVariant.getColorName();
        bindingSizeSelectorData((ArrayList<ProductSizeVariant>) productColorVariant.getSizeVariants());
    }

    /**
     * Writes the colour name into the size variant object itself, using "" when no colour is
     * known. It then shows the variant's image on the current page and its price.
     */
    @Override
    public void onSizeClick(int position, ProductSizeVariant accessory) {
        selectedProductVariant = accessory;
        selectedProductVariant.setColorName(selectedColorName == null ? "" : selectedColorName);
        mProduct.setTempImageURl(selectedProductVariant.getImage());
        mAccessoriesPagerAdapter.updateImage(mProduct, mProductsViewPager.getCurrentItem());
        mAccessoriesPagerAdapter.notifyDataSetChanged();
        mAccessoriesSizeAdapter.setSelectedIndex(position);
        mAccessoriesSizeAdapter.notifyDataSetChanged();
        updateProductPriceAndType();
    }

    /**
     * The basket owner comes from selectedPosition. The result returns through onSuccess or
     * onError with MEDALLION_LINE_ITEMS_REQUEST_CODE.
     */
    private void onAddToBasketClicked() {
        Companion selectedCompanion = getSelectedCompanions().get(selectedPosition);
        addProductToBasket(selectedCompanion, selectedProductVariant, this);
    }

    /**
     * The dialog is kept in a field so onDestroy can dismiss it. Its positive button arrives in
     * onPositiveButtonCLick.
     */
    private void showClearBasketDialog() {
        FragmentManager fm = getSupportFragmentManager();
        newAddressDialogFragment = new AddressConfirmDialogFragment();

        newAddressDialogFragment.showTitle(newAddressDialogFragment, getString(R.string.txt_clear_basket_and_exit_title));
        newAddressDialogFragment.showLoggedInGuestImage(newAddressDialogFragment, true);
        newAddressDialogFragment.showComment(newAddressDialogFragment, getString(R.string.txt_clear_basket_and_exit_comnt));
        newAddressDialogFragment.showContinueButton(newAddressDialogFragment, getString(R.string.txt_clear_basket_and_exit));
        newAddressDialogFragment.showClose(newAddressDialogFragment, getString(R.string.txt_close));

        newAddressDialogFragment.show(fm, "New Address Confirmation Dialog");
    }

    /**
     * Clearing continues in onSuccess or onError with CLEAR_BASKET_REQUEST_CODE, and both lead to
     * the dashboard.
     */
    @Override
    public void onPositiveButtonCLick() {
        callClearBasketAPI();
    }

    @Override
    public void onNegativeButtonClick() {

    }

    /**
     * Returns early without a dashboard, which skips dismissing the dialog. Otherwise a visible
     * confirm dialog is dismissed with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        if (newAddressDialogFragment != null && newAddressDialogFragment.isVisible()) {
            newAddressDialogFragment.dismiss();
        }
    }

    /**
     * Back never closes the screen directly, because super is not called. The user has to confirm
     * clearing the basket.
     */
    @Override
    public void onBackPressed() {
        showClearBasketDialog();
    }

    /**
     * After 10 ms, jumps without animation to the category's first product, then highlights that
     * category.
     */
    @Override
    public void onCategoryClicked(final Category category) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProductsViewPager.setCurrentItem(category.getStartIndex());
                updateCategoryView(category);
            }
        }, 10);
    }

    /**
     * After 10 ms, scrolls smoothly to the tapped product's page, found by its position in
     * selectedProductList.
     */
    @Override
    public void onCarouselItemClicked(final Product product) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProductsViewPager.setCurrentItem(selectedProductList.indexOf(product), true);
            }
        }, 10);
    }

    /**
     * Highlights and scrolls to the category by its position in selectedCategories. A category
     * missing from the list yields index -1 but still becomes selectedCategoryName.
     */
    private void updateCategoryView(Category category) {
        int index = selectedCategories.indexOf(category);
        mAccessoriesCategoriesAdapter.setSelectedIndex(index);
        selectedCategoryName = category.getCategoryName();
        mCategoriesRecyclerView.smoothScrollToPosition(index);
    }

    /**
     * Sends the clear request only when both the dashboard and its guest journey exist. Otherwise
     * nothing happens, and the dialog just closes.
     */
    private void callClearBasketAPI() {

        if (mNetworkController.getDashboard() != null) {

            GuestJourneyList guestJourney = mNetworkController.getDashboard().getGuestJourney();

            if (guestJourney != null) {
                mNetworkController.callClearBasketAPI(this, this, guestJourney.getGroupBasketId(), false);
            }
        }
    }
}
