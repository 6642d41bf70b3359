/*
 * Inflates a layout holding a button and a view pager, then fills the pager with six placeholder
 * pages. Each page is a panel in the primary color that shows its index, 0 to 5, in large white
 * bold text. The inner adapter builds each page's views in code when the pager asks for them and
 * removes them when the pager discards the page.
 */
package com.renvano.games;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the views the container already holds, so this fragment's layout does not show
        // alongside them.
        if(container != null){container.removeAllViews();}
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        View button = rootView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ViewPager pager = rootView.findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter());

        return rootView;
    }
    private class PagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            // Fixed page count, so positions run from 0 to 5.
            return 6;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page layout itself as its key, so an identity check is
            // enough to match a page to its view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RelativeLayout.LayoutParams params = new RelativeLayout
                    .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            TextView textView = getTextView(container.getContext());
            // The position is shown as plain digits; the third page, for example, reads "2".
            textView.setText(String.valueOf(position));
            textView.setLayoutParams(params);

            RelativeLayout layout = new RelativeLayout(container.getContext());
            layout.setBackgroundColor(
                    ContextCompat.getColor(container.getContext(), R.color.colorPrimary));
            layout.setLayoutParams(params);
            layout.addView(textView);
            // The page must be attached here, because the pager expects instantiateItem to add the
            // view it returns.
            container.addView(layout);
            return layout;
        }

        private TextView getTextView(Context context) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            // A plain float passed to setTextSize is read as scaled pixels.
            textView.setTextSize(30);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            return textView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container,
                                int position, @NonNull Object object) {
            // The cast holds because every key handed out by instantiateItem is a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }
    }
}
