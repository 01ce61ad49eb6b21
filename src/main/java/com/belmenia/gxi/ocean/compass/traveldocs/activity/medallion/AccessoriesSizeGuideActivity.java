/*
 * Shows a fixed size guide for bracelets and sports bands. onCreate inflates the layout, looks up
 * each label, gives all of them the medium Gotham typeface inherited from BaseActivity, and closes
 * the screen when the back image is tapped.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;

/**
 * AccessoriesSizeGuide screen.
 */
public class AccessoriesSizeGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*Call Super Class implementation first*/
        super.onCreate(savedInstanceState);
        /* Set the View*/
        setContentView(R.layout.activity_accessories_size_guide_layout);

        // Every id here must exist in the inflated layout; a missing one yields null and the
        // setTypeface call below would throw a NullPointerException.
        final TextView braceletTitle = findViewById(R.id.bracelet_title);
        final TextView braceletDescription = findViewById(R.id.bracelet_description);
        final TextView braceletSizeS = findViewById(R.id.bracelet_size_s);
        final TextView braceletSizeM = findViewById(R.id.bracelet_size_m);
        final TextView braceletSizeL = findViewById(R.id.bracelet_size_l);
        final TextView scrollDownText = findViewById(R.id.scroll_down_text);
        final TextView sportsBandTitle = findViewById(R.id.sports_band_title);
        final TextView sportsBandDescription = findViewById(R.id.sports_band_description);
        // Sports bands list four sizes, up to XL, while bracelets list three.
        final TextView sportsBandSizeS = findViewById(R.id.sports_band_size_s);
        final TextView sportsBandSizeM = findViewById(R.id.sports_band_size_m);
        final TextView sportsBandSizeL = findViewById(R.id.sports_band_size_l);
        final TextView sportsBandSizeXl = findViewById(R.id.sports_band_size_xl);

        final ImageView backImage = findViewById(R.id.img_back_size_guide);

        /* Set the font*/
        braceletTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        // Descriptions, size labels and the scroll hint all share the titles' medium weight rather
        // than a lighter book face.
        braceletDescription.setTypeface(GOTHAM_FONT_MEDIUM);
        braceletSizeS.setTypeface(GOTHAM_FONT_MEDIUM);
        braceletSizeM.setTypeface(GOTHAM_FONT_MEDIUM);
        braceletSizeL.setTypeface(GOTHAM_FONT_MEDIUM);
        scrollDownText.setTypeface(GOTHAM_FONT_MEDIUM);
        sportsBandTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        sportsBandDescription.setTypeface(GOTHAM_FONT_MEDIUM);
        sportsBandSizeS.setTypeface(GOTHAM_FONT_MEDIUM);
        sportsBandSizeM.setTypeface(GOTHAM_FONT_MEDIUM);
        sportsBandSizeL.setTypeface(GOTHAM_FONT_MEDIUM);
        sportsBandSizeXl.setTypeface(GOTHAM_FONT_MEDIUM);

        // finish() ends this activity, so the user returns to whatever screen lies beneath it in
        // the task.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
