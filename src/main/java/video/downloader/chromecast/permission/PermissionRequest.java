package video.downloader.chromecast.permission;

import java.util.ArrayList;

/**
 * A pending permission request. Two requests are equal when their request codes are, so a request
 * built from the code alone finds the stored one.
 */
public class PermissionRequest {
    // FragmentActivity accepts only request codes in the lower 16 bits.
    private static int nextRequestCode = 0;

    private final int requestCode;
    private ArrayList<String> permissions;
    private PermissionCallback permissionCallback;

    /**
     * Takes the next request code, from 1 up to 0xFFFF, then wraps around to 1.
     */
    public PermissionRequest(ArrayList<String> permissions, PermissionCallback permissionCallback) {
        nextRequestCode = nextRequestCode % 0xFFFF + 1;
        this.requestCode = nextRequestCode;
        this.permissions = permissions;
        this.permissionCallback = permissionCallback;
    }

    /**
     * Only for lookups: no permissions and no callback.
     */
    public PermissionRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PermissionRequest)) {
            return false;
        }
        return requestCode == ((PermissionRequest) o).requestCode;
    }

    @Override
    public int hashCode() {
        return requestCode;
    }
}
