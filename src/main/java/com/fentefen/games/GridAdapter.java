/*
 * Builds one grid cell per card and sets up each cell's taps. A tap opens webViewActivity with the
 * card's link, image URL and name, plus listCards in a bundle. A long press opens a dialog whose
 * choices depend on source: in "fav" mode it offers to remove the favourite, and otherwise it adds
 * the game to favourites with or without a home-screen shortcut, in both cases through
 * FavFunction. Count and items come from cards, which the removal path shrinks; after an add the
 * host activity is recreated.
 */
package com.fentefen.games;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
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

    List<CardContainer> listCards = new ArrayList<CardContainer>();
    Context mContext;
    public static HashSet<Integer> selectedCards;
    private String source;
    /**
     * Bundle key under which the card list travels to webViewActivity.
     */
    public static final String PARCEL = "mylist";
    /**
     * This is the caller's own Vector, not a copy, so removals made here also change
     * FavouriteTab.cards.
     */
    private Vector<CardContainer> cards;
    FavFunction favf;


    /**
     * source selects the long-press action: exactly "fav" means remove, and any other value means
     * add. A null source makes the long press throw.
     */
    public GridAdapter(Context context, List<CardContainer> listCards,Vector<CardContainer>cards,String source) {
        this.mContext = context;
        this.listCards = listCards;
        this.source = source;
        this.cards=cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    public void remove(Integer position) {
        if (position != null) {
            // intValue is needed so that Vector.remove(int) removes by position; passing the
            // Integer itself would call remove(Object) and look for an equal element. A null
            // position only refreshes the views.
            cards.remove(position.intValue());
        }
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // mContext must be an Activity: it is cast here for the window manager and again below for
        // recreate.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        LayoutInflater inft = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, and a fresh cell is inflated on every call, so each listener
        // below captures this call's position.
        View gridView = inft.inflate(R.layout.recycle, viewGroup, false);
        final ImageView imageView = gridView.findViewById(R.id.image_view);
        try{
            String imageurl = cards.get(position).imageurl;
            Log.d("hellouri", imageurl);
            if (imageurl != null) {
                // Picasso shows R.mipmap.place while loading and on error; if this block throws,
                // the same image is set directly.
                Picasso.with(mContext).load(imageurl).placeholder(R.mipmap.place)
                        .error(R.mipmap.place).into(imageView);
            }
        }catch (Exception e){
            imageView.setImageResource(R.mipmap.place);
        }
        final TextView tv = gridView.findViewById(R.id.name);
        tv.setText(cards.get(position).name);
        gridView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The card is read by position when the click happens, not when the cell was
                // built.
                String gamename = cards.get(position).name;
                String link = cards.get(position).link;
                String imageurl = cards.get(position).imageurl;

                Intent intent = new Intent(mContext, webViewActivity.class);
                intent.putExtra("IMAGE_URL", imageurl);
                intent.putExtra("WEB_LINK", link);
                intent.putExtra("GAME_NAME", gamename);
                Bundle pBundle = new Bundle();
                // The raw cast gives putParcelableArrayList the ArrayList it needs. It works only
                // when the caller passed an ArrayList, as FavouriteTab does; any other List type
                // throws ClassCastException.
                pBundle.putParcelableArrayList(PARCEL, (ArrayList) listCards);
                intent.putExtras(pBundle);
                mContext.startActivity(intent);
            }
        });

        gridView.setOnLongClickListener(new View.OnLongClickListener() {
            // Unlike the click handler, these values are captured when the cell is built, so the
            // dialog acts on the card shown at that time.
            String name = cards.get(position).name;
            String link = cards.get(position).link;
            String imageurl = cards.get(position).imageurl;
            Bitmap temp = null;
            @Override
            public boolean onLongClick(View v) {
                // Older launchers need the icon bitmap right away for the shortcut broadcast
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // The cast requires the ImageView to hold a BitmapDrawable at the moment of
                    // the long press; the bitmap becomes the fallback icon passed to addShortcut.
                    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                    temp = drawable.getBitmap();
                }
                if(source.equals("fav")){
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.custom_dialog);
                    TextView text=dialog.findViewById(R.id.txt_dia);
                    text.setText("Do you want to remove "+name+ " from your favorites?");
                    dialog.show();
                    Button btnyes = dialog.findViewById(R.id.btn_yes);
                    btnyes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            favf = new FavFunction(mContext);
                            // The returned file index is used as the index into cards. The two
                            // line up when each link appears once in the file, because
                            // FavouriteTab builds cards from the file in order: for file [a, b,
                            // c], removing b returns 1, and cards.remove(1) drops b.
                            int deleted = favf.removeFromFavorite(link);
                            if(deleted>=0){
                                cards.remove(deleted);
                                // This also reaches FavouriteTab's observer, which shows the empty
                                // message when the last card is gone.
                                notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    });
                    Button btnno = dialog.findViewById(R.id.btn_no);
                    btnno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }else {
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.custom_dialog);
                    TextView text = dialog.findViewById(R.id.txt_dia);
                    text.setText("Adding " + name + " to favorites... Do you also want to create it's homescreen shortcut?");
                    dialog.show();
                    Button btnyes = dialog.findViewById(R.id.btn_yes);
                    btnyes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            favf = new FavFunction(mContext);
                            // The shortcut is requested whether the favourite was newly stored or
                            // was already there.
                            Boolean added = favf.addToFavorite(imageurl, link, name);
                            favf.addShortcut(name, link, imageurl, temp);
                            // Recreating the activity rebuilds its fragments, so a FavouriteTab
                            // inside it calls getRecent again and shows the new entry.
                            if(added){
                                ((Activity) mContext).recreate();
                            }
                            dialog.dismiss();
                        }
                    });

                    Button btnno = dialog.findViewById(R.id.btn_no);
                    btnno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            favf = new FavFunction(mContext);
                            // Same as the yes path without the shortcut. recreate runs even when
                            // the link was already stored, because addToFavorite returns true in
                            // that case too.
                            Boolean added = favf.addToFavorite(imageurl,link,name);
                            if(added){
                                ((Activity) mContext).recreate();
                            }
                            dialog.dismiss();
                        }
                    });
                }
                return true;
            }
        });

        return gridView;
    }

    protected static class ViewHolder {
        public final RelativeLayout relativeLayout;
        public final ImageView imageView;
        public final TextView tv;

        public ViewHolder(RelativeLayout relativeLayout, ImageView imageView, TextView tv) {
            this.relativeLayout = relativeLayout;
            this.imageView = imageView;
            this.tv = tv;
        }
    }
}
