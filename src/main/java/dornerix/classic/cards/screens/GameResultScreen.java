/*
 * Shows the end-of-match result. The constructor decides once whether the human player won. show
 * leaves the room, updates the win/loss totals, plays music, and lays out labels and three buttons
 * on an 800x480 stage that then takes input. render draws the stage each frame and shows the top
 * banner only while the overlay is visible. dispose frees the stage and leaves the room again.
 */
package dornerix.classic.cards.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FillViewport;

import dornerix.classic.cards.GameHelpers.AbstractPlayer;
import dornerix.classic.cards.GameHelpers.FontManager;
import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.Utilities.AdsListener;

public class GameResultScreen extends BaseScreen {


    /**
     * Fixed at construction; show relies on it for both the stats and the headline.
     */
    private boolean isWinner;
    private AbstractPlayer session;
    private Stage stage;

    public GameResultScreen(AbstractPlayer s, GameResources gameContext) {
        this.gameContext = gameContext;
        this.session = s;
        // A virtual area of 800x480, which the hard-coded positions in this class assume; true
        // centres the camera.
        FillViewport viewport = new FillViewport(800, 480, new OrthographicCamera());
        viewport.update(800, 480, true);
        stage = new Stage(viewport);
        // The player has won when the session's winner is the same object as humanPlayer.
        isWinner = session.getWinner() == session.humanPlayer;
    }

    /**
     * x = (800 - width) / 2 centres the label horizontally, so a 300-wide label lands at x = 250;
     * y is the label's bottom edge. The font is set only when generateFont returns one.
     */
    private void addCenteredLabel(String text, int y, int size) {
        Label.LabelStyle style = new Label.LabelStyle();
        BitmapFont font = this.gameContext.fonts.generateFont(FontManager.FontType.BigCursive, size);
        if (font != null) {
            style.font = font;
        }
        Label label = new Label(text, style);
        label.setPosition((800.0f - label.getWidth()) / 2.0f, y);
        stage.addActor(label);
    }

    /**
     * Delegates to whatever share listener the game provides.
     */
    private void shareScore() {

        gameContext.game.getShareListener().share();
    }

    @Override
    public void dispose() {
        stage.dispose();
        // The room is left on dispose as well as at the start of show.
        gameContext.game.leaveRoom();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        this.stage.act(Gdx.graphics.getDeltaTime());
        this.stage.draw();
        // Runs every frame, so the top banner follows the overlay's visibility as soon as it
        // changes.
        if (getOverlay().isVisible())
            gameContext.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayTop);
        else
        gameContext.game.getAdsListener().hideBanner(AdsListener.BannerAdId.GamePlayTop);
    }

    @Override
    public void show() {
        // Leaves the room before any stats or UI work.
        gameContext.game.leaveRoom();
        if (isWinner) {

            // A win always counts. The winner's music call passes true and the loser's passes
            // false.
            gameContext.stats.setTotalWins(gameContext.stats.getTotalWins() + 1);
            gameContext.soundManager.playMusic(GameResources.winMusic, true);
            gameContext.soundManager.playSound(GameResources.fanfareSound, false);
        } else {
            // A loss is counted only when connectionLost is false and started is true; any other
            // loss leaves the stats unchanged.
            if (!session.connectionLost && session.started)
                gameContext.stats.setTotalLosses(gameContext.stats.getTotalLosses() + 1);
            gameContext.soundManager.playMusic(GameResources.loseMusic, false);
        }
        Image background = new Image(gameContext.assetManager.get(GameResources.background));
        background.setSize(800.0f, 480.0f);
        stage.addActor(background);

        // Headline order: a win first, then a lost connection, otherwise a plain loss.
        if (isWinner) {
            addCenteredLabel("Congrats!! You are the Winner :)", 370, 50);
        } else if (session.connectionLost) {
            addCenteredLabel("Sorry!! Connectivity Problem :(", 370, 50);
        } else {
            addCenteredLabel("Oops!! Better try next time :(", 370, 50);
        }

        // Second line: the winner's name if there is one, else the disconnect message, else "You
        // left the game". For example, no winner and no lost connection gives "You left the game".
        if(session.getWinner() != null)
        {
            addCenteredLabel(session.getWinner().name+" Won", 300, 60);
        } else if (session.connectionLost) {
            addCenteredLabel(session.disconnectMessage, 300, 50);
    } else
        addCenteredLabel("You left the game", 300, 60);
        // Totals are hidden after a lost connection, the same case where no loss was counted.
        if (!session.connectionLost) {
            addCenteredLabel("Total Wins = " + this.gameContext.stats.getTotalWins()+", Losses = "+this.gameContext.stats.getTotalLosses(), 230, 40);
        }
        // One style is shared by all three buttons.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        BitmapFont font = this.gameContext.fonts.generateFont(FontManager.FontType.NormalText, 22);
        if (font != null) {
            style.font = font;
        }

        style.up = new TextureRegionDrawable(new TextureRegion(this.gameContext.assetManager.get(GameResources.buttonUp)));
        style.down = new TextureRegionDrawable(new TextureRegion(this.gameContext.assetManager.get(GameResources.buttonDown)));

        TextButton mainMenu = new TextButton("Go to main menu", style);
        // Three 230-wide buttons at x = 35, 300 and 560 fill the width up to x = 790.
        mainMenu.setSize(230.0f,95.0f);
        mainMenu.setPosition(300.0f, 90.0f);
        stage.addActor(mainMenu);
        mainMenu.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // Shows an interstitial, then goToScreen hides all banners and records the main
                // menu as the next screen.
                gameContext.game.getAdsListener().showInterstitial();
                goToScreen(new MainMenuScreen(gameContext));
            }
        });

        TextButton shareScore = new TextButton("Share your score", style);
        shareScore.setSize(230.0f,95.0f);
        shareScore.setPosition(35.0f, 90.0f);
        stage.addActor(shareScore);
        shareScore.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                shareScore();
            }
        });

        TextButton rate = new TextButton("Rate on Store", style);
        rate.setSize(230.0f,95.0f);
        rate.setPosition(560.0f, 90.0f);
        stage.addActor(rate);
        rate.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                gameContext.game.openStorePage();
            }
        });

        // Added last so they draw above the buttons, because the stage draws actors in the order
        // they were added.
        stage.addActor(getOverlay());
        stage.addActor(getSpinner());

        Gdx.input.setInputProcessor(stage);

        // The bottom banner stays up until goToScreen hides all banners.
        gameContext.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayBottom);

    }
}
