/*
 * Turns a Vector of CardContainer into grid cells, each showing a Picasso-loaded image and a name.
 * A tap opens webViewActivity with the card's link, image and name, plus the whole listCards list
 * as parcelables. A long press opens a dialog. In "fav" mode the dialog offers to delete the
 * favourite through FavFunction and drop it from cards. In any other mode it saves the favourite,
 * optionally adds a home-screen shortcut, and recreates the hosting activity. The count and items
 * come from cards, and mContext is cast to Activity, so it must be one.
 */
package com.renvano.games;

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

	Context mContext;
	List<CardContainer> listCards=new ArrayList <CardContainer>();
	private Vector<CardContainer> cards;

	private String sname;

	public static final String PARCEL = "mylist";

	/**
	 * cards is changed in place on removal, so the caller's Vector changes with it. listCards is
	 * only passed on when a game is opened.
	 */
	public GridAdapter(Context c, List<CardContainer> listCards, Vector<CardContainer> cards, String sname) {

		mContext = c;
		this.listCards=listCards;
		this.sname=sname;
		this.cards=cards;

	}

	public int getCount() {
		return cards.size();
	}

	public Object getItem(int position) {
		return cards.get(position);
	}

	/**
	 * intValue() picks Vector.remove(int index); the Integer itself would pick remove(Object) and
	 * match no CardContainer.
	 */
	public void remove(Integer position) {
		cards.remove(position.intValue());
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;

		ImageView imageView;

		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh cell is inflated on every call; convertView is not reused.
		View gridView = layoutInflater.inflate(R.layout.recycle, parent, false);

		imageView = gridView.findViewById(R.id.image_view);

		try {
			// Picasso shows the placeholder while loading and on failure. The catch sets it when
			// Log.d or Picasso throws before the load starts, for example on a null or empty URI.
			final String imageUri=cards.get(position).imageurl;

			Log.d("hellouri", imageUri);

			if (imageUri != null) {
				Picasso.
						with(mContext).
						load(imageUri).
						placeholder(R.mipmap.place).
						error(R.mipmap.place).
						into(imageView);
			}

		}catch (Exception e){
			imageView.setImageResource(R.mipmap.place);
		}

		TextView textView=gridView.findViewById(R.id.name);
		textView.setText(cards.get(position).name);


	gridView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// These values are read at click time, using the position captured when the cell was
			// built.
			String name=cards.get(position).name;
			String link=cards.get(position).link;
			String imageurl=cards.get(position).imageurl;

			Intent intent = new Intent (mContext, webViewActivity.class);
			intent.putExtra("IMAGE_URL",imageurl);
			intent.putExtra("WEB_LINK",link);
			intent.putExtra("GAME_NAME",name);

			Bundle b = new Bundle();
			// The cast needs listCards to be an ArrayList, as FavouriteTab supplies; any other
			// List type throws ClassCastException here.
			b.putParcelableArrayList(PARCEL, (ArrayList<? extends Parcelable>) listCards);
			intent.putExtras(b);

			mContext.startActivity(intent);

		}
	});

	gridView.setOnLongClickListener(new View.OnLongClickListener() {

		// Captured once when the cell is built, so the dialog acts on the card shown at that time.
		String name=cards.get(position).name;
		String link=cards.get(position).link;
		String imageurl=cards.get(position).imageurl;

		Bitmap bitmap=null;

		@Override
			public boolean onLongClick(View view) {
			// Before Android O the bitmap comes from the shown image, which throws if no
			// BitmapDrawable has loaded yet.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			{bitmap=((BitmapDrawable)imageView.getDrawable()).getBitmap();}
			// An sname of "fav" selects the remove dialog; any other value selects the add dialog.
			if (sname.equals("fav")){



				final Dialog dialog = new Dialog(mContext);
				dialog.setContentView(R.layout.custom_dialog);

				TextView tv= dialog.findViewById(R.id.txt_dia);
				tv.setText("Do you want to remove " + name +" from your favorites?");

				dialog.show();

				Button btnYes = dialog.findViewById(R.id.btn_yes);
				btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						favf= new FavFunction(mContext);
						// The returned index is the entry's position in the file, and it is used
						// here as an index into cards. A value of -1 means nothing was removed,
						// and the grid is left unchanged.
						int position=favf.removeFromFavorite(link);
						if (position>=0)
						{
							cards.remove(position);
							// Triggers FavouriteTab's observer, which shows the empty panel when
							// this was the last card.
							notifyDataSetChanged();}
							dialog.dismiss();
					}
				});

				Button btnNo = dialog.findViewById(R.id.btn_no);
				btnNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});



			}
			else{
				final Dialog dialog = new Dialog(mContext);
				dialog.setContentView(R.layout.custom_dialog);

				TextView tv= dialog.findViewById(R.id.txt_dia);
				tv.setText("Adding " + name +" to favorites... " + "Do you also want to create it's homescreen shortcut?");

				dialog.show();

				Button btnYes = dialog.findViewById(R.id.btn_yes);
				btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						favf= new FavFunction(mContext);
						// The favourite is written before the shortcut is requested. recreate runs
						// only when addToFavorite returns true, which includes the case where the
						// link was already saved.
						Boolean flag=favf.addToFavorite(imageurl,link,name);
						favf.addShortcut(name,link,imageurl,bitmap);
						if (flag==true)
						{
							((Activity) mContext).recreate();
						}
						dialog.dismiss();
					}
				});

				Button btnNo = dialog.findViewById(R.id.btn_no);
				btnNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						favf= new FavFunction(mContext);
						// Does the same as the Yes button but without creating a shortcut.
						Boolean flag=favf.addToFavorite(imageurl,link,name);
						if (flag==true)
						{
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

		public ViewHolder(final RelativeLayout relativeLayout,
						  final ImageView imageView, final TextView tv) {
			this.relativeLayout = relativeLayout;
			this.imageView = imageView;
			this.tv=tv;

		}
	}

	public static HashSet<Integer> selectedCards;

	/**
	 * A new instance is created for each dialog action, using the adapter's context.
	 */
	FavFunction favf;
}
