package dornerix.classic.cards.Utilities;

import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.Player;

/**
 * The moves a player asks the rules for; each answers whether the move was allowed.
 */
public interface CardRules {
    // Draw a card
    boolean drawCard(Player source);

    // Declare the colour after a wild card
    boolean declareColor(Player source, Card.CardColor color);

    // Play a card
    boolean playCard(Player source, Card card);

    // Claim against a player who did not say it with one card left
    boolean claimUno(Player source, Player target);

    // End the turn after a draw
    boolean endTurnAfterDraw(Player source);

    // Say it with one card left
    boolean sayUno(Player source);
}
