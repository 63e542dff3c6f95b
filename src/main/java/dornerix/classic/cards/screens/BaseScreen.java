/*
 * Serves as the common base for the game's libGDX screens. It handles every input event as not
 * consumed, and leaves empty hooks for invitation, network-byte, disconnect and game-start events
 * for subclasses to override. goToScreen only records the requested screen, after hiding banners
 * and stopping sounds, and getNextScreen exposes it. A spinner and a full-screen overlay are
 * created lazily and shown or hidden together.
 */
package dornerix.classic.cards.screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;

import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.GameHelpers.GameResources;

public abstract class BaseScreen extends ScreenAdapter implements InputProcessor {
    public GameResources gameContext;
    public I18NBundle strings;
    public boolean paused = false;
    public boolean active = true;
    /**
     * Null until goToScreen records a target.
     */
    private Screen nextScreen = null;
    private Screen previousScreen = null;
    private Image spinner;
    private Image overlay;


    private void setNextScreen(Screen s) {
        nextScreen = s;
    }

    public Screen getNextScreen() {
        return nextScreen;
    }

    /**
     * Banners are hidden and sounds stopped before the switch is recorded, and active is set back
     * to true.
     */
    void goToScreen(Screen s) {
        gameContext.game.getAdsListener().hideAllBanners();
        gameContext.soundManager.stopAll();
        active = true;
        setNextScreen(s);
    }

    public void onInvitationReceived(String inviterName) {
    }

    public void onGameStarted(ArrayList<Player> players, boolean isFirst) {
    }
    /**
     * Each input callback here returns false so the event is not consumed; subclasses override the
     * ones they need.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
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

    public void onBytesReceived(byte[] bytes) {
    }

    public void onDisconnected(String reason) {
    }

    public Screen getPreviousScreen() {
        return previousScreen;
    }

    /**
     * Does nothing until both getSpinner and getOverlay have been called, since both fields start
     * null.
     */
    public void showOverlay() {
        if(spinner != null && overlay != null) {
            spinner.setVisible(true);
            overlay.setVisible(true);
        }
    }
    public void hideOverlay() {
        if(spinner != null && overlay != null) {
            spinner.setVisible(false);
            overlay.setVisible(false);
        }
    }
    public void onInvitationRemoved() {

    }

    /**
     * Needs gameContext to be set before the first call. A 50x50 image at (375, 225) has its
     * centre at (400, 250) on an 800x480 stage, and the origin is set to its middle so it turns in
     * place. The action adds 2 degrees on every act call, not per second, so the speed follows the
     * frame rate. The modulo keeps the angle in [0, 360), and returning false means the action
     * never completes and stays attached.
     */
    Image getSpinner() {
        if (spinner == null) {
            spinner = new Image(gameContext.assetManager.get(GameResources.loadingImage));
            spinner.setSize(50.0f, 50.0f);

            spinner.setPosition(375.0f, 225.0f);
            spinner.setOrigin(spinner.getWidth() / 2.0f, spinner.getHeight() / 2.0f);
            spinner.addAction(new Action() {
                @Override
                public boolean act(float v) {
                    spinner.setRotation((spinner.getRotation() + 2.0f) % 360.0f);
                    return false;
                }
            });
            spinner.setVisible(false);
        }
        return spinner;
    }
    /**
     * Lazily built to cover the whole 800x480 area, and hidden until showOverlay is called.
     */
    Image getOverlay()
    {
        if(overlay == null){
            overlay = new Image(gameContext.assetManager.get(GameResources.morbidOverlay));
            overlay.setSize(800.0f,480.0f);

            overlay.setPosition(0,0);
            overlay.setVisible(false);
        }
        return overlay;
    }
}
