package dornerix.classic.cards.host;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import dornerix.classic.cards.AndroidLauncher;
import dornerix.classic.cards.GameHelpers.AbstractPlayer;
import dornerix.classic.cards.screens.BaseScreen;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host, Android, for runs under Robolectric: it starts AndroidLauncher, plays the GL thread's
 * part (the surface, then one frame at a time) and touches the screen as a user would. The screen
 * is 800x480, the game's own world, so a point in the world is touched where it shows.
 */
public class GameHost {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;

    public final AndroidLauncher launcher;
    private final AndroidGraphics graphics;
    private final GL10 gl;

    private GameHost(AndroidLauncher launcher) {
        this.launcher = launcher;
        graphics = (AndroidGraphics) launcher.getGraphics();
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == String.class) {
                        return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 host" : "host";
                    }
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                });
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    /**
     * Builds the activity (onCreate, onStart, onResume) and its surface, then runs frames until the
     * assets have loaded and the first screen shows.
     */
    public static GameHost start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        GameHost host = new GameHost(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
        host.runUntil(() -> host.screen() != null, 30000);
        return host;
    }

    public BaseScreen screen() {
        return (BaseScreen) launcher.game.getScreen();
    }

    // One frame: posted runnables, queued input, render; then what the UI thread has queued
    public void frame() {
        graphics.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Frames for the given real time, so that actions and fades run their course
    public void run(float seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            frame();
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    // Frames until the condition holds; false when it still does not after the given time
    public boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            frame();
            sleep();
        }
        return true;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void send(int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, HEIGHT - y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    // A touch at a point of the 800x480 world (y up): down, a frame, up, a frame
    public void touch(float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x, y, downTime);
        send(MotionEvent.ACTION_UP, x, y, downTime);
    }

    // The back key, pressed and released
    public void back() {
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    // The table that the game screen shows (its controller), or null on another screen
    public AbstractPlayer table() {
        try {
            Field game = screen().getClass().getDeclaredField("game");
            game.setAccessible(true);
            return (AbstractPlayer) game.get(screen());
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // A touch in the middle of an actor
    public void touch(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        touch(centre.x, centre.y);
    }

    // Touches the text button or label that shows the given text, then lets the screen settle
    public void tap(String text) {
        Actor actor = find(text);
        if (actor == null) {
            throw new AssertionError("Nothing on the screen shows \"" + text + "\"");
        }
        touch(actor);
        run(0.6f);
    }

    // The stage that takes the screen's input
    public Stage stage() {
        InputProcessor input = Gdx.input.getInputProcessor();
        if (input instanceof InputMultiplexer) {
            input = ((InputMultiplexer) input).getProcessors().get(0);
        }
        return (Stage) input;
    }

    // The visible text button or label that shows the given text, or null
    public Actor find(String text) {
        return find(stage().getRoot(), text);
    }

    private static Actor find(Group group, String text) {
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor child = group.getChildren().get(i);
            if (!child.isVisible()) {
                continue;
            }
            if (child instanceof TextButton && text.equals(((TextButton) child).getText().toString())
                    || child instanceof Label && text.equals(((Label) child).getText().toString())) {
                return child;
            }
            if (child instanceof Group) {
                Actor found = find((Group) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
