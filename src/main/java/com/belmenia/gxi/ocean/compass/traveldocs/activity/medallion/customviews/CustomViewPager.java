/*
 * A ViewPager that shows neighbouring pages beside the current one as an overlapping carousel.
 * Construction reads an optional item count attribute and a float divisor from resources, then
 * installs the shared scaling transformer. Each measure pass sizes the pager to its tallest child
 * and derives a negative page margin from the measured width and that divisor.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.fragment.adapter.CarouselPagerAdapter;

public class CustomViewPager extends ViewPager {
    private int itemsVisible = 3;

    /**
     * Read once in initAttributes, before any measure pass, and used only by onMeasure to turn the
     * pager width into a margin.
     */
    private float divisor;

    public CustomViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomViewPager);
            // Keeps the field's default of 3 when the XML does not set the attribute.
            itemsVisible = a.getInteger(R.styleable.CustomViewPager_items_visible, itemsVisible);

            // A TypedArray has to be recycled after use so the framework can reuse it.
            a.recycle();
        }

        TypedValue tv = new TypedValue();
        // Read as a raw value with references resolved, so getFloat returns the stored number
        // rather than a scaled pixel size.
        getResources().getValue(R.dimen.three_items, tv, true);
        divisor = tv.getFloat();
    }

    private void init() {

        setPageTransformer(false, new CarouselPagerAdapter.CustomPageTransformer());

        // Lets scaled neighbouring pages draw outside their own slot.
        setClipChildren(false);
        setFadingEdgeLength(100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size the pager to the height of its tallest child
        int pagerHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Height is measured UNSPECIFIED so each child reports its natural height instead of
            // the pager's; with no children the pager height ends up 0.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > pagerHeight) {
                pagerHeight = h;
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The negative margin pulls neighbours in to overlap the current page, for example a width
        // of 800 with a divisor of 4.0 gives -200. It runs after super.onMeasure because it needs
        // the measured width.
        int pageMargin = (int) (-getMeasuredWidth() / divisor);
        setPageMargin(pageMargin);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Keeps every page attached so all neighbours stay drawn and transformed; the count is
        // read once here, so a later change in size does not update the limit.
        setOffscreenPageLimit(adapter.getCount());
    }

}
