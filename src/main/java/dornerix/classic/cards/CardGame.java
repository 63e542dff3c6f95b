/*
 * Runs the game's top level. create loads the brand texture synchronously, so render can draw it
 * at once. render shows that texture with a spinning icon until assetManager.update reports
 * loading done, then opens MainMenuScreen and replays the buffered events. After that, each frame
 * renders the current screen and then changes screen when that screen is paused with a previous
 * screen, or active with a next screen.
 */
package dornerix.classic.cards;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.Utilities.ActionsResolver;
import dornerix.classic.cards.screens.BaseScreen;
import dornerix.classic.cards.screens.MainMenuScreen;

/**
 * Routes platform callbacks to the current BaseScreen. Invitations and game starts that arrive
 * before the first screen is set are buffered and replayed once assets finish loading. Bytes,
 * notices and overlay calls that arrive with no screen are dropped.
 */
public class CardGame extends Game {

    /**
     * Null until create runs; MainMenuScreen receives it through its constructor.
     */
    public GameResources assets;

    private ActionsResolver context;

    private OrthographicCamera camera;
    private SpriteBatch batch;
    private Texture loadingTexture;
    private Sprite loadingSprite;

    public CardGame(ActionsResolver context){
        this.context = context;
    }
    /**
     * Only the latest invitation and the latest game start are kept, so a second arrival before
     * the first screen overwrites the first.
     */
    private boolean hasPendingMessage = false;
    private String pendingMessage = null;
    private boolean hasPendingCards = false;
    private boolean pendingCardsFlag = false;
    private ArrayList<Player> pendingCards = null;

    public void showLoading(){
        BaseScreen screen = (BaseScreen) getScreen();
        if(screen != null){
            screen.showOverlay();
        }
    }
    public void showInvitation(String message){
        BaseScreen screen = (BaseScreen) getScreen();
        if(screen != null){
            screen.onInvitationReceived(message);
        }else{
            hasPendingMessage = true;
            pendingMessage = message;
        }
    }

    public void startOnlineGame(ArrayList<Player> players, boolean isFirst){
        BaseScreen screen = (BaseScreen) getScreen();
        if(screen != null){
            screen.onGameStarted(players,isFirst);
        }else{
            hasPendingCards = true;
            pendingCards = players;
            pendingCardsFlag = isFirst;
        }

    }
    public void receiveData(byte[] data){
        BaseScreen screen = (BaseScreen) getScreen();
        if(screen != null){
            screen.onBytesReceived(data);
        }
    }
    public void hideLoading(){
        BaseScreen screen = (BaseScreen) getScreen();
        if(screen != null){
            screen.hideOverlay();
        }
    }
    public void showNotice(String notice){
        BaseScreen screen = (BaseScreen) getScreen();
        if(screen != null){
            screen.onDisconnected(notice);
        }
    }

    /**
     * With no screen, clearing hasPendingMessage is enough to stop the replay in render, which
     * needs both the flag and a non-null message.
     */
    public void dismissInvitation() {
        BaseScreen screen = (BaseScreen) getScreen();
        if (screen != null) {
            screen.onInvitationRemoved();
        } else
            hasPendingMessage = false;
    }

    @Override
    public void create() {

        assets = new GameResources(context);
        assets.assetManager.load(GameResources.brandName);
        // finishLoading blocks until the brand texture is ready, so the loading frame can draw it
        // on the very first render.
        assets.assetManager.finishLoading();
        assets.loadAll();

        camera = new OrthographicCamera();
        // Uses virtual 800 by 480 coordinates. The 50 by 50 spinner at x 375 spans 375 to 425,
        // centred on 400, and so is the 400-wide brand image drawn from x 200.
        camera.setToOrtho(false, 800, 480);
        camera.update();
        batch = new SpriteBatch();

        loadingTexture = assets.assetManager.get(GameResources.brandName);
        loadingSprite = new Sprite(new Texture(Gdx.files.internal("images/loading.png")));
        loadingSprite.setPosition(375, 25);
        loadingSprite.setSize(50, 50);
        // A centred origin makes the per-frame rotation spin the icon in place rather than around
        // its corner.
        loadingSprite.setOriginCenter();

        // Catching the back key keeps it from the system's default handling so the game's input
        // code receives it.
        Gdx.input.setCatchBackKey(true);
    }
    @Override
    public void dispose(){
        assets.dispose();
        batch.dispose();
        // The spinner texture was created directly rather than through the asset manager, so it is
        // disposed here by hand.
        loadingSprite.getTexture().dispose();
    }

    @Override
    public void render() {
        // super.render draws the current screen first, and the switch check after it runs once per
        // frame. A paused screen with a previous screen wins over an active screen with a next
        // screen.
        super.render();
        BaseScreen screen = (BaseScreen) getScreen();
        if(screen != null){
            if(screen.paused && screen.getPreviousScreen() != null){
                setScreen(screen.getPreviousScreen());
            }else if(screen.active && screen.getNextScreen() != null){
                setScreen(screen.getNextScreen());
            }
        }else{
            // update loads a step at a time and returns true once everything queued is loaded;
            // until then the else branch draws the loading frame.
            if (assets.assetManager.update()) {
                setScreen(new MainMenuScreen(assets));
                // Replay comes after setScreen so that showInvitation finds a screen and does not
                // buffer the message again.
                if(hasPendingMessage && pendingMessage != null) {
                    showInvitation(pendingMessage);
                    pendingMessage = null;
                }
                if(hasPendingCards && pendingCards != null){
                    startOnlineGame(pendingCards, pendingCardsFlag);
                }
            } else {
                Gdx.gl.glClearColor(0,  .121f, .328f, 1f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                batch.setProjectionMatrix(camera.combined);
                batch.begin();
                batch.draw(loadingTexture, 200, 180, 400, 221);
                loadingSprite.draw(batch);
                // Adds 2 degrees a frame and wraps at 360; at 60 frames a second, a full turn
                // takes 180 frames, or 3 seconds.
                loadingSprite.setRotation((loadingSprite.getRotation()+2f)%360f);
                batch.end();
            }
        }
    }
}
