package dornerix.classic.cards.Utilities;

import java.util.ArrayList;

import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.CardPile;
import dornerix.classic.cards.GameElements.Player;

/**
 * The shared table state that the rules hand to the players after each move.
 */
public class GameSnapshot {
    public CardPile discardPile;
    public Card.CardColor color;
    public ArrayList<Player> players;
}
