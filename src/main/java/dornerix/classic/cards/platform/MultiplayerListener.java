/*
 * Implements the service's listener interfaces and turns each callback into one of two effects.
 * Room details are copied into the resolver's public fields. Events meant for the game are posted
 * with launcher.postRunnable, so every call this file makes on launcher.game runs on the render
 * thread. Creating and joining share one path: it either reports failure and clears the loading
 * state, or records the room and opens the waiting room. An invitation id is kept, so that only
 * the removal of that same invitation dismisses what was shown.
 */
package dornerix.classic.cards.platform;

import android.util.Log;

import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.a_2;
import com.google.android.gms.games.multiplayer.realtime.b;
import com.google.android.gms.games.multiplayer.realtime.d;
import com.google.android.gms.games.multiplayer.realtime.f;

import java.util.List;

import dornerix.classic.cards.AndroidLauncher;

/**
 * Receives the game service's room, room-status, message and invitation events. It fills the
 * resolver's room fields, and hands what reaches the game to the libGDX render thread.
 */
public class MultiplayerListener implements f, b, com.google.android.gms.games.multiplayer.b {
    private final String tag = "MultiplayerListener";
    private AndroidLauncher launcher;
    private com.google.a.a.a.a apiClient;
    private ActionsResolverHelper resolver;

    public MultiplayerListener(AndroidLauncher launcher, com.google.a.a.a.a apiClient, ActionsResolverHelper resolver) {
        this.launcher = launcher;
        this.apiClient = apiClient;
        this.resolver = resolver;
    }

    /**
     * Overwrites all three resolver fields from the room. myParticipantId is the room's
     * participant id for the value read through apiClient.
     */
    private void updateRoom(d room) {
        resolver.roomId = room.roomId;
        resolver.participants = room.participants;
        resolver.myParticipantId = room.participantIdOf(c_2.l.b(apiClient.b()).c());
    }

    // Created or joined: the waiting room shows until every participant is there
    private void enterRoom(int statusCode, d room) {
        // Any non-zero status counts as a failure: the user sees a toast, and the keep-screen-on
        // flag and the loading indicator are cleared.
        if (statusCode != 0) {
            Log.w(tag, "Room failed, status " + statusCode);
            resolver.showToast("The game could not be started");
            resolver.clearKeepScreenOn();
            resolver.hideLoading();
            return;
        }
        updateRoom(room);
        resolver.startWaitingRoom(room, Integer.MAX_VALUE);
    }

    @Override
    public void onRoomCreated(int statusCode, d room) {
        enterRoom(statusCode, room);
    }

    @Override
    public void onJoinedRoom(int statusCode, d room) {
        enterRoom(statusCode, room);
    }

    @Override
    public void onRoomConnected(int statusCode, d room) {
        // A failed connection leaves the fields set on entering the room as they were.
        if (statusCode == 0) {
            updateRoom(room);
        }
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        resolver.hideLoading();
    }

    @Override
    public void onPeerLeft(d room, List<String> participantIds) {
        updateRoom(room);
        showNotice("OtherPlayer");
    }

    @Override
    public void onDisconnectedFromRoom(d room) {
        // Unlike onPeerLeft, this clears roomId so that no room is current. participants and
        // myParticipantId keep their last values.
        resolver.roomId = null;
        resolver.clearKeepScreenOn();
        showNotice("Disconnected");
    }

    private void showNotice(final String reason) {
        launcher.postRunnable(new Runnable() {
            @Override
            public void run() {
                launcher.game.showNotice(reason);
            }
        });
    }

    @Override
    public void onMessageReceived(String senderParticipantId, final byte[] data) {
        // The bytes reach the game unchanged. senderParticipantId is dropped here, so the game can
        // only learn who sent a message from the ids inside it.
        launcher.postRunnable(new Runnable() {
            @Override
            public void run() {
                launcher.game.receiveData(data);
            }
        });
    }

    @Override
    public void onInvitationReceived(final a_2 invitation) {
        resolver.invitationId = invitation.c();
        launcher.postRunnable(new Runnable() {
            @Override
            public void run() {
                launcher.game.showInvitation(invitation.inviterName);
            }
        });
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        // A removal for any other invitation leaves both the stored id and the shown invitation
        // alone.
        if (invitationId.equals(resolver.invitationId)) {
            resolver.invitationId = null;
            launcher.postRunnable(new Runnable() {
                @Override
                public void run() {
                    launcher.game.dismissInvitation();
                }
            });
        }
    }
}
