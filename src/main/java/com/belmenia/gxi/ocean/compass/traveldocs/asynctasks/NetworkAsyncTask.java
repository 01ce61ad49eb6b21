/*
 * Base AsyncTask for network calls tied to an activity's lifecycle. The constructor casts the
 * context to AppCompatActivity, so any other context fails there, and it registers the task as an
 * observer of that activity. onPreExecute shows a progress dialog unless isPoolTaskLoader is set.
 * onPostExecute either closes that dialog or, for pool tasks, only detaches the observer.
 * Subclasses supply doInBackground, and the base version returns null. The dialog is coordinated
 * through the static Utility.progressDialog, which constructors, this class's stop handler and
 * some subclasses clear.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

public class NetworkAsyncTask extends AsyncTask<String, String, ApiResponse> implements LifecycleObserver {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    @SuppressLint("StaticFieldLeak")
    private AppCompatActivity mActivity;
    public Dialog progressDialog;
    /**
     * Text passed as the dialog message when onPreExecute builds the progress dialog.
     */
    public String message = "";
    /**
     * onPostExecute closes the dialog only while this is true, and closeProgressDialog sets it
     * back to true.
     */
    public boolean isDismiss = true;

    /**
     * When true, onPreExecute does not show the dialog, and onPostExecute detaches the lifecycle
     * observer without closing anything.
     */
    public boolean isPoolTaskLoader = false;

    public NetworkAsyncTask(Context mContext) {
        this.mContext = mContext;
        // A cached shared dialog that is no longer showing is dropped before a new one is
        // requested, so only a visible one is kept.
        if (Utility.progressDialog != null && !Utility.progressDialog.isShowing()) {
            Utility.progressDialog = null;
        }
        mActivity = (AppCompatActivity) mContext;
        mActivity.getLifecycle().addObserver(this);
    }

    public NetworkAsyncTask(Context mContext, boolean isPoolTaskLoader) {
        this.mContext = mContext;
        if (Utility.progressDialog != null && !Utility.progressDialog.isShowing()) {
            Utility.progressDialog = null;
        }
        this.isPoolTaskLoader = isPoolTaskLoader;
        mActivity = (AppCompatActivity) mContext;
        mActivity.getLifecycle().addObserver(this);

    }

    public void openErrorActivity(int requestFor, boolean isCallInternetAlert) {
    }

    @Override
    public void onPreExecute() {
        progressDialog = Utility.getProgressDialog(mContext, "", message);
        try {
            // Showing a dialog for a finishing or destroyed activity raises BadTokenException, so
            // those states are checked first, and the catch below handles any remaining race.
            if (!mActivity.isFinishing() && !mActivity.isDestroyed() && !progressDialog.isShowing() && !isPoolTaskLoader) {
                progressDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        super.onPreExecute();


    }


    @Override
    public ApiResponse doInBackground(String... strings) {
        return null;
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        super.onPostExecute(response);
        // In the pool case the dialog is left alone and only the observer is removed. If isDismiss
        // is false and it is not a pool task, neither happens.
        if (!isPoolTaskLoader && isDismiss) {
            closeProgressDialog();
        } else if (isPoolTaskLoader) {
            mActivity.getLifecycle().removeObserver(this);
        }

    }

    /**
     * Besides closing the dialog, this resets isDismiss and unregisters the lifecycle observer, so
     * subclasses calling it in error paths end the task's lifecycle tie too.
     */
    protected void closeProgressDialog() {
        isDismiss = true;
        Utility.closeProgressDialog(progressDialog);
        mActivity.getLifecycle().removeObserver(this);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Despite its name, this runs on ON_STOP. It clears the shared cached dialog and then closes
     * this task's own dialog, so none is left attached to a stopped activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onDestroy() {
        Utility.progressDialog = null;
        Utility.closeProgressDialog(progressDialog);
    }


}
