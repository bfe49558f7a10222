// Stand-in for the Cast SDK's IntroductoryOverlay (com.google.android.gms.cast.framework), not the
// real library: part of the project's stand-in cast device (see README).
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a title over the whole activity, on the overlay colour, until it is tapped.
 */
public class IntroductoryOverlay {

    private final Activity mActivity;
    private final String mTitleText;
    private final int mOverlayColorRes;

    private IntroductoryOverlay(Builder builder) {
        mActivity = builder.mActivity;
        mTitleText = builder.mTitleText;
        mOverlayColorRes = builder.mOverlayColorRes;
    }

    /** Adds the title, full size, to the activity's decor view; a tap removes it. */
    public void show() {
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        final TextView overlay = new TextView(mActivity);
        overlay.setText(mTitleText);
        overlay.setTextColor(0xFFFFFFFF);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        overlay.setGravity(Gravity.CENTER);
        overlay.setPadding(48, 48, 48, 48);
        if (mOverlayColorRes != 0) {
            overlay.setBackgroundColor(ContextCompat.getColor(mActivity, mOverlayColorRes));
        }
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(overlay);
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Builder {

        private final Activity mActivity;
        private String mTitleText;
        private int mOverlayColorRes;

        /** The stand-in covers the whole activity rather than circling the view. */
        public Builder(Activity activity, View view) {
            mActivity = activity;
        }

        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        /** colorRes: a colour resource. */
        public Builder setOverlayColor(int colorRes) {
            mOverlayColorRes = colorRes;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(this);
        }
    }
}
