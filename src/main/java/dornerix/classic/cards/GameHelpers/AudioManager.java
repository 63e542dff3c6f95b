package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashSet;
import java.util.Set;

/**
 * Plays sounds while the sound setting is on and music while the music setting is on. The music
 * last asked for is kept, so that turning music on again plays it again.
 */
public class AudioManager {
    private GameResources resources;
    private Music music;
    private final Set<Sound> playedSounds = new HashSet<>();

    AudioManager(GameResources resources) {
        this.resources = resources;
    }

    public Sound playSound(AssetDescriptor<Sound> descriptor) {
        return playSound(descriptor, false);
    }

    /**
     * Returns the sound whether or not it was played, so that the caller can stop it later.
     */
    public Sound playSound(AssetDescriptor<Sound> descriptor, boolean loop) {
        Sound sound = resources.assetManager.get(descriptor);
        if (resources.settings.isSoundEnabled()) {
            playedSounds.add(sound);
            if (loop) {
                sound.loop();
            } else {
                sound.play();
            }
        }
        return sound;
    }

    public void playMusic(AssetDescriptor<Music> descriptor, boolean looping) {
        if (music != null) {
            music.stop();
        }
        music = resources.assetManager.get(descriptor);
        music.setLooping(looping);
        if (resources.settings.isMusicEnabled()) {
            music.play();
        }
    }

    public void stopSound(Sound sound) {
        if (sound != null) {
            sound.stop();
        }
    }

    public void stopAll() {
        if (music != null) {
            music.stop();
        }
        for (Sound sound : playedSounds) {
            sound.stop();
        }
        playedSounds.clear();
    }

    // Follows the music setting: stops the music that plays, or plays it again
    void onMusicSettingChanged(boolean enabled) {
        if (music == null) {
            return;
        }
        if (enabled) {
            music.play();
        } else {
            music.stop();
        }
    }
}
