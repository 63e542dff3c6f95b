package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play Games services' real-time message listener (not served).
 */
public interface b {
    void onMessageReceived(String senderParticipantId, byte[] data);
}
