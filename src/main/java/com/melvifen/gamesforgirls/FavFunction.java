package com.melvifen.gamesforgirls;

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

/**
 * Stores favorites as one JSON object with a "favourites" array of name/link/imageurl entries, and
 * builds home screen shortcuts.
 */
public class FavFunction {

    private Vector<CardContainer> cards;
    Bitmap temp= null;
    Context mContext;

    public FavFunction (Context c){
        mContext = c;
    }

    /**
     * Set when the game is already a favorite; each addToFavorite call starts it afresh.
     */
    Boolean alreadyFav = false;
    // Picasso holds a Target only weakly, so a shortcut's icon load is held here until it ends.
    static final Set<Target> iconLoads = new HashSet<>();

    public boolean addToFavorite(String imageurl, String link, String name){
        //addFavorite is used for adding the current game details into favorites tab.
        //It checks if file exists, appends to it if it does exist, or creates it if it doesnt.
        alreadyFav = false;
        try {
            //getting the file from storage if it already exists
            File file = new File(mContext.getExternalFilesDir("/app/"), "racingfavourites.json");

            //used when there are no favorites added yet
            JSONArray favoritesList = new JSONArray();

            //if the file already exists
            if (file.exists()) {
                Log.i("Object","file exists");

                //reading file to parse the data in String format
                String s = getStringFromFile(file.toString());

                //if file has data
                if(s.length()>1) {
                    //converting the file string to json object
                    JSONObject jsonObject = new JSONObject(s);

                    //getting the json array that is containing all the favorites
                    favoritesList = jsonObject.getJSONArray("favourites");
                }

                //for checking if the game is already in favorite list
                for(int j=0;j<favoritesList.length();j++){
                    JSONObject jObject = favoritesList.getJSONObject(j);
                    String storedLink = jObject.getString("link");

                    // Games are matched by link only; a different name or image with the same link
                    // still counts as already added.
                    if(storedLink.equals(link)){
                        alreadyFav = true;
                        Log.i("Object",alreadyFav.toString());
                    }
                }
            }
            //if file does not exist
            else{
                //creates new file
                file.createNewFile();
            }

            //if game is not already in the list
            if(!alreadyFav){
                //create a new json object for the new fav game to be added
                JSONObject jObject  = new JSONObject();

                //putting the recieved parameters into the json object
                jObject.put("name", name);
                jObject.put("link", link);
                jObject.put("imageurl", imageurl);

                //adding this new object to the declared json array
                favoritesList.put(jObject);


                //putting into another json object which stores the json array
                JSONObject fileObject = new JSONObject();
                fileObject.put("favourites",favoritesList);

                Log.i("Objectno",fileObject.toString());

                //calling function to write these contents into the json file
                writeJsonFile(file,fileObject.toString());
            }


            // Returns true whether or not the game was already a favorite; false only when
            // reading, parsing or writing threw.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes every entry whose link matches and returns the index of the last match, or -1 if
     * none matched or something threw.
     */
    public int removeFromFavorite(String link1){
        //This functions removed the favorite games from favorite tab

        int removedIndex =-1;
        try {
            //getting the existing favorites file
            //unlike the add function, no check is done here since we know this function will be called when a
            //game is already part of favorites, so the file already exists
            File file = new File(mContext.getExternalFilesDir("/app/"), "racingfavourites.json");

            //used when there are no favorites added yet
            JSONArray favoritesList = new JSONArray();

            //reading file , parsing data, making a JSONArray with that data from 'favorites' tab
            String s = getStringFromFile(file.toString());
            // A missing file makes the read throw, which returns -1 and leaves nothing written.
            if(s.length()>1) {
                JSONObject jsonObject = new JSONObject(s);
                favoritesList = jsonObject.getJSONArray("favourites");
            }

            //removing data matching the entry in the favourites.json file
            for(int k=0;k<favoritesList.length();k++){

                JSONObject jObject = favoritesList.getJSONObject(k);
                String link = jObject.getString("link");

                // After remove(k) the next entry shifts to index k and is skipped by k++, so of
                // two adjacent duplicates only the first is removed.
                if(link.equals(link1)) {
                    // The returned index is a position in the file's array; the grid removes the
                    // same index, so both lists must keep the same order.
                    removedIndex = k;
                    favoritesList.remove(k);
                }
            }

            //putting the array into another json object so that it can be inserted again into a file
            JSONObject fileObject = new JSONObject();
            fileObject.put("favourites",favoritesList);

            //writing the contents of the modified jsonobject into the json file
            //since there are no conditions, this will rewrite all the data in with the new
            //updated data
            writeJsonFile(file,fileObject.toString());

        }catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return  removedIndex;
    }

    /**
     * Replaces the file's contents with json; I/O errors are printed and passed to the caller.
     */
    public static void writeJsonFile(File file,String json) throws IOException {
        FileWriter fileWriter = null;
        BufferedWriter bufferWriter =null;

        try {
            if(!file.exists()){
                file.createNewFile();
            }

            // false means overwrite, not append, so the file always holds one complete JSON
            // document.
            fileWriter = new FileWriter(file, false);
            bufferWriter = new BufferedWriter(fileWriter);
            bufferWriter.write(json);

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }finally {

            try {
                if(bufferWriter != null){
                    // Closing the buffered writer flushes it and closes the FileWriter beneath;
                    // without it the text may never reach the file.
                    bufferWriter.close();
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
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Every line, including the last, gets a trailing newline, so a file holding "{}"
            // reads as "{}\n".
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    /**
     * Always returns true; on API 26+ the shortcut is only built after Picasso delivers the image,
     * so it may never appear if loading fails.
     */
    public boolean addShortcut(final String name, final String link, final String imageurl, final  Bitmap bit) {
        //Adding a home screen shortcut for the game

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final Intent shortcutIntent = new Intent(mContext,webViewActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.putExtra("WEB_LINK",link);
            shortcutIntent.putExtra("IMAGE_URL",imageurl);

            final ShortcutManager shortcutManager = mContext.getSystemService(ShortcutManager.class);


            Picasso.with(mContext).load(imageurl).into(new Target() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.N_MR1)
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    iconLoads.remove(this);

                    Log.i("Load","The image was obtained correctly");

                    mContext.getResources().getDimension(android.R.dimen.app_icon_size);

                    // The scaled copy is fixed at 128x128 pixels; the app_icon_size value read
                    // above is not used.
                    temp = Bitmap.createScaledBitmap(bitmap, 128, 128, false);
                    // Rescale the bitmap to 128x128

                    final ShortcutInfo shortcut = new ShortcutInfo.Builder(mContext, name)
                            .setShortLabel(name)
                            .setLongLabel(name)
                            .setIcon(Icon.createWithBitmap(temp))
                            .setIntent(shortcutIntent)
                            .build();


                    // setDynamicShortcuts replaces all existing dynamic shortcuts with this single
                    // one.
                    shortcutManager.setDynamicShortcuts(Arrays.asList(new ShortcutInfo[]{shortcut}));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (shortcutManager.isRequestPinShortcutSupported()) {
                            // Pins the dynamic shortcut just set, referenced by its ID.
                            ShortcutInfo pinShortInfo = new ShortcutInfo.Builder(mContext, name).build();

                            // Create the result intent.
                            Intent pinnedShortcutCallbackIntent =
                                    shortcutManager.createShortcutResultIntent(pinShortInfo);

                            PendingIntent.getBroadcast(mContext, /* request code */ 0,
                                    pinnedShortcutCallbackIntent, /* flags */ 0);

                            shortcutManager.requestPinShortcut(pinShortInfo,
                                    null);
                        }
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    iconLoads.remove(this);
                    Log.e("Load","The image was not obtained");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    iconLoads.add(this);
                    Log.i("Load","Getting ready to get the image");

                }

            });

        }
        else{

            Intent shortcutIntent = new Intent(mContext,webViewActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.putExtra("WEB_LINK",link);
            shortcutIntent.putExtra("IMAGE_URL",imageurl);

            Intent addIntent = new Intent();

            // Set the action that will be broadcasted by Android Home Screen to tell it, that new icon should be added

            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            // Before API 26 the caller's bitmap is required; a null bit throws here.
            temp = Bitmap.createScaledBitmap(bit, 128, 128, false);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, temp);

            // The legacy launcher broadcast used to add shortcuts before ShortcutManager pinning.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            mContext.sendBroadcast(addIntent);

        }
        return true;
    }
    public static int favAndShort(){
        return 45;
    }
}
