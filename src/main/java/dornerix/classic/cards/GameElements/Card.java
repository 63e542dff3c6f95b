package dornerix.classic.cards.GameElements;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dornerix.classic.cards.GameHelpers.GameResources;

/**
 * A card on the table. Its face is one cell of the card sheet: the row is the colour's ordinal and
 * the column the number's ordinal.
 */
public class Card extends Sprite {
    private static final int FACE_WIDTH = 64;
    private static final int FACE_HEIGHT = 96;

    public enum CardColor {
        RED, GREEN, BLUE, YELLOW, WILD;

        public static final CardColor[] colors = values();
    }

    public enum Number {
        ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE,
        SKIP, REVERSE, PLUS_TWO, COLOR_CHANGE, PLUS_FOUR;

        public static final Number[] numbers = values();
    }

    public final CardColor color;
    public final Number number;
    private final TextureRegion front;
    private final Texture back;

    public Card(CardColor color, Number number, GameResources resources) {
        this.color = color;
        this.number = number;
        front = new TextureRegion(resources.assetManager.get(GameResources.cardsDeck),
                number.ordinal() * FACE_WIDTH, color.ordinal() * FACE_HEIGHT, FACE_WIDTH, FACE_HEIGHT);
        back = resources.assetManager.get(GameResources.unoBack);
        setRegion(back);
        setSize(50, 75);
        setOriginCenter();
    }

    public void showFront() {
        setRegion(front);
    }

    public void showBack() {
        setRegion(back);
    }

    /**
     * Whether the given card may be played on this one: same colour, same number, or a wild card.
     */
    public boolean matches(Card card) {
        return card.color == color || card.number == number || card.color == CardColor.WILD;
    }
}
