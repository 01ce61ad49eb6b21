package com.alranex.applauncher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppLauncher
{
   public static void LaunchAppIfExists( String p_packageName, Activity p_activity )
   {
      // Null when the package is not installed or has no launcher activity, so both cases open the
      // store page.
      Intent launchIntent =  p_activity.getPackageManager().getLaunchIntentForPackage(p_packageName);
      if (launchIntent != null) {
         // We found the activity now start the activity
         launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         p_activity.startActivity(launchIntent);
      } else {
         // Not installed: bring the user to the market page of the app
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.setData(Uri.parse("market://details?id=" + p_packageName));
         p_activity.startActivity(intent);
      }

   }

   public static boolean DoesAppExist( String p_packageName, Activity p_activity )
   {
         // Same test as LaunchAppIfExists, so an installed package without a launcher activity
         // reports false.
         return p_activity.getPackageManager().getLaunchIntentForPackage(p_packageName) != null;
   }



}
