package dornerix.classic.cards.GameElements;

import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.Utilities.NetworkMessage;
import dornerix.classic.cards.Utilities.NetworkMessageSerializer;

public class NetworkPlayer extends Player {
    /**
     * Tags only card messages (types 0, 1 and 2). It starts at 0 for each instance and goes up
     * after each use.
     */
    private int messageCounter = 0;
    public NetworkPlayer(String name, GameResources assets, String clientID){
        super(name, assets);
        this.clientId = clientID;
        iconTexture = assets.assetManager.get(GameResources.claimUnoIcon);
        // Starts not ready, unlike the Player default of true.
        ready = false;
    }

    @Override
    public void onTurnStart() {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(5)));
    }

    @Override
    public void onColorRequest(String colors) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(3, colors)));
    }

    @Override
    public void onColorChosen(Card.CardColor colors) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(4, colors)));
    }

    @Override
    public void onCardPlayed(Card card) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(0,card, messageCounter++)));
    }

    @Override
    public void onCardPlayedWithMessage(Card card, String message) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(1,card,message, messageCounter++)));
    }

    @Override
    public void onChallenge(String message) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(6,message)));
    }

    @Override
    public void onCardDrawn(Card card, String reason) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(2,card, reason, messageCounter++)));
    }

    @Override
    public void onUnoSaid() {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(8)));
    }

    @Override
    public void onPlayerSaid(String message) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(7,message)));
    }

    @Override
    public void onNotify(String message) {
        assets.game.sendMessage(clientId,NetworkMessageSerializer.serialize(new NetworkMessage(1536,message)));
    }
}
