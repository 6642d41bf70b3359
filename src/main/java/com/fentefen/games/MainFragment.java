/*
 * Shows a button and a ViewPager of six placeholder panels built in code, each a primary-colored
 * RelativeLayout with its position number centered in large white bold text.
 */
package com.fentefen.games;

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

        // Drops any views already in the container before inflating, so this layout does not stack
        // on top of leftover content.
        if (container != null) {
            container.removeAllViews();
        }
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // setup button click
        rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            // The click listener is empty, so tapping the button has no effect.
            @Override
            public void onClick(View v) {
            }
        });

        // setup pager of sliding panels
        ViewPager pager = rootView.findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter());

        return rootView;
    }


    /**
     * Builds each panel in instantiateItem and returns the panel itself as its key;
     * isViewFromObject compares by identity and destroyItem removes the same object.
     */
    private class PagerAdapter extends android.support.v4.view.PagerAdapter {



        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // One params object serves both the text and the panel, so the number is centered
            // inside its panel.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            TextView textView = getTextView(container.getContext());
            // The label is the page index, so the third page shows "2".
            textView.setText(String.valueOf(position));
            textView.setLayoutParams(params);

            RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
            relativeLayout.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.colorPrimary));
            relativeLayout.setLayoutParams(params);
            relativeLayout.addView(textView);

            container.addView(relativeLayout);
            return relativeLayout;
        }

        private TextView getTextView(Context context) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            // The single-argument setTextSize uses scaled pixels, so the size follows the user's
            // font-size setting.
            textView.setTextSize(30);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // The cast holds because instantiateItem always returns a RelativeLayout.
            container.removeView((RelativeLayout) view);
        }

        @Override
        public int getCount() {
            // Fixed count, so the pages are positions 0 to 5.
            return 6;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
