/*
 * Drives the friends, online and invitation flows through a GameHost. Activity results are
 * delivered by calling onActivityResult on the launcher with the request codes it was seen to
 * start. Room and message events go through the listener that the last created room was given. The
 * lists emptied in clearService are read back by index to see what was created, joined and sent.
 * enterRoom leads to the waiting room, and seat builds on it to reach a running table. clientIds
 * and overlayShown read the outcome.
 */
package dornerix.classic.cards.platform;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.a_2;
import com.google.android.gms.games.multiplayer.f;
import com.google.android.gms.games.multiplayer.realtime.d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.GameHelpers.GameController;
import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.GameHelpers.NetworkGameController;
import dornerix.classic.cards.Utilities.NetworkMessage;
import dornerix.classic.cards.Utilities.NetworkMessageSerializer;
import dornerix.classic.cards.host.GameHost;
import dornerix.classic.cards.screens.GameResultScreen;
import dornerix.classic.cards.screens.MainMenuScreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineMenuTest {

    @Before
    public void clearService() {
        // The tests read these lists from the front with get(0) and from the back with size() - 1.
        // They are emptied first so entries left by another test are never read.
        c_2.k.created.clear();
        c_2.k.joined.clear();
        c_2.k.sent.clear();
        c_2.i.listeners.clear();
    }

    @Test
    public void onlineButtonAsksToSignInThenShowsGameId() {
        GameHost host = GameHost.start();
        // While signed out, the button asks to sign in instead of opening the friends menu. After
        // Yes, the same button shows the player's id.
        host.tap("Play with friends");
        assertNotNull(host.find("Sign in to game services"));
        assertNull(host.find("Create new game"));
        host.tap("Yes");
        assertTrue(resolver(host).isSignedIn());
        host.tap("Play with friends");
        String id = resolver(host).getPlayerId();
        assertFalse(id.isEmpty());
        assertNotNull(host.find("Your games id is : " + id));
    }

    @Test
    public void createNewGameAsksForPlayersThenCreatesRoomWithInvitees() {
        GameHost host = signedIn();
        host.tap("Play with friends");
        host.tap("Create new game");
        // Create new game starts an activity for result with code 10000 and shows the overlay
        // meanwhile.
        assertEquals(10000, shadowOf(host.launcher).getNextStartedActivityForResult().requestCode);
        assertTrue(overlayShown(host));

        // A cancelled result creates nothing and hides the overlay again.
        host.launcher.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        assertTrue(c_2.k.created.isEmpty());
        assertFalse(overlayShown(host));

        ArrayList<String> invitees = new ArrayList<>(Arrays.asList("gAnna", "gBen"));
        // The picked players return under the "players" extra and become the room's invitees. No
        // auto-match criteria are set, and the overlay shows while the room is made.
        host.launcher.onActivityResult(10000, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", invitees));
        assertEquals(invitees, c_2.k.created.get(0).invitees);
        assertNull(c_2.k.created.get(0).autoMatchCriteria);
        assertTrue(overlayShown(host));
    }

    @Test
    public void waitingRoomOkSeatsLocalPlayerFirstAndTellsOthersToStart() {
        GameHost host = signedIn();
        // The participants are listed A, me, B, so the local player is not first.
        d room = enterRoom(host, "A", "me", "B");
        listener().onRoomConnected(0, room);
        // After the room connects, an OK result for the waiting room (code 10002) starts the
        // table.
        host.launcher.onActivityResult(10002, Activity.RESULT_OK, null);
        assertTrue(host.runUntil(() -> host.table() != null, 5000));

        assertTrue(host.table() instanceof NetworkGameController);
        // The local player is seated first, and the others follow in listed order after "me",
        // wrapping around: pme, pB, pA.
        assertEquals(Arrays.asList("pme", "pB", "pA"), clientIds(host.table().players));
        assertSame(host.table().humanPlayer, host.table().players.get(0));
        HashSet<String> told = new HashSet<>();
        // Every sent message whose deserialized id is 8 must go to room "room". The set of
        // recipients must be exactly pA and pB, so both other participants are told and nobody
        // else.
        for (c_2.Message m : c_2.k.sent) {
            if (NetworkMessageSerializer.deserialize(m.data).messageId == 8) {
                assertEquals("room", m.roomId);
                told.add(m.participantId);
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("pA", "pB")), told);

        // A second host where "me" is listed first also starts on OK, and seats pme then pB.
        GameHost first = signedIn();
        room = enterRoom(first, "me", "B");
        listener().onRoomConnected(0, room);
        first.launcher.onActivityResult(10002, Activity.RESULT_OK, null);
        assertTrue(first.runUntil(() -> first.table() != null, 5000));
        assertTrue(first.table() instanceof GameController);
        assertEquals(Arrays.asList("pme", "pB"), clientIds(first.table().players));
    }

    @Test
    public void waitingRoomFailedOrLeftOrClosedByStartMessage() {
        GameHost host = signedIn();
        d room = enterRoom(host, "A", "me");
        // A non-zero status from onRoomCreated opens no waiting room, shows the toast and hides
        // the overlay.
        listener().onRoomCreated(6000, room);
        assertNull(shadowOf(host.launcher).getNextStartedActivityForResult());
        assertEquals("The game could not be started", ShadowToast.getTextOfLatestToast());
        assertFalse(overlayShown(host));

        enterRoom(host, "A", "me");
        // Cancelling the waiting room leaves the room. After 0.2 the room id is cleared and the
        // menu remains.
        host.launcher.onActivityResult(10002, Activity.RESULT_CANCELED, null);
        host.run(0.2f);
        assertNull(resolver(host).roomId);
        assertFalse("hidden once the room is left", overlayShown(host));
        assertTrue(host.screen() instanceof MainMenuScreen);

        // A player not listed first waits for the first one's start message (8)
        GameHost second = signedIn();
        room = enterRoom(second, "A", "me");
        listener().onRoomConnected(0, room);
        // The start message comes from pA, and a frame lets it be handled. After that, even a
        // cancelled waiting room leads to a networked table with the local player seated first.
        listener().onMessageReceived("pA", NetworkMessageSerializer.serialize(new NetworkMessage(8)));
        second.frame();
        second.launcher.onActivityResult(10002, Activity.RESULT_CANCELED, null);
        assertTrue(second.runUntil(() -> second.table() != null, 5000));
        assertTrue(second.table() instanceof NetworkGameController);
        assertEquals(Arrays.asList("pme", "pA"), clientIds(second.table().players));
    }

    @Test
    public void invitationShowsDialogAcceptJoinsWithdrawnCloses() {
        GameHost host = signedIn();
        // The most recently added entry is cast to MultiplayerListener and used to deliver
        // invitations directly.
        MultiplayerListener listener = (MultiplayerListener) c_2.i.listeners.get(c_2.i.listeners.size() - 1);

        listener.onInvitationReceived(new a_2("inv1", "Anna"));
        // 0.6 of host time lets the dialog appear. Accepting joins with that invitation id and the
        // same listener, and closes the dialog.
        host.run(0.6f);
        assertNotNull(host.find("You got a game invitation from Anna"));
        host.tap("Yes");
        assertEquals(1, c_2.k.joined.size());
        assertEquals("inv1", c_2.k.joined.get(0).invitationId);
        assertSame(listener, c_2.k.joined.get(0).roomListener);
        assertNull(host.find("You got a game invitation from Anna"));

        listener.onInvitationReceived(new a_2("inv2", "Ben"));
        host.run(0.6f);
        // Withdrawing the already accepted inv1 leaves Ben's dialog open. Only withdrawing inv2
        // closes it, and nothing more is joined.
        listener.onInvitationRemoved("inv1");
        host.run(0.6f);
        assertNotNull(host.find("You got a game invitation from Ben"));
        listener.onInvitationRemoved("inv2");
        host.run(0.6f);
        assertNull(host.find("You got a game invitation from Ben"));
        assertEquals(1, c_2.k.joined.size());
    }

    @Test
    public void peerLeftAndDisconnectionEndTheTable() {
        GameHost host = signedIn();
        d room = seat(host);
        // pA is removed from the participants before onPeerLeft is called. The dialog's Exit leads
        // to the result screen with its own message.
        room.participants.remove(0);
        listener().onPeerLeft(room, Arrays.asList("pA"));
        host.run(0.6f);
        assertNotNull(host.find("Your opponent left the game!"));
        host.tap("Exit");
        assertTrue(host.runUntil(() -> host.screen() instanceof GameResultScreen, 5000));
        assertNotNull(host.find("Your opponent left game"));

        host.tap("Go to main menu");
        assertTrue(host.runUntil(() -> host.screen() instanceof MainMenuScreen, 5000));
        room = seat(host);
        // On a fresh table, a disconnect shows the connectivity message and clears the room id.
        listener().onDisconnectedFromRoom(room);
        host.run(0.6f);
        assertNotNull(host.find("There is some connectivity issue with this game!"));
        assertNull(resolver(host).roomId);
    }

    /**
     * Taps Play with friends, then Yes on the sign-in prompt, leaving the host signed in.
     */
    private static GameHost signedIn() {
        GameHost host = GameHost.start();
        host.tap("Play with friends");
        host.tap("Yes");
        return host;
    }

    private static ActionsResolverHelper resolver(GameHost host) {
        // The platform object held in the game's assets is cast to ActionsResolverHelper to read
        // the sign-in state, player id and room id.
        return (ActionsResolverHelper) host.launcher.game.assets.game;
    }

    private static MultiplayerListener listener() {
        // Every enterRoom creates a room, so the last entry's listener belongs to the room entered
        // most recently.
        return (MultiplayerListener) c_2.k.created.get(c_2.k.created.size() - 1).roomListener;
    }

    // Creates a room through the menu; "me" is the local player. Ends in the waiting room.
    private static d enterRoom(GameHost host, String... names) {
        host.tap("Play with friends");
        host.tap("Create new game");
        assertEquals(10000, shadowOf(host.launcher).getNextStartedActivityForResult().requestCode);
        host.launcher.onActivityResult(10000, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", new ArrayList<>()));
        ArrayList<f> participants = new ArrayList<>();
        for (String name : names) {
            // Each name becomes participant id "p" + name. "me" is given the signed-in player's id
            // and every other name gets "g" + name, which is how the seating above finds the local
            // player.
            participants.add(new f("p" + name, name, name.equals("me") ? resolver(host).getPlayerId() : "g" + name));
        }
        d room = new d("room", participants);
        // Reporting the room created with status 0 must open the waiting room with request code
        // 10002.
        listener().onRoomCreated(0, room);
        assertEquals(10002, shadowOf(host.launcher).getNextStartedActivityForResult().requestCode);
        return room;
    }

    /**
     * Reaches a running two-seat table with A listed before the local player, and returns the room
     * for later events.
     */
    private static d seat(GameHost host) {
        d room = enterRoom(host, "A", "me");
        listener().onRoomConnected(0, room);
        host.launcher.onActivityResult(10002, Activity.RESULT_OK, null);
        assertTrue(host.runUntil(() -> host.table() != null, 5000));
        return room;
    }

    private static List<String> clientIds(List<Player> players) {
        List<String> ids = new ArrayList<>();
        for (Player p : players) {
            ids.add(p.clientId);
        }
        return ids;
    }

    /**
     * Finds the stage's image drawn with the overlay texture and returns whether it is visible.
     * The test fails if the screen has no such image.
     */
    private static boolean overlayShown(GameHost host) {
        Texture overlay = host.launcher.game.assets.assetManager.get(GameResources.morbidOverlay);
        for (Actor actor : host.stage().getRoot().getChildren()) {
            if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == overlay) {
                return actor.isVisible();
            }
        }
        throw new AssertionError("The screen has no overlay");
    }
}
