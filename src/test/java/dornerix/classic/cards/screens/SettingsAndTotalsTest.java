/*
 * Drives the whole game under Robolectric through GameHost, touching and tapping the screen as a
 * user would, and checks that settings are stored and applied and that GameStats win and loss
 * totals change once for each won, lost, left or disconnected game. start() builds a fresh host
 * before each test, and resources and stats are read from that running game, so assertions see
 * exactly what the game wrote. startTable() is the shared path from the main menu into a
 * two-player game against the computer.
 */
package dornerix.classic.cards.screens;

import android.app.AlertDialog;
import android.widget.EditText;

import com.badlogic.gdx.audio.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.GameHelpers.AbstractPlayer;
import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.GameHelpers.GameStats;
import dornerix.classic.cards.host.GameHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndTotalsTest {
    /**
     * Set again by start() before every test.
     */
    private GameHost host;
    private GameResources resources;
    private GameStats stats;

    @Before
    public void start() {
        host = GameHost.start();
        resources = host.launcher.game.assets;
        stats = resources.stats;
    }

    /**
     * Fails the test unless the table reports started within 10000 ms of the last tap.
     */
    private AbstractPlayer startTable() {
        host.tap("Play with computer");
        host.tap("2 Players");
        AbstractPlayer game = host.table();
        assertTrue(host.runUntil(() -> game.started, 10000));
        return game;
    }

    @Test
    public void settingsAreKeptAndFollowed() {
        Music music = resources.assetManager.get(GameResources.symphonyMusic);
        // A main-menu point with no text to tap by; the screen it opens greets the player by the
        // default name.
        host.touch(252, 97);
        host.run(0.5f);
        assertNotNull(host.find("Hi! Player"));

        // The first tap turns music off and the second on again, and both the Music object and the
        // stored setting must follow.
        host.tap("Play music");
        assertFalse(music.isPlaying());
        assertFalse(resources.settings.isMusicEnabled());
        host.tap("Play music");
        assertTrue(music.isPlaying());
        host.tap("Play sound");
        assertFalse(resources.settings.isSoundEnabled());

        // The name prompt is an Android dialog, not a libGDX actor, so it is filled through its
        // Robolectric shadow and its positive button clicked directly; run(0.2f) then lets the new
        // name reach the screen.
        host.tap("Change player name");
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(prompt).getView()).setText("Bob");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(0.2f);
        assertNotNull(host.find("Hi! Bob"));
        assertEquals("Bob", resources.settings.getPlayerName());

        host.tap("Done");
        // The stored name must carry over to the table's human player.
        assertEquals("Bob", startTable().humanPlayer.name);
    }

    @Test
    public void achievementsShowTheStoredTotals() {
        // The screen adds the two totals: 3 wins + 4 losses shows as 7 games.
        stats.setTotalWins(3);
        stats.setTotalLosses(4);
        host.touch(406, 97);
        host.run(0.5f);
        assertNotNull(host.find("Total wins: 3"));
        assertNotNull(host.find("Total games: 7"));
    }

    @Test
    public void aWonAndALostGameCountOnce() {
        AbstractPlayer game = startTable();
        Player user = game.humanPlayer;
        // Leaves the user one card and tops the discard pile with a card of its colour and number
        // so that it can be played; a wild last card gets a red top card instead.
        while (user.cardCount() > 1) {
            user.removeCard(user.getCard(0));
        }
        Card last = user.getCard(0);
        game.discardPile.addCard(new Card(last.color == Card.CardColor.WILD ? Card.CardColor.RED : last.color, last.number, resources));
        // A frame first lays out the hand, so the card's bounding rectangle holds its on-screen
        // place before it is touched.
        host.frame();
        host.touch(last.getBoundingRectangle().x + 5, last.getBoundingRectangle().y + 30);
        host.run(0.5f);
        assertNotNull(host.find("Congrats!! You are the Winner :)"));
        assertEquals(1, stats.getTotalWins());
        assertEquals(0, stats.getTotalLosses());

        host.tap("Go to main menu");
        AbstractPlayer next = startTable();
        // The computer, at index 1, is left holding one wild card, and the user plays a five of
        // the current colour; up to 15 s is allowed for the computer's turn and the result screen.
        Player computer = next.players.get(1);
        while (computer.cardCount() > 0) {
            computer.removeCard(computer.getCard(0));
        }
        computer.onCardAdded(new Card(Card.CardColor.WILD, Card.Number.COLOR_CHANGE, resources));
        Card mine = new Card(next.getCurrentColor() == Card.CardColor.WILD ? Card.CardColor.RED : next.getCurrentColor(), Card.Number.FIVE, resources);
        next.humanPlayer.onCardAdded(mine);
        host.frame();
        host.touch(mine.getBoundingRectangle().x + 5, mine.getBoundingRectangle().y + 30);
        assertTrue(host.runUntil(() -> host.screen() instanceof GameResultScreen, 15000));
        host.run(0.3f);
        assertNotNull(host.find(computer.name + " Won"));
        // Wins stay at 1 while losses reach 1, so each finished game is counted once.
        assertEquals(1, stats.getTotalWins());
        assertEquals(1, stats.getTotalLosses());
    }

    @Test
    public void aGameLeftCountsAsLostAndADisconnectionNot() {
        startTable();
        // The back key asks whether to leave, and "Yes" ends the game as a loss.
        host.back();
        host.run(0.5f);
        host.tap("Yes");
        assertNotNull(host.find("You left the game"));
        assertEquals(1, stats.getTotalLosses());

        host.tap("Go to main menu");
        startTable();
        // Brings up the notice for an opponent who left; after "Exit", wins stay 0 and losses stay
        // at the 1 from the game left earlier.
        host.launcher.game.showNotice("OtherPlayer");
        host.run(0.5f);
        host.tap("Exit");
        assertNotNull(host.find("Your opponent left game"));
        assertEquals(0, stats.getTotalWins());
        assertEquals(1, stats.getTotalLosses());
    }
}
