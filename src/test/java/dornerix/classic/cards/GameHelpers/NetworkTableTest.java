/*
 * Runs a host GameController and a client NetworkGameController side by side on the same
 * GameResources. The host's table holds local A and network B; the client's holds local B and
 * network A. The room lists A under this device's id "me" and B under "pB". Messages never flow by
 * themselves. take reads them from c_2.k.sent and pass feeds them to a controller, so each test
 * chooses when and in what order each side hears from the other. Messages to "me" are the client's
 * to the host, and messages to "pB" are the host's to the client.
 */
package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.f;
import com.google.android.gms.games.multiplayer.realtime.d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.NetworkPlayer;
import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.Utilities.NetworkMessage;
import dornerix.classic.cards.Utilities.NetworkMessageSerializer;
import dornerix.classic.cards.host.GameHost;

import static dornerix.classic.cards.GameElements.Card.CardColor.*;
import static dornerix.classic.cards.GameElements.Card.Number.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkTableTest {
    private GameResources r;
    private Player a, bHost, bClient, aClient;
    private GameController gc;
    private NetworkGameController ngc;

    @Before
    public void setUp() {
        GameHost host = GameHost.start();
        r = host.launcher.game.assets;
        r.game.signIn();
        r.game.startQuickGame(1);
        ArrayList<f> participants = new ArrayList<>(Arrays.asList(
                new f("me", "A", r.game.getPlayerId()), new f("pB", "B", "player-B")));
        ((com.google.android.gms.games.multiplayer.realtime.f) c_2.k.created.get(c_2.k.created.size() - 1).roomListener)
                .onRoomCreated(0, new d("room", participants));
        // Each test starts with an empty outbox.
        c_2.k.sent.clear();
        a = new Player("A", "me", r);
        bHost = new NetworkPlayer("B", r, "pB");
        gc = new GameController(new OrthographicCamera(), new ArrayList<>(Arrays.asList(a, bHost)), r, true);
        bClient = new Player("B", "pB", r);
        aClient = new NetworkPlayer("A", r, "me");
        ngc = new NetworkGameController(new OrthographicCamera(), new ArrayList<>(Arrays.asList(bClient, aClient)), r);
    }

    /**
     * Asserts that every message for that id names room "room". It then clears the whole list, so
     * messages meant for the other id are dropped too.
     */
    private static List<byte[]> take(String to) {
        List<byte[]> out = new ArrayList<>();
        for (c_2.Message m : c_2.k.sent) {
            if (m.participantId.equals(to)) {
                assertEquals("room", m.roomId);
                out.add(m.data);
            }
        }
        c_2.k.sent.clear();
        return out;
    }

    private static void pass(String to, AbstractPlayer device) {
        for (byte[] data : take(to)) {
            device.receiveData(data);
        }
    }

    private static String cards(Player p) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < p.cardCount(); i++) {
            s.append(name(p.getCard(i))).append(' ');
        }
        return s.toString();
    }

    private static String name(Card c) {
        return c == null ? null : c.color + "/" + c.number;
    }

    private Card card(Card.CardColor color, Card.Number number) {
        return new Card(color, number, r);
    }

    private static byte[] message(int id, int color, int number, String who, String other, int sequence) {
        NetworkMessage m = new NetworkMessage(id, who, other);
        m.cardColor = color;
        m.cardNumber = number;
        m.sequence = sequence;
        return NetworkMessageSerializer.serialize(m);
    }

    // Both tables mid-game on RED/FIVE, B to move
    private void table(Card.CardColor... bHand) {
        gc.discardPile.addCard(card(RED, FIVE));
        ngc.discardPile.addCard(card(RED, FIVE));
        gc.started = ngc.started = true;
        gc.currentIndex = 1;
        for (Card.CardColor c : bHand) {
            bHost.onCardAdded(card(c, c == WILD ? COLOR_CHANGE : TWO));
            bClient.onCardAdded(card(c, c == WILD ? COLOR_CHANGE : TWO));
        }
        a.onCardAdded(card(YELLOW, ONE));
        a.onCardAdded(card(YELLOW, TWO));
        a.removeCard(a.getCard(1));
    }

    @Test
    public void hostDealReachesClientInSequenceOrder() {
        gc.update();
        // No cards are dealt yet, because the host has not heard from the client.
        assertEquals(0, a.cardCount());
        // Hands the client's opening messages to the host, after which the host counts B as ready.
        pass("me", gc);
        assertTrue(bHost.ready);
        // Up to twenty updates give the host time to finish dealing.
        for (int i = 0; i < 20 && !gc.started; i++) {
            gc.update();
        }
        assertTrue(gc.started);
        List<byte[]> toB = take("pB");
        // Delivering the second message first changes nothing. Once the first arrives, both apply,
        // so the client applies messages in sequence order, not arrival order.
        ngc.receiveData(toB.get(1));
        assertEquals(0, aClient.cardCount() + bClient.cardCount());
        ngc.receiveData(toB.get(0));
        assertEquals(1, aClient.cardCount());
        assertEquals(1, bClient.cardCount());
        for (byte[] data : toB.subList(2, toB.size())) {
            ngc.receiveData(data);
        }
        assertEquals(7, aClient.cardCount());
        assertEquals(cards(bHost), cards(bClient));
        assertEquals(name(gc.discardPile.peekTop()), name(ngc.discardPile.peekTop()));
        assertEquals(1, ngc.discardPile.size());
        // Seven cards for each player plus one opening discard leave the 108-card deck 15 short.
        assertEquals(108 - 15, ngc.drawPile.size());
        assertTrue(ngc.started);
        assertEquals("me", ngc.getCurrentPlayer().clientId);
    }

    @Test
    public void clientMovesReachHostAndFollowItsRules() {
        table(GREEN, WILD);
        // A holds one card, so the first claim makes the host give A two more. A repeated claim
        // adds none, so A still holds three.
        ngc.claimUno(aClient);
        pass("me", gc);
        assertEquals(3, a.cardCount());
        ngc.claimUno(aClient);
        pass("me", gc);
        assertEquals(3, a.cardCount());

        // The host keeps GREEN/TWO in B's hand and tops the pile with the wild. Its reply reaches
        // the client before B picks a colour.
        assertTrue(ngc.playCardAt(ngc.indexOfCard(bClient, WILD, COLOR_CHANGE)));
        pass("me", gc);
        assertEquals("GREEN/TWO ", cards(bHost));
        assertEquals("WILD/COLOR_CHANGE", name(gc.discardPile.peekTop()));
        pass("pB", ngc);
        // The client shows BLUE at once, and the host adopts it and hands the turn to A. A second
        // colour from B after that is ignored, so BLUE stands.
        ngc.selectColor(BLUE);
        assertEquals(BLUE, ngc.getCurrentColor());
        pass("me", gc);
        assertEquals(BLUE, gc.getCurrentColor());
        assertSame(a, gc.getCurrentPlayer());
        ngc.selectColor(GREEN);
        pass("me", gc);
        assertEquals(BLUE, gc.getCurrentColor());

        // With one card left B may say it. After saying it, neither the host's B nor, once the
        // reply arrives, the client's B may say it again.
        assertTrue(bHost.canSayUno());
        ngc.sayUno();
        pass("me", gc);
        assertFalse(bHost.canSayUno());
        pass("pB", ngc);
        assertFalse(bClient.canSayUno());

        // The turn is handed back to B by index. GREEN/NINE matches neither BLUE nor the wild on
        // top, so the drawn card stays in B's hand and the turn passes to A.
        gc.currentIndex = 1;
        gc.drawPile.addCard(card(GREEN, NINE));
        ngc.drawFromPile();
        pass("me", gc);
        assertEquals("GREEN/TWO GREEN/NINE ", cards(bHost));
        assertSame(a, gc.getCurrentPlayer());

        gc.currentIndex = 1;
        // BLUE/THREE matches the declared colour, so the host plays it straight from the draw. B's
        // hand stays at two and the card tops the discard pile.
        gc.drawPile.addCard(card(BLUE, THREE));
        ngc.drawFromPile();
        pass("me", gc);
        assertEquals(2, bHost.cardCount());
        assertEquals("BLUE/THREE", name(gc.discardPile.peekTop()));
        assertSame(a, gc.getCurrentPlayer());
    }

    @Test
    public void playParkedWhileAwaitingOwnPlayAppliesOnTheTurnMessage() {
        table(RED);
        aClient.onCardAdded(card(RED, SEVEN));
        // B plays RED/TWO from the client. A message for A's RED/SEVEN at sequence 1 then arrives
        // ahead of the message at sequence 0. The pile stays on RED/TWO until the sequence 0
        // message comes, and only then does RED/SEVEN land and empty A's hand.
        assertTrue(ngc.playCardAt(0));
        ngc.receiveData(message(2, RED.ordinal(), SEVEN.ordinal(), "me", null, 1));
        assertEquals("RED/TWO", name(ngc.discardPile.peekTop()));
        ngc.receiveData(message(3, -1, -1, "me", null, 0));
        assertEquals("RED/SEVEN", name(ngc.discardPile.peekTop()));
        assertEquals(0, aClient.cardCount());
    }

    @Test
    public void badOrUnknownMessagesChangeNothing() {
        table(RED, BLUE);
        byte[] play = message(256, RED.ordinal(), TWO.ordinal(), "pB", null, 0);
        // Each entry must be rejected: three bytes, null, and the valid play one byte short or one
        // byte long. Then colour 5 or number 15, each one past the last ordinal of its enum;
        // number -1 where a card is needed; colour 9; colour -1 with message id 768; and "zz",
        // which is not in the room, as the sender or as the other id.
        for (byte[] bad : new byte[][]{{1, 2, 3}, null, Arrays.copyOf(play, play.length - 1),
                Arrays.copyOf(play, play.length + 1), message(256, 5, 2, "pB", null, 0),
                message(256, 0, 15, "pB", null, 0), message(256, 0, -1, "pB", null, 0),
                message(768, 9, -1, "pB", null, 0), message(768, -1, -1, "pB", null, 0),
                message(256, 0, 2, "zz", null, 0), message(512, -1, -1, "zz", null, 0),
                message(1280, -1, -1, "zz", "me", 0), message(1280, -1, -1, "pB", "zz", 0)}) {
            gc.receiveData(bad);
        }
        assertEquals(2, bHost.cardCount());
        assertEquals(1, a.cardCount());
        assertEquals("RED/FIVE", name(gc.discardPile.peekTop()));
        assertSame(bHost, gc.getCurrentPlayer());
        // The valid play, still unchanged, is then accepted, so the rejected messages left the
        // host able to take it.
        gc.receiveData(play);
        assertEquals("RED/TWO", name(gc.discardPile.peekTop()));

        ngc.choosingColor = true;
        // The client's rejects: four bytes whose first int is not the marker, null, colour 7,
        // number 15, colour 9, and the unknown id "zz".
        for (byte[] bad : new byte[][]{{0, 0, 0, 0}, null, message(4, 7, -1, null, null, 0),
                message(3, -1, -1, "zz", null, 0), message(6, -1, -1, "zz", null, 0),
                message(1, 0, 15, "pB", null, 0), message(1, 9, 3, "pB", null, 1),
                message(1, 0, 3, "zz", null, 2), message(2, 0, 2, "zz", null, 3)}) {
            ngc.receiveData(bad);
        }
        // None of the rejects changed the client: it is still choosing a colour, B's hand and the
        // draw pile are untouched, and the top card is the same.
        assertTrue(ngc.choosingColor);
        assertEquals(WILD, ngc.currentColor);
        assertSame(bClient, ngc.getCurrentPlayer());
        assertEquals(2, bClient.cardCount());
        assertEquals(108, ngc.drawPile.size());
        assertEquals("RED/FIVE", name(ngc.discardPile.peekTop()));
        // Colour 0 is RED and number 3 is THREE, so this message, from "pB" at sequence 4, grows
        // B's hand from two cards to three.
        ngc.receiveData(message(1, 0, 3, "pB", null, 4));
        assertEquals(3, bClient.cardCount());
    }
}
