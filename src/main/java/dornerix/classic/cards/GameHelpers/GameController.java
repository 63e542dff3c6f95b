/*
 * Runs the rules of a card-shedding game as the authority for every player. Actions from player
 * listeners, network messages and local human input all pass through private rule methods. These
 * methods check turn, phase and pause state, and return false when they reject an action. Accepted
 * actions change the piles and turn order, notify every player through callbacks, and then
 * broadcast one shared snapshot. update() drives play each tick: it waits for remote players to be
 * ready, deals until everyone holds seven cards, then counts down a turn timer that forces a draw
 * or a color choice. Only advanceTurn moves the turn, and it also resets the per-turn draw flag
 * and the timer.
 */
package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;

import java.util.ArrayList;

import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.Utilities.CardRules;
import dornerix.classic.cards.Utilities.GameSnapshot;
import dornerix.classic.cards.Utilities.NetworkMessage;
import dornerix.classic.cards.Utilities.NetworkMessageSerializer;

/**
 * game controller that handles game rules.
 */
public class GameController extends AbstractPlayer {
    private final String logTag = "GameController";

    /**
     * Blocks every rule method while true; only pause() and resume() change it.
     */
    private boolean paused = false;
    private int drawIndex = 0;
    /**
     * Set once the current player has drawn this turn; it permits endTurnAfterDraw and forbids a
     * second draw until advanceTurn clears it.
     */
    private boolean hasDrawn = false;
    /**
     * Stays -1 until a player empties their hand, so getWinner returns null before then.
     */
    private int winnerIndex = -1;
    /**
     * When true, play does not begin until every player after index 0 is flagged ready, and
     * pause() no longer sets paused.
     */
    private boolean waitForPlayers = false;
    /**
     * One instance that buildState refills in place, so every listener receives the same object.
     */
    private GameSnapshot gameState;

    /**
     * creates a gamecontroller.
     *
     * @param c             Camera.
     * @param players       List of Players.
     * @param r             Resources.
     * @param waitForPlayer Whether to wait for players.
     */
    public GameController(Camera c, ArrayList<Player> players, GameResources r, boolean waitForPlayer) {
        super(c, players, r);
        waitForPlayers = waitForPlayer;

        // Each player gets a listener that forwards its actions to this controller's checked rule
        // methods, so no player can change the game except through those checks.
        for (Player p : players) {
            p.addListener(new CardRules() {
                @Override
                public boolean drawCard(Player source) {
                    return GameController.this.drawCard(source);
                }

                @Override
                public boolean declareColor(Player source, Card.CardColor color) {
                    return GameController.this.declareColor(source, color);
                }

                @Override
                public boolean playCard(Player source, Card other) {
                    return GameController.this.playCard(source, other);
                }

                @Override
                public boolean claimUno(Player source, Player target) {
                    return GameController.this.claimUno(source, target);
                }

                @Override
                public boolean endTurnAfterDraw(Player source) {
                    return GameController.this.endTurnAfterDraw(source);
                }

                @Override
                public boolean sayUno(Player source) {
                    return GameController.this.sayUno(source);
                }
            });
        }

        gameState = new GameSnapshot();
    }

    /**
     * Moves the turn by one seat, or by two when skip is set, in the current direction.
     * Counterclockwise adds twice the player count before subtracting so the modulo never sees a
     * negative number. With 4 players, index 0 and skip true, that is (0 + 8 - 2) % 4 = 2.
     * Clockwise from index 3 without skip gives (1 + 3) % 4 = 0.
     */
    private void advanceTurn(boolean skip) {
        if (clockwise) {
            currentIndex = ((skip ? 1 : 0) + 1 + currentIndex) % players.size();
        } else {
            currentIndex = (currentIndex + (players.size() * 2) - ((skip ? 1 : 0) + 1)) % players.size();
        }

        Player p = players.get(currentIndex);
        p.onTurn(buildState());
        for (int i = 0; i < players.size(); i++) {
            players.get(i).onTurnChanged(players.get(currentIndex).clientId);
        }

        // Resetting here gives every new turn a fresh draw allowance and a full timer, and stops
        // any time-up sound still playing.
        hasDrawn = false;
        timeLimit = 1000;
        resources.soundManager.stopSound(sound);
    }

