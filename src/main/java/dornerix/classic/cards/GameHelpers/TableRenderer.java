package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

import dornerix.classic.cards.GameElements.CardPile;
import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.Player;

// Draws the table: the players' hands, the piles, the timers and the colour indicator
public class TableRenderer {
    private Batch batch; // main sprite batch
    private Player currentPlayer; // The current player
    private ArrayList<Player> players;  // A list of all players
    private ShapeRenderer shapeRenderer;  // Shape Renderer for the uno timer
    private BitmapFont font;  // Font for the player names
    private GameResources context;   // Reference to game resources
    private int rotation;   // Rotation of the colour indicator, wraps at 360
    private float[] randomOffsets;  // Random angles and offsets for the scattered pile
    private Sprite colorSprite;    // current colour indicator

    public TableRenderer(Batch batch, ArrayList<Player> players, Camera camera, GameResources context) {
        this.context = context;
        this.batch = batch;
        this.players = players;
        shapeRenderer = new ShapeRenderer();
        // Set once from camera.combined, so later camera changes need this call repeated.
        shapeRenderer.setProjectionMatrix(camera.combined);        // draw shapes in camera coordinates

        // Random values for the scattered pile
        randomOffsets = new float[500];
        // Generated once so each pile slot keeps the same angle and offset every frame instead of
        // jittering. drawScatteredPile reads index i, i + 100 and i + 200, so a scattered pile
        // must stay under 300 cards to remain inside the 500 entries.
        for (int i = 0; i < randomOffsets.length; i++) {
            randomOffsets[i] = (float) Math.random();
        }

        rotation = 0;
        font = context.fonts.generateFont(FontManager.FontType.NormalText, 15);

        // color changer texture
        colorSprite = new Sprite(context.assetManager.get(GameResources.refreshYellow));
        // The origin is centred after the size is set, so rotation turns the 220 x 220 indicator
        // about (430, 250) rather than its corner.
        colorSprite.setSize(220, 220);
        colorSprite.setPosition(320.0F, 140.0F);
        colorSprite.setOriginCenter();
        colorSprite.setRotation(rotation);
    }

    // Show player their custom picture and name
    private void drawPlayerLabel(Player player, float offsetX, float offsetY) {
        Sprite sprite = player.getAvatarSprite();       // Player image
        player.setAvatarPosition(offsetX, offsetY);  // Player position
        sprite.draw(batch);                     // put the image on screen
        // While the font is null this frame draws no name. The font is rebuilt here and the name
        // appears from the next call.
        if (font != null) {
            try {
                font.draw(batch, player.name, offsetX, offsetY - 10);  // name underneath the image
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            font = context.fonts.generateFont(FontManager.FontType.NormalText, 15);     // font missing, create it again
        }
    }

    // The local player at the bottom of the screen
    private void drawBottomPlayer() {
        int numCards = players.get(0).cardCount();   // cards in hand
        // Cards sit at most 50 apart and squeeze to fit 450 units: 5 cards give 50, 15 give 30.
        // With 0 cards the float division yields infinity and min keeps 50, so nothing throws.
        float offset = Math.min(50, 450.0f / numCards);    // spacing between cards
        if (players.size() == 6) {
            offset = Math.min(40, 320.0f / numCards);          // tighter spacing with six players
        }
        // Panel edges around the hand. For 10 cards at 45 apart, xLeft = 280 - 225 = 55 and xRight
        // = 405 + 255 = 660, a panel 605 wide.
        float xLeft = 10 + 270 - numCards / 2.0f * offset;     // left edge of the panel
        float xRight = (numCards - 1) * offset + (480 - numCards / 2.0f * offset);     // right edge of the panel

        Image image = new Image(context.assetManager.get(players.get(0) == currentPlayer ? GameResources.deckGlow : GameResources.deckDark));
        image.setPosition(xLeft, -20);
        image.setSize(xRight - xLeft, 180);
        image.draw(batch, 1.0f);

        // Cards are drawn in index order, so each later card overlaps the one before. The input
        // processor hit-tests from the last index for this reason.
        for (int i = 0; i < players.get(0).cardCount(); i++) {
            Card card = players.get(0).getCard(i);
            if (card != null) {
                card.showFront();
                // The first card is at 345 minus half the spread. With 10 cards at 45 apart that
                // is 120, and the last card is at 525.
                card.setPosition(345 - numCards / 2.0f * offset + i * offset, 10);
                card.draw(batch);
            }
        }
        // Write player name
        drawPlayerLabel(players.get(0), offset * (numCards / 2.0f) + 400, 40);
    }

    // Draw the bottom left player
    private void drawBottomLeftPlayer(Player player) {
        Image image = new Image(context.assetManager.get(player == currentPlayer ? GameResources.deckGlowCorner : GameResources.deckDarkCorner));
        image.setSize(200, 200);
        image.setPosition(-20, 0);
        image.draw(batch, 1.0f);
        for (int i = 0; i < player.cardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.showBack();
                card.setOriginCenter();
                card.setRotation(315);
                // cardCount() / 2 is integer division, so the fan shifts back in whole 10-unit
                // steps. 7 cards start at (30, 70) and step 10 right and 10 down.
                card.setPosition(60 - (player.cardCount() / 2) * 10 + i * 10, 40 + player.cardCount() / 2 * 10 - i * 10);
                card.draw(batch);
            }
        }
        // Write player name on screen
        drawPlayerLabel(player, 140, 140);
    }

