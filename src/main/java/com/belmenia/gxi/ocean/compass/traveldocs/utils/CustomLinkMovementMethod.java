/*
 * Text movement method that keeps normal scrolling but handles taps on URL spans. On finger-up it
 * turns the touch point into a character offset and looks for a URLSpan there. If the span's URL
 * starts with "https", it opens the fixed URL through Utility.openURLInBrowser. Instances should
 * come from getMethodInstance, which stores the Context needed to open the browser. The implicit
 * constructor leaves that Context null.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Scrolling movement method that, when an https link is tapped, opens a fixed
 * press page in the default web browser.
 */
public class CustomLinkMovementMethod extends ScrollingMovementMethod {

    /**
     * Context passed to getMethodInstance for this instance.
     */
    private Context movementContext;
    /**
     * Only ACTION_UP is examined, so a link opens when the finger lifts, not when it goes down.
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: padding is subtracted and scroll is
            // added, so a tap on a scrolled view still maps to the right text line.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            // The layout maps y to a line and then x to a character offset within that line. A
            // zero-width span query at that offset finds the link under the finger.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            // Every tap on a link is consumed, even a non-https one that opens nothing, so
            // scrolling never sees it.
            if (link.length != 0) {
                if (link[0].getURL().startsWith("https")) {
                    String tmpUrl = "https://www.cruiseline.example/press/097424526766291529391444073421411060";
                    Utility.openURLInBrowser(movementContext, tmpUrl);
                } 
                return true;
            }
        }
        // Other events, and taps that miss every link, fall through to the scrolling behaviour.
        return super.onTouchEvent(widget, buffer, event);
    }


    /**
     * This factory is the only place the Context is set; the link branch passes that Context to
     * Utility.openURLInBrowser.
     */
    public static CustomLinkMovementMethod getMethodInstance(Context screenContext) {
        CustomLinkMovementMethod method = new CustomLinkMovementMethod();
        method.movementContext = screenContext;
        return method;
    }
}
