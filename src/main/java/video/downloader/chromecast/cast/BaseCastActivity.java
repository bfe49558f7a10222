package video.downloader.chromecast.cast;

import video.downloader.chromecast.application.BaseActivity;

/**
 * Base of the screens that show the cast button or act on the cast device.
 */
public class BaseCastActivity extends BaseActivity {
}
