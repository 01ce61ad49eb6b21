/*
 * Static helpers shared by the app's screens. They check connectivity, read streams and assets,
 * build progress, error and call dialogs, parse and compare date strings against the device clock,
 * and crop, scale and recompress bitmaps. They also look up countries in the list held by
 * OceanApplication and format amounts and names. The only mutable state is the static
 * progressDialog, which getProgressDialog reuses while its base context is the same one. The
 * status-code form of showErrorDialog picks a path: 500–504 open ErrorActivity, 0 shows
 * connection-error texts, and any other code shows the caller's title and message.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CustomRippleLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.ErrorActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionBaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.BasketListItem;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PortAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utility {
    /**
     * The last dialog built by getProgressDialog, kept so that repeated calls from the same
     * context return the same instance; closeProgressDialog dismisses whatever dialog it is given
     * and does not reset this field.
     */
    public static Dialog progressDialog;

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null), and true
     * while that network is connected or still connecting.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Decodes the stream as UTF-8 in 4096-char chunks until read returns -1, so an empty stream
     * gives "". The stream is not closed here; the caller keeps ownership of it.
     */
    public static String getStringFromInputStream(InputStream stream) throws IOException {
        int n = 0;
        char[] buffer = new char[1024 * 4];
        InputStreamReader reader = new InputStreamReader(stream, "UTF8");
        StringWriter writer = new StringWriter();
        while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
        return writer.toString();
    }

    /**
     * Callers show the returned dialog themselves. The loading message TextView is hidden when
     * loadingMsg is null or empty, and cancelMsg is not used by this body.
     */
    @SuppressLint("InflateParams")
    public static Dialog getProgressDialog(Context context, String loadingMsg, String cancelMsg) {
        // The layout, ripple animation and message are set up only when the dialog is first built
        // for this context; a dialog built for another one, such as a finished activity, is not
        // reused.
        if (progressDialog == null || ((ContextWrapper) progressDialog.getContext()).getBaseContext() != context) {
            progressDialog = new Dialog(context);
            // Not cancelable, so the back key cannot remove the loader; it goes away only through
            // closeProgressDialog or an explicit dismiss.
            progressDialog.setCancelable(false);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.ripple_progress, null);
            CustomRippleLoader rippleView = view.findViewById(R.id.rippleView);
            TextView txt_wait_message = rippleView.findViewById(R.id.txt_wait_message);
            rippleView.startRippleAnimation();
            txt_wait_message.setText(loadingMsg);
            txt_wait_message.setVisibility(TextUtils.isEmpty(loadingMsg) ? View.GONE : View.VISIBLE);
            progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.progress_dialog));
            progressDialog.setContentView(view);
        }
        return progressDialog;
    }

    /**
     * Does nothing for a null dialog or one that is not showing, so calling it twice is harmless.
     */
    public static void closeProgressDialog(Dialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /**
     * Returns true when now is before fromDate or before toDate, and also when either string fails
     * to parse. It returns false only when both parse and now is at or after both. Strings are
     * read in the device's default time zone as "yyyy-MM-dd'T'HH:mm:ss". Example: fromDate an hour
     * ago and toDate tomorrow gives true from the toDate check.
     */
    public static boolean compareDate(String fromDate, String toDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar calendarFromDate = Calendar.getInstance();
        Calendar calendarToDate = Calendar.getInstance();
        Date systemDate;
        Date varFromDate, varToDate;
        try {
            systemDate = new Date(System.currentTimeMillis());
            varFromDate = formatter.parse(fromDate);
            varToDate = formatter.parse(toDate);
            calendarFromDate.setTime(varFromDate);
            calendarToDate.setTime(varToDate);
            Calendar calendarSystemDate = Calendar.getInstance();
            calendarSystemDate.setTime(systemDate);
            if (systemDate.before(varFromDate)) {
                return true;
            }
            if (systemDate.before(varToDate)) {
                return true;
            }
            if (systemDate.equals(varToDate)) {

            }
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Reads the asset until its end. An empty asset gives "", and an IOException gives null.
     */
    public static String loadJSONFromAsset(Context context, String filelocation) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filelocation);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            json = new String(bytes.toByteArray(), "UTF-8");
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Both camera checks ask the PackageManager for a system feature and do not open the camera.
     */
    public static boolean isDeviceHasFrontCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public static boolean isDeviceHasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * A status code of 500 to 504 sends the user to ErrorActivity and ignores title and message. A
     * code of 0 replaces them with the connection-error string resources. Any other code, such as
     * 404, shows the given title and message in the plain error dialog.
     */
    @SuppressLint("InflateParams")
    public static void showErrorDialog(final Activity activity, String title, String message, int statusCode) {
        if (IsCompassUnavailable(statusCode)) {
            showErrorActivity(activity);
        } else if (IsStatusCodeEmpty(statusCode)) {
            showErrorDialog(activity, activity.getResources().getString(R.string.txt_connection_error), activity.getResources().getString(R.string.txt_connection_error_msg));
        } else {
            showErrorDialog(activity, title, message);
        }
    }

    /**
     * Goes to the same ErrorActivity screen as a 5xx status in showErrorDialog.
     */
    public static void ShowFatalError(Activity activity) {
        showErrorActivity(activity);
    }

    public static void ShowToastError(Activity activity, String errorMessage) {
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts ErrorActivity on top of the given activity without finishing it, so back returns to
     * the caller.
     */
    private static void showErrorActivity(Activity activity) {
        Intent intent = new Intent(activity, ErrorActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Builds a new non-cancelable dialog on each call; its single button is labelled with the
     * ok_button string and only dismisses.
     */
    @SuppressLint("InflateParams")
    public static void showErrorDialog(Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.error_dialog_layout, null);
        TextView titleText = view.findViewById(R.id.errorTitleText);
        TextView messageText = view.findViewById(R.id.errorMessageText);
        Button retry = view.findViewById(R.id.retryButton);
        retry.setText(activity.getString(R.string.ok_button));
        final Typeface GOTHAM_FONT_MEDIUM;

        // The font is read from the activity. Any activity that is not a BaseActivity is cast to
        // MedallionBaseActivity, so callers must be one of those two types or the cast throws
        // ClassCastException.
        if (activity instanceof BaseActivity) {
            GOTHAM_FONT_MEDIUM = ((BaseActivity) activity).GOTHAM_FONT_MEDIUM;
        } else {
            GOTHAM_FONT_MEDIUM = ((MedallionBaseActivity) activity).GOTHAM_FONT_MEDIUM;
        }
        titleText.setTypeface(GOTHAM_FONT_MEDIUM);
        titleText.setText(title);
        messageText.setText(message);
        messageText.setTypeface(GOTHAM_FONT_MEDIUM);
        retry.setTypeface(GOTHAM_FONT_MEDIUM);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.error_dialog_background));

        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The caller supplies both the Dialog and the button listener. The listener replaces any
     * dismissal, so it must dismiss the dialog itself or the non-cancelable dialog stays on
     * screen. The same BaseActivity or MedallionBaseActivity cast rule as showErrorDialog applies.
     */
    @SuppressLint("InflateParams")
    public static void showMedallionDialog(Activity activity, String title, String message, String btnText, final Dialog dialog, View.OnClickListener listener) {
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.error_dialog_layout, null);
        TextView titleText = view.findViewById(R.id.errorTitleText);
        TextView messageText = view.findViewById(R.id.errorMessageText);
        Button retry = view.findViewById(R.id.retryButton);
        retry.setText(btnText);
        final Typeface GOTHAM_FONT_MEDIUM;

        if (activity instanceof BaseActivity) {
            GOTHAM_FONT_MEDIUM = ((BaseActivity) activity).GOTHAM_FONT_MEDIUM;
        } else {
            GOTHAM_FONT_MEDIUM = ((MedallionBaseActivity) activity).GOTHAM_FONT_MEDIUM;
        }
        titleText.setTypeface(GOTHAM_FONT_MEDIUM);
        titleText.setText(title);
        messageText.setText(message);
        messageText.setTypeface(GOTHAM_FONT_MEDIUM);
        retry.setTypeface(GOTHAM_FONT_MEDIUM);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.error_dialog_background));
        retry.setOnClickListener(listener);
        dialog.show();
    }

    @SuppressLint("InflateParams")
    public static void showMedallionOrderErrorDialog(Activity activity, String title, String message, String btnText, final Dialog dialog, View.OnClickListener listener) {
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.error_dialog_layout, null);
        TextView titleText = view.findViewById(R.id.errorTitleText);
        TextView messageText = view.findViewById(R.id.errorMessageText);
        Button retry = view.findViewById(R.id.retryButton);
        retry.setText(btnText);
        Typeface GOTHAM_FONT_MEDIUM = null;

        // Unlike showMedallionDialog, this one accepts any activity type: for anything other than
        // the two base activities the typeface stays null.
        if (activity instanceof BaseActivity) {
            GOTHAM_FONT_MEDIUM = ((BaseActivity) activity).GOTHAM_FONT_MEDIUM;
        } else if (activity instanceof MedallionBaseActivity) {
            GOTHAM_FONT_MEDIUM = ((MedallionBaseActivity) activity).GOTHAM_FONT_MEDIUM;
        }
        titleText.setTypeface(GOTHAM_FONT_MEDIUM);
        titleText.setText(title);
        messageText.setText(message);
        messageText.setTypeface(GOTHAM_FONT_MEDIUM);
        retry.setTypeface(GOTHAM_FONT_MEDIUM);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.error_dialog_background));
        retry.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Crops a centred square whose side is the shorter dimension. Example 400 wide by 300 tall:
     * newWidth 300, newHeight 300, cropW 50, cropH -50 clamped to 0, so columns 50 to 349 are
     * kept. When height is greater than width, newHeight reduces to the width.
     */
    public static Bitmap cropToSquare(Bitmap srcBmp) {
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        int newWidth = (height > width) ? width : height;
        int newHeight = (height > width) ? height - (height - width) : height;
        int cropW = (width - height) / 2;
        cropW = (cropW < 0) ? 0 : cropW;
        int cropH = (height - width) / 2;
        cropH = (cropH < 0) ? 0 : cropH;

        return Bitmap.createBitmap(srcBmp, cropW, cropH, newWidth, newHeight);
    }

    /**
     * Returns null when the file cannot be opened or its bytes do not decode as an image; the
     * exception is only logged.
     */
    public static Bitmap loadImageBitmap(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and
     * outHeight, and calculateInSampleSize uses them. The second decodes the pixels with that
     * sample size. Example 1200 wide by 900 tall: both ratios are 3, so inSampleSize is 3.
     */
    public static Bitmap scaleBitmap(String path) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns 1 unless the image is taller than 300 or wider than 400. Otherwise it returns the
     * smaller of the rounded height/300 and width/400 ratios. Example 350 wide by 600 tall:
     * heightRatio 2, widthRatio round(0.875) = 1, result 1. A very narrow image such as 100 wide
     * by 500 tall gives widthRatio round(0.25) = 0, so the result is 0.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;


        if (height > 300 || width > 400) {

            int reqHeight = 300,reqWidth = 400;
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Behaves exactly like loadImageBitmap: decodes the file and returns null on any failure.
     */
    public static Bitmap loadImageFromFile(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes with Base64.DEFAULT. Malformed base64 throws IllegalArgumentException, which is
     * caught, so null comes back; bytes that are not an image also give null from decodeByteArray.
     */
    public static Bitmap getBitmap(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
        }
        return bitmap;
    }

    /**
     * For portrait images the result starts 20% down and keeps half of the height. Example 800
     * wide by 1000 tall: y = 200 and height 1000 - 500 = 500, so rows 200 to 699 are kept.
     * Landscape or square sources use the full-size region.
     */
    public static Bitmap transformBitmap(Bitmap source) {
        int newWidth;
        int newHeight;
        Bitmap resized = null;

        newWidth = source.getWidth();
        newHeight = source.getHeight();

        if (newHeight > newWidth) {
            float scaleHeight = ((float) newHeight) * 0.2f;

            resized = Bitmap.createBitmap(source, 0, (int) scaleHeight,
                    newWidth, newHeight - (int) (newHeight * 0.5f));
        } else {
            resized = Bitmap.createBitmap(source, 0, 0, newWidth, newHeight);
        }

        return resized;
    }
    
    public static void showToast(Activity activity, String message){
        Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false only when the date parses, lies in the future and is more than 72 whole hours
     * away. Past or current dates and unparseable strings return true. Example: now plus 80 hours
     * gives 80, so false; now plus 72.5 hours truncates to 72, so true.
     */
    public static boolean isHealthQuestionsAvailable(String fromDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar calendarFromDate = Calendar.getInstance();
        Date systemDate;
        Date varFromDate;
        long hours = 0;
        try {
            systemDate = new Date(System.currentTimeMillis());
            varFromDate = formatter.parse(fromDate);
            calendarFromDate.setTime(varFromDate);
            Calendar calendarSystemDate = Calendar.getInstance();
            calendarSystemDate.setTime(systemDate);
            if (systemDate.before(varFromDate)) {
                hours = hoursDifference(varFromDate, systemDate);
                return hours <= 72;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * Integer division truncates toward zero, so 59 minutes count as 0 hours; the long result is
     * then narrowed to int.
     */
    private static int hoursDifference(Date date1, Date date2) {
        final long hoursDifference = 60 * 60 * 1000;
        long difference = date1.getTime() - date2.getTime();
        return (int) (difference / hoursDifference);
    }

    /**
     * Both dates are formatted as "MMM-dd-yyyy" in English, uppercased and split on "-" into
     * month, day and year. Start MAR-05 and end MAR-12 of one year give "MAR 05 - 12, " plus the
     * year. MAR-28 to APR-04 give "MAR 28 - APR 04, " plus the year. Different years give the two
     * hyphenated strings joined by " , ". Any parse failure returns "".
     */
    public static String getJourneyDate(String journeyStartDate, String journeyEndDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat finalFormatter = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
        Date dateStart, dateEnd;
        String date = "";
        try {
            dateStart = formatter.parse(journeyStartDate);
            dateEnd = formatter.parse(journeyEndDate);

            String startDate = finalFormatter.format(dateStart).toUpperCase(Locale.US);
            String endDate = finalFormatter.format(dateEnd).toUpperCase(Locale.US);
            String startDateArr[] = startDate.split("-");
            String endDateArr[] = endDate.split("-");

            // The month is compared only when the years match; the year part of the output always
            // comes from the start date.
            if (startDateArr[2].equalsIgnoreCase(endDateArr[2])) {
                if (startDateArr[0].equalsIgnoreCase(endDateArr[0])) {
                    date = startDateArr[0] + " " + startDateArr[1] + " - " + endDateArr[1] + ", " + startDateArr[2];
                } else {
                    date = startDateArr[0] + " " + startDateArr[1] + " - " + endDateArr[0] + " " + endDateArr[1] + ", " + startDateArr[2];
                }

            } else {
                date = startDate + " , " + endDate;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;

    }


    /**
     * True only when the parsed date is strictly later than now; a date equal to now, a past date
     * or a parse failure gives false.
     */
    public static boolean isUpcomingJourney(String journeyDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar calendarFromDate = Calendar.getInstance();
        Date systemDate;
        Date varFromDate;
        try {
            systemDate = new Date(System.currentTimeMillis());
            varFromDate = formatter.parse(journeyDate);
            calendarFromDate.setTime(varFromDate);
            Calendar calendarSystemDate = Calendar.getInstance();
            calendarSystemDate.setTime(systemDate);
            if (systemDate.before(varFromDate)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }


        return false;
    }

    /**
     * Only journeyStartDate is read. It is parsed with "yyyy-MM-dd", and SimpleDateFormat.parse
     * stops after the matched prefix, so a trailing "T10:00:00" is ignored. Formatting and
     * re-parsing today drops the time of day so that both values are local midnights. Example:
     * tomorrow gives 1, yesterday gives -1, and a parse failure leaves 0.
     */
    public static int getDaysBetweenDates(String journeyStartDate, String journeyEndDate) {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        int differenceDays = 0;
        try {
            Date todayDate = myFormat.parse(myFormat.format(new Date(System.currentTimeMillis())));
            Date journeyDate = myFormat.parse(journeyStartDate);
            long diff = journeyDate.getTime() - todayDate.getTime();
            // toDays truncates, so a span between two midnights that is shorter than 24 hours
            // counts one day fewer.
            differenceDays = (int) TimeUnit.MILLISECONDS.toDays(diff);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return differenceDays;
    }

    /**
     * Counts calendar days by day-of-year rather than by elapsed milliseconds. It starts from the
     * sku day-of-year minus the order day-of-year, then adds the full length of every year from
     * the order's year up to but not including the sku's year. Example: order on day 360 of a
     * 365-day year and sku on day 5 of the next gives 5 - 360 + 365 = 10. Returns 0 when skuDate
     * is not after orderDate or when parsing fails.
     */
    public static int numOfDaysBetweenTwoDates(String orderDate, String skuDate) {
        int days = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(Constants.MY_ORDERS_INPUT_DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();
        try {
            long orderDateInMilliSec = sdf.parse(orderDate).getTime();
            long skuDateInMilliSec = sdf.parse(skuDate).getTime();

            if (skuDateInMilliSec <= orderDateInMilliSec) {
                return 0;
            }

            calendar.setTimeInMillis(skuDateInMilliSec);
            int skuYear = calendar.get(Calendar.YEAR);
            days += calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(orderDateInMilliSec);
            days -= calendar.get(Calendar.DAY_OF_YEAR);

            while (calendar.get(Calendar.YEAR) < skuYear) {
                days += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                calendar.add(Calendar.YEAR, 1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Copies the port fields into a new shipping address flagged as non-default, with the
     * destination code as pickup port. A country of "USA" in any case becomes "US". The country
     * must be non-null, since equalsIgnoreCase is called on it.
     */
    public static GuestShippingAddress createPortToPickupAddress(PortAddress address) {
        GuestShippingAddress addressData = new GuestShippingAddress();
        addressData.setCity(address.getCity());
        addressData.setState(address.getState());
        addressData.setCountry((address.getCountry().equalsIgnoreCase("USA")) ? "US" : address.getCountry());
        addressData.setZipCode(address.getZipCode());
        addressData.setDefaultFlag(false);
        addressData.setPickupPort(address.getDestinationCode());
        addressData.setStreet(address.getAddressLine1());
        addressData.setExtendedStreetAddress(address.getAddressLine2());
        String givenName = "";
        String familyName = "";
        // The address name is split on single spaces and only the first two tokens are used: "Port
        // Office Main" gives given "Port" and family "Office". A single word fills both fields,
        // and an empty name leaves both as "".
        if (!TextUtils.isEmpty(address.getAddressName())) {
            String[] names = address.getAddressName().split(" ");
            if (names.length > 1) {
                givenName = names[0];
                familyName = names[1];
            } else {
                givenName = names[0];
                familyName = names[0];
            }

        }
        addressData.setGivenName(givenName);
        addressData.setFamilyName(familyName);
        // The delivery date and address id are set only when non-empty, so the new object keeps
        // its own defaults for them otherwise.
        if (!TextUtils.isEmpty(address.getExpectedDeliveryDate())) {
            addressData.setExpectedDeliveryDate(address.getExpectedDeliveryDate());
        }

        if (!TextUtils.isEmpty(address.getShippingAddressId())) {
            addressData.setShippingAddressId(address.getShippingAddressId());
        }
        return addressData;
    }

    /**
     * Marks every companion in the list as selected, whatever its previous flag.
     */
    public static void updateSelectedCompanionFlag(ArrayList<Companion> companions) {
        for (Companion companion : companions) {
            companion.setCompanionSelected(true);
        }
    }

    /**
     * The returned status code is always responseCode. The response body is filled only when file
     * is non-null and the asset could be read, so a missing asset gives an empty response carrying
     * that code.
     */
    public static ApiResponse getMockResponse(Context context, String file, int responseCode) {
        ApiResponse apiResponse = new ApiResponse();
        if (file != null) {
            String json = Utility.loadJSONFromAsset(context, file);
            if (json != null) {
                apiResponse.setResponseObj(json);
                apiResponse.setStatusCode(200);
            }
        }
        apiResponse.setStatusCode(responseCode);
        return apiResponse;
    }

    /**
     * Scales by display density and rounds to the nearest pixel. Example: density 2.625 and 10 dp
     * give 26.25, which becomes 26.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Treats both a missing member (Java null) and an explicit JSON null as invalid, so
     * getValidComponentObject skips either.
     */
    public static boolean validateJsonElement(JsonElement jsonElement) {
        return jsonElement != null && !jsonElement.isJsonNull();
    }

    /**
     * orderStatus must be non-null. For an in-progress order, an empty line status gives the
     * generic in-progress text. The inventory-assigned status gives "not yet shipped", and any
     * other line status gives "on the way". Cancelled and completed orders map to their own
     * strings, and unknown statuses return null.
     */
    public static String orderStatusMapping(Context context, String orderStatus, String lineItemStatus) {
        if (orderStatus.equalsIgnoreCase(Constants.ORDER_STATUS_IN_PROGRESS)) {
            if (!TextUtils.isEmpty(lineItemStatus))
                return lineItemStatus.equalsIgnoreCase(Constants.SHIPMENT_INVENTORY_ASSIGNED) ?
                        context.getResources().getString(R.string.txt_not_yet_shipped) :
                        context.getResources().getString(R.string.txt_order_on_the_way);
            else return context.getResources().getString(R.string.txt_in_progress);
        } else if (orderStatus.equalsIgnoreCase(Constants.ORDER_STATUS_CANCELLED)) {
            return context.getResources().getString(R.string.txt_order_cancel);
        } else if (orderStatus.equalsIgnoreCase(Constants.ORDER_STATUS_COMPLETED)) {
            return context.getResources().getString(R.string.txt_order_completed);
        } else return null;
    }

    /**
     * Header items stay in place. Within each header's section, Medallion-type items move ahead of
     * the other items, and both groups keep their original relative order. Example: [H1, A, M1, B,
     * H2, M2] becomes [H1, M1, A, B, H2, M2]. Items before the first header form a section of
     * their own, and the trailing section is flushed after the loop.
     */
    public static ArrayList<BasketListItem> sortByMedallionProductType(ArrayList<BasketListItem> basketsList) {
        ArrayList<BasketListItem> sortedBasketList = new ArrayList<>();
        ArrayList<BasketListItem> medallions = new ArrayList<>();
        ArrayList<BasketListItem> basket = new ArrayList<>();
        for (int i = 0; i < basketsList.size(); i++) {
            if (basketsList.get(i).isHeader()) {
                if (medallions.size() > 0) {
                    sortedBasketList.addAll(medallions);
                }
                if (basket.size() > 0) {
                    sortedBasketList.addAll(basket);
                }
                medallions = new ArrayList<>();
                basket = new ArrayList<>();
                sortedBasketList.add(basketsList.get(i));
            } else if (basketsList.get(i).getBasket().getProductType().equalsIgnoreCase("Medallion")) {
                medallions.add(basketsList.get(i));
            } else {
                basket.add(basketsList.get(i));
            }
        }

        sortedBasketList.addAll(medallions);
        sortedBasketList.addAll(basket);
        return sortedBasketList;
    }

    /**
     * Output uses the "MMM dd, yyyy" formatter from NetworkController. Any exception, such as a
     * null date, is logged and "" is returned.
     */
    public static String formatDate(Date date) {
        String data = "";
        try {
            data = NetworkController.getInstance().getSimpleDateFormat("MMM dd, yyyy").format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Checks only the current grant state and never prompts; checkRequestedPermission is the
     * separate call that shows the system request.
     */
    public static boolean checkPermission(Context context, String permission) {

        int result = ActivityCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * The user's answer arrives in the activity's onRequestPermissionsResult with permissionCode
     * as the request code.
     */
    public static void checkRequestedPermission(Activity activity, String permission, int permissionCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionCode);
    }

    /**
     * Fades the view from opaque to transparent over 500 ms. When the animation ends, the dialog
     * is dismissed if it is non-null and still showing.
     */
    public static void fadeAnimation(View view, Dialog dialog) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        view.setAnimation(fadeOut);
        view.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Always prints exactly two fraction digits, with the grouping and decimal symbols of the
     * default locale. Example in a US locale: 1234.5 gives "1,234.50".
     */
    public static String fractionsDigitLimiter(double amount) {

        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        return formatter.format(amount);
    }

    /**
     * The dollar string resource is prepended directly, so a negative amount comes out as the
     * symbol followed by "-5.00".
     */
    public static String getStringFormattedAmount(Context context, double amount) {

        return context.getString(R.string.symbol_dollar) + fractionsDigitLimiter(amount);
    }

    /**
     * String.matches needs the whole string to fit the pattern. Only the
     * two-digit/two-digit/four-digit shape maps to Constants.MY_ORDERS_EXPECTED_DATE_FORMAT, and
     * every other input gets "yyyy-MM-dd".
     */
    public static String getDateFormat(String date) {
        if (date.matches("([0-9]{2})/([0-9]{2})/([0-9]{4})")) {
            return Constants.MY_ORDERS_EXPECTED_DATE_FORMAT;
        } else if (date.matches("([0-9]{4})-([0-9]{2})-([0-9]{2})")) {
            return "yyyy-MM-dd";
        } else if (date.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})")) {
            return "yyyy-MM-dd";
        } else {
            return "yyyy-MM-dd";
        }
    }

    /**
     * Returns null for null input or a parse failure, and otherwise re-formats through formatDate
     * as "MMM dd, yyyy". A year-first string with slashes gets the hyphen pattern from
     * getDateFormat, fails to parse and so yields null.
     */
    public static String getFormattedDate(String date) {
        try {
            if (date != null) {
                String dateFormat = getDateFormat(date);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = NetworkController.getInstance().getSimpleDateFormat(dateFormat);
                Date dateObject = sdf.parse(date);
                return formatDate(dateObject);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The layout is shown only when the journey has more than one companion and the selected
     * companion's guest id equals the logged-in user's id, compared case-insensitively. In every
     * other case it is hidden with GONE.
     */
    public static void isDisplayAllCompanionsRb(View layout) {
        NetworkController networkController = NetworkController.getInstance();
        ArrayList<Companion> companions = networkController.getDashboard().getJourneyCompanionList();

        if (companions.size() > 1) {
            String selectedCompanionId = networkController.getSelectedCompanion().getGuestId();
            String accountHolderId = networkController.getLoggedInUserId();
            if (selectedCompanionId.equalsIgnoreCase(accountHolderId)) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a probe Countries whose iso2 and iso3 are both the given code, and finds the list
     * entry through contains and indexOf, so the match is decided by Countries.equals. Returns
     * null for an empty code or when nothing matches.
     */
    public static String getCountryName(String currentCountry) {
        ArrayList<Countries> countriesList = OceanApplication.getInstance().getCountries();
        String countryName = null;
        if (!TextUtils.isEmpty(currentCountry)) {
            Countries country = new Countries();
            country.setIso2(currentCountry);
            country.setIso3(currentCountry);
            if (countriesList.contains(country)) {
                int index = countriesList.indexOf(country);
                countryName = countriesList.get(index).getCountryName();
            }
        }
        return countryName;
    }

    /**
     * Null or empty strings fail before the platform email pattern is tried.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A null listener for either button is replaced by one that only dismisses. The dialog is
     * non-cancelable, so one of the two buttons must be pressed to leave it.
     */
    public static void showCallAlert(final Context context, String message, String okText, String cancelText, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.callDialog).setCancelable(false).setMessage(message);

        builder.setPositiveButton(okText, okClickListener != null ? okClickListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(cancelText, cancelClickListener != null ? cancelClickListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.show();


    }

    /**
     * The call is placed only if CALL_PHONE is already granted; otherwise nothing happens and no
     * request is made. The number is appended after "tel:" as given.
     */
    public static void callPhone(Context context, String phoneNo) {

        Intent call = new Intent(Intent.ACTION_CALL);
        call.setData(Uri.parse("tel:" + phoneNo));
        if (checkPermission(context, Manifest.permission.CALL_PHONE)) {
            context.startActivity(call);
        }
    }

    /**
     * Opens the URL through ACTION_VIEW on whatever app handles it; startActivity throws if no app
     * can.
     */
    public static void openURLInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(0x10000);
        context.startActivity(intent);
    }

    //Convert number to words starts
    private static final String[] ones = {"Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Eleven",
            "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] tens = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};

    /**
     * num must be non-null and non-negative, since a negative value indexes ones with a negative
     * number. Below 20 it is a table lookup, and tens add the ones word after a space. Hundreds
     * add " and " before the remainder. Example: 45 gives "Forty Five". 1234 gives "One Thousand",
     * two spaces, then "Two Hundred and Thirty Four".
     */
    public static String convertNumberToWords(Integer num) {
        if (num < 20) return ones[num];
        if (num < 100)
            return tens[num / 10] + ((num % 10 > 0) ? " " + convertNumberToWords(num % 10) : "");
        if (num < 1000)
            return ones[num / 100] + " Hundred" + ((num % 100 > 0) ? " and " + convertNumberToWords(num % 100) : "");
        if (num < 1000000)
            return convertNumberToWords(num / 1000) + " Thousand " + ((num % 1000 > 0) ? " " + convertNumberToWords(num % 1000) : "");
        return convertNumberToWords(num / 1000000) + " Million " + ((num % 1000000 > 0) ? " " + convertNumberToWords(num % 1000000) : "");
    }
    //Convert number to words ends

    public static void setLoyaltyLevel(Context context, ImageView imageView, Companion companion) {
        // Level names are matched case-insensitively to four badges. Any other or empty level
        // makes the image INVISIBLE, keeping its space. The matching branches only set the
        // drawable and leave visibility as it was.
        if (!TextUtils.isEmpty(companion.getLoyaltyLevel())) {
            if (companion.getLoyaltyLevel().equalsIgnoreCase("Ruby")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.r_badge));
            } else if (companion.getLoyaltyLevel().equalsIgnoreCase("Elite")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.e_batch));
            } else if (companion.getLoyaltyLevel().equalsIgnoreCase("gold")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.gold_badge));
            } else if (companion.getLoyaltyLevel().equalsIgnoreCase("platinum")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.platinum_badge));
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lowercases the whole string in the US locale and then uppercases the first character: "NEW
     * YORK" gives "New york". Null or empty input gives "".
     */
    public static String getInitCapString(String input) {
        StringBuilder strBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(input)) {
            String lowerCase = input.toLowerCase(Locale.US);
            strBuilder.append(lowerCase.substring(0, 1).toUpperCase(Locale.US));
            strBuilder.append(lowerCase.substring(1));
        }
        return strBuilder.toString();
    }

    /**
     * Only the last line of textMessage becomes a link, found with a split on LF or CRLF; trailing
     * empty lines are dropped by split. Tapping the link dismisses mDialog if given and requests
     * CALL_PHONE with request code 0. Example: "Line A\nLine B" gets the span from 7 to 13.
     */
    public static SpannableString getLinkString(final Activity mContext, String textMessage, Dialog mDialog) {
        String lastValueLine = null;
        String[] splitValues = textMessage.split("\\r?\\n");
        for (String s : splitValues) {
            lastValueLine = s;
        }

        final Dialog finalMDialog = mDialog;
        SpannableString spannableString = new SpannableString(textMessage);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (finalMDialog != null) {
                    finalMDialog.dismiss();
                }

                int PHONE_PERMISSION_CODE = 0;
                checkRequestedPermission(mContext, Manifest.permission.CALL_PHONE, PHONE_PERMISSION_CODE);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#00A3FF"));
            }
        };
        // indexOf returns the first occurrence, so if the last line's text also appears earlier,
        // the span covers that earlier copy.
        int start = textMessage.indexOf(lastValueLine);
        spannableString.setSpan(span, start, start + lastValueLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * A two-letter code is compared with iso2 case-sensitively, and each match writes that
     * country's name into the view. A three-letter code that matches an iso3 writes the code
     * itself. Other lengths, empty codes or no match leave the text unchanged.
     */
    public static void setCountryNameFromCountryCode(String countryCode, AutoCompleteTextView textView) {
        ArrayList<Countries> countriesList = OceanApplication.getInstance().getCountries();
        if (!TextUtils.isEmpty(countryCode)) {
            if (countryCode.length() == 2) {
                for (Countries country :
                        countriesList) {
                    if (country.getIso2().equals(countryCode)) {
                        countryCode = country.getCountryName();
                        textView.setText(countryCode);
                    }
                }

            } else if (countryCode.length() == 3) {
                for (Countries country :
                        countriesList) {
                    if (country.getIso3().equals(countryCode)) {
                        textView.setText(countryCode);
                    }
                }
            }
        }
    }

    /**
     * Names come out in the same order as OceanApplication's country list, one per entry.
     */
    public static ArrayList<String> getCountryNames() {
        ArrayList<String> countryNameList = new ArrayList<>();
        OceanApplication mContext = OceanApplication.getInstance();
        ArrayList<Countries> countries = mContext.getCountries();
        for (int i = 0; i < countries.size(); i++) {
            countryNameList.add(countries.get(i).getCountryName());
        }
        return countryNameList;
    }

    /**
     * Exact, case-sensitive name match. Returns the iso2 of the first matching entry, or "" when
     * none matches.
     */
    public static String getCountryCode(String countryName) {
        OceanApplication mContext = OceanApplication.getInstance();
        ArrayList<Countries> countries = mContext.getCountries();
        for (Countries country :
                countries) {
            if (country.getCountryName().equals(countryName)) {
                return country.getIso2();
            }
        }
        return "";
    }

    /**
     * Unlike getInitCapString, only the first character changes, using the default locale: "new
     * YORK" gives "New YORK". Null or empty input gives "".
     */
    public static String make1stLetterCapital(String input) {
        return !TextUtils.isEmpty(input)
                ? input.substring(0, 1).toUpperCase(Locale.getDefault()) + input.substring(1) : "";
    }

    /**
     * Type 0 waits until both a strap-color and a case-color component have been seen. It returns
     * the strap unless its code or the value of its first additional attribute is "ZZ"; a missing
     * attribute array counts as "ZZ". Type 1 returns the first size component, and type 2 the
     * first reserved component whose code is not "ZZ". With no match the loop ends holding the
     * last valid element examined, so the result is null only when no element was valid.
     */
    public static JsonObject getValidComponentObject(JsonArray components, int componentType) {
        JsonArray additionalAttributes = null;
        JsonObject strapColor = null;
        JsonObject caseColor = null;
        JsonObject component = null;
        for (JsonElement element : components) {
            if (!validateJsonElement(element)) {
                continue;
            }
            component = element.getAsJsonObject();
            // Every valid element must carry a "type" member, since get("type") on a missing key
            // returns null and getAsString then throws.
            String type = component.get("type").getAsString();
            if (componentType == 0) {
                if (type.equalsIgnoreCase("medallionAccessoryStrapColor")) {
                    strapColor = component;
                } else if (type.equalsIgnoreCase("medallionAccessoryCaseColor")) {
                    caseColor = component;
                }
                // Both strap and case colors are needed before choosing one
                if (strapColor == null || caseColor == null) {
                    continue;
                }
                String strapCode = strapColor.get("code").getAsString();
                if (strapColor.has("additional-attributes")) {
                    additionalAttributes = strapColor.get("additional-attributes").getAsJsonArray();
                }
                String attributeValue = additionalAttributes != null && additionalAttributes.size() > 0
                        ? additionalAttributes.get(0).getAsJsonObject().get("value").getAsString() : "ZZ";
                if (!"ZZ".equalsIgnoreCase(strapCode) && !"ZZ".equalsIgnoreCase(attributeValue)) {
                    component = strapColor;
                } else {
                    component = caseColor;
                }
            } else if (componentType == 1) {
                if (!type.equalsIgnoreCase("medallionAccessorySize")) {
                    continue;
                }
            } else if (componentType == 2) {
                if (!type.equalsIgnoreCase("medallionAccessoryReserved")
                        || "ZZ".equalsIgnoreCase(component.get("code").getAsString())) {
                    continue;
                }
            } else {
                continue;
            }
            break;
        }
        return component;
    }


    /**
     * Round-trips the bitmap through JPEG at the given quality (0 to 100) and decodes the result
     * as ARGB_8888, so any transparency is lost. If compress returns false, the source bitmap is
     * returned unchanged.
     */
    public static Bitmap compressBitmap(Bitmap srcBmp, int quality) {
        Bitmap destBmp = srcBmp;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (srcBmp.compress(Bitmap.CompressFormat.JPEG, quality, bos)) {
            byte[] byteArray = bos.toByteArray();
            Bitmap.Config config =  Bitmap.Config.ARGB_8888;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            destBmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        }
        return destBmp;
    }

    /**
     * baSrc must hold decodable image bytes, because a null decode result would throw at compress.
     * If compression succeeds the JPEG bytes are returned, otherwise the original array.
     */
    public static byte[] compressBitmap(byte[] baSrc, int quality) {
        byte[] baDest = baSrc;
               Bitmap.Config config =  Bitmap.Config.ARGB_8888;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
        Bitmap srcBmp = BitmapFactory.decodeByteArray(baSrc, 0, baSrc.length, options);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (srcBmp.compress(Bitmap.CompressFormat.JPEG, quality, bos)) {
            baDest = bos.toByteArray();
        }

        return baDest;
    }

    /**
     * The content's last line becomes the link from getLinkString, bound to this dialog so that
     * tapping it closes the dialog before the permission request.
     */
    @SuppressLint("InflateParams")
    public static void showLogInIdInfoDialog(Activity context, String title, String content, String
            btnText) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.my_account_login_id_dialog_layout, null);
        TextView titleText = view.findViewById(R.id.login_id_dialog_txt);
        TextView contentText = view.findViewById(R.id.login_id_dialog_content_txt);
        Button okButton = view.findViewById(R.id.login_id_dialog_ok_button);
        titleText.setText(title);
        // LinkMovementMethod lets the ClickableSpan in the content receive taps; without it the
        // link would be drawn but not respond.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(Utility.getLinkString(context, content, dialog), TextView.BufferType.SPANNABLE);
        okButton.setText(btnText);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_account_info_background));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Parses "MMM dd, yyyy", the same shape formatDate produces, with month names in the default
     * locale. The date becomes local midnight, so the whole of that day already counts as past: it
     * returns true from just after 00:00. A parse failure returns false.
     */
    public static boolean isDateLessThenCurrentDate(String journeyDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
        Calendar calendarFromDate = Calendar.getInstance();
        Date systemDate;
        Date varFromDate;
        try {
            systemDate = new Date(System.currentTimeMillis());
            varFromDate = formatter.parse(journeyDate);
            calendarFromDate.setTime(varFromDate);
            Calendar calendarSystemDate = Calendar.getInstance();
            calendarSystemDate.setTime(systemDate);
            return systemDate.after(varFromDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True for exactly the five codes 500 through 504.
     */
    public static boolean IsCompassUnavailable(int statusCode) {
        boolean returnValue = false;
        if (statusCode == 500
                || statusCode == 502 || statusCode == 503 || statusCode == 504 || statusCode == 501) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * A status code of 0 is what showErrorDialog routes to the connection-error strings.
     */
    public static boolean IsStatusCodeEmpty(int statusCode) {
        return statusCode == 0;
    }

    /**
     * Returns the same literal JSON text on every call: a top-level group array with two guest
     * objects, each holding one stay with two flag objects.
     */
    public static String getOceanReadyStatus() {
        return "{\n" +
                "  \"ocean-ready-group\": [\n" +
                "    {\n" +
                "      \"uiid\": \"ocean-54945ab5-f7de-4ad5-b6d0-ae66b590972f\",\n" +
                "      \"title\": \"MS\",\n" +
                "      \"first-name\": \"ALEX\",\n" +
                "      \"last-name\": \"SAMPLE\",\n" +
                "      \"profile-image\": \"https://services-qa.example:8443/xos/users/ocean-54945ab5-f7de-4ad5-b6d0-ae66b590972f/photos/profile\",\n" +
                "      \"profile-image-default\": \"https://cms-qa.example:8443/uploads/v2/image/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA/69495557764B4EADB9539EDB9F659F0E/profile-fpo.png\",\n" +
                "      \"stays\": [\n" +
                "        {\n" +
                "          \"ocean-ready\": {\n" +
                "            \"status\": false,\n" +
                "            \"acknowledgement-consent\": false,\n" +
                "            \"form-of-payment\": true,\n" +
                "            \"emergency-contact\": false,\n" +
                "            \"security-pin\": false,\n" +
                "            \"security-photo\": false,\n" +
                "            \"travel-information\": false,\n" +
                "            \"travel-documents\": false,\n" +
                "            \"emergency-airport\": false,\n" +
                "            \"residency-information\": false,\n" +
                "            \"permanent-residency-address\": false,\n" +
                "            \"ocean-password\": false\n" +
                "          },\n" +
                "          \"ready-to-board\": {\n" +
                "            \"status\": false,\n" +
                "            \"health-flags\": false,\n" +
                "            \"security-photo-confirmation\": false,\n" +
                "            \"visual-identity\": false,\n" +
                "            \"travel-information\": false,\n" +
                "            \"residency-information\": false,\n" +
                "            \"travel-documents\": false\n" +
                "          }\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"uiid\": \"ocean-17447589-89c8-45f5-b4ac-7f24f866da8a\",\n" +
                "      \"title\": \"MS\",\n" +
                "      \"first-name\": \"JORDAN\",\n" +
                "      \"last-name\": \"EXAMPLE\",\n" +
                "      \"profile-image\": \"https://services-qa.example:8443/xos/users/ocean-17447589-89c8-45f5-b4ac-7f24f866da8a/photos/profile\",\n" +
                "      \"profile-image-default\": \"https://cms-qa.example:8443/uploads/v2/image/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA/69495557764B4EADB9539EDB9F659F0E/profile-fpo.png\",\n" +
                "      \"stays\": [\n" +
                "        {\n" +
                "          \"ocean-ready\": {\n" +
                "            \"status\": false,\n" +
                "            \"acknowledgement-consent\": false,\n" +
                "            \"form-of-payment\": true,\n" +
                "            \"emergency-contact\": false,\n" +
                "            \"security-pin\": false,\n" +
                "            \"security-photo\": false,\n" +
                "            \"travel-information\": false,\n" +
                "            \"travel-documents\": false,\n" +
                "            \"emergency-airport\": false,\n" +
                "            \"residency-information\": false,\n" +
                "            \"permanent-residency-address\": false,\n" +
                "            \"ocean-password\": false\n" +
                "          },\n" +
                "          \"ready-to-board\": {\n" +
                "            \"status\": false,\n" +
                "            \"health-flags\": false,\n" +
                "            \"security-photo-confirmation\": false,\n" +
                "            \"visual-identity\": false,\n" +
                "            \"travel-information\": false,\n" +
                "            \"residency-information\": false,\n" +
                "            \"travel-documents\": false\n" +
                "          }\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}";
    }

    /*********
     *
     * @param age
     * @return Whether the age of the guest is less than three or not
     * true if age is less than three
     */

    public static boolean isGuestAgeLessThanThree(int age){
        // Strict comparison: an age of exactly 3 returns false.
        return age < 3;
    }
}
