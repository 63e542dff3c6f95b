package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

/**
 * Stand-in for Google Play Games services' room and room-status listener (not served). A status
 * code of 0 is success.
 */
public interface f {
    void onRoomCreated(int statusCode, d room);

    void onJoinedRoom(int statusCode, d room);

    void onRoomConnected(int statusCode, d room);

    void onLeftRoom(int statusCode, String roomId);

    void onPeerLeft(d room, List<String> participantIds);

    void onDisconnectedFromRoom(d room);
}
