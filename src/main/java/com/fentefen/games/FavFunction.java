/*
 * Keeps the favourites in a JSON file, racingfavourites.json, under the app's external files
 * directory, and places home-screen shortcuts that open webViewActivity on a game link. The file
 * is one object whose "favourites" array holds name, link and imageurl entries. addToFavorite and
 * removeFromFavorite each read the whole file with getStringFromFile, change the array in memory
 * and rewrite it with writeJsonFile. addShortcut picks a path by API level: from Android O it
 * loads the icon through Picasso and registers the shortcut when the load ends, and below O it
 * broadcasts the launcher install intent with the caller's bitmap.
 */
package com.fentefen.games;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.games.girls.webViewActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavFunction {
    Context mContext;
    /**
     * Holds the last icon scaled in addShortcut; each call overwrites it.
     */
    Bitmap temp = null;
    Boolean alreadyFav = false;
    // Picasso holds a Target only weakly, so a shortcut's icon load is held here until it ends.
    static final Set<Target> iconLoads = new HashSet<>();
    private Vector<CardContainer> cards;

    public FavFunction(Context mContext){
        this.mContext=mContext;
    }

    /**
     * Returns false only when reading, parsing, building or writing the JSON throws. A link that is
     * already stored is left alone and still returns true.
     */
    public boolean addToFavorite(String imageurl, String link, String name) {
        // Reset on every call, so a match found by an earlier call cannot stop a new entry from
        // being stored.
        alreadyFav = false;
        try {
            String filename = "racingfavourites.json";
            // FavouriteTab.getRecent and removeFromFavorite build this same directory and file
            // name, so all three places must agree on it.
            File jsonf = new File(mContext.getExternalFilesDir("/app/"), filename);
            JSONArray favourites = new JSONArray();

            if (jsonf.exists()) {
                Log.i("Object", "file exists");
                String file_content = getStringFromFile(jsonf.toString());
                // Content of length 0 or 1 is treated as an empty list instead of being parsed. An
                // empty file reads as "" and a file holding one blank line reads as "\n".
                if (file_content.length() > 1) {
                    JSONObject json = new JSONObject(file_content);
                    favourites = json.getJSONArray("favourites");
                }
                // Checks every entry rather than stopping at the first match. An entry without a
                // "link" key makes getString throw, so the method returns false.
                for (int i = 0; i < favourites.length(); i++) {
                    JSONObject elem = favourites.getJSONObject(i);
                    if (elem.getString("link").equals(link)) {
                        alreadyFav = true;
                        Log.i("Object", alreadyFav.toString());
                    }
                }
            } else {
                // file does not exist
                jsonf.createNewFile();
            }
            if (!alreadyFav) {
                JSONObject object = new JSONObject();
                object.put("name", name);
                object.put("link", link);
                object.put("imageurl", imageurl);
                favourites.put(object);
                // Only the "favourites" array goes into the new top-level object, so any other
                // keys in the old file are dropped when it is rewritten.
                JSONObject toadd = new JSONObject();
                toadd.put("favourites", favourites);
                Log.i("Objectno", toadd.toString());
                // The whole file is rewritten. A failed write throws, and the method returns false.
                writeJsonFile(jsonf, toadd.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Returns the index the removed entry had in the file, or -1
    public int removeFromFavorite(String link) {
        try {
            JSONArray jarr_ser = new JSONArray();
            String filename = "racingfavourites.json";
            File jsonf = new File(mContext.getExternalFilesDir("/app/"), filename);

            // The file's existence is not checked here; a missing file makes FileInputStream
            // throw, and the method returns -1 without writing.
            String file_content = getStringFromFile(jsonf.toString());
            if (file_content.length() > 1) {
                JSONObject json = new JSONObject(file_content);
                jarr_ser = json.getJSONArray("favourites");
            }

            int ind_deleted = -1;
            // JSONArray.remove shifts later entries down one place, and ind_deleted keeps the
            // index of the last match. Example: links [a, b, c] and link b give [a, c] and return
            // 1, which GridAdapter uses as a position in its own list.
            for (int i = 0; i < jarr_ser.length(); i++) {
                JSONObject elem = jarr_ser.getJSONObject(i);
                if (elem.getString("link").equals(link)) {
                    jarr_ser.remove(i);
                    ind_deleted = i;
                }
            }
            JSONObject object = new JSONObject();
            object.put("favourites", jarr_ser);
            // The file is rewritten even when nothing matched; it then gets the same array back.
            writeJsonFile(jsonf, object.toString());
            return ind_deleted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public boolean addShortcut(String name, String link, String imageurl, Bitmap fallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Intent shortcutIntent = new Intent(mContext, webViewActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            // GridAdapter's click intent uses the same extra keys, so both launch paths give
            // webViewActivity the same data.
            shortcutIntent.putExtra("WEB_LINK", link);
            shortcutIntent.putExtra("IMAGE_URL", imageurl);
            final ShortcutManager shortcutM =
                    mContext.getSystemService(ShortcutManager.class);
            // Picasso loads the image asynchronously, so the shortcut is built only in
            // onBitmapLoaded. addShortcut has already returned true by then, and a failed load
            // creates no shortcut.
            Picasso.with(mContext).load(imageurl).into(new Target() {
                @RequiresApi(api = Build.VERSION_CODES.N_MR1)
                @Override
                public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
                    iconLoads.remove(this);
                    Log.i("Load", "The image was obtained correctly");
                    mContext.getResources().getDimension(android.R.dimen.app_icon_size);
                    // The icon is always scaled to 128 by 128 pixels without filtering, whatever
                    // the source size.
                    temp = Bitmap.createScaledBitmap(b, 128, 128, false);
                    // The game name serves as the shortcut id as well as both labels, so two games
                    // with the same name share one id.
                    ShortcutInfo dynamicshort = new ShortcutInfo.Builder(mContext, name)
                            .setShortLabel(name)
                            .setLongLabel(name)
                            .setIcon(Icon.createWithBitmap(temp))
                            .setIntent(shortcutIntent)
                            .build();
                    // setDynamicShortcuts replaces the app's whole dynamic list, so only the game
                    // added most recently remains in it.
                    shortcutM.setDynamicShortcuts(Arrays.asList(dynamicshort));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (shortcutM.isRequestPinShortcutSupported()) {
                            // The pin request carries only the id; the system matches it to the
                            // dynamic shortcut just registered under that id, which supplies the
                            // label, icon and intent.
                            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(mContext, name).build();
                            Intent pinnedShortcutCallbackIntent = shortcutM.createShortcutResultIntent(pinShortcutInfo);
                            PendingIntent.getBroadcast(mContext, /* request code */ 0,
                                    pinnedShortcutCallbackIntent, /* flags */ 0);
                            // A null callback means the app gets no notice when the user accepts
                            // or declines the pin.
                            shortcutM.requestPinShortcut(pinShortcutInfo,
                                    null);
                        }
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // Removing the Target from iconLoads on failure, as on success, lets it be
                    // collected once the load has ended either way.
                    iconLoads.remove(this);
                    Log.e("Load", "The image was not obtained");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // Runs before the load starts, so the Target is in the static set before
                    // either end callback can remove it.
                    iconLoads.add(this);
                    Log.i("Load", "Getting ready to get the image");
                }
            });
        } else {
            // Adding shortcut for the game page
            //on Home screen
            Intent shortcutIntent = new Intent(mContext, webViewActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.putExtra("WEB_LINK", link);
            shortcutIntent.putExtra("IMAGE_URL", imageurl);
            Intent addIntent = new Intent();
            addIntent
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            // A null fallback makes createScaledBitmap throw here.
            temp = Bitmap.createScaledBitmap(fallback, 128, 128, false);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, temp);
            // Launchers that handle this broadcast add the icon; sendBroadcast gives no result, so
            // the method returns true in any case.
            addIntent
                    .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            mContext.sendBroadcast(addIntent);
        }
        return true;
    }

    public static void writeJsonFile(File file, String data) throws IOException {
        BufferedWriter out = null;
        try {
            if (!file.exists()) {
                // create file
                file.createNewFile();
            }
            // The false append flag truncates the file, so data replaces the old content
            // completely.
            out = new BufferedWriter(new FileWriter(file, false));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging so that addToFavorite and removeFromFavorite
            // report the failure.
            throw e;
        } finally {
            // Closing flushes the buffered text, so a write that fails during the flush also
            // reaches the caller as an exception.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // readLine strips line breaks, so one "\n" is added back per line: a file holding {}
            // gives "{}\n", and an empty file gives "".
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    public static int favAndShort() {
        return 45;
    }
}
