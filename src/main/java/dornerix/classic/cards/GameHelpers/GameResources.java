/*
 * Central holder for game-wide resources. It declares static asset descriptors for the skin,
 * textures, language bundle, sounds and music, and it owns the asset manager along with helpers
 * for audio, settings, statistics and fonts. loadAll only queues the descriptors with the
 * AssetManager. The assets become usable after the manager has processed that queue, and other
 * code then fetches them with assetManager.get(descriptor). dispose releases both the loaded
 * assets and the font generators, so the instance cannot load or generate fonts afterwards.
 */
package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Arrays;
import java.util.List;

import dornerix.classic.cards.Utilities.ActionsResolver;

/**
 * The descriptors are static, so any code can name an asset without holding an instance. Fetching
 * the loaded object still goes through an instance's assetManager.
 */
public class GameResources {
    /**Assets to be loaded with the Asset Manager*/
    /**Skins */
    public final static AssetDescriptor<Skin> skin = new AssetDescriptor<>("skin/orange/uiskin.json", Skin.class);
    /**
     * Each descriptor pairs a path inside the internal assets folder with a type. That same path
     * and type is the key used later to fetch the loaded asset.
     */
    public final static AssetDescriptor<Texture> background = new AssetDescriptor<>("images/background.jpg",Texture.class);
    public final static AssetDescriptor<Texture> brandName = new AssetDescriptor<>("images/brand_name.png",Texture.class);
    /**Language bundle*/
    public final static AssetDescriptor<I18NBundle> languageBundle= new AssetDescriptor<>("i18n/LanguageBundle",I18NBundle.class);
    /**Images*/
    public final static List<AssetDescriptor<Texture>> avatars = Arrays.asList(new AssetDescriptor<>("images/avatars/p0.png",Texture.class),
            new AssetDescriptor<>("images/avatars/p1.png",Texture.class),new AssetDescriptor<>("images/avatars/p2.png",Texture.class),
            new AssetDescriptor<>("images/avatars/p3.png",Texture.class),new AssetDescriptor<>("images/avatars/p4.png",Texture.class),
            new AssetDescriptor<>("images/avatars/p5.png",Texture.class),new AssetDescriptor<>("images/avatars/p6.png",Texture.class),
            new AssetDescriptor<>("images/avatars/p7.png",Texture.class),new AssetDescriptor<>("images/avatars/p8.png",Texture.class),
            new AssetDescriptor<>("images/avatars/p9.png",Texture.class),new AssetDescriptor<>("images/avatars/p10.png",Texture.class),
            new AssetDescriptor<>("images/avatars/p11.png",Texture.class),new AssetDescriptor<>("images/avatars/p12.png",Texture.class));
    public final static AssetDescriptor<Texture> dragonIcon = new AssetDescriptor<>("images/dragon_icon.png",Texture.class);
    public final static AssetDescriptor<Texture> claimUnoIcon = new AssetDescriptor<>("images/claim_uno.png",Texture.class);
    public final static AssetDescriptor<Texture> sayUnoIcon = new AssetDescriptor<>("images/say_uno.png",Texture.class);
    public final static AssetDescriptor<Texture> cardsDeck = new AssetDescriptor<>("images/UNO_cards_deck.png",Texture.class);
    public final static AssetDescriptor<Texture> unoBack = new AssetDescriptor<>("images/UNO-Back_1.png",Texture.class);

    /**Color selectors*/
    public final static AssetDescriptor<Texture> normalSelector = new AssetDescriptor<>("images/ColorSelector/Normal.png",Texture.class);
    public final static AssetDescriptor<Texture> yellowSelector = new AssetDescriptor<>("images/ColorSelector/Yellow.png",Texture.class);
    public final static AssetDescriptor<Texture> greenSelector = new AssetDescriptor<>("images/ColorSelector/Green.png",Texture.class);
    public final static AssetDescriptor<Texture> blueSelector = new AssetDescriptor<>("images/ColorSelector/Blue.png",Texture.class);
    public final static AssetDescriptor<Texture> redSelector = new AssetDescriptor<>("images/ColorSelector/Red.png",Texture.class);

