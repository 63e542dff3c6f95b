/*
 * Runs one round of the card game on a fixed 800x480 world. The constructor builds the camera,
 * sprite batch and stage, and picks a local or network controller held in game. All input then
 * passes through the stage, this screen (for BACK) and a GameInputProcessor over that controller.
 * Each frame, render() draws the table from the controller's piles and players through
 * TableRenderer, advances it with update(), and moves to GameResultScreen once it reports
 * finished. Received network bytes go to the controller, while a disconnect or an abandon pauses
 * it behind a dialog that also ends in the result screen.
 */
package dornerix.classic.cards.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.viewport.FillViewport;

import java.util.ArrayList;

import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.GameHelpers.AbstractPlayer;
import dornerix.classic.cards.GameHelpers.GameController;
import dornerix.classic.cards.GameHelpers.GameInputProcessor;
import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.GameHelpers.NetworkGameController;
import dornerix.classic.cards.GameHelpers.TableRenderer;
import dornerix.classic.cards.Utilities.AdsListener;

class GameScreen extends BaseScreen {
    /**
     * Shared controller: the renderer reads its players, the input processor drives it, and
     * GameResultScreen receives it when the round ends.
     */
    private AbstractPlayer game;

    private OrthographicCamera camera;
    private SpriteBatch batch;
    private TableRenderer renderer;
    private Stage stage;
    /**
     * Set on the first onDisconnected call, so repeated disconnect callbacks open only one dialog.
     */
    private boolean disconnected = false;

    GameScreen(ArrayList<Player> players, GameResources gameResources) {
        // This two-argument form is a local game with waitForPlayers false.
        this(players, gameResources, true, false);
    }

    GameScreen(ArrayList<Player> players, GameResources gameResources, boolean isLocal, boolean waitForPlayers) {
        this.gameContext = gameResources;

        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        camera = new OrthographicCamera();
        // y-up orthographic projection spanning 800x480 world units; the background and stage use
        // the same size.
        camera.setToOrtho(false, 800, 480);
        camera.update();
        batch = new SpriteBatch();

        FillViewport mainViewport = new FillViewport(800, 480, camera);
        // The true argument centres the camera on the 800x480 world.
        mainViewport.update(800, 480, true);

        stage = new Stage(mainViewport);

        // With true, a GameController is built; with false, a NetworkGameController, which does
        // not receive waitForPlayers.
        if (isLocal)
            game = new GameController(camera, players, gameResources, waitForPlayers);
        else game = new NetworkGameController(camera, players, gameResources);
        // Built after the controller because it takes game.players.
        renderer = new TableRenderer(batch, game.players, camera, gameResources);
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The stage comes first so open dialogs take touches before the table does; the screen is
        // next so keyDown can take BACK; the game processor gets whatever neither handled.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(new GameInputProcessor(game));
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    /**
     * Pauses the controller so the round does not advance while the dialog is open. Yes hands the
     * current game to the result screen, and No resumes play.
     */
    private void confirmAbandon() {
        game.pause();
        Dialog confirmDialog = new Dialog("Exit", gameContext.assetManager.get(GameResources.skin)) {
            @Override
            protected void result(Object object) {
                if (object.equals(true)) {
                    goToScreen(new GameResultScreen(game, gameContext));
                } else {
                    game.resume();
                }
            }
        };
        confirmDialog.padLeft(50);
        confirmDialog.padRight(50);
        confirmDialog.padBottom(10);
        confirmDialog.text("Are you sure want to abandon this game");
        confirmDialog.button("Yes", true);
        confirmDialog.button("No", false);
        confirmDialog.show(stage);
    }

    @Override
    public void onBytesReceived(byte[] bytes) {
        game.receiveData(bytes);
    }

    @Override
    public void onDisconnected(final String reason) {
        if (!disconnected) {
            disconnected = true;
            game.pause();
            Dialog playerLeftDialog = new Dialog("Disconnected!!", gameContext.assetManager.get(GameResources.skin)) {
                @Override
                protected void result(Object object) {
                    // These fields are set before the screen switch so GameResultScreen finds them
                    // already filled.
                    game.connectionLost = true;
                    if (reason.equals("OtherPlayer"))
                        game.disconnectMessage = "Your opponent left game";
                    else game.disconnectMessage = "You are disconnected";
                    goToScreen(new GameResultScreen(game, gameContext));
                }
            };
            playerLeftDialog.padLeft(50);
            playerLeftDialog.padRight(50);
            playerLeftDialog.padBottom(10);
            if (reason.equals("OtherPlayer"))
                playerLeftDialog.text("Your opponent left the game!");
            else playerLeftDialog.text("There is some connectivity issue with this game!");
            playerLeftDialog.button("Exit", true);
            playerLeftDialog.show(stage);
        }
    }

    @Override
    public void dispose() {
        batch.dispose();
        renderer.dispose();
        stage.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            confirmAbandon();
            return true;
        }
        return false;
    }

    @Override
    public void render(float delta) {
        // Draw order sets layering: background, draw pile, discard pile, players, then the colour
        // picker or indicator and the active indicators on top.
        Gdx.gl.glClearColor(.3f, .3f, .3f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.draw(gameContext.assetManager.get(GameResources.background), 0, 0, 800, 480);

        renderer.drawPileCards(game.drawPile);

        renderer.drawScatteredPile(game.discardPile);

        renderer.arrangePlayers(game.getCurrentPlayer());

        // While the human picks a colour the picker replaces the colour and direction indicator,
        // so the two never draw together.
        if (game.isHumanChoosingColor()) {
            game.colorSelector.draw(batch);
        } else {
            renderer.drawColorIndicator(game.clockwise, game.getCurrentColor(), game.isPaused());
        }

        renderer.drawActiveIndicators();

        batch.end();

        // Called after batch.end(), outside the sprite batch.
        renderer.drawUnoTimer(game.getCurrentPlayer(), game.getProgress());

        // Runs after drawing, so each frame shows the state from before this update.
        game.update();

        if (game.isFinished()) {
            goToScreen(new GameResultScreen(game, gameContext));
        }

        // The stage is acted and drawn last, so dialogs appear above the table even in the frame
        // where the result screen is requested.
        stage.act();
        stage.draw();
    }

    @Override
    public void show() {
        // Banners depend on player count: 2 players shows left and right banners, 3 or 5 shows the
        // top banner, and any other count shows none.
        switch (game.players.size()) {
            case 2:
                gameContext.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayLeft);
                gameContext.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayRight);
                break;
            case 5:
            case 3:
                gameContext.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayTop);
                break;
        }
    }
}
