/*
 * Shows a pager of six pages that are built in code rather than inflated from a layout.
 * onCreateView inflates the fragment layout, hooks a click listener onto its button and gives the
 * pager an inner PagerAdapter. For each position the adapter creates a RelativeLayout in the
 * primary color, with that position's number centered in white bold text. Each page's own view is
 * its key.
 */
package com.games.girls;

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
        // Removes whatever the container already holds, so earlier content does not remain beneath
        // this layout.
        if (container != null) {
            container.removeAllViews();
        }
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        View button = v.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ViewPager viewPager = v.findViewById(R.id.pager);
        viewPager.setAdapter(new PagerAdapter());

        return v;
    }

    private class PagerAdapter extends android.support.v4.view.PagerAdapter {
        @Override
        public int getCount() {
            // Fixed page count, so positions run from 0 to 5.
            return 6;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // matches them.
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The same params object serves both views; on the TextView, CENTER_IN_PARENT centers
            // the number inside its RelativeLayout.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            TextView textView = getTextView(container.getContext());
            // The page shows its own index; for example, the third page shows "2".
            textView.setText(String.valueOf(position));
            textView.setLayoutParams(params);

            RelativeLayout layout = new RelativeLayout(container.getContext());
            layout.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.colorPrimary));
            layout.setLayoutParams(params);
            layout.addView(textView);
            // The page must be added to the container here; the pager only tracks the returned
            // key.
            container.addView(layout);
            return layout;
        }
        private TextView getTextView(Context context) {
            TextView textView = new TextView(context);
            // setTextSize(float) takes scaled pixels (sp), so 30 follows the user's font-size
            // setting.
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(30);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            return textView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast works because instantiateItem always returns a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }
    }
}