    /**Game board textures*/
    final static AssetDescriptor<Texture> refreshRed = new AssetDescriptor<>("images/RotateIcon/refresh_icon_red.png",Texture.class);
    /**
     * Each rotation colour has a clockwise and an anticlockwise icon. Like the other board
     * textures here, these have package access, so only classes in this package can refer to them.
     */
    final static AssetDescriptor<Texture> refreshRedAnticlock = new AssetDescriptor<>("images/RotateIcon/refresh_icon_red_anticlock.png",Texture.class);
    final static AssetDescriptor<Texture> refreshYellow = new AssetDescriptor<>("images/RotateIcon/refresh_icon_yellow.png",Texture.class);
    final static AssetDescriptor<Texture> refreshYellowAnticlock = new AssetDescriptor<>("images/RotateIcon/refresh_icon_yellow_anticlock.png",Texture.class);
    final static AssetDescriptor<Texture> refreshGreen = new AssetDescriptor<>("images/RotateIcon/refresh_icon_green.png",Texture.class);
    final static AssetDescriptor<Texture> refreshGreenAnticlock = new AssetDescriptor<>("images/RotateIcon/refresh_icon_green_anticlock.png",Texture.class);
    final static AssetDescriptor<Texture> refreshBlue = new AssetDescriptor<>("images/RotateIcon/refresh_icon_blue.png",Texture.class);
    final static AssetDescriptor<Texture> refreshBlueAnticlock = new AssetDescriptor<>("images/RotateIcon/refresh_icon_blue_anticlock.png",Texture.class);
    final static AssetDescriptor<Texture> refreshWild = new AssetDescriptor<>("images/RotateIcon/refresh_icon_wild.png",Texture.class);
    final static AssetDescriptor<Texture> refreshWildAnticlock = new AssetDescriptor<>("images/RotateIcon/refresh_icon_wild_anticlock.png",Texture.class);
    final static AssetDescriptor<Texture> deckGlow = new AssetDescriptor<>("images/GameBoard/deck_background_glow.png",Texture.class);
    final static AssetDescriptor<Texture> deckDark = new AssetDescriptor<>("images/GameBoard/deck_background_dark.png",Texture.class);
    final static AssetDescriptor<Texture> deckGlowCorner = new AssetDescriptor<>("images/GameBoard/deck_background_glow_corner.png",Texture.class);
    final static AssetDescriptor<Texture> deckDarkCorner = new AssetDescriptor<>("images/GameBoard/deck_background_dark_corner.png",Texture.class);

    /**Button textures*/
    public final static AssetDescriptor<Texture> buttonUp = new AssetDescriptor<>("images/MainMenu/button_up.png",Texture.class);
    public final static AssetDescriptor<Texture> buttonDown= new AssetDescriptor<>("images/MainMenu/button_down.png",Texture.class);
    public final static AssetDescriptor<Texture> settingsButton = new AssetDescriptor<>("images/MainMenu/settings_btn.png",Texture.class);
    public final static AssetDescriptor<Texture> settingsButtonDark = new AssetDescriptor<>("images/MainMenu/settings_btn_dark.png",Texture.class);
    public final static AssetDescriptor<Texture> achievementsButton = new AssetDescriptor<>("images/MainMenu/achievements_btn.png",Texture.class);
    public final static AssetDescriptor<Texture> achievementsButtonDark = new AssetDescriptor<>("images/MainMenu/achievements_btn_dark.png",Texture.class);
    public final static AssetDescriptor<Texture> exitButton= new AssetDescriptor<>("images/MainMenu/exit_btn.png",Texture.class);
    public final static AssetDescriptor<Texture> exitButtonDark= new AssetDescriptor<>("images/MainMenu/exit_btn_dark.png",Texture.class);
    public final static AssetDescriptor<Texture> gradation= new AssetDescriptor<>("images/MainMenu/gradation.png",Texture.class);

    public final static AssetDescriptor<Texture> loadingImage = new AssetDescriptor<>("images/loading.png",Texture.class);
    public final static AssetDescriptor<Texture> morbidOverlay = new AssetDescriptor<>("images/morbid_overlay.png",Texture.class);

    /**SOUND EFFECTS*/
    //Sounds effects
    public final static AssetDescriptor<Sound> clickSound = new AssetDescriptor<>("audio/click.wav",Sound.class);

