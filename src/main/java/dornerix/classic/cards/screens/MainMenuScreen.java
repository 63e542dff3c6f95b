/*
 * Builds the main menu and routes its choices into local or online games. show() creates the
 * background, logo and six buttons on an 800x480 stage, then calls addListeners(), which wires
 * each button to a dialog built on demand. A computer game goes straight to GameScreen with one
 * human and computer players. The friends and online buttons first check sign-in and then call
 * gameContext.game, whose callbacks come back here: invitations open or close a dialog,
 * onGameStarted moves to GameScreen, and received bytes may close the waiting room. render() also
 * shows or hides banners each frame depending on whether the overlay is visible.
 */
package dornerix.classic.cards.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FillViewport;

import java.util.ArrayList;

import dornerix.classic.cards.GameElements.ComputerPlayer;
import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.GameHelpers.FontManager;
import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.Utilities.AdsListener;
import dornerix.classic.cards.Utilities.NetworkMessage;
import dornerix.classic.cards.Utilities.NetworkMessageSerializer;

public class MainMenuScreen extends BaseScreen {
    /**
     * Log tag for the messages in onBytesReceived.
     */
    private String tag = "MainMenuScreen";

    /**
     * Assigned in show(), so the dialogs opened by the listeners rely on show() having run first.
     */
    private Skin skin;
    private Stage stage;

    /**
     * Created in show() and given listeners only after that, in addListeners().
     */
    private Button settingsButton, playComputerButton, playFriendsButton, onlineMultiplayerButton, exitButton,achievementsButton;
    /**
     * Holds only the most recent invitation dialog.
     */
    private Dialog invitationDialog;

    public MainMenuScreen(GameResources gameContext) {
        this.gameContext = gameContext;
        OrthographicCamera camera = new OrthographicCamera();
        FillViewport mainViewport = new FillViewport(800, 480, camera);
        mainViewport.update(800, 480, true);

        stage = new Stage(mainViewport);

        // Loaded here so the labels and dialogs built later in show() can look up their texts.
        strings = gameContext.assetManager.get(GameResources.languageBundle);
    }

    /**
     * The human player, named from settings, always comes first, followed by numberOfPlayers - 1
     * ComputerPlayers. For example, 4 gives one human and three computers. The two-argument
     * GameScreen makes it a local game.
     */
    private void startGame(int numberOfPlayers) {
        ArrayList<Player> players = new ArrayList<>();
        players.add(new Player(gameContext.settings.getPlayerName(), gameContext));
        for (int i = 1; i < numberOfPlayers; i++) {
            players.add(new ComputerPlayer(gameContext));
        }
        goToScreen(new GameScreen(players,gameContext));
    }

