package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;

import java.util.ArrayList;

import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.CardPile;
import dornerix.classic.cards.GameElements.CardSprite;
import dornerix.classic.cards.GameElements.Player;

/**
 * Holds the piles and turn state shared by all game modes. Subclasses supply the rules for turns,
 * targets, colour choice and uno calls.
 */
public abstract class AbstractPlayer {
    /**
     * List of all players taking part in the game
     */
    public ArrayList<Player> players;
    /**
     * The player for the local user
     */
    public Player humanPlayer;

    /**
     * Shared card piles of all players
     */
    public CardPile drawPile;
    public CardPile discardPile;
    public CardSprite colorSelector;

    Sound sound;
    /**
     * getProgress maps this to a percentage where 1000 is 100. For example, 250 gives 25.
     */
    int timeLimit=1000;

     int currentIndex=0;
    boolean choosingColor=false;
    boolean finished=false;

    /** Whether the cards are dealt, and whether the other players were lost*/
    public boolean started=false;
    public boolean connectionLost=false;

    public String disconnectMessage="";
    /** Color after a wild card has been played*/
    Card.CardColor currentColor=Card.CardColor.WILD;


    public boolean clockwise=true;
    Camera camera;
    GameResources resources;

    AbstractPlayer(Camera camera,ArrayList<Player> players,GameResources resources){
        this.camera=camera;
        this.resources=resources;
        // The list must not be empty, and index 0 is always taken to be the local user.
        this.humanPlayer=players.get(0);
        this.players=players;

        //Setup card holders
        drawPile = new CardPile(CardPile.createDeck(resources),resources);
        discardPile=new CardPile(resources);
        colorSelector=new CardSprite(resources);
    }

    //Common methods
    public Player getCurrentPlayer(){
        return players.get(currentIndex);
    }

    /**
     * Returns the index of the first card with both the same colour and number, or -1 when player
     * is null or nothing matches.
     */
    int indexOfCard(Player player,Card.CardColor color,Card.Number number){
        if(player==null) return -1;
        for (int i = 0; i < player.cardCount(); i++) {
            if(player.getCard(i).color==color&&player.getCard(i).number==number)
                return i;
        }
        return -1;
    }
    Player findPlayerById(String clientId){
        // Every player's clientId must be non-null. Returns the first match, or null when none
        // match.
        for (int i = 0; i < players.size(); i++) {
            if(players.get(i).clientId.equals(clientId))
                return players.get(i);
        }
        return null;
    }
    /**
     * Does nothing by default
     */
    public void receiveData(byte[] bytes){

    }
    abstract boolean playCardAt(int i);
    abstract boolean selectColor(Card.CardColor color);
    public boolean isPlayable(Card card) {
        boolean isPlayable=false;
        // On a wild top card the match is against the chosen colour. While currentColor is still
        // WILD, meaning no colour has been chosen yet, any card is playable.
        if (discardPile.peekTop().color == Card.CardColor.WILD)
        {
            if ((card.color == this.currentColor) ||
                    (card.color == Card.CardColor.WILD) ||
                    (this.currentColor == Card.CardColor.WILD)){
                isPlayable=true;
            }
        } else if (discardPile.peekTop().matches(card)){
            isPlayable=true;
        }
        return isPlayable;
    }
    abstract boolean claimUno(Player player);
    public boolean isHumanChoosingColor(){
        return choosingColor&&players.get(currentIndex)==humanPlayer;
    }
    public abstract void update();
    public boolean isFinished(){
        return finished;
    }
    public abstract void pause();
    public abstract void resume();
    public abstract boolean isPaused();
    public Card.CardColor getCurrentColor() {
        // An empty discard pile reports WILD. A wild top card reports the colour chosen for it.
        return discardPile.isEmpty() ? Card.CardColor.WILD :
                discardPile.peekTop().color == Card.CardColor.WILD ?
                        currentColor : discardPile.peekTop().color;
    }


    /**
     * The winner, or null while there is none
     */
    public abstract Player getWinner();
    /**
     * @return the percentage of time the current player has left to play
     */
    public float getProgress(){
        // For example, timeLimit 500 gives 50.
        return timeLimit*100f/1000f;
    }
    abstract boolean drawFromPile();
    abstract boolean sayUno();
    abstract boolean needsColorChoice();

    void refillDrawPile(){
        // Runs only when the draw pile has 6 or fewer cards and the discard pile holds more than
        // its top card. For example, draw 6 and discard 10 becomes draw 15 and discard 1.
        if(drawPile.size()<=6&&discardPile.size()>1){
            // Store current top card of the discard pile
            Card topCard = discardPile.drawTop();
            // Move all cards from discard pile to draw pile
            while((discardPile).size()>0) {
                drawPile.addCard(discardPile.drawTop());
            }
            drawPile.shuffle();
            // Add back top card to the discard pile to not interfere with game
            discardPile.addCard(topCard);
        }
    }
}
