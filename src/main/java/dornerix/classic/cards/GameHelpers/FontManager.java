/*
 * Builds bitmap fonts at runtime from two bundled TrueType files: a script face for large cursive
 * text and a plain face for normal text. Both generators stay open so that fonts of any size can
 * be made on demand. Once disposeGenerators has released them, no more fonts can be made. Each
 * generateFont call returns a new BitmapFont, which the caller owns and must dispose.
 */
package dornerix.classic.cards.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FontManager {

    public enum FontType{
        NormalText,
        BigCursive
    }
    private FreeTypeFontGenerator scriptGenerator;
    private FreeTypeFontGenerator robotoGenerator;
    private FreeTypeFontGenerator.FreeTypeFontParameter fontParameter;
    FontManager() {
        scriptGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/DancingScript-Regular.ttf"));
        robotoGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Roboto-Medium.ttf"));
        fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
    }

    public BitmapFont generateFont(FontType type, int size) {
        BitmapFont font = null;
        // The one parameter object is reused across calls, so the size set here stays on it until
        // the next call changes it.
        fontParameter.size = size;
        switch (type) {
            case BigCursive:
                try {
                    font = scriptGenerator.generateFont(fontParameter);
                    // The break sits inside the try, so it is skipped only when generation throws.
                    // If the plain generator then fails too, the method returns null.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Falls back to the normal text font if the cursive one fails
            case NormalText:
            default:
                try {
                    font = robotoGenerator.generateFont(fontParameter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return font;
    }

    void disposeGenerators() {
        this.scriptGenerator.dispose();
        this.robotoGenerator.dispose();
    }



}