    private void addListeners() {
        playComputerButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Each button's value is its player count, 2 to 6, and -1 means back. The row
                // break after 4p puts 2p to 4p on the first row and 5p, 6p and back on the second.
                Dialog playWithComputerDialog = new Dialog(strings.get("play_with_computer"), skin) {
                    @Override
                    protected void result(Object object) {
                        // -1 is checked first because every other value is cast to int as a player
                        // count.
                        if (object.equals(-1))
                            hide();
                        else startGame((int) object);
                    }
                };
                playWithComputerDialog.text(new Label(strings.get("select_number_of_players"), skin));
                playWithComputerDialog.button(strings.get("2p"), 2);
                playWithComputerDialog.button(strings.get("3p"), 3);
                playWithComputerDialog.button(strings.get("4p"), 4);
                playWithComputerDialog.getButtonTable().row();
                playWithComputerDialog.button(strings.get("5p"), 5);
                playWithComputerDialog.button(strings.get("6p"), 6);
                playWithComputerDialog.button(strings.get("back"), -1);
                playWithComputerDialog.show(stage);
            }
        });

        playFriendsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Without sign-in the player only gets the sign-in prompt, and the friends dialog
                // is never built.
                if (gameContext.game.isSignedIn()) {
                    Dialog playWithFriendsDialog = new Dialog(strings.get("play_with_friends"), skin) {
                        @Override
                        protected void result(Object object) {
                            // Button values: 1 creates a new game, 2 accepts a pending request and
                            // -1 goes back. Any other value is ignored.
                            if (object.equals(-1))
                                hide();
                            else if (object.equals(1))
                                gameContext.game.createNewGame();
                            else if (object.equals(2))
                                gameContext.game.acceptGameRequest();
                        }
                    };
                    playWithFriendsDialog.text(new Label("Your games id is : " + gameContext.game.getPlayerId(), skin));
                    playWithFriendsDialog.button(strings.get("create_new_game"), 1);
                    playWithFriendsDialog.getButtonTable().row();
                    playWithFriendsDialog.button(strings.get("accept_game_request"), 2);
                    playWithFriendsDialog.getButtonTable().row();
                    playWithFriendsDialog.button(strings.get("back"), -1);
                    playWithFriendsDialog.show(stage);
                } else {
                    promptSignIn();
                }
            }
        });

        onlineMultiplayerButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Sign-in is required here as well, and the same player-count buttons as the
                // computer dialog are offered.
                if (gameContext.game.isSignedIn()) {
                    Dialog playWithRandomPlayersDialog = new Dialog(strings.get("play_with_random_players"), skin) {
                        @Override
                        protected void result(Object object) {
                            if (object.equals(-1))
                                hide();
                            // the count passed on leaves out the local player
                            else gameContext.game.startQuickGame((int) object - 1);
                        }
                    };
                    playWithRandomPlayersDialog.text(new Label(strings.get("select_number_of_players"), skin));
                    playWithRandomPlayersDialog.button(strings.get("2p"), 2);
                    playWithRandomPlayersDialog.button(strings.get("3p"), 3);
                    playWithRandomPlayersDialog.button(strings.get("4p"), 4);
                    playWithRandomPlayersDialog.getButtonTable().row();
                    playWithRandomPlayersDialog.button(strings.get("5p"), 5);
                    playWithRandomPlayersDialog.button(strings.get("6p"), 6);
                    playWithRandomPlayersDialog.button(strings.get("back"), -1);
                    playWithRandomPlayersDialog.show(stage);
                } else {
                    promptSignIn();
                }
            }
        });

        exitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                confirmExit();
            }
        });

        // Both boxes and the greeting label are created once, when addListeners runs, and reused
        // by every settings dialog, so their state carries over between openings. The boxes start
        // from the saved settings.
        final CheckBox musicCheckBox = new CheckBox(strings.get("play_music"), skin);
        final CheckBox effectsCheckBox = new CheckBox(strings.get("play_sound"), skin);
        musicCheckBox.setChecked(gameContext.settings.isMusicEnabled());
        effectsCheckBox.setChecked(gameContext.settings.isSoundEnabled());
        final Label greetingLabel = new Label("Hi! " + gameContext.settings.getPlayerName(), skin);
        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Dialog settingsDialog = new Dialog(strings.get("settings"), skin) {
                    @Override
                    protected void result(Object object) {
                        // Values: 0 renames the player, 1 and 2 save the music or sound box, and
                        // -1 (done) closes the dialog. For 0, 1 and 2, cancel() stops the dialog
                        // from hiding, so the player can keep adjusting settings.
                        if (object.equals(0)) {
                            // The name prompt is asynchronous, and only input() stores the new
                            // name and refreshes the greeting, while a cancelled prompt changes
                            // nothing.
                            Gdx.input.getTextInput(new Input.TextInputListener() {
                                @Override
                                public void input(String text) {
                                    gameContext.settings.setPlayerName(text);
                                    greetingLabel.setText(strings.format("hi_player", text));
                                }

                                @Override
                                public void canceled() {
                                }
                            }, strings.get("enter_your_name"), gameContext.settings.getPlayerName(), "");
                            cancel();
                        } else if (object.equals(1)) {
                            // The check box is itself the dialog button, so this reads its state
                            // after the click has toggled it.
                            gameContext.settings.setMusicEnabled(musicCheckBox.isChecked());
                            cancel();
                        } else if (object.equals(2)) {
                            gameContext.settings.setSoundEnabled(effectsCheckBox.isChecked());
                            cancel();
                        }
                    }
                };
                settingsDialog.pad(35f,50f,5f,50f);
                settingsDialog.text(greetingLabel);
                settingsDialog.button(strings.get("change_player_name"), 0);
                settingsDialog.getButtonTable().row();
                settingsDialog.button(musicCheckBox, 1);
                settingsDialog.getButtonTable().row();
                settingsDialog.button(effectsCheckBox, 2);
                settingsDialog.getButtonTable().row();
                settingsDialog.button(strings.get("done"), -1);
                settingsDialog.show(stage);
            }
        });

        achievementsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // result is empty, so OK only closes the dialog.
                Dialog achievementsDialog = new Dialog(strings.get("achievements"), skin) {
                    @Override
                    protected void result(Object object) {
                    }
                };
                achievementsDialog.padLeft(50f);
                achievementsDialog.padRight(50f);
                // Shows totals read from gameContext.stats each time the dialog opens.
                achievementsDialog.text(strings.get("total_wins") + gameContext.stats.getTotalWins());
                achievementsDialog.getContentTable().row();
                achievementsDialog.text(strings.get("total_games") + gameContext.stats.getTotalGames());

                achievementsDialog.button(strings.get("ok"), true);
                achievementsDialog.show(stage);
            }
        });
    }

    /**
     * Shared by the exit button and the BACK key. Only Yes exits the app, and No just closes the
     * dialog.
     */
    private void confirmExit() {
        Dialog exitDialog = new Dialog(strings.get("exit"), skin) {
            @Override
            protected void result(Object object) {
                if (object.equals(true)) {
                    Gdx.app.exit();
                }
            }
        };
        exitDialog.text(strings.get("are_you_sure_want_to_exit"));
        exitDialog.button(strings.get("yes"), true);
        exitDialog.button(strings.get("no"), false);
        exitDialog.show(stage);
    }

    /**
     * Shown when a friends or online action is chosen without sign-in. Yes starts sign-in, and the
     * original action is not resumed afterwards.
     */
    private void promptSignIn() {
        Dialog signInPromptDialog = new Dialog(strings.get("sign_in_to_game_services"), skin) {
            @Override
            protected void result(Object object) {
                if (object.equals(true))
                    gameContext.game.signIn();
            }
        };
        signInPromptDialog.text(strings.get("seems_you_are_not_signed_in"));
        signInPromptDialog.getContentTable().row();
        signInPromptDialog.text(strings.get("do_you_want_to_signin_to_game_service"));
        signInPromptDialog.button(strings.get("yes"), true);
        signInPromptDialog.button(strings.get("no"), false);
        signInPromptDialog.show(stage);
    }

    @Override
    public void onInvitationReceived(final String sender) {
        // The dialog is kept in a field so onInvitationRemoved() can close it. Only the latest invitation
        // dialog is held there.
        invitationDialog = new Dialog(strings.get("new_invitation"), skin) {
            @Override
            protected void result(Object object) {
                // Only Yes accepts, and No just closes the dialog without calling
                // gameContext.game.
                if (object.equals(true)) {
                    gameContext.game.acceptInvitation();
                }
            }
        };
        invitationDialog.text(strings.get("you_got_game_invitation_from") + sender);
        invitationDialog.getContentTable().row();
        invitationDialog.text(strings.get("accept_invitation"));
        invitationDialog.button(strings.get("yes"), true);
        invitationDialog.button(strings.get("no"), false);
        invitationDialog.show(stage);
    }

    @Override
    public void onGameStarted(ArrayList<Player> players, boolean isFirst) {
        // isFirst goes into the isLocal slot, so the player flagged first runs a GameController
        // and the others a NetworkGameController. waitForPlayers is always true here.
        goToScreen(new GameScreen(players, gameContext, isFirst, true));
    }

    @Override
    public void onBytesReceived(byte[] bytes) {
        // A null result from deserialization is only logged.
        NetworkMessage message = NetworkMessageSerializer.deserialize(bytes);
        if (message == null) {
            Gdx.app.log(tag, "RealTimeMessage received is null");
        } else {
            Gdx.app.log(tag, "RealTimeMessage received, ID: " + message.messageId);
            // Only ID 8 is acted on and closes the waiting room, while every other message is
            // logged and dropped.
            switch (message.messageId) {
                case 8:
                    gameContext.game.closeWaitingRoom();
                    break;
            }
        }
    }

    @Override
    public void dispose() {
        // Only the stage is released here.
        stage.dispose();
    }

    @Override
    public void onInvitationRemoved() {
        // Closes a pending invitation dialog. Clearing the field makes later updates do
        // nothing.
        if (invitationDialog != null) {
            invitationDialog.hide();
            invitationDialog = null;
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            confirmExit();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(.187f, .246f, .621f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Advances the stage by the frame's delta time.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // Checked every frame: while the overlay is visible the top and bottom banners are shown,
        // and otherwise all banners are hidden.
        if (getOverlay().isVisible()) {
            gameContext.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayBottom);
            gameContext.game.getAdsListener().showBanner(AdsListener.BannerAdId.GamePlayTop);
        } else
            gameContext.game.getAdsListener().hideAllBanners();
    }

    @Override
    public void show() {
        // The menu music starts each time the screen is shown.
        gameContext.soundManager.playMusic(GameResources.symphonyMusic, true);
        Image background = new Image(gameContext.assetManager.get(GameResources.background));
        // Sized to the whole 800x480 world and added first, so every other actor draws over it.
        background.setSize(800f, 480f);

        stage.addActor(background);

        Image brandName = new Image(gameContext.assetManager.get(GameResources.brandName));
        brandName.setSize(250f, 138f);
        brandName.setPosition(285f, 280f);

        stage.addActor(brandName);

        skin = gameContext.assetManager.get(GameResources.skin);
        // The generated font is applied only when generateFont returns non-null.
        BitmapFont font = gameContext.fonts.generateFont(FontManager.FontType.NormalText, 22);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        if (font != null)
            style.font = font;
        style.up = new TextureRegionDrawable(new TextureRegion(gameContext.assetManager.get(GameResources.buttonUp)));
        style.down = new TextureRegionDrawable(new TextureRegion(gameContext.assetManager.get(GameResources.buttonDown)));

        // The three 230x95 text buttons share one style and sit in a row at y=160: friends at
        // x=35, computer at x=300 and online at x=560.
        playComputerButton = new TextButton(strings.get("play_with_computer"), style);
        playComputerButton.setSize(230f, 95f);
        playComputerButton.setPosition(300f, 160f);
        stage.addActor(playComputerButton);

        playFriendsButton = new TextButton(strings.get("play_with_friends"), style);
        playFriendsButton.setSize(230f, 95f);
        playFriendsButton.setPosition(35f, 160f);
        stage.addActor(playFriendsButton);

        onlineMultiplayerButton = new TextButton(strings.get("online_multiplayer"), style);
        onlineMultiplayerButton.setSize(230f, 95f);
        onlineMultiplayerButton.setPosition(560f, 160f);
        stage.addActor(onlineMultiplayerButton);

        // The three 79x75 image buttons for settings, achievements and exit sit in a row at y=60.
        // Each takes an up image and a darker down image.
        settingsButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(gameContext.assetManager.get(GameResources.settingsButton))), new TextureRegionDrawable(new TextureRegion(gameContext.assetManager.get(GameResources.settingsButtonDark))));
        settingsButton.setPosition(213f, 60f);
        settingsButton.setSize(79f, 75f);
        stage.addActor(settingsButton);

        achievementsButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(gameContext.assetManager.get(GameResources.achievementsButton))), new TextureRegionDrawable(new TextureRegion(gameContext.assetManager.get(GameResources.achievementsButtonDark))));
        achievementsButton.setPosition(367f, 60f);
        achievementsButton.setSize(79f, 75f);
        stage.addActor(achievementsButton);

        exitButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(gameContext.assetManager.get(GameResources.exitButton))), new TextureRegionDrawable(new TextureRegion(gameContext.assetManager.get(GameResources.exitButtonDark))));
        exitButton.setPosition(520f, 60f);
        exitButton.setSize(79f, 75f);
        stage.addActor(exitButton);

        // Must follow button creation, since the listeners attach to the buttons built above.
        addListeners();

        // The overlay and spinner are added last so they draw above the menu.
        stage.addActor(getOverlay());
        stage.addActor(getSpinner());

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The stage first gets clicks on buttons and dialogs, and this screen then receives keys
        // the stage left unhandled, such as BACK.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }
}
