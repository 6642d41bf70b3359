/*
 * Fragment that shows a layout with a button and a six-page ViewPager. Each page is built in code
 * as a primary-colored panel with its zero-based index centered in large white bold text. The
 * button gets a click listener that does nothing.
 */
package com.melvifen.gamesforgirls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (container != null) {
            // Clears whatever views the container already holds before this layout is inflated
            // unattached into it.
            container.removeAllViews();
        }
        View v=inflater.inflate(R.layout.fragment_main, container, false);
        View button=v.findViewById(R.id.button);
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );
        ViewPager pager = v.findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter());
        return v;
    }

    /**
     * Pages are created on demand. instantiateItem adds a RelativeLayout to the container and
     * returns that same layout as the page key, isViewFromObject matches by identity, and
     * destroyItem removes it.
     */
    private class PagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // One params object centers both the label inside the page and the page inside the
            // container.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            TextView tv=getTextView(container.getContext());
            // Labels run from "0" to "5", matching the count of 6 above.
            tv.setText( String.valueOf(position) );
            tv.setLayoutParams(lp);

            RelativeLayout layout=new RelativeLayout(container.getContext());

            layout.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.colorPrimary));
            layout.setLayoutParams(lp);
            layout.addView(tv);

            container.addView(layout);

            return layout;
        }

        private TextView getTextView(Context ctxt) {
            TextView tv=new TextView(ctxt);

            tv.setTextColor(Color.WHITE);
            // The single-argument setTextSize is in scaled pixels, so the label follows the user's
            // font size setting.
            tv.setTextSize(30);
            tv.setTypeface(Typeface.DEFAULT_BOLD);

            return(tv);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout)object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }
    }
}
