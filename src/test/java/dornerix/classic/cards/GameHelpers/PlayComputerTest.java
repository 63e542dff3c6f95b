/*
 * Exercises the card game's turn rules and its computer opponent under Robolectric, in two styles.
 * Most tests build a GameController directly with Seat players, put a chosen card on the discard
 * pile, and then move through the CardRules each seat receives in addListener, so no screen input
 * is involved. The other tests go through the GameHost menus with startTable and play by touching
 * cards on screen. A direct table changes only through the calls a test makes, or when the test
 * calls host.run or update. start() gives every test a fresh host, whose resources build each
 * Card.
 */
package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.graphics.OrthographicCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.Card.CardColor;
import dornerix.classic.cards.GameElements.Card.Number;
import dornerix.classic.cards.GameElements.ComputerPlayer;
import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.Utilities.CardRules;
import dornerix.classic.cards.host.GameHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayComputerTest {
    /**
     * Both are replaced before every test by start(). Cards built by card() use the resources of
     * this running game.
     */
    private GameHost host;
    private GameResources resources;

    // A seat at the table that makes its moves through the rules it is given
    private static class Seat extends Player {
        /**
         * Null until addListener is called. The tests act for the seat only through this
         * reference.
         */
        CardRules rules;

        Seat(String name, GameResources resources) {
            super(name, name, resources);
        }

        @Override
        public void addListener(CardRules listener) {
            // The parent is still called, so whatever Player does on registration still happens.
            // The seat only keeps the rules so it can act through them.
            super.addListener(listener);
            rules = listener;
        }
    }

    @Before
    public void start() {
        host = GameHost.start();
        resources = host.launcher.game.assets;
    }

    private Card card(CardColor color, Number number) {
        return new Card(color, number, resources);
    }

    // A dealt table whose first card is the given one; the first seat's turn
    private GameController table(Card top, Player... seats) {
        // Arrays.asList returns a fixed-size list, so the seats are copied into an ArrayList
        // before the controller receives them.
        GameController game = new GameController(new OrthographicCamera(), new ArrayList<>(Arrays.asList(seats)), resources, false);
        // The chosen card goes on top of whatever pile the constructor built, and it fixes what
        // the first move must match. started is set by hand here, whereas startTable waits for the
        // game to set it.
        game.discardPile.addCard(top);
        game.started = true;
        return game;
    }

    private void deal(Player player, Card... cards) {
        for (Card card : cards) {
            // Cards reach the hand through onCardAdded, the same call the on-screen tests use to
            // slip a card into the user's hand.
            player.onCardAdded(card);
        }
    }

    private AbstractPlayer startTable(String players) {
        host.tap("Play with computer");
        host.tap(players);
        AbstractPlayer game = host.table();
        assertNotNull(game);
        // The test fails if started has not become true within the 10000 limit of runUntil.
        assertTrue(host.runUntil(() -> game.started, 10000));
        return game;
    }

    private void touchCard(Card card) {
        // The touch lands 5 in and 30 up from the card's lower-left corner, not at its centre.
        host.touch(card.getBoundingRectangle().x + 5, card.getBoundingRectangle().y + 30);
    }

    @Test
    public void playAgainstTheComputer() {
        AbstractPlayer game = startTable("2 Players");
        Player user = game.humanPlayer;
        assertTrue(game.players.get(1) instanceof ComputerPlayer);
        assertEquals(7, user.cardCount());
        assertEquals(7, game.players.get(1).cardCount());
        assertEquals(1, game.discardPile.size());

        Card top = game.discardPile.peekTop();
        // If the first card left the colour WILD, RED stands in. Otherwise the new card takes the
        // colour in play, so it is playable by colour alone.
        CardColor color = game.getCurrentColor() == CardColor.WILD ? CardColor.RED : game.getCurrentColor();
        Card mine = card(color, top.number.ordinal() == 5 ? Number.SIX : Number.FIVE);
        user.onCardAdded(mine);
        // A frame is run before touchCard reads the card's rectangle, so the hand is drawn with
        // the new card in it.
        host.frame();
        touchCard(mine);

        // The touch plays the card and passes the turn to the computer in seat 1.
        assertSame(mine, game.discardPile.peekTop());
        assertSame(game.players.get(1), game.getCurrentPlayer());
        // Either computer outcome passes the wait. The pile can grow past two cards (the first
        // card plus the user's), or the computer's hand size can change after a draw.
        int computerCards = game.players.get(1).cardCount();
        assertTrue("the computer plays or draws", host.runUntil(() -> game.discardPile.size() > 2
                || game.players.get(1).cardCount() != computerCards, 15000));
    }

    @Test
    public void whichCardIsPlayable() {
        Seat a = new Seat("A", resources), b = new Seat("B", resources);
        GameController game = table(card(CardColor.RED, Number.FIVE), a, b);
        // Against a red five, a card plays if it shares the colour or the number, and a WILD plays
        // on anything. A card that shares neither is refused.
        assertTrue(game.isPlayable(card(CardColor.RED, Number.NINE)));
        assertTrue(game.isPlayable(card(CardColor.BLUE, Number.FIVE)));
        assertTrue(game.isPlayable(card(CardColor.WILD, Number.PLUS_FOUR)));
        assertFalse(game.isPlayable(card(CardColor.BLUE, Number.SIX)));

        Card blue = card(CardColor.BLUE, Number.SIX);
        deal(a, blue);
        // The refused play leaves the card in A's hand, which still holds 1.
        assertFalse(a.rules.playCard(a, blue));
        assertEquals(1, a.cardCount());
        Card notMine = card(CardColor.RED, Number.ONE);
        // The turn is A's, the first seat, so B's play is refused. The card used is one B never
        // held.
        assertFalse("not on another's turn", b.rules.playCard(b, notMine));

        // A WILD on top plus currentColor set by hand mimics a declared colour. Matching then
        // follows GREEN, and a RED colour change is refused even though it has the same number as
        // the WILD on top.
        game.discardPile.addCard(card(CardColor.WILD, Number.COLOR_CHANGE));
        game.currentColor = CardColor.GREEN;
        assertTrue(game.isPlayable(card(CardColor.GREEN, Number.TWO)));
        assertFalse(game.isPlayable(card(CardColor.RED, Number.COLOR_CHANGE)));
        assertEquals(CardColor.GREEN, game.getCurrentColor());
    }

    @Test
    public void actionCardsAndWhoseTurnFollows() {
        Seat a = new Seat("A", resources), b = new Seat("B", resources), c = new Seat("C", resources);
        GameController game = table(card(CardColor.RED, Number.ONE), a, b, c);
        Card skip = card(CardColor.RED, Number.SKIP), reverse = card(CardColor.RED, Number.REVERSE);
        Card plusTwo = card(CardColor.RED, Number.PLUS_TWO);
        // Every seat gets an action card plus a spare, so no play empties a hand and ends the
        // game.
        deal(a, skip, card(CardColor.RED, Number.TWO));
        deal(c, reverse, card(CardColor.BLUE, Number.THREE));
        deal(b, plusTwo, card(CardColor.BLUE, Number.FOUR));

        // The order is A, B, C. A's skip passes over B.
        assertTrue(a.rules.playCard(a, skip));
        assertSame("skip passes over B", c, game.getCurrentPlayer());
        // C's reverse turns the direction, so the turn steps back to B.
        assertTrue(c.rules.playCard(c, reverse));
        assertSame("reverse with three turns back", b, game.getCurrentPlayer());
        // Going backwards from B, the next seat is A. A draws two, 1 spare + 2 = 3 cards, and is
        // skipped, which leaves C to play.
        assertTrue(b.rules.playCard(b, plusTwo));
        assertEquals("+2 gives the next in the new direction two", 3, a.cardCount());
        assertSame("and skips them", c, game.getCurrentPlayer());

        Seat d = new Seat("D", resources), e = new Seat("E", resources);
        GameController two = table(card(CardColor.GREEN, Number.ONE), d, e);
        Card reverseTwo = card(CardColor.GREEN, Number.REVERSE), plusFour = card(CardColor.WILD, Number.PLUS_FOUR);
        Card red = card(CardColor.RED, Number.ONE);
        deal(d, reverseTwo, plusFour, red);
        assertTrue(d.rules.playCard(d, reverseTwo));
        assertSame("reverse with two plays again", d, two.getCurrentPlayer());
        // E was dealt nothing, so the +4 leaves E with 0 + 4 = 4 cards.
        assertTrue(d.rules.playCard(d, plusFour));
        assertEquals(4, e.cardCount());
        // Until D declares a colour, no further card is accepted, not even a red one.
        assertFalse("no card before the colour", d.rules.playCard(d, red));
        assertTrue(d.rules.declareColor(d, CardColor.BLUE));
        assertEquals(CardColor.BLUE, two.getCurrentColor());
        // Once the colour is declared, E is skipped for having drawn, so D plays again.
        assertSame("+4 skips the one who drew", d, two.getCurrentPlayer());
    }

    @Test
    public void colourTimeOutEndsTheTurnAndKeepsThePlusFourSkip() {
        Seat d = new Seat("D", resources), e = new Seat("E", resources);
        GameController two = table(card(CardColor.GREEN, Number.ONE), d, e);
        Card plusFour = card(CardColor.WILD, Number.PLUS_FOUR);
        // After the +4, D holds only the red one.
        deal(d, plusFour, card(CardColor.RED, Number.ONE));
        assertTrue(d.rules.playCard(d, plusFour));
        // update() is called directly 1001 times, without the render loop. Afterwards the turn has
        // returned to D, D has played nothing more, and no colour has been set.
        for (int tick = 0; tick < 1001; tick++) {
            two.update();
        }
        assertSame("+4 skips the one who drew", d, two.getCurrentPlayer());
        assertEquals(1, d.cardCount());
        assertEquals(CardColor.WILD, two.getCurrentColor());
    }

    @Test
    public void computerMovesOnTheRenderThreadAndChoosesItsColourAfterAPause() {
        List<Thread> movedOn = new ArrayList<>();
        // This seat records the thread of every onCardPlayed call it gets. That shows which thread
        // reports moves.
        Seat a = new Seat("A", resources) {
            @Override
            public void onCardPlayed(Card card, String id) {
                movedOn.add(Thread.currentThread());
            }
        };
        ComputerPlayer computer = new ComputerPlayer(resources);
        GameController game = table(card(CardColor.RED, Number.ONE), a, computer);
        Card mine = card(CardColor.RED, Number.THREE);
        deal(a, mine, card(CardColor.RED, Number.FOUR));
        // The computer holds no red card and no three, so its only card that plays on the red
        // three is the WILD colour change. Waiting for a WILD top therefore waits for the
        // computer's move.
        deal(computer, card(CardColor.BLUE, Number.TWO), card(CardColor.BLUE, Number.FOUR), card(CardColor.WILD, Number.COLOR_CHANGE));
        assertTrue(a.rules.playCard(a, mine));
        // Calls caused by A's own play are dropped, so only the computer's move is counted.
        movedOn.clear();
        assertTrue(host.runUntil(() -> game.discardPile.peekTop().color == CardColor.WILD, 8000));
        // Exactly one move is reported, and on the thread running the test.
        assertEquals(Arrays.asList(Thread.currentThread()), movedOn);

        // While paused, 5.5 of host time passes with the colour still WILD. After resume the
        // computer picks BLUE, the colour of both cards it still holds, and the turn returns to A.
        game.pause();
        host.run(5.5f);
        assertEquals("no colour while paused", CardColor.WILD, game.getCurrentColor());
        game.resume();
        assertTrue(host.runUntil(() -> game.getCurrentColor() == CardColor.BLUE, 4000));
        assertSame(a, game.getCurrentPlayer());
    }

    @Test
    public void drawThenPlayOrPass() {
        Seat a = new Seat("A", resources), b = new Seat("B", resources);
        GameController game = table(card(CardColor.RED, Number.ONE), a, b);
        deal(a, card(CardColor.BLUE, Number.TWO));
        // A holds only a blue two against a red one and has not drawn, so passing is refused.
        assertFalse("no pass before a draw", a.rules.endTurnAfterDraw(a));
        game.drawPile.addCard(card(CardColor.GREEN, Number.THREE));
        assertTrue(a.rules.drawCard(a));
        // A second draw in the same turn is refused. A holds 1 dealt + 1 drawn = 2 cards.
        assertFalse("one draw a turn", a.rules.drawCard(a));
        assertEquals(2, a.cardCount());
        assertTrue(a.rules.endTurnAfterDraw(a));
        assertSame(b, game.getCurrentPlayer());

        // B's draw goes through drawFromPile as the human player. The drawn red seven matches the
        // red one on top by colour, so it is played at once and the turn moves on to A.
        deal(b, card(CardColor.YELLOW, Number.TWO));
        game.drawPile.addCard(card(CardColor.RED, Number.SEVEN));
        assertTrue("the user's draw", drawAsUser(game, b));
        assertEquals("the drawn card that matches is played", Number.SEVEN, game.discardPile.peekTop().number);
        assertSame(a, game.getCurrentPlayer());
    }

    private boolean drawAsUser(GameController game, Player user) {
        // drawFromPile acts for humanPlayer, so the seat is made the human before the call.
        game.humanPlayer = user;
        return game.drawFromPile();
    }

    @Test
    public void wildColourThroughTheSelector() {
        AbstractPlayer game = startTable("2 Players");
        Card wild = card(CardColor.WILD, Number.COLOR_CHANGE);
        // The wild is slipped into the hand and touched. The colour stays WILD while the selector
        // waits.
        game.humanPlayer.onCardAdded(wild);
        host.frame();
        touchCard(wild);
        assertTrue(game.isHumanChoosingColor());
        assertEquals(CardColor.WILD, game.getCurrentColor());

        // The test expects the selector's red choice at this point. Choosing it sets the colour,
        // closes the selector and gives the turn to the computer.
        host.touch(380, 290);
        assertEquals(CardColor.RED, game.getCurrentColor());
        assertFalse(game.isHumanChoosingColor());
        assertSame(game.players.get(1), game.getCurrentPlayer());
    }

    @Test
    public void sayAndClaimWithOneCardLeft() {
        Seat a = new Seat("A", resources), b = new Seat("B", resources);
        GameController game = table(card(CardColor.RED, Number.ONE), a, b);
        Card red = card(CardColor.RED, Number.TWO), green = card(CardColor.GREEN, Number.TWO);
        deal(a, red, card(CardColor.BLUE, Number.TWO));
        deal(b, green, card(CardColor.GREEN, Number.THREE));
        // With two cards in hand there is nothing to announce.
        assertFalse("nothing to say with two cards", a.rules.sayUno(a));
        assertTrue(a.rules.playCard(a, red));
        // After playing, A has one card and has not announced it. B's claim is accepted and A
        // takes the penalty: 1 + 2 = 3 cards.
        assertTrue(a.canSayUno());
        assertTrue("caught before saying it", b.rules.claimUno(b, a));
        assertEquals(3, a.cardCount());

        // The green two plays on the red two by number. After B announces, claims fail both from
        // another seat and from B itself, and B keeps its 1 card.
        assertTrue(b.rules.playCard(b, green));
        assertTrue(b.rules.sayUno(b));
        assertFalse(b.canSayUno());
        assertFalse("no claim once said", a.rules.claimUno(a, b));
        assertFalse("no claim on oneself", b.rules.claimUno(b, b));
        assertEquals(1, b.cardCount());
    }

    @Test
    public void drawPileRefillsFromDiscardPile() {
        Seat a = new Seat("A", resources), b = new Seat("B", resources);
        GameController game = table(card(CardColor.RED, Number.ONE), a, b);
        // Cards are moved from the draw pile to the discard pile until 7 are left.
        while (game.drawPile.size() > 7) {
            game.discardPile.addCard(game.drawPile.drawTop());
        }
        Card top = card(CardColor.RED, Number.NINE);
        game.discardPile.addCard(top);
        // total counts the cards across both piles before the draw. After the draw the discard
        // pile holds only the marked top, and the draw pile has total - 1 (the kept top) - 1 (the
        // drawn card) = total - 2.
        int total = game.drawPile.size() + game.discardPile.size();
        assertTrue(a.rules.drawCard(a));
        assertEquals(1, game.discardPile.size());
        assertSame(top, game.discardPile.peekTop());
        assertEquals(total - 2, game.drawPile.size());
    }

    @Test
    public void gameEndsWhenAHandIsEmpty() {
        AbstractPlayer table = startTable("3 Players");
        Player user = table.humanPlayer;
        // The user's hand is emptied, then a single eight is given in the colour in play (RED if
        // WILD) and played. That leaves the hand empty.
        while (user.cardCount() > 0) {
            user.removeCard(user.getCard(0));
        }
        Card last = card(table.getCurrentColor() == CardColor.WILD ? CardColor.RED : table.getCurrentColor(), Number.EIGHT);
        user.onCardAdded(last);
        host.frame();
        touchCard(last);

        assertTrue(table.isFinished());
        assertSame(user, table.getWinner());
        // Once the game is finished, playCardAt is refused.
        assertFalse("no move after the end", table.playCardAt(0));
        // After 0.2 of host time the host has moved to the result screen and no table remains.
        host.run(0.2f);
        assertEquals("GameResultScreen", host.screen().getClass().getSimpleName());
        assertNull(host.table());
    }
}
