// Stand-in for the Introduction library's Slide (com.rubengees.introduction.entity); not the real
// library.
package com.rubengees.introduction.entity;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the introduction: a view built by its CustomViewBuilder on a background colour.
 */
public class Slide {

    /**
     * Builds the page's view; parent only gives the layout params and is not attached to.
     */
    public interface CustomViewBuilder {
        @NonNull
        View buildView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);
    }

    private CustomViewBuilder customViewBuilder;
    private int colorResource;

    public Slide withCustomViewBuilder(CustomViewBuilder customViewBuilder) {
        this.customViewBuilder = customViewBuilder;
        return this;
    }

    public Slide withColorResource(@ColorRes int colorResource) {
        this.colorResource = colorResource;
        return this;
    }

    public CustomViewBuilder getCustomViewBuilder() {
        return customViewBuilder;
    }

    public int getColorResource() {
        return colorResource;
    }
}
