package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;

import java.util.ArrayList;

import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.CardPile;
import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.Utilities.NetworkMessage;
import dornerix.classic.cards.Utilities.NetworkMessageSerializer;

public class NetworkGameController extends AbstractPlayer {

    private final String logTag = "AbstractGameController";   // Tag for log output
    private int timeoutCount;    // Counts timer resets while waiting for the game to start
    private boolean awaitingResponse;   // Set after playing a card until the next turn message arrives
    private ArrayList<NetworkMessage> pendingMessages;
    private int sequenceNumber;  // Sequence number of the next expected message
    private Player winner;


    public NetworkGameController(Camera camera, ArrayList<Player> playerQueue, GameResources context) {
        super(camera, playerQueue, context);
        winner = null;
        awaitingResponse = false;
        timeoutCount = 0;
        sequenceNumber = 0;
        // Every player is told the local client's id at the start; update repeats this while
        // waiting.
        for (int i = 0; i < playerQueue.size(); i++) {
            playerQueue.get(i).onReady(humanPlayer.clientId);
        }
        pendingMessages = new ArrayList<NetworkMessage>();
    }

    // Index of the card with the given colour and number in the pile, or -1
    private int findCardIndex(CardPile pile, Card.CardColor color, Card.Number number) {
        if (pile != null) {
            for (int i = 0; i < pile.size(); i++) {
                if (pile.getCard(i).color == color && pile.getCard(i).number == number) {
                    return i;
                }
            }
        }
        return -1;
    }

    // Moves a card from the draw pile to a player
    private void moveCardToPlayer(Card.CardColor cardColor, Card.Number cardNumber, String clientId, NetworkMessage message) {
        // Card moves apply in sequence order. A message that is not next is parked in
        // pendingMessages. The sequence advances even when the card or player is not found, so a
        // failed lookup does not stall later moves.
        if (message.sequence == sequenceNumber) {
            Gdx.app.log("AbstractGameController", "Move card to player: " + cardColor + ", " + cardNumber + " : " + clientId);
            int cardIndex = findCardIndex(drawPile, cardColor, cardNumber);
            Player player = findPlayerById(clientId);
            if (cardIndex != -1 && player != null) {
                player.onCardAdded(drawPile.removeAt(cardIndex));
                resources.soundManager.stopSound(sound);
                refillDrawPile();
            }
            sequenceNumber++;
            processPendingMessages();
        } else {
            pendingMessages.add(message);
        }
    }

    // Moves a card from the draw pile to the play deck
    private void moveCardToPlayDeck(Card.CardColor cardColor, Card.Number cardNumber, NetworkMessage message) {
        if (message.sequence == sequenceNumber) {
            Gdx.app.log("AbstractGameController", "Move card to play deck: " + cardColor + ", " + cardNumber);
            int cardIndex = findCardIndex(drawPile, cardColor, cardNumber);
            if (cardIndex != -1) {
                discardPile.addCard(drawPile.removeAt(cardIndex));
                refillDrawPile();
                started = true;
            }
            sequenceNumber++;
            processPendingMessages();
        } else {
            pendingMessages.add(message);
        }
    }

    // Colour for the given index, or null if the index is out of range
    private static Card.CardColor colorAt(int index) {
        return index >= 0 && index < Card.CardColor.colors.length ? Card.CardColor.colors[index] : null;
    }

    // Number for the given index, or null if the index is out of range
    private static Card.Number numberAt(int index) {
        return index >= 0 && index < Card.Number.numbers.length ? Card.Number.numbers[index] : null;
    }

    // Dispatches a received message by its id
    private void handleMessage(NetworkMessage message) {
        // Only ids 0, 1 and 2 are checked against the sequence number; the rest apply as soon as
        // they arrive. Unknown ids are ignored.
        switch (message.messageId) {
            case 0:
                moveCardToPlayDeck(colorAt(message.cardColor), numberAt(message.cardNumber), message);
                break;
            case 1:
                moveCardToPlayer(colorAt(message.cardColor), numberAt(message.cardNumber), message.participantId, message);
                break;
            case 2:
                playCardFromPlayer(colorAt(message.cardColor), numberAt(message.cardNumber), message.participantId, message);
                break;
            case 3:
                handleTurn(message.participantId);
                break;
            case 4:
                Card.CardColor selectedColor = colorAt(message.cardColor);
                // A colour index out of range leaves the colour and choosingColor unchanged.
                if (selectedColor != null) {
                    currentColor = selectedColor;
                    choosingColor = false;
                }
                break;
            case 5:
                choosingColor = true;
                break;
            case 6:
                handleUnoCall(message.participantId);
                break;
            case 7:
                handleGameEnded(message.participantId);
                break;
        }
    }

