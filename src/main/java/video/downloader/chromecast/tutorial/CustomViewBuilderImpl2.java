/*
 * Supplies a fixed intro slide by inflating intro_layout_custom0 with the parent's layout params,
 * without attaching it; no text or image is set.
 */
package video.downloader.chromecast.tutorial;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rubengees.introduction.entity.Slide;

import video.downloader.chromecast.R;

public class CustomViewBuilderImpl2 implements Slide.CustomViewBuilder {

    @NonNull
    @Override
    public View buildView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflater.inflate(R.layout.intro_layout_custom0, parent, false);
    }
}
