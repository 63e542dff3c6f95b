package dornerix.classic.cards.Utilities;

import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.Player;

/**
 * The moves a player asks the rules for; each answers whether the move was allowed.
 */
public interface CardRules {
    // Draw a card
    boolean canPlayOn(Player source);

    // Declare the colour after a wild card
    boolean canPlayOn(Player source, Card.CardColor color);

    // Play a card
    boolean canPlayOn(Player source, Card card);

    // Claim against a player who did not say it with one card left
    boolean canPlayOn(Player source, Player target);

    // End the turn after a draw
    boolean isSkip(Player source);

    // Say it with one card left
    boolean isWild(Player source);
}