    //Music
    public final static AssetDescriptor<Music> symphonyMusic = new AssetDescriptor<>("audio/8BitSymphony.mp3",Music.class);
    /**
     * The fanfare is a Sound, while the win and lose tracks are Music. Sound is decoded fully into
     * memory for short effects and Music is streamed, and fetching with a different type than the
     * one declared here fails.
     */
    public final static AssetDescriptor<Sound> fanfareSound = new AssetDescriptor<>("audio/Ta-da-orchestra-fanfare.mp3",Sound.class);
    public final static AssetDescriptor<Music> winMusic = new AssetDescriptor<>("audio/Firecrackers.mp3",Music.class);
    public final static AssetDescriptor<Music> loseMusic = new AssetDescriptor<>("audio/You-lose-sound-effect.mp3",Music.class);
    /**
     * Package access: only classes in this package can reach the time-up sound through this
     * descriptor.
     */
    final static AssetDescriptor<Sound> timeUpSound = new AssetDescriptor<>("audio/main_player_time_up.mp3",Sound.class);

    /**Other Asset managers*/
    public AssetManager assetManager;
    public AudioManager soundManager;
    public SettingsManager settings;
    public GameStats stats;
    public FontManager fonts;
    public ActionsResolver game;

    /**
     * Creates the managers but loads no assets. Call loadAll and let the asset manager finish
     * before fetching anything.
     */
    public GameResources(ActionsResolver game){
        this.game = game;
        assetManager = new AssetManager();
        // Fields are assigned in this order. The game callback is already set when AudioManager
        // and SettingsManager receive this instance, but stats and fonts are still null while
        // their constructors run.
        soundManager = new AudioManager(this);
        settings = new SettingsManager(this);
        // GameStats and FontManager have package-private constructors, so only classes in this
        // package, such as this one, can create them.
        stats = new GameStats();
        fonts = new FontManager();
    }
    /**
     * Queues every descriptor declared above. AssetManager.load only records the request, and the
     * assets exist only after update or finishLoading has worked through the queue. Loading an
     * already loaded descriptor raises its reference count instead of loading a second copy, so
     * calling this twice needs matching unloads before an asset is really freed.
     */
    public void loadAll(){
        assetManager.load(skin);
        // The bundle path has no extension. The I18NBundle loader treats it as a base name and
        // picks the properties file that matches the current locale.
        assetManager.load(languageBundle);
        assetManager.load(background);
        // Thirteen avatars, p0 to p12, are queued in list order. The list comes from Arrays.asList
        // and is fixed-size: entries can be replaced but not added or removed.
        for(AssetDescriptor<Texture> avatar :avatars)
            assetManager.load(avatar);
        assetManager.load(dragonIcon);
        assetManager.load(claimUnoIcon);
        assetManager.load(sayUnoIcon);
        assetManager.load(cardsDeck);
        assetManager.load(unoBack);
        assetManager.load(normalSelector);
        assetManager.load(yellowSelector);
        assetManager.load(blueSelector);
        assetManager.load(greenSelector);
        assetManager.load(redSelector);
        assetManager.load(refreshRed);
        assetManager.load(refreshRedAnticlock);
        assetManager.load(refreshBlue);
        assetManager.load(refreshBlueAnticlock);
        assetManager.load(refreshGreen);
        assetManager.load(refreshGreenAnticlock);
        assetManager.load(refreshYellow);
        assetManager.load(refreshYellowAnticlock);
        assetManager.load(refreshWild);
        assetManager.load(refreshWildAnticlock);
        assetManager.load(deckGlow);
        assetManager.load(deckDark);
        assetManager.load(deckGlowCorner);
        assetManager.load(deckDarkCorner);
        assetManager.load(brandName);
        assetManager.load(buttonUp);
        assetManager.load(buttonDown);
        assetManager.load(settingsButton);
        assetManager.load(settingsButtonDark);
        assetManager.load(achievementsButton);
        assetManager.load(achievementsButtonDark);
        assetManager.load(exitButton);
        assetManager.load(exitButtonDark);
        assetManager.load(gradation);
        assetManager.load(loadingImage);
        assetManager.load(morbidOverlay);
        assetManager.load(clickSound);
        assetManager.load(symphonyMusic);
        assetManager.load(fanfareSound);
        assetManager.load(winMusic);
        assetManager.load(loseMusic);
        assetManager.load(timeUpSound);

    }
    /**
     * Disposes every asset the manager holds and then both font generators. BitmapFonts already
     * returned by generateFont are separate objects and are not released here.
     */
    public void dispose(){
        assetManager.dispose();
        fonts.disposeGenerators();
    }
}
