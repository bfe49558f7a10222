/*
 * Receives the outcome of a permission request made through PermissionHelper.
 */
package video.downloader.chromecast.permission;

public interface PermissionCallback {
    void permissionGranted();
    void permissionRefused();
}