    // Makes the player with the given id the current one
    private void handleTurn(String clientId) {
        for (int i = 0; i < players.size(); i++) {
            // An id matching no player changes nothing, including awaitingResponse.
            if (players.get(i).clientId.equals(clientId)) {
                awaitingResponse = false;
                processPendingMessages();
                currentIndex = i;
                choosingColor = false;
                // The timer restarts at 1000, and update takes one off per call.
                timeLimit = 1000;
                resources.soundManager.stopSound(sound);
                break;
            }
        }
    }

    // Moves a card from a player's hand to the play deck
    private void playCardFromPlayer(Card.CardColor cardColor, Card.Number cardNumber, String clientId, NetworkMessage message) {
        // While this client waits after its own play, incoming plays are queued even when their
        // sequence matches.
        if (message.sequence == sequenceNumber && !awaitingResponse) {
            Gdx.app.log("AbstractGameController", "Move card from player to gameplay deck: " + cardColor + ", " + cardNumber + " : " + clientId);
            Player player = findPlayerById(clientId);
            // A null player gives -1 from indexOfCard, so an unknown id cannot make the lookup
            // throw.
            int idx = indexOfCard(player, cardColor, cardNumber);
            if (idx != -1 && player != null) {
                Card card = player.getCard(idx);
                if (card != null) {
                    // With two players a reverse does not flip the direction.
                    if (card.number == Card.Number.REVERSE && players.size() > 2) {      // Reverse the direction of play
                        clockwise = !clockwise;
                    } else if (card.color == Card.CardColor.WILD) {
                        currentColor = Card.CardColor.WILD;
                        timeLimit = 1000;
                        resources.soundManager.stopSound(sound);
                        choosingColor = true;
                    }
                    discardPile.addCard(card);
                    player.removeCard(card);
                    resources.soundManager.stopSound(sound);
                }
            }
            sequenceNumber++;
            processPendingMessages();
        } else {
            pendingMessages.add(message);
        }
    }

    // A player said uno
    private void handleUnoCall(String clientId) {
        Gdx.app.log("AbstractGameController", "Player Saying Uno: " + clientId);
        Player player = findPlayerById(clientId);
        if (player != null) {
            player.resetUno();
        }
    }

    // The game ended with the given winner
    private void handleGameEnded(String clientId) {
        Gdx.app.log("AbstractGameController", "Game Ended with winner: " + clientId);
        winner = findPlayerById(clientId);
        finished = true;
    }

    // Handles a stored message that is next in sequence
    private void processPendingMessages() {
        // Only the first stored match is handled here, but its handler advances the sequence and
        // calls back into this method, so queued moves drain one after another. A message numbered
        // 5 that is queued while 3 is expected runs once 3 and 4 are handled.
        if (pendingMessages == null || pendingMessages.isEmpty()) {
            return;
        }

        for (int index = 0; index < pendingMessages.size(); index++) {
            if (pendingMessages.get(index).sequence == sequenceNumber) {
                handleMessage(pendingMessages.get(index));
                break;
            }
        }
    }

    @Override
    public void receiveData(byte[] message) {
        NetworkMessage realTimeMessage = NetworkMessageSerializer.deserialize(message);
        // A message that does not deserialize is logged and dropped.
        if (realTimeMessage != null) {
            Gdx.app.log("AbstractGameController", "RealTimeMessage received, ID: " + realTimeMessage.messageId);
            handleMessage(realTimeMessage);
        } else {
            Gdx.app.log("AbstractGameController", "RealTimeMessage received is null");
        }
    }

