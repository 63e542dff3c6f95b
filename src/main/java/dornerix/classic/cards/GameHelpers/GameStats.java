/*
 * Keeps lifetime win and loss counts in libGDX Preferences under fixed keys, so they survive
 * restarts. The total number of games is derived from the two counts and is not stored.
 */
package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameStats {
    // Preference key strings
    private final String winsKey = "TotalWins";
    private final String lossesKey = "TotalLosses";
    private Preferences preferences;
    GameStats(){
        this.preferences = Gdx.app.getPreferences("Settings_preferences");
    }

    public int getTotalWins() {
        return preferences.getInteger(winsKey, 0);
    }

    /**
     * Overwrites rather than adds, and flushes at once so the value reaches storage right away. A
     * key that was never written reads back as 0.
     */
    public void setTotalWins(int totalWins) {
        this.preferences.putInteger(winsKey,totalWins);
        this.preferences.flush();
    }

    public int getTotalLosses() {
        return preferences.getInteger(lossesKey, 0);
    }

    public void setTotalLosses(int totalLosses) {
        this.preferences.putInteger(lossesKey,totalLosses);
        this.preferences.flush();
    }

    /**
     * For example, 3 wins and 2 losses give 5.
     */
    public int getTotalGames() {
        return getTotalWins() + getTotalLosses();
    }
}
