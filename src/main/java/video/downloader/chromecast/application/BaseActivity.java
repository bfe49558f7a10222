package video.downloader.chromecast.application;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import video.downloader.chromecast.permission.PermissionHelper;

/**
 * Base of the app's screens. It hands permission results on to PermissionHelper, which waits for
 * them.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
