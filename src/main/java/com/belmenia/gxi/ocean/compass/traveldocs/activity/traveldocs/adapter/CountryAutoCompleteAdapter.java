/*
 * Supplies country names to an auto-complete field, styling the closed view with the medium
 * typeface and drop-down rows with the book typeface and a fixed text colour. Typing runs
 * nameFilter. Its performFiltering builds a fresh suggestion list from tempHolderCountryList on
 * the filter's worker thread. Its publishResults reports that list's size to the
 * SuggestionListSizeListener and then replaces the adapter's contents with it. Searching a
 * separate copy matters because clear() and add() change the list handed to the ArrayAdapter
 * constructor, and the copy keeps the full country set for every later search.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionBaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryAutoCompleteAdapter extends ArrayAdapter<String> {

    /**
     * The same list object the superclass displays, so it shrinks and grows with each published
     * result.
     */
    private List<String> mAllCountryList;
    /**
     * Copy of the starting countries, taken once in the constructor. Both matching passes read
     * only this list, so changes to the displayed list never narrow a later search.
     */
    private List<String> tempHolderCountryList;
    private List<String> mSuggestionCountryList;
    /**
     * May be null, in which case publishResults skips the size callback.
     */
    private SuggestionListSizeListener mSuggestionListSizeListener;

    private Typeface GOTHAM_FONT_MEDIUM;
    private Typeface GOTHAM_FONT_BOOK;

    public CountryAutoCompleteAdapter(Context context, int resource, ArrayList<String> listOfStringCountries, SuggestionListSizeListener suggestionListSizeListener) {
        super(context, resource, listOfStringCountries);
        this.mAllCountryList = listOfStringCountries;
        tempHolderCountryList = new ArrayList<>(mAllCountryList);
        mSuggestionCountryList = new ArrayList<>();
        this.mSuggestionListSizeListener = suggestionListSizeListener;
        // The context must be a BaseActivity or a MedallionBaseActivity; any other context fails
        // the cast in the else branch with a ClassCastException.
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
        // The superclass inflates or recycles the row and sets its text; the cast only holds when
        // the resource passed to the constructor is a TextView layout.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(GOTHAM_FONT_MEDIUM);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(GOTHAM_FONT_BOOK);
        view.setTextColor(getContext().getResources().getColor(R.color.dropDownTextColour));

        return view;
    }

    /**
     * Created with the adapter and returned by every getFilter call, so all searches share this
     * one instance.
     */
    private Filter nameFilter = new Filter() {
        /*
         * (non-Javadoc)
         * @see android.widget.Filter#convertResultToString(java.lang.Object)
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The picked suggestion's own text is what the field receives.
            return resultValue.toString();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // The typed text, upper-cased with Locale.US, is looked up through
                // Utility.getCountryName; a null result skips the first pass.
                String passCountryName = Utility.getCountryName(constraint.toString().toUpperCase(Locale.US));
                // A fresh list is made on every call and is the same object handed out as
                // results.values.
                mSuggestionCountryList = new ArrayList<>();

                if (passCountryName != null) {
                    for (String country : tempHolderCountryList) {
                        // First pass keeps every country containing the looked-up name, compared
                        // in lower case with Locale.US so matching does not depend on the device's
                        // locale case rules.
                        if ((country.toLowerCase(Locale.US).contains(passCountryName.toLowerCase(Locale.US)))) {
                            mSuggestionCountryList.add(country);
                        }
                    }
                }

                // Second pass adds countries whose name starts with the typed text, skipping any
                // already added, so first-pass hits stay ahead. With no lookup result and
                // countries Canada, Chile, Cambodia, typing "ca" yields Canada then Cambodia, in
                // list order.
                for (String country : tempHolderCountryList) {
                    if (country.toLowerCase(Locale.US).startsWith(constraint.toString().toLowerCase(Locale.US)) && !mSuggestionCountryList.contains(country)) {
                        mSuggestionCountryList.add(country);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = mSuggestionCountryList;
                filterResults.count = mSuggestionCountryList.size();
                return filterResults;
            } else {
                // A null constraint yields results with null values and a count of zero, which
                // publishResults treats as no match.
                return new FilterResults();
            }
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Filter#publishResults(java.lang.CharSequence, android.widget.Filter.FilterResults)
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<String> filteredList = (ArrayList<String>) results.values;

            // The listener hears the size before the list changes, and hears 0 when values is
            // null.
            if (mSuggestionListSizeListener != null) {
                if (filteredList != null) {
                    mSuggestionListSizeListener.getArrayCount(filteredList.size());
                } else {
                    mSuggestionListSizeListener.getArrayCount(0);
                }
            }

            // With no matches the adapter is not cleared, so the rows from the last non-empty
            // result stay in place.
            if (results != null && results.count > 0) {
                clear();
                for (String c : filteredList) {
                    add(c);
                    notifyDataSetChanged();
                }
            }
        }
    };

    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    public interface SuggestionListSizeListener {
        /**
         * @param count the size of arraySet received from filter
         */
        void getArrayCount(int count);
    }

}
