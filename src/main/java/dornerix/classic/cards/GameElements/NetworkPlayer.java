/*
 * Stands in for a remote player. Each game callback it overrides becomes a NetworkMessage with a
 * numeric type, which is serialized and sent to clientId through assets.game.sendMessage. Messages
 * that carry a card also carry a running counter; the rest carry a player id, a color or nothing.
 */
package dornerix.classic.cards.GameElements;

import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.Utilities.NetworkMessage;
import dornerix.classic.cards.Utilities.NetworkMessageSerializer;

public class NetworkPlayer extends Player {
    /**
     * Only the card messages of onFirstCard, onCardDrawn and onCardPlayed increment this, after
     * use. They go out numbered 0, 1, 2 and so on in send order across all three.
     */
    private int messageCounter = 0;
    public NetworkPlayer(String name, GameResources assets, String clientID){
        super(name, assets);
        // Set after super because the two-argument Player constructor stores a null clientId.
        this.clientId = clientID;
        iconTexture = assets.assetManager.get(GameResources.claimUnoIcon);
        // Starts not ready, unlike the Player default of true.
        ready = false;
    }

    @Override
    public void onChooseColor() {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(5)));
    }

    @Override
    public void onTurnChanged(String playerId) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(3, playerId)));
    }

    @Override
    public void onColorChosen(Card.CardColor color) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(4, color)));
    }

    @Override
    public void onFirstCard(Card card) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(0,card, messageCounter++)));
    }

    @Override
    public void onCardDrawn(Card card, String playerId) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(1,card,playerId, messageCounter++)));
    }

    @Override
    public void onUnoSaid(String playerId) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(6,playerId)));
    }

    @Override
    public void onCardPlayed(Card card, String playerId) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(2,card, playerId, messageCounter++)));
    }

    @Override
    public void onGameStarted() {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(8)));
    }

    @Override
    public void onGameWon(String playerId) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(7,playerId)));
    }

    @Override
    public void onReady(String playerId) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(1536,playerId)));
    }
}
