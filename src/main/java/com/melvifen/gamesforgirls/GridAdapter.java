/*
 * Backs a grid of game cards. The count, the items and each cell come from the cards vector, while
 * listCards is only handed whole to the game page. getView builds every cell with a Picasso image,
 * a click that opens webViewActivity and a long click that opens a dialog. In the "fav" tab the
 * dialog removes the game through FavFunction.removeFromFavorite and drops the same index from
 * cards. In other tabs it adds the game through addToFavorite, optionally makes a home screen
 * shortcut, and recreates the activity when the add returns true.
 */
package com.melvifen.gamesforgirls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.girls.webViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class GridAdapter extends BaseAdapter {

    List<CardContainer> listCards = new ArrayList<>();
    private Vector<CardContainer> cards;
    public static HashSet<Integer> selectedCards;

    Context mContext;

    //tab name, "fav" for the favorites tab
    private String sname;
    FavFunction favf;

    /**
     * The click handler stores listCards under the literal "mylist", which equals this key.
     */
    public static final String PARCEL = "mylist";

    /**
     * Keeps references to the caller's list and vector, not copies, so removals here change the
     * caller's cards too. c must be an Activity, because getView and the add dialog cast it to
     * one.
     */
    public GridAdapter(Context c, List<CardContainer> listCards, Vector<CardContainer> cards, String sname) {
        mContext = c;
        this.listCards = listCards;
        this.sname = sname;
        this.cards = cards;

    }

    @Override
    public int getCount(){
        // The count comes from cards, not listCards, so after a removal listCards still holds the
        // removed card.
        return cards.size();
    }

    @Override
    public Object getItem(int position){
        return cards.get(position);
    }

    @Override
    public long getItemId(int position){
        // Every item reports id 0.
        return 0;
    }

    /**
     * Unboxing with intValue selects Vector.remove(int), which removes by index. Passing the
     * Integer itself would call remove(Object), which looks for an equal element and finds none.
     */
    public void remove(Integer position) {
        cards.remove(position.intValue());

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent){

        //getting screen width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        //inflating the recycle layout for the grid item
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated on every call, and the recycled view passed in is not reused.
        view = inflater.inflate(R.layout.recycle,parent,false);

        //loading the game image into the image view with Picasso
        final ImageView imageView = view.findViewById(R.id.image_view);
        try {
            // Any exception in this block, such as an out-of-range position, leaves the
            // placeholder image in place.
            final String uri = cards.get(position).imageurl;
            Log.d("hellouri",uri);
            if(uri !=null) {
                // The same placeholder shows while the image loads and stays if the load fails.
                Picasso.with(mContext).load(uri).placeholder(R.mipmap.place).error(R.mipmap.place).into(imageView);

            }

        }catch (Exception rip)
        {
            imageView.setImageResource(R.mipmap.place);
        }

        //name of the game displayed
        final TextView textView = view.findViewById(R.id.name);
        textView.setText(cards.get(position).name);

        //Setting the parameters of the onclick , short and olong click

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These values are read from cards when the click happens, using the position
                // fixed when the cell was built.
                String name = cards.get(position).name;
                String link = cards.get(position).link;
                String imageurl = cards.get(position).imageurl;

                Intent intent = new Intent(mContext, webViewActivity.class);
                intent.putExtra("IMAGE_URL", imageurl);
                intent.putExtra("WEB_LINK", link);
                intent.putExtra("GAME_NAME", name);

                Bundle args = new Bundle();
                // The cast requires listCards to be an ArrayList, as the list FavouriteTab passes
                // in is.
                args.putParcelableArrayList("mylist", (ArrayList<? extends Parcelable>) listCards);

                intent.putExtras(args);
                mContext.startActivity(intent);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {

            // Unlike the click handler, these fields are read once, when getView creates the
            // listener.
            String name = cards.get(position).name;
            String link = cards.get(position).link;
            String imageurl = cards.get(position).imageurl;

            //Creating bitmap here pre-API; before API level 26
            Bitmap bitmap_favIcon = null;

            @Override
            public boolean onLongClick(View view) {
                //creating bitmap of image view
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                // Below API 26 the shortcut icon is the bitmap currently shown, and the cast needs
                // the image view to hold a BitmapDrawable. From API 26 the field stays null, and
                // addShortcut loads the icon from imageurl instead.
                bitmap_favIcon= ((BitmapDrawable)imageView.getDrawable()).getBitmap();}

                //Here come Dialog boxes for handling Deletion and Addition of game to Favorite tab
                //only in fav tab
                if(sname.equals("fav")){
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.custom_dialog);
                    TextView textView=dialog.findViewById(R.id.txt_dia);
                    textView.setText("Do you want to remove "+name+" from your favorites?");
                    dialog.show();
                    Button btnOK = dialog.findViewById(R.id.btn_yes);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            favf = new FavFunction(mContext);
                            // The returned index comes from the file's array and is -1 when
                            // nothing matched or an error occurred. For example, if the file holds
                            // [A, B, C] and B is removed, 1 comes back and cards.remove(1) drops
                            // B. This lines up only while the grid matches the file entry for
                            // entry.
                            int removedIndex = favf.removeFromFavorite(link);

                            if(removedIndex>=0)
                            {
                                //removing the element from the grid adapter
                                //and notifying the dataset
                                cards.remove(removedIndex);
                                // Notifying observers lets FavouriteTab's observer show the empty
                                // message once the count reaches 0.
                                notifyDataSetChanged();
                            }

                            dialog.dismiss();
                        }
                    });
                    Button btnNO = dialog.findViewById(R.id.btn_no);
                    btnNO.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Returning true consumes the long press, so the click listener does not also
                    // open the game.
                    return true;
                }

                else {

                    final Dialog dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.custom_dialog);
                    TextView textView = dialog.findViewById(R.id.txt_dia);

                    textView.setText("Adding " + name + " to favorites... Do you also want to create it's homescreen shortcut?");
                    dialog.show();
                    Button btnOK = dialog.findViewById(R.id.btn_yes);

                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //Adding the game to the local favorites file
                           favf = new FavFunction(mContext);
                            // addToFavorite also returns true when the link is already stored, so
                            // the activity is recreated in that case too.
                            Boolean isinsert = favf.addToFavorite(imageurl, link, name);

                            //And adding the game as a home screen shortcut
                            favf.addShortcut(name,link,imageurl,bitmap_favIcon);

                            if (isinsert) {
                                ((Activity) mContext).recreate();
                            }

                            dialog.dismiss();
                        }
                    });
                    Button btnNO = dialog.findViewById(R.id.btn_no);
                    btnNO.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //Adding the game to the local favorites file only
                            favf = new FavFunction(mContext);
                            // The No button still adds the game to favorites; it only skips the
                            // shortcut.
                            Boolean isinsert = favf.addToFavorite(imageurl,link,name);

                            if (isinsert) {
                                ((Activity) mContext).recreate();
                            }

                            dialog.dismiss();

                        }

                    });
                }
                return true;
            }
        });
        //returning the view
        return view;
    }

    protected static class ViewHolder {
        public final RelativeLayout relativeLayout;
        public final ImageView imageView;
        public final TextView tv;

        public ViewHolder(RelativeLayout relativeLayout, ImageView imageView,TextView tv) {
            this.relativeLayout = relativeLayout;
            this.imageView = imageView;
            this.tv = tv;

        }
    }
}
