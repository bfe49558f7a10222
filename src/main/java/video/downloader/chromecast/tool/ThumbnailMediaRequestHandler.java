/*
 * Picasso request handler that turns a local video file path into a small square thumbnail and
 * accepts every request it is given.
 */
package video.downloader.chromecast.tool;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

public class ThumbnailMediaRequestHandler extends RequestHandler{

    @Override
    public boolean canHandleRequest(Request data) {
        return true;
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        // Reads the file path from the URI; a micro thumbnail is taken and then stretched to
        // exactly 96×96, ignoring the original aspect ratio.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
        bitmap = bitmap != null ? Bitmap.createScaledBitmap(bitmap, 96, 96, true) : null;
        // When no frame can be extracted, the bitmap is null and so is the result.
        return bitmap != null ? new Result(bitmap, Picasso.LoadedFrom.DISK) : null;
    }
}
