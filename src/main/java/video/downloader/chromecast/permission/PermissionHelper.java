/*
 * Wraps Android runtime-permission checks and requests so callers get a callback instead of
 * handling request codes. askForPermission either reports success at once or records a
 * PermissionRequest in a static list and asks the system with that request's code. The activity
 * must forward its onRequestPermissionsResult here. The matching request is then found by code,
 * told granted or refused, and removed. The list is static, so pending requests are shared by
 * every activity using this helper.
 */
package video.downloader.chromecast.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionHelper {
    /**
     * Pending requests awaiting a result; lookups build a PermissionRequest from only the code, so
     * contains, indexOf and remove depend on its equals.
     */
    private static ArrayList<PermissionRequest> permissionRequests = new ArrayList<>();

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty result array, as delivered when the request dialog is interrupted, counts
            // as refusal.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only if every listed permission is granted; an empty array yields true.
     */
    public static boolean hasPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback permissionCallback) {
        askForPermission(activity, new String[] {permission}, permissionCallback);
    }

    public static void askForPermission(Activity activity, String[] permission, PermissionCallback permissionCallback) {
        // With no callback there is nothing to report to, so the system is not asked at all.
        if (permissionCallback == null) {
            return;
        }

        if (hasPermission(activity, permission)) {
            permissionCallback.permissionGranted();
        } else {
            // The callback is stored under the request's own code so the later result can be
            // routed back to it.
            PermissionRequest permissionRequest = new PermissionRequest(new ArrayList<>(Arrays.asList(permission)), permissionCallback);
            permissionRequests.add(permissionRequest);
            ActivityCompat.requestPermissions(activity, permission, permissionRequest.getRequestCode());
        }
    }

    /**
     * Results with a code not in the list are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest comparePermissionRequest = new PermissionRequest(requestCode);
        if (permissionRequests.contains(comparePermissionRequest)) {
            PermissionRequest permissionRequest = permissionRequests.get(permissionRequests.indexOf(comparePermissionRequest));

            if (verifyPermissions(grantResults)) {
                permissionRequest.getPermissionCallback().permissionGranted();
            } else {
                permissionRequest.getPermissionCallback().permissionRefused();
            }
            // Removed after the callback so each request is answered once and the list does not
            // grow.
            permissionRequests.remove(comparePermissionRequest);
        }
    }
}