    private boolean declareColor(Player p, Card.CardColor color) {
        boolean valid = true;

        // Accepted only from the current player while a color choice is pending and the game is
        // running.
        if (p == null || players.indexOf(p) != currentIndex || !started || !choosingColor || isFinished() || paused) {
            valid = false;
        } else {
            choosingColor = false;
            currentColor = color;

            for (int i = 0; i < players.size(); i++) {
                players.get(i).onColorChosen(currentColor);
            }

            Card.Number num = discardPile.peekTop().number;

            // After a PLUS_FOUR the next player, who has already drawn four, is skipped as well.
            // After a COLOR_CHANGE play simply passes on.
            advanceTurn(num == Card.Number.PLUS_FOUR);
            broadcastState();
        }

        return valid;
    }

    private boolean playCard(Player p, Card card) {
        boolean valid = true;

        // Rejects null input, a player whose turn it is not, a pending color choice, a card the
        // player does not hold, and a stopped or paused game. Playability against the discard pile
        // is checked separately below.
        if (p == null || card == null || players.indexOf(p) != currentIndex || choosingColor || !p.containsCard(card) || !started || isFinished() || paused) {
            valid = false;
            Gdx.app.debug(logTag, "PlayingCard: Can't Play Card");
        } else {
            Gdx.app.debug(logTag, "PlayingCard: " + p.name + card.color.toString() + card.number.toString());

            if (isPlayable(card)) {
                discardPile.addCard(card);
                p.removeCard(card);
                for (int i = 0; i < players.size(); i++) {
                    players.get(i).onCardPlayed(discardPile.peekTop(), p.clientId);
                }

                // Runs before the effect is applied; currentIndex still points at this player
                // here, because markFinished records the winner from it.
                markFinished(p);
                applyCardEffect(card);
            } else {
                Gdx.app.debug(logTag, "PlayingCard: Invalid Card");
                valid = false;
            }
        }

        return valid;
    }

    private boolean claimUno(Player p, Player f) {
        boolean valid = true;

        // Any player may claim against another, turn or not, but only while the target can still
        // say the call and the two players differ.
        if (p == null || f == null || !started || p == f || !f.canSayUno() || isFinished() || paused) {
            valid = false;
        } else {
            // A successful claim costs the target two cards, each announced to every player.
            f.onCardAdded(drawPile.drawTop());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onCardDrawn(f.getLastCard(), f.clientId);
            }

            f.onCardAdded(drawPile.drawTop());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onCardDrawn(f.getLastCard(), f.clientId);
            }

