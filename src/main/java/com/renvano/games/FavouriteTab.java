/*
 * Shows the saved favourites as a grid inside a fragment. Once the activity is created, getRecent
 * reads the JSON file that FavFunction writes and builds card lists with duplicate links dropped.
 * It hands those lists to a GridAdapter in "fav" mode. A file that is missing, empty or unreadable
 * shows the retry panel with a no-favourites message instead. An observer on the adapter shows
 * that panel again when the last card is removed from the grid.
 */
package com.renvano.games;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavouriteTab extends Fragment {


	private int gridPosition;
	private GridView gridView;
	protected LinearLayout linlaProgressBar;
	protected LinearLayout linlaRetry;
	/**
	 * cards and listCards hold separate but equal copies of each card. GridAdapter removes from
	 * cards on delete, while listCards is what it passes on when a game is opened.
	 */
	Vector<CardContainer> cards=new Vector<CardContainer>();
	ArrayList<CardContainer> listCards=new ArrayList<CardContainer>();
	HashSet<String> currentCards=new HashSet<String>();
	HashSet<String> preCards=new HashSet<String>();

	String TAG;

	View v=null;

	ListAdapter adapterf = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

							 final Bundle savedInstanceState) {

		View viewRoot = inflater.inflate(R.layout.imagegrid, container, false);


		return viewRoot;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView is only non-null after onCreateView has returned, so the views are looked up
		// here rather than earlier.
		v=getView();

		gridView = v.findViewById(R.id.gridView1);

		linlaProgressBar = v.findViewById(R.id.linlaProgress);
		linlaProgressBar.setVisibility(View.GONE);
		linlaRetry = v.findViewById(R.id.linlaRetry);
		linlaRetry.setVisibility(View.GONE);


		getRecent();

	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {

		super.onResume();
	}


	/**
	 * Loads the favourites from disk and fills the grid. Call it only after v is set in
	 * onActivityCreated, since every branch looks up views through v.
	 */
	public void getRecent() {

		try {

			File packDir = getContext().getExternalFilesDir("/app/");
			File path = new File(packDir, "racingfavourites.json");
			JSONArray favourites=new JSONArray();

			if (path.exists()) {

				String content = getStringFromFile(path.toString());

				// Uses the same empty-file guard as FavFunction: content shorter than two
				// characters leaves the array empty.
				if (content.length()>1) {
					JSONObject obj = new JSONObject(content);
					favourites = obj.getJSONArray("favourites");
				}

				// The lists are cleared first, so calling getRecent again replaces the lists the
				// adapter shares rather than extending them.
				listCards.clear();
				cards.clear();

				HashSet<String> links=new HashSet<String>();

				for(int i=0;i<favourites.length();i++) {
					JSONObject jsonObject = favourites.getJSONObject(i);
					String name = jsonObject.getString("name");
					String link = jsonObject.getString("link");
					String imageurl = jsonObject.getString("imageurl");
					// Keeps the first entry for each link. For example, links a, b, a give two
					// cards, a then b.
					if (!links.contains(link)) {
						links.add(link);
						listCards.add(new CardContainer(name, link, imageurl));
						cards.add(new CardContainer(name, link, imageurl));

					}
				}

				// Tests the raw array length, so the message shows only when the file holds no
				// entries at all.
				if(favourites.length()==0)
				{
					linlaRetry=v.findViewById(R.id.linlaRetry);
					linlaRetry.setVisibility(View.VISIBLE);

					TextView tv=linlaRetry.findViewById(R.id.textView5);
					tv.setText("You don't have any favorites. Long press a game to add it to favorites tab.");

					ImageView iv=linlaRetry.findViewById(R.id.imageView2);
					iv.setImageResource(R.mipmap.sad);

				}

				else {

					adapterf=new com.renvano.games.GridAdapter(getContext(), listCards,cards,"fav");
					gridView.setAdapter(adapterf);
					gridView.setVisibility(View.VISIBLE);

					// GridAdapter notifies after a removal, so this observer catches the grid
					// becoming empty without a reload.
					adapterf.registerDataSetObserver(new DataSetObserver() {
						@Override
						public void onChanged() {
							checkEmpty();
							super.onChanged();
						}
						void checkEmpty(){
							if (adapterf.getCount()==0){

								linlaRetry=v.findViewById(R.id.linlaRetry);
								linlaRetry.setVisibility(View.VISIBLE);

								TextView tv=linlaRetry.findViewById(R.id.textView5);
								tv.setText("You don't have any favorites. Long press a game to add it to favorites tab.");

								ImageView iv=linlaRetry.findViewById(R.id.imageView2);
								iv.setImageResource(R.mipmap.sad);
							}
						}

					});

				}

			}

			else{

				linlaRetry=v.findViewById(R.id.linlaRetry);
				linlaRetry.setVisibility(View.VISIBLE);

				TextView tv=linlaRetry.findViewById(R.id.textView5);
				tv.setText("You don't have any favorites. Long press a game to add it to favorites tab.");

				ImageView iv=linlaRetry.findViewById(R.id.imageView2);
				iv.setImageResource(R.mipmap.sad);

			}
		}catch (Exception e)
		{
			// Read or parse errors, such as a missing "favourites" key, fall back to the same
			// empty-state panel.
			e.printStackTrace();

			linlaRetry=v.findViewById(R.id.linlaRetry);
			linlaRetry.setVisibility(View.VISIBLE);

			TextView tv=linlaRetry.findViewById(R.id.textView5);
			tv.setText("You don't have any favorites. Long press a game to add it to favorites tab.");

			ImageView iv=linlaRetry.findViewById(R.id.imageView2);
			iv.setImageResource(R.mipmap.sad);
		}

	}

	private  void  refreshList(){

		final Handler handler = new Handler();
		Runnable runnable=new Runnable(){
			public void run(){
				getRecent();
			}

		};
		handler.postDelayed(runnable, 30000);

	}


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
			sb.append(line).append("\n");
		}
		return sb.toString();
	}



}
