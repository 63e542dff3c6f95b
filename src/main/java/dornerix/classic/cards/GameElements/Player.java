/*
 * Base player. It holds the hand as a CardPile, the CardRules listeners that actions are reported
 * to, the Uno-call state and lazily built avatar and icon sprites. The empty on-methods are hooks
 * that ComputerPlayer and NetworkPlayer override; onCardAdded is the one that changes the hand.
 */
package dornerix.classic.cards.GameElements;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.Utilities.CardRules;
import dornerix.classic.cards.Utilities.GameSnapshot;

public class Player {
    public String name;
    public String clientId;
    CardPile hand;
    protected GameResources assets;
    ArrayList<CardRules> listeners;
    public boolean ready;
    private Card lastCard;
    /**
     * canSayUno needs exactly one card and unoReset false. unoReset starts true, onCardAdded
     * clears it once the hand holds two or more cards, and resetUno sets it again. Example: a deal
     * of 7 cards clears it, and when plays bring the hand to 1 card, canSayUno is true until
     * resetUno.
     */
    private boolean unoReset = true;

    Texture iconTexture, avatarTexture;
    private Sprite iconSprite, avatarSprite;

    public Player(String name, String clientId, GameResources assets){
        this.assets = assets;
        this.name = name;
        this.clientId = clientId;
        hand = new CardPile(assets);
        listeners = new ArrayList<>();
        // Local players start ready; NetworkPlayer sets this to false.
        ready = true;
    }

    public Player(String name, GameResources assets){
        this(name, null, assets);
    }

    private boolean hasSingleCard(){
        return hand.size() == 1;
    }

    public Card getCard(int index){
        return hand.getCard(index);
    }

    public void onChooseColor(){}

    public void setAvatarPosition(float x, float y){
        getAvatarSprite().setPosition(x, y);
    }

    public void setAvatarTexture(Texture avatar){
        // A null avatar is ignored. getAvatarSprite builds the sprite only once, so a texture set
        // after that call does not change it.
        if(avatar != null)
            avatarTexture = avatar;
    }

    public void onTurnChanged(String playerId){}

    public void onColorChosen(Card.CardColor color){

    }

    public void onFirstCard(Card card){}

    public void onCardDrawn(Card card, String playerId){}

    public void onTurn(GameSnapshot state){}
    public void addListener(CardRules listener){
        listeners.add(listener);
    }

    public void onResume(){}

    public void onUnoSaid(String playerId){}

    public void onCardAdded(Card card){
        hand.addCard(card);
        if(hand.size()>1) {
            unoReset = false;
            // Only hands of two or more cards are sorted, and adding to an empty hand leaves
            // unoReset unchanged.
            hand.sortCards();
        }
        // Records the card object rather than its position, since sorting may have moved it.
        lastCard = card;
    }

    public void onCardPlayed(Card card, String playerId){}

    public void onStateChanged(GameSnapshot state){

    }
    public void onGameStarted(){}
    public void onGameWon(String playerId){}
    public boolean containsCard(Card card) {
        return hand.contains(card);
    }
    public int cardCount(){
        return hand.size();
    }
    public void onReady(String playerId){}
    public void removeCard(Card card) {
        hand.removeCard(card);
    }

    public Card getLastCard() {
        return lastCard;
    }

    public void resetUno(){
        unoReset = true;
    }
    public boolean canSayUno(){
        return hasSingleCard() && !unoReset;
    }
    public void onPause(){

    }
    public Sprite getAvatarSprite() {
        if (avatarSprite == null) {
            if (avatarTexture == null) {
                // Falls back to dragonIcon when no avatar was set; the 80 by 80 size is applied
                // only when the sprite is created.
                avatarTexture = assets.assetManager.get(GameResources.dragonIcon);
            }
            avatarSprite = new Sprite(avatarTexture);
            avatarSprite.setSize(80, 80);
        }
        return avatarSprite;
    }

    public Vector2 getPosition(){
        // Returns a new vector on each call, so changing it does not move the sprite.
        return new Vector2(getAvatarSprite().getX(), getAvatarSprite().getY());
    }

    public Sprite getIconSprite() {
        if (iconSprite == null) {
            if (iconTexture == null) {
                // Falls back to sayUnoIcon. ComputerPlayer and NetworkPlayer set claimUnoIcon in
                // their constructors, so they get that icon instead.
                iconTexture = assets.assetManager.get(GameResources.sayUnoIcon);
            }
            iconSprite = new Sprite(iconTexture);
        }
        return iconSprite;
    }

}
