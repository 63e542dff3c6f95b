/*
 * Connects the game's ActionsResolver calls to the Android launcher, the api client, ads and
 * screenshot sharing, and runs the multiplayer flow. createNewGame, acceptGameRequest and
 * startWaitingRoom start activities with request codes 10000, 10001 and 10002. onActivityResult
 * routes those results to code that builds a room configuration around roomCallbacks or starts the
 * game. The package fields roomId, invitationId, myParticipantId and participants are read here,
 * while roomCallbacks gets a reference to this helper. startGame turns participants into a seat
 * order and hands it to the game on the libGDX render thread. Many entry points call showLoading,
 * and every activity result hides it again before it is handled.
 */
package dornerix.classic.cards.platform;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.f_2;
import com.google.android.gms.games.multiplayer.a_2;
import com.google.android.gms.games.multiplayer.f;
import com.google.android.gms.games.multiplayer.realtime.e;

import java.util.ArrayList;

import dornerix.classic.cards.AndroidLauncher;
import dornerix.classic.cards.GameElements.NetworkPlayer;
import dornerix.classic.cards.GameElements.Player;
import dornerix.classic.cards.Utilities.ActionsResolver;
import dornerix.classic.cards.Utilities.AdsListener;
import dornerix.classic.cards.Utilities.ShareListener;

public class ActionsResolverHelper implements ActionsResolver {

    /**
     * Returns the same AdsManager that was passed to the constructor, through getAdsManager.
     */
    @Override
    public AdsListener getAdsListener() {
        return getAdsManager();
    }



    /**
     * Log tag for every Log call in this class.
     */
    private final String tag = "ActionsResolverHelper";
    private AndroidLauncher launcher;
    /**
     * Every multiplayer call takes apiClient.b() as its first argument. isSignedIn, getPlayerId
     * and leaveCurrentRoom all test apiClient.c().
     */
    private com.google.a.a.a.a apiClient;
    /**
     * These fields start null and are package-visible. sendMessage and leaveCurrentRoom do nothing while
     * roomId is null, and startGame does nothing while participants is null.
     */
    String roomId = null;
    /**
     * acceptInvitation reads this and resets it to null. Nothing in this class sets it to a
     * non-null value.
     */
    String invitationId = null;
    /**
     * startGame compares each participant's i() with this value to find the local entry, and uses
     * it as the local Player's id.
     */
    String myParticipantId = null;
    ArrayList<f> participants = null;
    /**
     * closeWaitingRoom sets this before it finishes the 10002 activity, so that result starts the
     * game instead of leaving the room. It is cleared once that result is handled.
     */
    private boolean roomLeaveRequested = false;
    /**
     * One listener object serves every role here: it is cast to both callback types on each room
     * builder, passed to the leave call and registered in onSignedIn.
     */
    private MultiplayerListener roomCallbacks;

    private AdsManager adsManager;

    /**
     * Public and returned unchanged by getShareListener.
     */
    public ScreenshotSharer screenshotSharer;


    /**
     * The listener gets this helper so it can reach the package-visible room fields.
     */
    public ActionsResolverHelper(AndroidLauncher launcher, com.google.a.a.a.a apiClient, AdsManager adsManager, ScreenshotSharer screenshotSharer) {
        this.launcher = launcher;
        this.apiClient = apiClient;
        roomCallbacks = new MultiplayerListener(launcher, apiClient, this);
        this.adsManager = adsManager;
        this.screenshotSharer = screenshotSharer;
    }

    public void onStop() {
    }

