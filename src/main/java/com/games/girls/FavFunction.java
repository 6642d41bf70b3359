package com.games.girls;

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
    Bitmap temp = null;
    /**
     * Set by addToFavorite when the link is already stored; each call starts it afresh.
     */
    Boolean alreadyFav = false;
    // Picasso holds a Target only weakly, so a shortcut's icon load is held here until it ends.
    static final Set<Target> iconLoads = new HashSet<>();
    private Vector<CardContainer> cards;

    public FavFunction(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * addToFavorite function
     * This function adds a game thumbnail to racingfavourites.json
     *
     * @param imageurl image url of the game
     * @param link     link of the game
     * @param name     name of the game
     * @return true if no exception occurs
     */

    public boolean addToFavorite(String imageurl, String link, String name) {
        alreadyFav = false;
        try {
            // Favourites live as {"favourites":[{name,link,imageurl},...]} in the app's external
            // files directory; the same path is read by FavouriteTab and removeFromFavorite.
            File fi = new File(mContext.getExternalFilesDir("/app/"), "racingfavourites.json");
            JSONArray favarray = new JSONArray();
            if (fi.exists()) {
                Log.i("Object", "file exists");
                // File contents come back with a newline after each line, so an empty file reads
                // as "" and a one-line file as at least two characters.
                String ftoStr = getStringFromFile(fi.toString());
                // A length of 0 or 1 (empty or a lone newline) is treated as no favourites and
                // leaves the array empty instead of failing the JSON parse.
                if (ftoStr.length() > 1) {
                    JSONObject fobjstr = new JSONObject(ftoStr);
                    favarray = fobjstr.getJSONArray("favourites");
                }
                for (int i = 0; i < favarray.length(); i++) {
                    JSONObject child = favarray.getJSONObject(i);

                    String purl = child.getString("link");

                    // Entries are identified by link only; a match anywhere in the array blocks
                    // the add even if name or image differ.
                    if (purl.equals(link)) {
                        alreadyFav = true;
                        Log.i("Object", alreadyFav.toString());
                    }
                }
            } else {
                fi.createNewFile();
            }
            if (!alreadyFav) {
                JSONObject object = new JSONObject();
                object.put("name", name);
                object.put("link", link);
                object.put("imageurl", imageurl);
                favarray.put(object);
                JSONObject bigobject = new JSONObject();
                bigobject.put("favourites", favarray);
                Log.i("Objectno", bigobject.toString());
                // The whole file is rewritten with the old entries plus the new one appended last.
                writeJsonFile(fi, bigobject.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * removeFromFavorite function
     * This function removes a game thumbnail from racingfavourites.json
     *
     * @param lnk is the link of the game
     * @return index of the removed entry, or -1 if none was removed or something went wrong
     */

    public int removeFromFavorite(String lnk) {
        try {
            int rem = -1;
            File file = new File(mContext.getExternalFilesDir("/app/"), "racingfavourites.json");
            JSONArray favarray = new JSONArray();
            // No existence check here: a missing file throws, which is caught and returns -1
            // without writing anything.
            String toStr = getStringFromFile(file.toString());
            if (toStr.length() > 1) {
                JSONObject objstr = new JSONObject(toStr);
                favarray = objstr.getJSONArray("favourites");
            }
            for (int i = 0; i < favarray.length(); i++) {
                JSONObject child = favarray.getJSONObject(i);

                String url = child.getString("link");
                if (url.equals(lnk)) {

                    // Removing while counting upward shifts the next entry into slot i, which the
                    // loop then skips; rem ends up as the index of the last match removed.
                    favarray.remove(i);
                    rem = i;
                }
            }
            JSONObject bigOb = new JSONObject();
            bigOb.put("favourites", favarray);
            // The file is rewritten even when nothing matched, which re-serialises the same array.
            writeJsonFile(file, bigOb.toString());
            return rem;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * addShortcut function
     *
     * @param name     name of the game
     * @param link     link of the game
     * @param imageurl thumbnail image url of the game
     * @param pic      bitmap of the thumbnail
     * @return true
     */

    public boolean addShortcut(String name, String link, String imageurl, Bitmap pic) {
        // Adds a home screen shortcut that opens the game in webViewActivity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Shortcuts open webViewActivity with the game link and image URL as extras, the same
            // keys the grid's click handler uses.
            Intent shortcutIntent = new Intent(mContext, webViewActivity.class);

            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.putExtra("WEB_LINK", link);
            shortcutIntent.putExtra("IMAGE_URL", imageurl);

            ShortcutManager shortcutManager = mContext.getSystemService(ShortcutManager.class);
            // The icon bitmap is fetched asynchronously; the shortcut is only created once Picasso
            // delivers it, so this method returns true before that happens.
            Picasso.with(mContext).load(imageurl).into(new Target() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.N_MR1)
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    iconLoads.remove(this);
                    Log.i("Load", "The image was obtained correctly");
                    int iconDimension = (int) mContext.getResources().getDimension(android.R.dimen.app_icon_size);
                    // The icon is always scaled to 128x128 pixels; iconDimension is computed but
                    // not used for the scaling.
                    temp = Bitmap.createScaledBitmap(bitmap, 128, 128, false);

                    // The game name doubles as the shortcut id, so two games with the same name
                    // replace each other's shortcut.
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(mContext, name)
                            .setShortLabel(name)
                            .setLongLabel(name)
                            .setIcon(Icon.createWithBitmap(temp))
                            .setIntent(shortcutIntent)
                            .build();
                    // setDynamicShortcuts replaces the whole dynamic list, leaving only this
                    // game's shortcut.
                    shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutInfo));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (shortcutManager.isRequestPinShortcutSupported()) {
                            // Pins the dynamic shortcut registered above under the same id.
                            ShortcutInfo pinShortcutInfo =
                                    new ShortcutInfo.Builder(mContext, name).build();

                            Intent pinnedShortcutCallbackIntent =
                                    shortcutManager.createShortcutResultIntent(pinShortcutInfo);

                            // The callback is created but not passed on, so no result is delivered.
                            PendingIntent.getBroadcast(mContext, /* request code */ 0,
                                    pinnedShortcutCallbackIntent, /* flags */ 0);

                            shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                        }
                    }
                }


                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    iconLoads.remove(this);
                    Log.e("Load", "The image was not obtained");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    iconLoads.add(this);
                    Log.i("Load", "Getting ready to get the image");

                }
            });


        } else {
            Intent shortcutIntent = new Intent(mContext, webViewActivity.class);

            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.putExtra("WEB_LINK", link);
            shortcutIntent.putExtra("IMAGE_URL", imageurl);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name); // name of the shortcut
            // Before Android O the caller's bitmap is used directly, so pic must be non-null here
            // or createScaledBitmap throws.
            temp = Bitmap.createScaledBitmap(pic, 128, 128, false);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, temp); // icon of the shortcut
            // Legacy launcher install broadcast used on versions without ShortcutManager pinning.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            mContext.sendBroadcast(addIntent);
        }
        return true;
    }

    /**
     * Overwrites the file (append=false) with the given text; an I/O error is logged and rethrown.
     */
    public static void writeJsonFile(File fi, String json2file) throws IOException {
        BufferedWriter bufferedWriter = null;
        try {
            if (!fi.exists())
                fi.createNewFile();
            FileWriter fstream1 = new FileWriter(fi, false);
            bufferedWriter = new BufferedWriter(fstream1);
            bufferedWriter.write(json2file);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedWriter != null)
                    bufferedWriter.close();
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
        fin.close();
        return ret;
    }

    /**
     * Reads line by line and appends "\n" after each, so the result always ends in a newline
     * unless the stream is empty.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    public static int favAndShort() {
        return 45;
    }
}
