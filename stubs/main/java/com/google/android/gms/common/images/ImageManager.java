package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Stand-in for Google Play services' image loader (not served): it has no images, and says so.
 */
public class ImageManager {

    // Told when an image is loaded; the flag says whether it is the one asked for
    public interface a {
        void a(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }

    public static ImageManager a(Context context) {
        return new ImageManager();
    }

    public void a(a listener, Uri uri) {
        listener.a(uri, null, false);
    }
}
