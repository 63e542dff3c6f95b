package com.google.android.gms.games;

import android.net.Uri;

/**
 * Stand-in for Google Play Games services' player (not served): a plain holder.
 */
public class f_2 {
    private final String id;
    private final String name;
    private final Uri image;

    public f_2(String id, String name, Uri image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String c() {
        return id;
    }

    public String e() {
        return name;
    }

    public Uri g() {
        return image;
    }
}