            refillDrawPile();
            broadcastState();
        }

        return valid;
    }

    private void applyCardEffect(Card card) {
        Card.Number num = card.number;
        if (num == Card.Number.SKIP) {
            advanceTurn(true);
        } else if (num == Card.Number.REVERSE) {
            // With two players a reverse acts as a skip. Clockwise from index 0, advanceTurn(true)
            // gives (1 + 1 + 0) % 2 = 0, so the same player plays again.
            if (players.size() > 2) {
                clockwise = !clockwise;
                advanceTurn(false);
            } else {
                advanceTurn(true);
            }
        } else if (num == Card.Number.PLUS_TWO) {
            // The next player, found before the turn moves, draws two and then loses their turn
            // through advanceTurn(true).
            Player p = players.get(nextPlayerIndex());
            p.onCardAdded(drawPile.drawTop());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onCardDrawn(p.getLastCard(), p.clientId);
            }

            p.onCardAdded(drawPile.drawTop());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onCardDrawn(p.getLastCard(), p.clientId);
            }

            advanceTurn(true);
            refillDrawPile();
        } else if (num == Card.Number.COLOR_CHANGE) {
            // The turn does not move here; it moves once declareColor accepts a color.
            chooseColor();
        } else if (num == Card.Number.PLUS_FOUR) {
            // The next player draws four now, but the turn stays with the current player until
            // they declare a color.
            Player p = players.get(nextPlayerIndex());

            p.onCardAdded(drawPile.drawTop());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onCardDrawn(p.getLastCard(), p.clientId);
            }

            p.onCardAdded(drawPile.drawTop());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onCardDrawn(p.getLastCard(), p.clientId);
            }

            p.onCardAdded(drawPile.drawTop());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onCardDrawn(p.getLastCard(), p.clientId);
            }

            p.onCardAdded(drawPile.drawTop());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onCardDrawn(p.getLastCard(), p.clientId);
            }

            refillDrawPile();
            chooseColor();
        } else {
            advanceTurn(false);
        }
    }

    private boolean drawCard(Player p) {
        boolean valid = false;

        // A null player gives index -1, which never equals currentIndex, so no separate null check
        // is needed here.
        if (players.indexOf(p) == currentIndex && started && !hasDrawn && !choosingColor && !isFinished() && !paused) {
            p.onCardAdded(drawPile.drawTop());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onCardDrawn(p.getLastCard(), p.clientId);
            }

            hasDrawn = true;
            valid = true;

            refillDrawPile();
            broadcastState();
        }

        return valid;
    }

    private boolean endTurnAfterDraw(Player p) {
        boolean valid = false;

        // Needs hasDrawn, so a player can only pass their turn after drawing.
        if (players.indexOf(p) == currentIndex && started && hasDrawn && !choosingColor && !isFinished() && !paused) {
            valid = true;
            advanceTurn(false);
            broadcastState();
        }

        return valid;
    }

    private boolean sayUno(Player p) {
        boolean valid = false;

        // Not tied to the turn; any player who currently can say the call may do so.
        if (p == null || !started || !p.canSayUno() || isFinished() || paused) {
            valid = false;
        } else {
            p.resetUno();

            for (int i = 0; i < players.size(); i++) {
                players.get(i).onUnoSaid(p.clientId);
            }

            valid = true;
            broadcastState();
        }

        return valid;
    }

    /**
     * A player wins only when their hand reaches zero cards after a play.
     */
    private void markFinished(Player p) {
        if (p.cardCount() == 0) {
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onGameWon(players.get(currentIndex).clientId);
            }

            finished = true;
            winnerIndex = currentIndex;
        }
    }

    /**
     * Called on each update before the game starts. Every call shuffles the draw pile, then either
     * gives one card to the player at drawIndex or, once all players hold at least seven, turns up
     * the first discard and starts the game. Dealing goes round-robin, so with three players
     * drawIndex cycles 0, 1, 2, 0.
     */
    private void dealIfReady() {
        drawPile.shuffle();

        boolean ready = true;
        for (Player p : players) {
            ready = ready && p.cardCount() >= 7;
        }

        if (ready) {
            discardPile.addCard(drawPile.drawTop());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).onFirstCard(discardPile.peekTop());
            }

            for (int i = 0; i < players.size(); i++) {
                players.get(i).onTurnChanged(players.get(currentIndex).clientId);
            }

            started = true;
        } else if (!paused) {
            players.get(drawIndex).onCardAdded(drawPile.drawTop());

            for (int i = 0; i < players.size(); i++) {
                players.get(i).onCardDrawn(players.get(drawIndex).getLastCard(), players.get(drawIndex).clientId);
            }

            drawIndex = (drawIndex + 1) % players.size();
        }
    }

    private void chooseColor() {
        // WILD marks the active color as undecided until declareColor replaces it.
        currentColor = Card.CardColor.WILD;
        choosingColor = true;
        players.get(currentIndex).onChooseColor();

        // Restarts the timer, so the choice gets a full countdown of its own.
        timeLimit = 1000;
        resources.soundManager.stopSound(sound);
    }

    private int nextPlayerIndex() {
        // Same arithmetic as advanceTurn without skip. With 3 players counterclockwise at index 0
        // it gives (0 + 6 - 1) % 3 = 2.
        return clockwise ? ((currentIndex + 1) % players.size()) : ((currentIndex + (players.size() * 2) - 1) % players.size());
    }

    private GameSnapshot buildState() {
        // Stores references to the live pile and player list in the snapshot, not copies of them.
        gameState.discardPile = discardPile;
        gameState.players = players;
        gameState.color = currentColor;

        return gameState;
    }

    private void broadcastState() {
        GameSnapshot state = buildState();
        for (Player p : players) {
            p.onStateChanged(state);
        }
    }

    // region callbacks
    @Override
    public void receiveData(byte[] data) {
        NetworkMessage message = NetworkMessageSerializer.deserialize(data);
        // Messages that cannot be deserialized are logged and dropped; an ID not listed below is
        // ignored silently.
        if (message == null) {
            Gdx.app.log(logTag, "RealTimeMessage received is null");
            return;
        }

        Gdx.app.log(logTag, "RealTimeMessage received, ID: " + message.messageId);
        switch (message.messageId) {
            case 768: {
                // The color index is checked against the array bounds before the lookup, so a bad
                // value is ignored instead of throwing.
                if (message.cardColor < 0 || message.cardColor >= Card.CardColor.colors.length) {
                    break;
                }

                Player p = findPlayerById(message.participantId);
                Card.CardColor color = Card.CardColor.colors[message.cardColor];
                declareColor(p, color);
                break;
            }

            case 512: {
                Player p = findPlayerById(message.participantId);
                // The drawn card is played right away if the rules allow it; otherwise the turn
                // ends. If the draw is rejected, nothing else happens.
                if (drawCard(p) && !playCard(p, p.getLastCard())) {
                    endTurnAfterDraw(p);
                }
                break;
            }

            case 256: {
                // Both indexes are bounds-checked before they are used to look up the color and
                // number arrays.
                if (message.cardColor < 0 || message.cardColor >= Card.CardColor.colors.length
                        || message.cardNumber < 0 || message.cardNumber >= Card.Number.numbers.length) {
                    break;
                }

                Player p = findPlayerById(message.participantId);
                if (p != null) {
                    Card c = p.getCard(indexOfCard(p, Card.CardColor.colors[message.cardColor], Card.Number.numbers[message.cardNumber]));
                    playCard(p, c);
                }
                break;
            }

            case 1024: {
                Player p = findPlayerById(message.participantId);
                sayUno(p);
                break;
            }

            case 1280: {
                Player p = findPlayerById(message.participantId);
                Player f = findPlayerById(message.otherParticipantId);
                claimUno(p, f);
                break;
            }

            case 1536: {
                Player p = findPlayerById(message.participantId);
                if (p != null) {
                    // Readiness is checked only by update while waiting for players.
                    p.ready = true;
                }
                break;
            }
        }
    }

    @Override
    boolean playCardAt(int index) {
        Card c = humanPlayer.getCard(index);
        return playCard(humanPlayer, c);
    }

    @Override
    boolean selectColor(Card.CardColor c) {
        return declareColor(humanPlayer, c);
    }

    @Override
    boolean claimUno(Player p) {
        return claimUno(humanPlayer, p);
    }

    @Override
    public void update() {
        if (waitForPlayers && !started) {
            boolean ready = true;
            // Starts at 1, so the player at index 0 never needs a ready flag.
            for (int i = 1; i < players.size(); i++) {
                ready = ready && players.get(i).ready;
            }

            if (!ready) {
                return;
            }
        }

        if (!started) {
            dealIfReady();
        } else if (!paused) {
            // The timer counts update calls. It starts at 1000, the warning sound plays at 250,
            // and at zero a move is forced.
            timeLimit--;
            if (timeLimit == 250) {
                sound = resources.soundManager.playSound(GameResources.timeUpSound);
            }

            if (timeLimit <= 0) {
                if (!choosingColor) {
                    // A timeout forces a draw, and endTurnAfterDraw then passes the turn. If the
                    // player had already drawn, the draw fails but the turn still ends.
                    drawCard(players.get(currentIndex));
                } else {
                    // A timed-out color choice is settled as WILD, and declareColor advances the
                    // turn. The endTurnAfterDraw call after it then fails, because advanceTurn has
                    // cleared hasDrawn.
                    declareColor(players.get(currentIndex), Card.CardColor.WILD);
                }

                endTurnAfterDraw(players.get(currentIndex));
            }
        }
    }

    @Override
    public void pause() {
        // When waiting for remote players the game keeps running, but every player is still told
        // about the pause.
        paused = !waitForPlayers;

        for (Player p : players) {
            p.onPause();
        }
    }

    @Override
    public void resume() {
        paused = false;

        for (Player p : players) {
            p.onResume();
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public Player getWinner() {
        // Returns null until the game is finished with a valid recorded winner.
        return isFinished() && winnerIndex >= 0 && winnerIndex < players.size() ? players.get(winnerIndex) : null;
    }

    @Override
    boolean drawFromPile() {
        boolean valid = false;

        if (drawCard(humanPlayer)) {
            // Works like the network draw request: the drawn card is played automatically if
            // possible, otherwise the turn ends.
            if (!playCard(humanPlayer, humanPlayer.getLastCard())) {
                endTurnAfterDraw(humanPlayer);
            }

            valid = true;
        }

        return valid;
    }

    @Override
    boolean sayUno() {
        return sayUno(humanPlayer);
    }

    @Override
    boolean needsColorChoice() {
        // Always false in this controller.
        return false;
    }
    // endregion
}