    // Draw left player
    private void drawLeftPlayer(Player player) {
        // Calculate border sizes
        float xLeft = 160 - (player.cardCount() / 2) * 15;
        // Panel length is 160 plus 15 for each card after the first. 6 cards give xLeft = 115 and
        // xRight = 350, a length of 235.
        float xRight = 320 - (player.cardCount() / 2) * 15 + 15 * (player.cardCount() - 1);

        // Get the image
        Image leftBorder = new Image(context.assetManager.get(player == currentPlayer ? GameResources.deckGlow : GameResources.deckDark));
        leftBorder.setSize(xRight - xLeft, 200);
        leftBorder.setOrigin(leftBorder.getWidth() / 2, leftBorder.getHeight() / 2);
        leftBorder.setRotation(270);
        // Rotating 270 degrees about the centre turns the length into height. Subtracting half the
        // length beyond 160 keeps the rotated panel's left edge at x = -35 for any card count.
        leftBorder.setPosition(-15 - ((leftBorder.getWidth() - 160) / 2), xLeft + ((leftBorder.getWidth() - 160) / 2.8f));
        // Draw left border
        leftBorder.draw(batch, 1.0f);

        // Draw their cards face down
        for (int i = 0; i < player.cardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.showBack();
                card.setOriginCenter();
                card.setRotation(270);
                // Cards stack upward 15 apart around y = 205. 6 cards run from 160 to 235.
                card.setPosition(15, 205 - (player.cardCount() / 2) * 15 + i * 15);                    // Specify offset and position
                card.draw(batch);
            }
        }

