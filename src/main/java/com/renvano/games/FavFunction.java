/*
 * Keeps the user's favourite games in a JSON file under the app's external files directory, and
 * puts game shortcuts on the home screen. addToFavorite and removeFromFavorite each read the whole
 * file and change the "favourites" array in memory. Each then writes the full object back through
 * writeJsonFile as {"favourites":[...]}, where every entry holds name, link and imageurl. Entries
 * are matched by link. addShortcut builds an intent that opens webViewActivity with the link and
 * image URL. From Android O on it publishes and pins that intent through ShortcutManager; on older
 * versions it sends the launcher's install-shortcut broadcast.
 */
package com.renvano.games;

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

    public  FavFunction(Context c) {
        mContext = c;
    }

    /**
     * Holds the last 128 by 128 icon built by addShortcut, on either Android path.
     */
    Bitmap tempr=null;

    /**
     * Set when the link is already a favourite; each addToFavorite call starts it afresh.
     */
    Boolean alreadyFav=false;

    // Picasso holds a Target only weakly, so a shortcut's icon load is held here until it ends.
    static final Set<Target> iconLoads = new HashSet<>();

    Context mContext;

    private Vector<CardContainer> cards;

    /**
     * Appends {name, link, imageurl} unless an entry with an equal link is already stored. Returns
     * true both when it adds and when the link was already there, and false only when reading,
     * parsing or writing throws.
     */
    public boolean addToFavorite(String imageurl,String link,String name){
        alreadyFav=false;
        try {

            // Uses the same directory and file name as removeFromFavorite and
            // FavouriteTab.getRecent, so all three work on one file.
            File packDir = mContext.getExternalFilesDir("/app/");
            File path = new File(packDir, "racingfavourites.json");
            JSONArray favourites=new JSONArray();

            if (path.exists()==true) {

                Log.i("Object","file exists");

                String content = getStringFromFile(path.toString());

                // An empty file reads back as "", and a file holding one empty line reads back as
                // a single newline. Both are skipped here, leaving the empty array.
                if (content.length()>1) {
                    JSONObject obj = new JSONObject(content);
                    favourites = obj.getJSONArray("favourites");}
                // Scans every entry without stopping at the first match; any entry whose link
                // equals the argument sets alreadyFav.
                for(int i=0;i<favourites.length();i++) {

                    if(favourites.getJSONObject(i).getString("link").equals(link))
                    {
                        alreadyFav=true;
                        Log.i("Object",alreadyFav.toString());

                    }

                }
            }

            else
            {
                // Creates the empty file so the first write has a target; writeJsonFile would also
                // create it.
                path.createNewFile();
            }


            // Example: with [{link:"a"}] stored, adding link "b" writes [{link:"a"},{link:"b"}].
            // Adding "a" writes nothing and still returns true.
            if(alreadyFav==false) {
                JSONObject jo = new JSONObject();
                jo.put("name", name);
                jo.put("link", link);
                jo.put("imageurl", imageurl);

                favourites.put(jo);
                JSONObject finalJSONObject = new JSONObject();
                finalJSONObject.put("favourites", favourites);
                Log.i("Objectno",finalJSONObject.toString());

                writeJsonFile(path,finalJSONObject.toString());

            }

            return true;
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the stored entry with this link and returns its index in the array. Returns -1 when
     * no entry matched or an exception occurred. The file is rewritten even when nothing matched.
     */
    public int removeFromFavorite(String link){

        try {
            File packDir = mContext.getExternalFilesDir("/app/");
            File path = new File(packDir, "racingfavourites.json");
            JSONArray favourites=new JSONArray();
            int position=-1;

            // Unlike addToFavorite, this does not check that the file exists. A missing file makes
            // getStringFromFile throw, and the method returns -1.
            String content = getStringFromFile(path.toString());
            if (content.length()>1) {
                JSONObject obj = new JSONObject(content);
                favourites = obj.getJSONArray("favourites");
            }

            for(int i=0;i<favourites.length();i++) {
                if(favourites.getJSONObject(i).getString("link").equals(link))
                {
                    // JSONArray.remove shifts later entries down one place. The index recorded
                    // next is therefore the entry's position before removal.
                    favourites.remove(i);
                    position=i;
                }

            }

            JSONObject finalJSONObject = new JSONObject();

                finalJSONObject.put("favourites", favourites);

                writeJsonFile(path,finalJSONObject.toString());

                return position;

        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns true in every case. On Android O and up the shortcut is built later, when Picasso
     * delivers the image, and the bitmap argument is not used. Older versions use the bitmap
     * argument at once.
     */
    public boolean addShortcut(final String name,final String link,final String imageurl, final Bitmap bitmap) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The shortcut opens webViewActivity with the same WEB_LINK and IMAGE_URL extras that
            // GridAdapter sends on a tap, but without GAME_NAME.
            final Intent intentDinamico = new Intent(mContext,webViewActivity.class);
            intentDinamico.setAction(Intent.ACTION_VIEW);
            intentDinamico.putExtra("WEB_LINK",link);
            intentDinamico.putExtra("IMAGE_URL",imageurl);

            final ShortcutManager atalhos = mContext.getSystemService(ShortcutManager.class);

            Picasso.with(mContext)
                    .load(imageurl)
                    .into(new Target() {
                        @RequiresApi(api = Build.VERSION_CODES.N_MR1)
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Drops the strong reference once the load ends, so the Target can be
                            // collected.
                            iconLoads.remove(this);
                            Log.i("Load", "The image was obtained correctly");

                            mContext.getResources().getDimension(android.R.dimen.app_icon_size);
                            tempr=Bitmap.createScaledBitmap (bitmap, 128, 128, false);

                            // The shortcut id is the game name. setDynamicShortcuts replaces the
                            // whole dynamic list, so only the latest game's shortcut stays in the
                            // launcher menu.
                            ShortcutInfo atalhozinho=new ShortcutInfo.Builder(mContext, name)
                                    .setShortLabel(name)
                                    .setLongLabel(name)
                                    .setIcon(Icon.createWithBitmap(tempr))
                                    .setIntent(intentDinamico)
                                    .build();

                            atalhos.setDynamicShortcuts(Arrays.asList(atalhozinho));

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            {
                                if (atalhos.isRequestPinShortcutSupported())
                                {
                                    // Pins by id only; the launcher takes the label, icon and
                                    // intent from the dynamic shortcut with the same id published
                                    // just before.
                                    ShortcutInfo atalhoFixado= new ShortcutInfo.Builder(mContext, name).build();
                                    Intent intent = atalhos.createShortcutResultIntent(atalhoFixado);

                                    PendingIntent.getBroadcast(mContext, 0,
                                            intent, 0);

                                    atalhos.requestPinShortcut(atalhoFixado, null);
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
                            // Registered when loading starts and removed in both outcomes, so the
                            // Target stays reachable while the load runs.
                            iconLoads.add(this);
                            Log.i("Load", "Getting ready to get the image");

                        }
                    });

        }

        else{
            Intent shortcutIntent = new Intent(mContext, webViewActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW); //action for what intent called for
            shortcutIntent.putExtra("WEB_LINK",link);
            shortcutIntent.putExtra("IMAGE_URL",imageurl);

            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

            // createScaledBitmap needs a non-null bitmap here. Before Android O, GridAdapter takes
            // that bitmap from the image already shown in the cell.
            tempr=Bitmap.createScaledBitmap (bitmap, 128, 128, false);

            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, tempr);
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            mContext.sendBroadcast(addIntent);
        }

        return true;

    }

    /**
     * Truncates and overwrites the file; an IOException is logged and passed to the caller.
     */
    public static void writeJsonFile(File f, String jsonString) throws IOException {
        BufferedWriter bs = null;
        try {
            if(!f.exists()) {
                f.createNewFile();
            }
            bs = new BufferedWriter(new FileWriter(f,false));
            bs.write(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging, so addToFavorite and removeFromFavorite catch it and report
            // failure.
            throw e;
        } finally {
            if (bs != null) {
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Reads the whole file as text, using the platform default charset.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }
    public static String convertStreamToString(InputStream is) throws
            Exception {
        BufferedReader reader = new BufferedReader(new
                InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Each line gets a trailing newline, including the last, so a one-line file returns
            // its text plus one newline.
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    public static int favAndShort(){

      return 45;
    }

}
