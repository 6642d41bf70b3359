/*
 * Stand-in for the TwoStageRate rating-prompt library, which no registry here serves. It keeps the
 * install day and a launch count in SharedPreferences and, once the days or the launches reach
 * their threshold, asks once for a rating.
 */
package com.morsebyte.shailesh.twostagerating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class TwoStageRate {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    private final SharedPreferences prefs;
    private int installDays;
    private int launchTimes;

    private TwoStageRate(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("two_stage_rate", Context.MODE_PRIVATE);
        if (!prefs.contains("install_time")) {
            prefs.edit().putLong("install_time", System.currentTimeMillis()).apply();
        }
    }

    public static TwoStageRate with(Context context) {
        return new TwoStageRate(context);
    }

    public TwoStageRate setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public TwoStageRate setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    /** The app records no events, so only the day and launch thresholds can be met. */
    public TwoStageRate setEventsTimes(int eventsTimes) {
        return this;
    }

    /** Counts this launch and shows the rating dialog when a threshold is met, once ever. */
    public void showIfMeetsConditions() {
        int launches = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launches).apply();
        long days = (System.currentTimeMillis() - prefs.getLong("install_time", 0)) / DAY_MILLIS;
        if (prefs.getBoolean("shown", false) || (days < installDays && launches < launchTimes)) {
            return;
        }
        prefs.edit().putBoolean("shown", true).apply();
        // One dialog links straight to the store; the library first asks whether the user likes
        // the app, then offers rating or feedback.
        new AlertDialog.Builder(context)
                .setTitle("Enjoying the games?")
                .setMessage("Please take a moment to rate the app.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
    }
}
