/*
 * Base screen for the app's activities. onCreate makes sure the shared OceanApplication singleton
 * is initialised, caches the layout inflater and loads five font faces from assets. setContentView
 * wraps each subclass layout inside the common activity_base shell: the subclass content sits in
 * contentFrame, and the shell supplies next and previous text buttons and a back image. Subclasses
 * call showBottomLayout or showBackButton to reveal those controls and override onClick to handle
 * them. Any touch also dismisses the soft keyboard while a view has focus.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, LifecycleOwner {

    public ImageView imgBack;
    public TextView txtNext, txtPrevious;
    public Typeface GOTHAM_FONT_BOOK, GOTHAM_FONT_LIGHT, GOTHAM_FONT_MEDIUM, GOTHAM_FONT_BOLD, GOTHAM_FONT_BOOK_ITALICS;
    public LayoutInflater mLayoutInflater;
    /**
     * Because the inflate call passes attachToRoot true, this holds the contentFrame container
     * rather than the root of the subclass layout; parentView is the whole shell.
     */
    public View mViewContent;
    public View parentView;
    /**
     * Created in onCreate and marked STARTED in onStart.
     */
    private LifecycleRegistry mLifecycleRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init checks the same flag itself, so this guard only skips the call once assets have
        // already been parsed.
        if (!OceanApplication.getInstance().isInitialised()) {
            OceanApplication.getInstance().init(getApplicationContext());
        }
        mLifecycleRegistry = new LifecycleRegistry(this);
        getApplicationContext();
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fonts must exist before setContentView, because initView applies GOTHAM_FONT_MEDIUM; a
        // subclass calling setContentView before super.onCreate would get a null inflater and null
        // typefaces.
        initializeCustomFonts();
    }

    @SuppressLint("InflateParams")
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // create parent view
        parentView = mLayoutInflater.inflate(R.layout.activity_base, null);
        RelativeLayout contentFrame = parentView.findViewById(R.id.contentFrame);
        //inflate view within parent
        mViewContent = mLayoutInflater.inflate(layoutResID, contentFrame, true);
        // initView runs on the shell before it is installed, so its lookups resolve against
        // activity_base; BaseMenuActivity then runs its own initView() after this whole method
        // returns.
        initView(parentView);
        super.setContentView(parentView);
    }

    /**
     * Requires the shell to contain txt_next, txt_previous and img_back; both text buttons start
     * hidden until showBottomLayout is called.
     */
    public void initView(View view) {
        txtNext = view.findViewById(R.id.txt_next);
        txtPrevious = view.findViewById(R.id.txt_previous);
        imgBack = view.findViewById(R.id.img_back);
        txtNext.setTypeface(GOTHAM_FONT_MEDIUM);
        txtPrevious.setTypeface(GOTHAM_FONT_MEDIUM);
        txtNext.setVisibility(View.GONE);
        txtPrevious.setVisibility(View.GONE);
    }

    /**
     * Listeners are attached even when hiding, so clicks reach onClick whenever the buttons are
     * shown; calling this before setContentView fails because the views are still null.
     */
    public void showBottomLayout(boolean show) {
        txtNext.setVisibility(show ? View.VISIBLE : View.GONE);
        txtPrevious.setVisibility(show ? View.VISIBLE : View.GONE);
        txtNext.setOnClickListener(this);
        txtPrevious.setOnClickListener(this);
    }

    public void showBackButton(boolean show) {
        imgBack.setVisibility(show ? View.VISIBLE : View.GONE);
        imgBack.setOnClickListener(this);
    }

    /**
     * Empty default; subclasses override it, as BaseMenuActivity does for its menu.
     */
    @Override
    public void onClick(View v) {

    }

    private void initializeCustomFonts() {
        GOTHAM_FONT_BOOK = Typeface.createFromAsset(getAssets(), "fonts/GothamSSm-Book.otf");
        GOTHAM_FONT_BOLD = Typeface.createFromAsset(getAssets(), "fonts/GothamSSm-Bold.otf");
        GOTHAM_FONT_MEDIUM = Typeface.createFromAsset(getAssets(), "fonts/GothamSSm-Medium.otf");
        GOTHAM_FONT_LIGHT = Typeface.createFromAsset(getAssets(), "fonts/GothamSSm-Light.otf");
        // GOTHAM_FONT_BOOK_ITALICS is loaded from the MediumItalic file.
        GOTHAM_FONT_BOOK_ITALICS = Typeface.createFromAsset(getAssets(), "fonts/GothamSSm-MediumItalic.otf");
    }

    /**
     * Hides the keyboard on every touch event while any view holds focus, then dispatches normally
     * so the touch still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        mLifecycleRegistry.markState(Lifecycle.State.STARTED);
        super.onStart();
    }
}
