package com.google.a.a.a;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.f_2;

import java.util.UUID;

/**
 * Stand-in for Google Play Games services' sign-in helper (not served; its obfuscated name is the
 * one the game uses). It is also its own api client. Signing in signs in a local player on this
 * device, with an id and a name and no image; nothing reaches a server.
 */
public class a {

    // The sign-in listener: a() when sign-in failed, b() when it succeeded
    public interface a_2 {
        void a();

        void b();
    }

    private a_2 listener;
    private f_2 player;

    public a(Activity activity, int clients) {
    }

    // Debug logging
    public void a(boolean enabled) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    // onStart: no earlier sign-in is resumed
    public void a(Activity activity) {
    }

    // onStop
    public void d() {
    }

    // onActivityResult: no sign-in screen is ever opened, so no result is awaited
    public void a(int requestCode, int responseCode, Intent intent) {
    }

    // The api client
    public a b() {
        return this;
    }

    public boolean c() {
        return player != null;
    }

    // The invitation that opened the app: none
    public String e() {
        return null;
    }

    public void f() {
        if (player == null) {
            player = new f_2("player-" + UUID.randomUUID(), "Player", null);
        }
        listener.b();
    }

    // The signed-in player, or null
    public f_2 g() {
        return player;
    }
}
