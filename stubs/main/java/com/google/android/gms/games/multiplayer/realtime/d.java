package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.f;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Games services' room (not served): a plain holder of its id and its
 * participants.
 */
public class d {
    public final String roomId;
    public final ArrayList<f> participants;

    public d(String roomId, ArrayList<f> participants) {
        this.roomId = roomId;
        this.participants = participants;
    }

    // The participant id of the given player in this room, or null
    public String participantIdOf(String playerId) {
        for (f participant : participants) {
            if (participant.playerId.equals(playerId)) {
                return participant.participantId;
            }
        }
        return null;
    }
}
