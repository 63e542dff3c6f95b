package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import dornerix.classic.cards.GameElements.Card;
import dornerix.classic.cards.GameElements.Player;

// Class to handle user input
public class GameInputProcessor implements InputProcessor {

    private AbstractPlayer controller;

    public GameInputProcessor(AbstractPlayer gameController) {
        this.controller = gameController;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }


    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Hit tests run in a fixed order and the first hit decides the result: colour selector (only
     * while the human chooses a colour), hand, draw pile, uno icons, then the colour-choice fallback.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        Vector3 touchPoint = new Vector3(x, y, 0);
        // Screen y points down. unproject turns the touch into the world coordinates the sprites
        // use, so it must come before any hit test.
        controller.camera.unproject(touchPoint);

        if (controller.isHumanChoosingColor()) {
            if (controller.colorSelector.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                controller.colorSelector.select((int) touchPoint.x, (int) touchPoint.y);
                // Returning false leaves the touch unconsumed, so other processors in a
                // multiplexer still receive it.
                return false;
            }
        }

        // Click in hand zone, topmost card first
        for (int i = controller.humanPlayer.cardCount() - 1; i >= 0; i--) {
            Card cardAtIndex = controller.humanPlayer.getCard(i);
            Rectangle rect = cardAtIndex.getBoundingRectangle();
            if (rect.contains(touchPoint.x, touchPoint.y)) {
                // Try to play this card
                return controller.playCardAt(i);
            }
        }

        //  Detect click on main pile
        if (controller.drawPile.peekTop() != null && controller.drawPile.peekTop().getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            return controller.drawFromPile();
        }

        // Detect click on a player's uno icon
        for (Player player : controller.players) {
            if (player.canSayUno() && player.getIconSprite().getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                // Own icon says uno, another player's icon targets that player
                return player == controller.humanPlayer ?
                        controller.sayUno() : controller.claimUno(player);
            }
        }

        // Nothing in particular was touched
        return controller.needsColorChoice();
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        boolean cardWasPlayed = false;
        Vector3 touchPoint = new Vector3(x, y, 0);
        controller.camera.unproject(touchPoint);
        // Release is only forwarded on the human's turn. At other times this always returns false.
        if (controller.isHumanChoosingColor()) {
            controller.colorSelector.onRelease((int) touchPoint.x, (int) touchPoint.y);
            // Declare the colour once the selector confirmed it
            if (controller.colorSelector.colorConfirmed && controller.selectColor(controller.colorSelector.getSelectedColor())) {
                cardWasPlayed = true;
            }
        }
        return cardWasPlayed;
    }
}
