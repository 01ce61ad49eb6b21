/*
 * Spinner adapter for string items that uses the medium typeface for the shown selection and the
 * book typeface plus a fixed colour for drop-down rows. Both typefaces are taken from the hosting
 * activity once, at construction.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionBaseActivity;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private Typeface GOTHAM_FONT_MEDIUM;
    private Typeface GOTHAM_FONT_BOOK;

    public SpinnerAdapter(Context context, int resource, ArrayList<String> data) {
        super(context, resource, data);
        // The context must be a BaseActivity or a MedallionBaseActivity; any other type fails the
        // cast in the else branch.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            GOTHAM_FONT_MEDIUM = activity.GOTHAM_FONT_MEDIUM;
            GOTHAM_FONT_BOOK = activity.GOTHAM_FONT_BOOK;
        } else {
            MedallionBaseActivity activity = (MedallionBaseActivity) context;
            GOTHAM_FONT_MEDIUM = activity.GOTHAM_FONT_MEDIUM;
            GOTHAM_FONT_BOOK = activity.GOTHAM_FONT_BOOK;
        }
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The superclass builds or recycles the row; the cast only holds when the layout resource
        // is a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(GOTHAM_FONT_MEDIUM);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Style is reapplied on every call because the superclass may hand back a recycled
        // drop-down row.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(GOTHAM_FONT_BOOK);
        view.setTextColor(getContext().getResources().getColor(R.color.dropDownTextColour));
        return view;
    }
}
