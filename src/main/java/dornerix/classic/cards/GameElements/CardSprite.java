/*
 * Color picker drawn as a 200 by 200 sprite at (330, 140). select samples the base texture's pixel
 * under a touch, maps it to a card color and swaps in that color's highlight texture. onRelease
 * confirms the choice only when the release lands on the same color. getSelectedColor hands back
 * the choice and resets the picker. Touch coordinates are compared directly with the sprite's
 * bounds.
 */
package dornerix.classic.cards.GameElements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import dornerix.classic.cards.GameHelpers.GameResources;

public class CardSprite extends Sprite {

    /**
     * The four color textures are only swapped in as highlights; hit testing reads whichever
     * texture is currently set.
     */
    private Texture baseTexture, redTexture, greenTexture, blueTexture, yellowTexture;

    private Card.CardColor selectedColor;
    public boolean colorConfirmed = false;

    public CardSprite(GameResources assets) {
        super(assets.assetManager.get(GameResources.normalSelector));
        baseTexture = getTexture();
        yellowTexture = assets.assetManager.get(GameResources.yellowSelector);
        greenTexture = assets.assetManager.get(GameResources.greenSelector);
        blueTexture = assets.assetManager.get(GameResources.blueSelector);
        redTexture = assets.assetManager.get(GameResources.redSelector);
        setTexture(baseTexture);
        setSize(200, 200);
        setPosition(330, 140);
    }

    private void resetRegion() {
        colorConfirmed = false;
        setRegion(baseTexture);
    }

    /**
     * Returns null for a touch outside the bounds, or on a pixel that matches none of the eight
     * exact values below.
     */
    private Card.CardColor colorAt(int screenX, int screenY) {
        Card.CardColor color = null;
        if (getBoundingRectangle().contains(screenX, screenY)) {
            Texture data = getTexture();
            // Offset into the sprite plus the region origin. Example with the region at 0: a touch
            // at (430, 240) gives prx 100 and pry 100, the sprite's middle.
            int prx = getRegionX() + (int) (screenX - getX());
            int pry = getRegionY() + (int) (screenY - getY());
            // prepare is required before consumePixmap, and disposePixmap then tells whether the
            // caller owns the pixmap and must dispose it.
            if (!data.getTextureData().isPrepared()) {
                data.getTextureData().prepare();
            }
            Pixmap pixmap = data.getTextureData().consumePixmap();
            int mappedX = (prx * pixmap.getWidth() / (int) getWidth());
            // Scales sprite units to pixmap pixels and flips y, because pixmap rows count from the
            // top: pry 100 maps to row (200 - 100) * h / 200, which is half the height.
            int mappedY = (((int) getHeight() - pry) * pixmap.getHeight() / (int) getHeight());
            Color hex = new Color(pixmap.getPixel(mappedX, mappedY));
            if (data.getTextureData().disposePixmap()) {
                pixmap.dispose();
            }
            Gdx.app.debug("ColorSelector", "Selected hex : " + hex.toString());
            // Each color accepts exactly two packed values; any other value, even one bit off,
            // matches nothing.
            if ((hex.toIntBits() ^ 0xffcc483f) == 0 || (hex.toIntBits() ^ 0xff9d332b) == 0) {
                color = Card.CardColor.BLUE;
            } else if ((hex.toIntBits() ^ 0xff00f2ff) == 0 || (hex.toIntBits() ^ 0xff00cad5) == 0) {
                color = Card.CardColor.YELLOW;
            } else if ((hex.toIntBits() ^ 0xff4cb122) == 0 || (hex.toIntBits() ^ 0xff3e8e1c) == 0) {
                color = Card.CardColor.GREEN;
            } else if ((hex.toIntBits() ^ 0xff241ced) == 0 || (hex.toIntBits() ^ 0xff1a10d1) == 0) {
                color = Card.CardColor.RED;
            }
        }
        return color;
    }

    public Card.CardColor getSelectedColor(){
        // Reading the color also clears colorConfirmed and the highlight, so each confirmation is
        // seen once.
        resetRegion();
        return selectedColor;
    }

    public void select(int screenX, int screenY) {
        // The reset comes first so colorAt samples the base texture rather than a highlight. A
        // miss leaves selectedColor as the previous selection set it.
        resetRegion();
        Card.CardColor color = colorAt(screenX, screenY);
        if (color != null) {
            switch (color) {
                case RED:
                    setRegion(redTexture);
                    break;
                case GREEN:
                    setRegion(greenTexture);
                    break;
                case BLUE:
                    setRegion(blueTexture);
                    break;
                case YELLOW:
                    setRegion(yellowTexture);
                    break;
            }
            selectedColor = color;
        }
    }

    public void onRelease(int screenX, int screenY){
        // Samples the current texture, which after a hit in select is the highlight. Anything
        // other than the same color clears both the highlight and the confirmation.
        Card.CardColor color = colorAt(screenX, screenY);
        if (color != null && color == selectedColor) {
           colorConfirmed = true;
        }else{
            resetRegion();
        }
    }
}
