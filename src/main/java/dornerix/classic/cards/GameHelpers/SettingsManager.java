/*
 * Reads and writes three values in libGDX Preferences. Each setter flushes at once, so the value
 * lasts past a restart. The music setter also tells the audio side, so music already playing stops
 * or starts again. Both getters for the switches default to true, and the name defaults to
 * "Player".
 */
package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Keeps the player's name and the music and sound settings in the "Settings_preferences" store.
 * Music and sound start on.
 */
public class SettingsManager {
    private final String playerNameKey = "PlayerName";
    private final String musicKey = "MusicEnabled";
    private final String soundKey = "SoundEnabled";
    private GameResources resources;
    private Preferences preferences;

    SettingsManager(GameResources resources) {
        this.resources = resources;
        // The store is opened once here, and Gdx.app must already be set, so this object can only
        // be built after the libGDX application has started.
        this.preferences = Gdx.app.getPreferences("Settings_preferences");
    }

    public String getPlayerName() {
        return preferences.getString(playerNameKey, "Player");
    }

    public void setPlayerName(String name) {
        preferences.putString(playerNameKey, name);
        preferences.flush();
    }

    public boolean isMusicEnabled() {
        return preferences.getBoolean(musicKey, true);
    }

    public void setMusicEnabled(boolean enabled) {
        preferences.putBoolean(musicKey, enabled);
        preferences.flush();
        // Runs after the flush, so anything the callback reads from the store already sees the new
        // value.
        resources.soundManager.onMusicSettingChanged(enabled);
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean(soundKey, true);
    }

    public void setSoundEnabled(boolean enabled) {
        preferences.putBoolean(soundKey, enabled);
        preferences.flush();
    }
}
