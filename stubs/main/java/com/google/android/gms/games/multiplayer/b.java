package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for Google Play Games services' invitation listener (not served).
 */
public interface b {
    void onInvitationReceived(a_2 invitation);

    void onInvitationRemoved(String invitationId);
}
