/*
 * share first checks WRITE_EXTERNAL_STORAGE. Without it, share only requests the permission and
 * returns, and the share resumes only if the permission result is passed to onPermissionResult,
 * which calls share again on a grant. With the permission, a runnable on the libGDX thread grabs
 * the back buffer and writes it as a PNG into MediaStore images. It then hands the new Uri to a
 * share chooser on the UI thread. A failed save ends the share with no chooser shown.
 */
package dornerix.classic.cards.platform;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.IOException;
import java.io.OutputStream;

import dornerix.classic.cards.AndroidLauncher;
import dornerix.classic.cards.Utilities.ShareListener;

/**
 * Shares a picture of the current frame through Android's share sheet. Saving the picture needs
 * the storage permission; where it is missing it is asked for, and the share goes on once it is
 * granted.
 */
public class ScreenshotSharer implements ShareListener {
    /**
     * The request code that onPermissionResult matches. It has to differ from any other request
     * code the launcher passes to requestPermissions.
     */
    static final int STORAGE_PERMISSION_REQUEST = 10003;
    private final String tag = "ScreenshotSharer";
    private AndroidLauncher launcher;

    public ScreenshotSharer(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void share() {
        if (launcher.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launcher.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
                }
            });
            return;
        }
        // The frame is read on the GL thread
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Pixmap frame = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
                final Uri image = save(frame);
                // Freed right after saving, whether or not the save worked, since a Pixmap holds
                // native memory.
                frame.dispose();
                if (image != null) {
                    launcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent send = new Intent(Intent.ACTION_SEND);
                            send.setType("image/png");
                            send.putExtra(Intent.EXTRA_STREAM, image);
                            launcher.startActivity(Intent.createChooser(send, "Share your score"));
                        }
                    });
                }
            }
        });
    }

    // Saves the picture to the shared images and gives its address, or null when it can't
    private Uri save(Pixmap frame) {
        ContentValues values = new ContentValues();
        // The millisecond time in the name keeps the files of separate shares apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "score_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri image = launcher.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert gives null when no row could be made, and share then ends without a chooser.
        if (image == null) {
            return null;
        }
        try (OutputStream out = launcher.getContentResolver().openOutputStream(image)) {
            PixmapIO.PNG png = new PixmapIO.PNG();
            // The frame buffer's rows run bottom-up, so the PNG is flipped to come out upright.
            png.setFlipY(true);
            png.write(out, frame);
            png.dispose();
            return image;
        } catch (IOException e) {
            Log.e(tag, "Saving the screenshot failed", e);
            return null;
        }
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, an empty result array from a cancelled request, or another request code does
        // nothing; only a grant retries.
        if (requestCode == STORAGE_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            share();
        }
    }
}
