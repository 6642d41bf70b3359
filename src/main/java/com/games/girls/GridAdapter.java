package com.games.girls;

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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Grid adapter for game cards; sname decides whether a long press offers removal from favourites
 * ("fav") or adding to them.
 */
public class GridAdapter extends BaseAdapter {
    /**
     * PARCEL is the name of key for the listCards for the next activity
     */
    public static final String PARCEL = "mylist";
    /**
     * mContext is the context for the view
     */
    Context mContext;
    /**
     * selectedCards is the hashSet of selected cards
     */
    static public HashSet<Integer> selectedCards;
    /**
     * listCards is to store the arrayList to give it to next {@link webViewActivity}
     */
    List<CardContainer> listCards = new ArrayList<CardContainer>();
    FavFunction favf;
    private String sname;
    /**
     * CardContainer class has the name, link and imageURL of games
     */
    private Vector<CardContainer> cards;

    /**
     * Constructor for getting view inside the GridView
     *
     * @param mContext   to switch activity
     * @param listCards  list handed to the next activity
     * @param sname      tab identifier; "fav" makes a long press offer removal from favorites
     * @param collection cards shown in the grid
     */

    public GridAdapter(Context mContext, List<CardContainer> listCards, Vector<CardContainer> collection, String sname) {
        this.mContext = mContext;
        this.listCards = listCards;
        this.sname = sname;
        this.cards = collection;

    }

    /**
     * Returns the number of items present in the list
     *
     * @return int value of the number of items in the list
     */
    @Override
    public int getCount() {
        return cards.size();
    }

    /**
     * Returns the item at the specified position in the list
     *
     * @param position position of the item
     * @return Object at the specified position
     */
    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    /**
     * Returns the item ID at the specified position in the list
     *
     * @param position position of the item
     * @return always 0
     */
    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers cannot tell items apart by id.
        return 0;
    }

    /**
     * Removes the card at the given index and refreshes the grid
     *
     * @param object index of the card to be removed
     */
    public void remove(Integer object) {
        cards.remove(object.intValue());
        notifyDataSetChanged();
    }

    /**
     * This function returns a view with game name and game thumbnail for the GridView
     * Each item view is clickable and opens webViewActivity
     * @param position    position of the current view
     * @param convertView passed from above method
     * @param parent      ViewGroups of the current view
     * @return view for the item at position
     */

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // width is computed from the display metrics but not used further here.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new item view is inflated on every call; convertView is never reused.
        final View itemView = inflater.inflate(R.layout.recycle, parent, false);
        final ImageView imageView = itemView.findViewById(R.id.image_view);
        try {
            String imageurl = cards.get(position).imageurl;
            // Log.d is called before the null check, so a null imageurl throws here, and the
            // catch shows the placeholder.
            Log.d("hellouri", imageurl);
            if (imageurl != null) {
                Picasso.with(mContext).load(imageurl).placeholder(R.mipmap.place).error(R.mipmap.place).into(imageView);
            }
        } catch (Exception e) {
            imageView.setImageResource(R.mipmap.place);
        }

        ((TextView) itemView.findViewById(R.id.name)).setText(cards.get(position).name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name, link, url = "";
                name = cards.get(position).name;
                link = cards.get(position).link;
                url = cards.get(position).imageurl;
                Intent intentObj = new Intent(mContext, webViewActivity.class);
                intentObj.putExtra("IMAGE_URL", url);
                intentObj.putExtra("WEB_LINK", link);
                intentObj.putExtra("GAME_NAME", name);
                Bundle extras = new Bundle();
                // The full listCards list goes to webViewActivity under PARCEL; the cast assumes
                // the list passed to the constructor is an ArrayList.
                extras.putParcelableArrayList(PARCEL, (ArrayList) listCards);
                intentObj.putExtras(extras);
                mContext.startActivity(intentObj);

            }
        });
        // Card fields are captured when the listener is created, so the dialog
        // uses the card as it was at bind time.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            String name = cards.get(position).name;
            String link = cards.get(position).link;
            String imageurl = cards.get(position).imageurl;

            @Override
            public boolean onLongClick(View view) {
                final Bitmap mbitmap;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Below Android O the current drawable is assumed to be a BitmapDrawable;
                    // before Picasso finishes it may be the placeholder, and any other drawable
                    // type throws here.
                    mbitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                } else {
                    mbitmap = null;
                }
                if (sname.equals("fav")) {

                    //show dialog box to ask whether to
                    // or not to remove

                    final Dialog dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.custom_dialog);

                    TextView text = dialog.findViewById(R.id.txt_dia);
                    text.setText("Do you want to remove " + name + " from your favorites?");
                    // if button is clicked, close the custom dialog
                    Button dialogButton = dialog.findViewById(R.id.btn_yes);
                    dialog.show();
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //to remove from favorites
                            favf = new FavFunction(mContext);
                            // The index returned is the position in the JSON file, so removing it
                            // from cards assumes the grid order matches the file order with no
                            // duplicates dropped.
                            int position_ = favf.removeFromFavorite(link);
                            if (position_ >= 0) {
                                // Removing from cards updates the grid, but listCards still holds
                                // the removed card.
                                GridAdapter.this.cards.remove(position_);
                                GridAdapter.this.notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    });
                    Button dialogButton2 = dialog.findViewById(R.id.btn_no);
                    dialogButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.custom_dialog);

                    TextView text = dialog.findViewById(R.id.txt_dia);
                    text.setText("Adding " + name + " to favorites... Do you also want to create it's homescreen shortcut?");
                    // if button is clicked, close the custom dialog
                    Button dialogButton = dialog.findViewById(R.id.btn_yes);
                    dialog.show();
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            favf = new FavFunction(mContext);
                            Boolean addstat_ = favf.addToFavorite(imageurl, link, name);
                            // The shortcut is requested whether or not the favourite was saved;
                            // below Android O mbitmap comes from the image view.
                            favf.addShortcut(name, link, imageurl, mbitmap);
                            if (addstat_)
                                ((Activity) mContext).recreate();
                            dialog.dismiss();
                        }
                    });
                    Button dialogButton2 = dialog.findViewById(R.id.btn_no);
                    dialogButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            favf = new FavFunction(mContext);
                            Boolean addstat_ = favf.addToFavorite(imageurl, link, name);
                            if (addstat_)
                                ((Activity) mContext).recreate();
                            dialog.dismiss();
                        }
                    });

                }
                return true;
            }
        });
        return itemView;
    }

    /**
     * Holder for an item's views; getView does not use it.
     */
    protected static class ViewHolder {
        public final TextView tv;
        public final ImageView imageView;
        public final RelativeLayout relativeLayout;

        public ViewHolder(RelativeLayout layout, ImageView iv, TextView tv) {
            this.relativeLayout = layout;
            this.imageView = iv;
            this.tv = tv;
        }
    }
}
