package com.google.android.gms.games.multiplayer;

import android.net.Uri;

/**
 * Stand-in for Google Play Games services' room participant (not served): a plain holder.
 */
public class f {
    public final String participantId;
    public final String displayName;
    public final String playerId;

    public f(String participantId, String displayName, String playerId) {
        this.participantId = participantId;
        this.displayName = displayName;
        this.playerId = playerId;
    }

    public String i() {
        return participantId;
    }

    public String f() {
        return displayName;
    }

    // The participant's image: none
    public Uri g() {
        return null;
    }
}
