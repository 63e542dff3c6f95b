package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.a.a.a.a;
import com.google.android.gms.games.multiplayer.b;
import com.google.android.gms.games.multiplayer.realtime.d;
import com.google.android.gms.games.multiplayer.realtime.e;
import com.google.android.gms.games.multiplayer.realtime.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Games services' entry points (not served): real-time rooms (k),
 * invitations (i) and players (l). No call reaches a server: the rooms asked for and the messages
 * sent and the invitation listeners registered are kept in order, as the service would receive
 * them, and rooms, messages and invitations arrive only where a test plays the service's part
 * through those listeners. The screens it asks for are plain Intents.
 */
public final class c_2 {
    public static final RealTimeMultiplayer k = new RealTimeMultiplayer();
    public static final Invitations i = new Invitations();
    public static final Players l = new Players();

    public static final class RealTimeMultiplayer {
        public final List<e> created = new ArrayList<>();
        public final List<e> joined = new ArrayList<>();
        public final List<Message> sent = new ArrayList<>();

        // Create a room
        public void a(a client, e config) {
            created.add(config);
        }

        // Join a room
        public void b(a client, e config) {
            joined.add(config);
        }

        // The waiting room screen
        public Intent a(a client, d room, int minParticipantsToStart) {
            return new Intent("com.google.android.gms.games.WAITING_ROOM")
                    .putExtra("room", room.roomId)
                    .putExtra("min_participants", minParticipantsToStart);
        }

        // The select-players screen
        public Intent a(a client, int minPlayers, int maxPlayers) {
            return new Intent("com.google.android.gms.games.SELECT_PLAYERS")
                    .putExtra("min_players", minPlayers)
                    .putExtra("max_players", maxPlayers);
        }

        // Send a reliable message to one participant
        public void a(a client, Object callback, byte[] data, String roomId, String participantId) {
            sent.add(new Message(roomId, participantId, data));
        }

        // Leave a room: nothing to wait for, so it is reported left as soon as the caller is done
        public void a(a client, final f listener, final String roomId) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLeftRoom(0, roomId);
                }
            });
        }
    }

    public static final class Message {
        public final String roomId;
        public final String participantId;
        public final byte[] data;

        Message(String roomId, String participantId, byte[] data) {
            this.roomId = roomId;
            this.participantId = participantId;
            this.data = data;
        }
    }

    public static final class Invitations {
        public final List<b> listeners = new ArrayList<>();

        // Register for invitations
        public void a(a client, b listener) {
            listeners.add(listener);
        }

        // The invitation inbox screen
        public Intent a(a client) {
            return new Intent("com.google.android.gms.games.INVITATION_INBOX");
        }
    }

    public static final class Players {
        // The signed-in player
        public f_2 b(a client) {
            return client.g();
        }
    }

    private c_2() {
    }
}