        // Draw label
        drawPlayerLabel(player, 125, 200);
    }

    // Draw the top left player
    private void drawTopLeftPlayer(Player player) {
        Image image = new Image(context.assetManager.get(player == currentPlayer ? GameResources.deckGlowCorner : GameResources.deckDarkCorner));
        image.setSize(200, 200);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setRotation(270);
        image.setPosition(-20, 300);
        image.draw(batch, 1.0f);

        for (int i = 0; i < player.cardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.showBack();
                card.setOriginCenter();
                card.setRotation(225);
                card.setPosition(60 + player.cardCount() / 2 * 10 - i * 10, 360 + player.cardCount() / 2 * 10 - i * 10);  // Dynamic depending on # of cards.
                card.draw(batch);
            }
        }

        drawPlayerLabel(player, 130, 280);
    }

    // Draw the top player
    private void drawTopPlayer(Player player) {
        // Dynamic sizing
        float xLeft = 330 - player.cardCount() / 2.0f * 15;
        // Panel length is 145 plus 15 for each card after the first. 4 cards give xLeft = 300 and
        // xRight = 490.
        float xRight = 475 - player.cardCount() / 2.0f * 15 + 15 * (player.cardCount() - 1);

        // Get the image
        Image topBorder = new Image(context.assetManager.get(player == currentPlayer ? GameResources.deckGlow : GameResources.deckDark));
        topBorder.setSize(xRight - xLeft, 200);
        // getX() and getY() are still 0 because the position is set below, so this is the centre
        // and the 180 degree turn leaves the footprint in place.
        topBorder.setOrigin(topBorder.getX() + topBorder.getWidth() / 2, topBorder.getY() + topBorder.getHeight() / 2);
        topBorder.setRotation(180);
        topBorder.setPosition(xLeft, 310);
        // Draw top border
        topBorder.draw(batch, 1.0f);

        // Draw their cards face down
        for (int i = 0; i < player.cardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.showBack();
                card.setOriginCenter();
                card.setRotation(180);
                card.setPosition(365 - (player.cardCount() / 2) * 15 + i * 15, 370);                    // Specify offset and position
                card.draw(batch);
            }
        }

        // Draw label
        drawPlayerLabel(player, 265 - (player.cardCount() / 2) * 15, 380);
    }

    // Draw the top right player
    private void drawTopRightPlayer(Player player) {
        Image image = new Image(context.assetManager.get(player == currentPlayer ? GameResources.deckGlowCorner : GameResources.deckDarkCorner));
        image.setSize(200, 200);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setRotation(180);
        image.setPosition(620, 300);
        image.draw(batch, 1.0f);

        for (int i = 0; i < player.cardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.showBack();
                card.setOriginCenter();
                card.setRotation(135);
                card.setPosition(700 - (player.cardCount() / 2) * 10 + i * 10, 350 + player.cardCount() / 2 * 10 - i * 10);  // Dynamic depending on # of cards.
                card.draw(batch);
            }
        }

        drawPlayerLabel(player, 620, 280);
    }

    // Draw the right player
    private void drawRightPlayer(Player player) {
        // Calculate border sizes
        float xLeft = 160 - (player.cardCount() / 2) * 15;
        float xRight = 320 - (player.cardCount() / 2) * 15 + 15 * (player.cardCount() - 1);

        // Get the image
        Image rightBorder = new Image(context.assetManager.get(player == currentPlayer ? GameResources.deckGlow : GameResources.deckDark));
        rightBorder.setSize(xRight - xLeft, 200);
        rightBorder.setOrigin(rightBorder.getWidth() / 2, rightBorder.getHeight() / 2);
        rightBorder.setRotation(90);
        // As on the left, subtracting half the length beyond 160 keeps the rotated panel's left
        // edge at x = 650 whatever the card count.
        rightBorder.setPosition(670 - ((rightBorder.getWidth() - 160) / 2), xLeft + ((rightBorder.getWidth() - 160) / 2.8f));
        // Draw right border
        rightBorder.draw(batch, 1.0f);

        // Draw their cards face down
        for (int i = 0; i < player.cardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.showBack();
                card.setOriginCenter();
                card.setRotation(90);
                card.setPosition(715, 205 - (player.cardCount() / 2) * 15 + i * 15);                    // Specify offset and position
                card.draw(batch);
            }
        }

        // Draw label
        drawPlayerLabel(player, 605, 200);
    }

    // Draw the bottom right player
    private void drawBottomRightPlayer(Player player) {
        Image image = new Image(context.assetManager.get(player == currentPlayer ? GameResources.deckGlowCorner : GameResources.deckDarkCorner));
        image.setSize(200, 200);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setRotation(90);
        image.setPosition(620, 0);
        image.draw(batch, 1.0f);

        for (int i = 0; i < player.cardCount(); i++) {
            Card card = player.getCard(i);
            if (card != null) {
                card.showBack();
                card.setOriginCenter();
                card.setRotation(45);
                card.setPosition(680 + player.cardCount() / 2 * 10 - i * 10, 40 + player.cardCount() / 2 * 10 - i * 10);  // Dynamic depending on # of cards.
                card.draw(batch);
            }
        }
        drawPlayerLabel(player, 600, 130);
    }

    // Draw the uno icon of every player who can say uno
    public void drawActiveIndicators() {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).canSayUno()) {
                Sprite sp = players.get(i).getIconSprite();
                Vector2 pos = players.get(i).getPosition();

                // Index 0 is the local player, whose icon is an 80 x 80 square above its position.
                // Every other player's icon is a 200 x 50 strip below and left of its position.
                if (i == 0) {
                    sp.setSize(80, 80);
                    sp.setPosition(pos.x + 60, pos.y + 80);
                } else {
                    sp.setSize(200, 50);
                    sp.setPosition(pos.x - 100, pos.y - 50);
                }
                // Finally Draw
                sp.draw(batch);
            }
        }
    }

    // Draw the face-down draw pile
    public void drawPileCards(CardPile pile) {
        for (int i = 0; i < pile.size(); i++) {
            Card card = pile.getCard(i);
            if (card != null) {
                card.showBack();
                card.setOriginCenter();
                card.setRotation(0);
                // Integer division moves the stack 5 units right every ten cards, so it looks
                // thicker as it grows. With 35 cards the last one is at x = 245.
                card.setPosition(230 + i / 10 * 5, 210);
                card.draw(batch);
            }
        }
    }

    /**
     * currentPlayer is set before any drawing because each draw method picks the glowing panel by
     * comparing against it. Counts other than 2 to 6 draw no opponents. The local hand is drawn
     * last, so it lies over anything it overlaps.
     */
    public void arrangePlayers(Player activePlayer) {
        this.currentPlayer = activePlayer;
        switch (players.size()) {
            case 2:
                // Draw the top player
                drawTopPlayer(players.get(1));
                break;
            case 3:
                // Draw top left
                drawTopLeftPlayer(players.get(1));
                // Draw the top right
                drawTopRightPlayer(players.get(2));
                break;
            case 4:
                // Draw the left player
                drawLeftPlayer(players.get(1));
                // Draw the top player
                drawTopPlayer(players.get(2));
                // Draw the right player
                drawRightPlayer(players.get(3));
                break;
            case 5:// Draw the bottom left player
                drawBottomLeftPlayer(players.get(1));
                // Draw the top left player
                drawTopLeftPlayer(players.get(2));
                // Draw the top right player
                drawTopRightPlayer(players.get(3));
                // Draw the bottom right player
                drawBottomRightPlayer(players.get(4));
                break;
            case 6:
                // Draw the bottom left
                drawBottomLeftPlayer(players.get(1));
                // Draw the top left
                drawTopLeftPlayer(players.get(2));
                // Draw the top
                drawTopPlayer(players.get(3));
                // Draw the top right
                drawTopRightPlayer(players.get(4));
                // Draw the bottom right
                drawBottomRightPlayer(players.get(5));
                break;
        }

        // Bottom player always visible
        drawBottomPlayer();
    }

    // Draws the remaining time as a square outline around the player
    public void drawUnoTimer(Player player, float timeLeft) {
        // timeLeft is read on a 0 to 100 scale. Each 25 units is one 80-unit side of the square,
        // and the sides empty in the order top, right, bottom, left. The outline turns red at 25
        // or below.
        float x = player.getPosition().x;
        float y = player.getPosition().y;
        float offset = 80;
        float line1 = x + offset;
        float line2 = y + offset;

        float percent;

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Determine color
        if (timeLeft <= 25) {
            shapeRenderer.setColor(1, 0, 0, 1);
        } else {
            shapeRenderer.setColor(0, 1, 0, 1);
        }

        percent = timeLeft;
        if (percent > 75) {
            // Only the part above 75 is shortened. At 90 the top line starts at x + 30 and runs to
            // the right corner. Each step then clamps percent so the remaining sides draw in full,
            // and the 2-unit overhangs let the 5-wide lines meet at the corners.
            shapeRenderer.rectLine(x - 2 + 80 * (1 - (percent - 75) / 25), line2, line1 + 2, line2, 5);
            percent = 75;
        }
        if (percent > 50) {
            shapeRenderer.rectLine(line1, line2 + 2 - 80 * (1 - (percent - 50) / 25), line1, y - 2, 5);
            percent = 50;
        }
        if (percent > 25) {
            shapeRenderer.rectLine(line1 + 2 - 80 * (1 - (percent - 25) / 25), y, x - 2, y, 5);
            percent = 25;
        }
        if (percent > 0) {
            shapeRenderer.rectLine(x, y - 2 + 80 * (1 - percent / 25), x, line2 + 2, 5);
        }

        shapeRenderer.end();
    }

    // Draws the current colour indicator, spinning it unless finished
    public void drawColorIndicator(boolean isRotatingRight, Card.CardColor currentColor, boolean isFinished) {

        // animation
        switch (currentColor) {
            // Only these five colours change the texture. Any other value keeps the texture from
            // the last call.
            case RED:
                colorSprite.setTexture(isRotatingRight ? context.assetManager.get(GameResources.refreshRed) : context.assetManager.get(GameResources.refreshRedAnticlock));
                break;
            case YELLOW:
                colorSprite.setTexture(isRotatingRight ? context.assetManager.get(GameResources.refreshYellow) : context.assetManager.get(GameResources.refreshYellowAnticlock));
                break;
            case BLUE:
                colorSprite.setTexture(isRotatingRight ? context.assetManager.get(GameResources.refreshBlue) : context.assetManager.get(GameResources.refreshBlueAnticlock));
                break;
            case GREEN:
                colorSprite.setTexture(isRotatingRight ? context.assetManager.get(GameResources.refreshGreen) : context.assetManager.get(GameResources.refreshGreenAnticlock));
                break;
            case WILD:
                colorSprite.setTexture(isRotatingRight ? context.assetManager.get(GameResources.refreshWild) : context.assetManager.get(GameResources.refreshWildAnticlock));
                break;
        }

        // The angle set here is the one from the previous call, and the update below shows on the
        // next frame. Java's % keeps the sign, so turning right runs the angle negative; it moves
        // 2 degrees per call and stays within -358 to 358.
        colorSprite.setRotation(rotation);
        if (!isFinished) {
            rotation = (isRotatingRight) ? (rotation - 2) % 360 : (rotation + 2) % 360;
        }
        colorSprite.draw(batch);
    }

    // Draw the played cards face up with random angles and offsets
    public void drawScatteredPile(CardPile pile) {
        for (int i = 0; i < pile.size(); i++) {
            Card card = pile.getCard(i);
            if (card != null) {
                card.showFront();
                card.setOriginCenter();
                // Angle of 0 to 360 degrees from the first window, with x and y jitter of 0 to 20
                // units from the second and third.
                card.setRotation(360 * randomOffsets[i]);
                card.setPosition(390 + 20 * randomOffsets[i + 100], 190 + 20 * randomOffsets[i + 200]);
                card.draw(batch);
            }
        }
    }

    // Releases the shape renderer and the names' font, which this renderer made
    public void dispose() {
        shapeRenderer.dispose();
        if (font != null) {
            font.dispose();
        }
    }
}
