/*
 * Shows retail accessory products for one companion and adds chosen size variants to that
 * companion's basket. onCreate reads a guest id from the first_companion extra and picks the
 * matching selected companion. It then passes the first product group of the dashboard's retail
 * product map to the adapter. The adapter calls addToBasket, which sends the request through the
 * base class and routes its result to onSuccess or onError. A success may cache the variant on the
 * dashboard and raises both the on-screen count and the companion's accessory count. onResume
 * resets the on-screen count from the selected companions.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.OceanProductsAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Product;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.LineItemUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.Map;

public class OceanProductsActivity extends MedallionBaseActivity implements View.OnClickListener, OceanProductsAdapter.OnAddToBasketClickedListener, ActivityResponseListener {
    private TextView mAccessoriesCount;
    /**
     * The selected companion whose guest id matched the first_companion extra. It stays null when
     * there are no extras or no match is found.
     */
    private Companion mCompanion;
    private ProductSizeVariant mSelectedProductVariant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ocean_products);
        showBackButton(true);
        showBackButtonTitle(true, getString(R.string.ocean_products_shop_accessories));
        if (NetworkController.getInstance().getDashboard() == null) {
            finish();
            return;
        }
        mAccessoriesCount = findViewById(R.id.txt_selection_count_accessories);

        findViewById(R.id.basket_count_container).setOnClickListener(this);
        findViewById(R.id.btn_review_basket).setOnClickListener(this);

        RecyclerView recyclerProducts = findViewById(R.id.recyc_ocean_products);
        // Which group comes first follows the iteration order of the map the dashboard returns. A
        // null or empty map leaves oceanProductsList null, and that null is still handed to the
        // adapter.
        Map<String, ArrayList<Product>> mProductMap = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getAccessories().getRetailProducts();
        ArrayList<Product> oceanProductsList = null;
        // only the first product group is shown
        if (mProductMap != null && mProductMap.size() > 0) {
            for (Map.Entry<String, ArrayList<Product>> productEntry : mProductMap.entrySet()) {
                oceanProductsList = productEntry.getValue();
                break;
            }
        }

        // Runs before the adapter exists, so mCompanion is resolved before any add-to-basket tap
        // can reach it.
        fetchRequiredDetails();
        OceanProductsAdapter oceanProductsAdapter = new OceanProductsAdapter(oceanProductsList, this, this);

        recyclerProducts.setAdapter(oceanProductsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replaces the displayed count with one computed from the selected companions each time
        // the screen comes back, for example after returning from the review basket screen.
        updateAccessoriesSelectionCount(getAccessoryCount(getSelectedCompanions()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_medallion_back:
            // The back icon and the back title both close the screen.
            case R.id.txt_back_button:
                finish();
                break;
            case R.id.basket_count_container:
            case R.id.btn_review_basket:
                launchOrderReviewActivity();
                break;
        }
    }

    @Override
    public void addToBasket(final ProductSizeVariant productSizeVariant) {
        // The variant is kept because onSuccess needs it. Each request restores its own variant
        // before onSuccess runs.
        mSelectedProductVariant = productSizeVariant;
        addProductToBasket(mCompanion, productSizeVariant, new ActivityResponseListener() {
            @Override
            public void onSuccess(int requestId, ApiResponse success) {
                mSelectedProductVariant = productSizeVariant;
                OceanProductsActivity.this.onSuccess(requestId, success);
            }

            @Override
            public void onError(int requestId, int errorCode) {
                OceanProductsActivity.this.onError(requestId, errorCode);
            }
        });
    }

    @Override
    public void onSuccess(int requestId, ApiResponse success) {
        // Adds the variant to the dashboard's basket cache only when LineItemUtility does not
        // report its SKU as present. The counts below rise either way. Example: a displayed count
        // of 2 and a companion count of 1 become 3 and 2.
        if (!LineItemUtility.isPresentInCache(mSelectedProductVariant.getSku())) {
            NetworkController.getInstance().getDashboard().getGuestJourney()
                    .getMedallionDashBoard().getBasketItemsCache().add(mSelectedProductVariant);
        }
        // The new value is parsed from the TextView's current text, so that text must hold a plain
        // integer or parseInt throws.
        updateAccessoriesSelectionCount(mAccessoriesCount, Integer.parseInt(mAccessoriesCount.getText().toString()) + 1);
        mCompanion.setAccessoryCount(mCompanion.getAccessoryCount() + 1);
    }

    @Override
    public void onError(int requestId, int errorCode) {
        Utility.showErrorDialog(this, getString(R.string.title_sorry), getString(R.string.txt_address_api_error_msg));
    }

    private void updateAccessoriesSelectionCount(final int count) {
        mAccessoriesCount.setText(String.valueOf(count));
    }

    private void fetchRequiredDetails() {
        final Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            String selectedCompId = arguments.getString("first_companion");

            // A probe Companion holding only the guest id is used for contains and indexOf. A
            // match is therefore found only if Companion equality considers the guest id alone.
            Companion companion = new Companion();
            companion.setGuestId(selectedCompId);

            if (getSelectedCompanions().contains(companion)) {
                int position = getSelectedCompanions().indexOf(companion);
                mCompanion = getSelectedCompanions().get(position);
            }
        }
    }

    private void launchOrderReviewActivity() {
        startActivity(new Intent(this, ReviewBasketActivity.class));
    }
}
