// Stand-in for the Introduction library's IntroductionBuilder (com.rubengees.introduction); not
// the real library.
package com.rubengees.introduction;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rubengees.introduction.entity.Slide;
import com.rubengees.introduction.style.FullscreenStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows slides in a dialog over the activity: a ViewPager with a "Next" button below it that
 * turns into "Done" on the last slide and closes the dialog.
 */
public class IntroductionBuilder {

    private final Activity activity;
    private List<Slide> slides = new ArrayList<>();
    private FullscreenStyle style = new FullscreenStyle();

    public IntroductionBuilder(Activity activity) {
        this.activity = activity;
    }

    public IntroductionBuilder withSlides(List<Slide> slides) {
        this.slides = slides;
        return this;
    }

    public IntroductionBuilder withStyle(FullscreenStyle style) {
        this.style = style;
        return this;
    }

    /**
     * OnSlideListener has no members to call, so the listener (null allowed) is not kept.
     */
    public IntroductionBuilder withOnSlideListener(IntroductionConfiguration.OnSlideListener listener) {
        return this;
    }

    /**
     * In this stub, the slides appear in a Dialog over the calling activity, and dismissing that
     * Dialog is the whole ending. The library instead starts its own introduction activity with
     * startActivityForResult, so the caller hears the outcome in onActivityResult; no result comes
     * back here.
     */
    public void introduceMyself() {
        final Dialog dialog = new Dialog(activity, style.getTheme());
        final int last = slides.size() - 1;

        final ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Slide slide = slides.get(position);
                FrameLayout page = new FrameLayout(activity);
                page.setBackgroundColor(ContextCompat.getColor(activity, slide.getColorResource()));
                page.addView(slide.getCustomViewBuilder().buildView(LayoutInflater.from(activity), page));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });

        final Button button = new Button(activity);
        button.setText(last > 0 ? "Next" : "Done");
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                button.setText(position < last ? "Next" : "Done");
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() < last) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    dialog.dismiss();
                }
            }
        });

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.show();
    }
}