    @Override
    boolean playCardAt(int idx) {
        // A local play needs the human's turn, no pending colour choice, the game started and
        // not finished, and no unanswered play of its own.
        if (getCurrentPlayer() == humanPlayer && !choosingColor && started && !isFinished() && !awaitingResponse) {
            if (isPlayable(humanPlayer.getCard(idx))) {
                // tell every player about the played card
                for (int ix = 0; ix < players.size(); ix++) {
                    // players includes the local player, so the message also goes to its own id.
                    resources.game.sendMessage(players.get(ix).clientId, NetworkMessageSerializer.serialize(new NetworkMessage(256, humanPlayer.getCard(idx), humanPlayer.clientId)));
                }
                // The local play uses up one sequence number, so the next received move is
                // expected at the number after it.
                sequenceNumber++;
                // The card is read by index before removal, because after removeCard the index
                // would point at a different card.
                discardPile.addCard(humanPlayer.getCard(idx));
                humanPlayer.removeCard(humanPlayer.getCard(idx));
                awaitingResponse = true;
                return true;
            }
        } else {
            Gdx.app.debug("AbstractGameController", "PlayingCard: Can't Play Card");
        }
        return false;
    }

    // Color select indicator
    @Override
    boolean selectColor(Card.CardColor color) {
        if (humanPlayer == getCurrentPlayer() && choosingColor && !isFinished() && started) {
            currentColor = color;
            choosingColor = false;
        }
        Gdx.app.log(logTag, "Color Selected On Color Selector : " + color.name());
        // Send the selected colour to every player
        for (int i = 0; i < players.size(); i++) {
            resources.game.sendMessage(players.get(i).clientId, NetworkMessageSerializer.serialize(new NetworkMessage(768, humanPlayer.clientId, color)));
        }
        return true;
    }

    @Override
    boolean claimUno(Player player) {

        // Send the selected target player to every player
        for (int i = 0; i < players.size(); i++) {
            resources.game.sendMessage(players.get(i).clientId, NetworkMessageSerializer.serialize(new NetworkMessage(1280, humanPlayer.clientId, player.clientId)));

        }
        return true;
    }

    // Counts the timer down; plays the time-up sound, or resets the timer while the game has not started
    @Override
    public void update() {
        timeLimit--;

        if (started) {
            // The warning sound starts only on the exact tick that reaches 250, 750 calls after a
            // reset. Its handle is kept so later moves can stop it.
            if (timeLimit == 250) {
                sound = resources.soundManager.playSound(GameResources.timeUpSound);
            }
        } else {
            // Until a card reaches the play deck (in this class only message 0 sets started),
            // the countdown is a wait loop. 1000 falls to 970 after 30 calls, which is below
            // 970.87, so the notice is resent every 30 calls and the seventh reset (210 calls)
            // sets connectionLost.
            if (timeLimit <= 970.87384F) {
                timeLimit = 1000;
                for (int i = 0; i < players.size(); i++) {
                    players.get(i).onReady(humanPlayer.clientId);
                }
                timeoutCount++;
                if (timeoutCount >= 7) {
                    connectionLost = true;
                }
            }
        }
    }

    @Override
    public void pause() {
        // moves arrive over the network
    }

    @Override
    public void resume() {
        // moves arrive over the network
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public Player getWinner() {
        // Returns the winner, which stays null until a game-ended message names a known player.
        return winner;
    }

    @Override
    boolean drawFromPile() {
        Gdx.app.log(logTag, "Top Card of MainDeck Tapped by player");
        // Tell every player that the top card was tapped
        for (int i = 0; i < players.size(); i++) {
            resources.game.sendMessage(players.get(i).clientId, NetworkMessageSerializer.serialize(new NetworkMessage(512, humanPlayer.clientId)));

        }
        return true;
    }

    @Override
    boolean sayUno() {
        // Tell every player that this player says uno
        for (int i = 0; i < players.size(); i++) {
            resources.game.sendMessage(players.get(i).clientId, NetworkMessageSerializer.serialize(new NetworkMessage(1024, humanPlayer.clientId)));
        }
        return true;
    }

    @Override
    boolean needsColorChoice() {
        return false;
    }
}
