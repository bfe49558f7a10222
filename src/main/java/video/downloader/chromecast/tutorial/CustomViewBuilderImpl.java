/*
 * Builds a custom intro slide view by inflating intro_layout_custom, setting its text view to the
 * given name and its image view to the given drawable resource. The view is returned without being
 * attached to the parent.
 */
package video.downloader.chromecast.tutorial;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubengees.introduction.entity.Slide;

import video.downloader.chromecast.R;

public class CustomViewBuilderImpl implements Slide.CustomViewBuilder {

    private int imageResource;
    private String name;

    public CustomViewBuilderImpl(String name, int imageResource) {
        this.name = name;
        this.imageResource = imageResource;
    }

    @NonNull
    @Override
    public View buildView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View result = inflater.inflate(R.layout.intro_layout_custom, parent, false);
        TextView customText = result.findViewById(R.id.text);
        ImageView customImageView = result.findViewById(R.id.image);
        customText.setText(name);
        customImageView.setImageResource(imageResource);

        return result;
    }
}
