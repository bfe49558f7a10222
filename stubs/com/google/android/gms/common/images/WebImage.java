// Stand-in for the Play services WebImage (com.google.android.gms.common.images), not the real
// library: part of the project's stand-in cast device (see README).
package com.google.android.gms.common.images;

import android.net.Uri;

/**
 * An image on the web, given by its url.
 */
public class WebImage {

    private final Uri mUrl;

    public WebImage(Uri url) {
        mUrl = url;
    }
}