    /**
     * The same otherPlayers value is passed as both of the first two criteria arguments, so a call
     * with 3 passes 3 and 3.
     */
    @Override
    public void startQuickGame(int otherPlayers) {
        Bundle criteria = e.a(otherPlayers, otherPlayers, 0L);

        // create an auto-matched room for the given player count
        e.a rtmConfigBuilder = e.a(roomCallbacks);
        rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.b) roomCallbacks);
        rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.f) roomCallbacks);

        rtmConfigBuilder.a(criteria);

        // The loading indicator is shown before the request goes out. keepScreenOn is posted to
        // the UI thread because this method may be called from the game thread, and window flags
        // belong to the UI thread.
        launcher.game.showLoading();
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keepScreenOn();
            }
        });

        c_2.k.a(apiClient.b(), rtmConfigBuilder.a());
    }

    /**
     * Called by the launcher on the UI thread. The loading indicator is hidden for any request
     * code, and codes other than the three listed do nothing else.
     */
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        launcher.game.hideLoading();
        switch (requestCode) {
            case 10000:
                onSelectPlayersResult(responseCode, intent);
                break;
            case 10001:
                // Receiving invite
                if (responseCode != AndroidLauncher.RESULT_OK) {
                    // user canceled
                    Log.w(tag, "*** invitation inbox UI cancelled, " + responseCode);
                    return;
                }

                Log.d(tag, "Invitation inbox UI succeeded.");
                Bundle extras = intent.getExtras();
                // If the returned extras carry no "invitation" parcelable, the result is silently
                // ignored.
                a_2 invitation = extras.getParcelable("invitation");

                // accept invitation
                if (invitation != null) {
                    joinInvitedRoom(invitation.c());

                }
                break;
            case 10002:
                // Trace: a flag of false with a code of 10005 or RESULT_CANCELED leaves the room,
                // and any other non-OK code returns without leaving. RESULT_OK, or the flag set by
                // closeWaitingRoom, falls through to startGame.
                if (!roomLeaveRequested && responseCode != AndroidLauncher.RESULT_OK) {
                    if (responseCode == 10005) {
                        leaveCurrentRoom();
                    } else if (responseCode == AndroidLauncher.RESULT_CANCELED) {
                        leaveCurrentRoom();
                    }
                    return;
                }

                // Reached on OK, or after closeWaitingRoom closed the activity; in the second case
                // the game starts whatever the result code was.
                roomLeaveRequested = false;
                Log.d(tag, "Starting game (waiting room returned OK).");
                startGame();
                break;

        }
    }

    /**
     * The activity's result comes back to onActivityResult as request code 10002.
     * maxPlayersToStartGame is passed on unchanged.
     */
    void startWaitingRoom(com.google.android.gms.games.multiplayer.realtime.d room, int maxPlayersToStartGame) {
        // launch the waiting room UI; when it finishes, we'll get
        // an onActivityResult callback, and the game can start


        Intent i = c_2.k.a(apiClient.b(), room, maxPlayersToStartGame);

        launcher.startActivityForResult(i, 10002);
    }

    void showToast(String message) {
        Toast.makeText(launcher.getContext(), message, Toast.LENGTH_LONG).show();
    }
    /**
     * Nothing is sent when message is null or no room is set. The message is also logged, and the
     * bytes go out together with roomId and the message.
     */
    @Override
    public void sendMessage(String message, byte[] bytes)
    {
        if(message!=null &&  roomId!=null) {
            Log.d(tag,"Message send to participant:"+message);
            c_2.k.a(apiClient.b(), null, bytes, roomId, message);

        }
    }

    /**
     * Only a BitmapDrawable is accepted, because the cast fails for other types. An empty RGBA8888
     * texture of the bitmap's size is created, then GLUtils uploads the bitmap into it while it is
     * bound, and the binding is reset to 0. This needs the GL context, so it must run on the
     * render thread. The bitmap is recycled afterwards, so the drawable can't be drawn again. The
     * result is null when the drawable has no bitmap.
     */
    private Texture drawableToTexture(Drawable d)
    {
        Texture texture = null;
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        if(bitmap != null) {
            texture = new Texture(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA8888);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            bitmap.recycle();
        }
        return texture;
    }
    /**
     * Handles the result of request 10000. Anything but RESULT_OK only logs and returns.
     */
    private void onSelectPlayersResult(int response, Intent data) {

        if (response != AndroidLauncher.RESULT_OK) {
            Log.w(tag, "*** select players UI cancelled, " + response);
            return;
        }

        Log.d(tag, "Select players UI succeeded.");

        // get the invitee list
        ArrayList<String> invitees = data
                .getStringArrayListExtra("players");
        Log.d(tag, "Invitee count: " + invitees.size());

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        // Both automatch extras default to 0. Criteria are built only if either one is above 0, so
        // 0 and 0 add no criteria, while 1 and 1 do.
        int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
        int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = e.a(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0L);
            Log.d(tag, "Automatch criteria: " + autoMatchCriteria);
        }

        // create the room
        Log.d(tag, "Creating room...");
        e.a rtmConfigBuilder = e.a(roomCallbacks);

        rtmConfigBuilder.a(invitees);
        rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.b) roomCallbacks);
        rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.f) roomCallbacks);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.a(autoMatchCriteria);
        }
        launcher.game.showLoading();
        // Called directly, with no runOnUiThread, because onActivityResult already runs on the UI
        // thread.
        keepScreenOn();
        c_2.k.a(apiClient.b(),
                rtmConfigBuilder.a());
        Log.d(tag, "Room created, waiting for it to be ready...");
    }

    // Loads the avatar at the given URI and hands it to the player as a texture on the GL thread.
    private void loadAvatar(Player p, Uri uri)
    {

        // The texture is created only when the callback's boolean is true. The upload is posted
        // through Gdx.app.postRunnable because drawableToTexture needs the GL thread, so the
        // player gets its avatar some time after this call returns.
        ImageManager.a(launcher).a(new ImageManager.a() {
            @Override
            public void a(Uri uri, final Drawable avatar, boolean b) {
                if (b) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            p.setAvatarTexture(drawableToTexture(avatar));
                        }
                    });
                }
            }
        }, uri);
    }
    /**
     * A null id does nothing; onSignedIn may pass one from apiClient.e(). Unlike the room-creating
     * paths, this one submits through c_2.k.b.
     */
    private void joinInvitedRoom(String inv) {
        if (inv != null) {

            // accept the invitation
            e.a rtmConfigBuilder = e.a(roomCallbacks);

            rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.b) roomCallbacks);
            rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.f) roomCallbacks);
            rtmConfigBuilder.a(inv);

            c_2.k.b(apiClient.b(), rtmConfigBuilder.a());
            keepScreenOn();
            launcher.game.showLoading();

        }

    }

    /**
     * Set when room setup starts; clearKeepScreenOn removes the flag when the room is left.
     */
    private void keepScreenOn() {
        launcher.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onStart() {

    }
    /**
     * The screen-on flag is cleared even when no room is set. The leave call runs only while
     * roomId is set and apiClient.c() is true. Any exception is printed, and roomId is still
     * cleared, so sendMessage stops sending either way.
     */
    private void leaveCurrentRoom() {
        Log.d(tag, "Leaving room.");
        clearKeepScreenOn();
        if (roomId != null && apiClient.c()) {

            try {
                c_2.k.a(apiClient.b(), roomCallbacks,roomId);

                launcher.game.showLoading();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            roomId = null;

        }
    }
    /**
     * Registers roomCallbacks through c_2.i.a, hides the loading indicator, then tries to join
     * with whatever apiClient.e() returns.
     */
    public void onSignedIn() {

        c_2.i.a(apiClient.b(),roomCallbacks);
        launcher.game.hideLoading();
        joinInvitedRoom(apiClient.e());


    }

    public void hideLoading() {
        launcher.game.hideLoading();
    }

    // Whether the user is currently signed in to Google Play Services.
    @Override
    public boolean isSignedIn() {
        return apiClient.c();
    }

    /**
     * The loading indicator is shown on the calling thread, while apiClient.f() is run on the UI
     * thread.
     */
    @Override
    public void signIn() {
        launcher.game.showLoading();
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                apiClient.f();
            }
        });
    }

    /**
     * The activity's result comes back as request 10000 and goes to onSelectPlayersResult.
     */
    @Override
    public void createNewGame() {
        Intent intent = c_2.k.a(apiClient.b(), 1, 5);
        launcher.startActivityForResult(intent, 10000);
        launcher.game.showLoading();

    }

    /**
     * invitationId is cleared before the submit call, once the builder already holds it, so a
     * second call builds with null.
     */
    @Override
    public void acceptInvitation() {
        Log.d(tag, "Accepting invitation: " + invitationId);
        e.a rtmConfigBuilder = e.a(roomCallbacks);

        rtmConfigBuilder.a(invitationId).a((com.google.android.gms.games.multiplayer.realtime.b) roomCallbacks)
                .a((com.google.android.gms.games.multiplayer.realtime.f) roomCallbacks);
        launcher.game.showLoading();
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keepScreenOn();
            }
        });
        invitationId = null;
        c_2.k.b(apiClient.b(), rtmConfigBuilder.a());

    }

    /**
     * The flag must be set before finishActivity, because the 10002 result that follows checks it
     * to start the game instead of leaving the room.
     */
    @Override
    public void closeWaitingRoom() {
        roomLeaveRequested = true;
        launcher.finishActivity(10002);
    }

    /**
     * Returns an empty string when apiClient.c() is false or c_2.l.b returns null; otherwise it
     * returns that object's c().
     */
    @Override
    public String getPlayerId() {
        f_2 player;
        String playerId;
        if(!apiClient.c())
            playerId = "";
        else {
            player = c_2.l.b(apiClient.b());
            if (player == null)
                playerId = "";
            else
                playerId = player.c();
        }
        return playerId;
    }




    /**
     * The result comes back as request 10001 and is handled by the invitation branch of
     * onActivityResult.
     */
    @Override
    public void acceptGameRequest() {

        Intent i = c_2.i.a(apiClient.b());
        launcher.game.showLoading();
        launcher.startActivityForResult(i, 10001);
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    @Override
    public ShareListener getShareListener() {
        return screenshotSharer;
    }

    /**
     * Posted to the UI thread because leaveCurrentRoom changes window flags.
     */
    @Override
    public void leaveRoom() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leaveCurrentRoom();
            }
        });
    }

    /**
     * Opens a market: URI built from this app's package name. If no activity can handle it, a
     * toast is shown instead.
     */
    @Override
    public void openStorePage() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri marketUri = Uri.parse("market://details?id="+launcher.getPackageName());
                Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                try
                {
                    launcher.startActivity(myIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(launcher, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Package-visible and changes window flags directly, so callers must already be on the UI
     * thread.
     */
    void clearKeepScreenOn() {
        launcher.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Builds the seat order for startOnlineGame: the local player first, then participants listed
     * after us, then those listed before us. Example: participants [A, me, B, C] give [me, B, C,
     * A]. isFirst is true only when our entry is at index 0.
     */
    void startGame() {
        // Does nothing while participants is null.
        if (participants != null) {
            final ArrayList<Player> players = new ArrayList<Player>();
            ArrayList<Player> others = new ArrayList<Player>();
            ArrayList<Player> afterme = new ArrayList<Player>();
            boolean foundMe;
            boolean isFirst = false;
            int i;
            players.add(new Player(c_2.l.b(apiClient.b()).e(), myParticipantId, launcher.game.assets));

            // The avatar loads asynchronously, so the Player starts without a texture.
            loadAvatar(players.get(0), c_2.l.b(apiClient.b()).g());
            foundMe = false;
            NetworkPlayer p;
            for (i = 0; i < participants.size(); i++) {
                // If myParticipantId matches no entry, foundMe stays false, so every participant
                // goes to others in list order and isFirst stays false. For example, [A, B] gives
                // [me, A, B].
                if (!participants.get(i).i().equals(myParticipantId)) {
                    p = new NetworkPlayer(participants.get(i).f(), launcher.game.assets, participants.get(i).i());
                    p.onGameStarted();
                    loadAvatar(p, participants.get(i).g());

                    if (foundMe) {
                        afterme.add(p);
                    } else {
                        others.add(p);
                    }
                } else {
                    foundMe = true;
                    if (i == 0) {
                        isFirst = true;
                    } else {
                        isFirst = false;
                    }
                }
            }
            players.addAll(afterme);
            players.addAll(others);
            // Copied into a final local so the anonymous Runnable below can capture it.
            final boolean finalIsFirst = isFirst;
            // startOnlineGame runs on the libGDX render thread; players is final so the posted
            // Runnable can capture it.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    launcher.game.startOnlineGame(players, finalIsFirst);
                }
            });
        }
    }

}
