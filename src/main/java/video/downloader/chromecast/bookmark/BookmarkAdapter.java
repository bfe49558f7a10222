/*
 * Binds each Bookmark to one row of layout_bookmark_item, putting its title in the label view and
 * its url in the subLabel view.
 */
package video.downloader.chromecast.bookmark;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import video.downloader.chromecast.R;
import video.downloader.chromecast.bookmark.model.Bookmark;

public class BookmarkAdapter extends BaseQuickAdapter<Bookmark,BaseViewHolder> {

    public BookmarkAdapter(@Nullable List<Bookmark> data) {
        super(R.layout.layout_bookmark_item, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, Bookmark item) {
        // setText returns the holder, so both views are filled in one chained call.
        helper.setText(R.id.label, item.title).setText(R.id.subLabel, item.url);
    }
}
