/*
 * Holds the room listeners, auto-match criteria, invitees and invitation id set on the nested
 * builder, and copies them into final fields when built.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Games services' room configuration and its builder (not served): a
 * plain holder of what a room is asked for with.
 */
public class e {
    public final f roomListener;
    public final b messageListener;
    public final f statusListener;
    public final Bundle autoMatchCriteria;
    public final ArrayList<String> invitees;
    public final String invitationId;

    private e(a builder) {
        roomListener = builder.roomListener;
        messageListener = builder.messageListener;
        statusListener = builder.statusListener;
        autoMatchCriteria = builder.autoMatchCriteria;
        invitees = builder.invitees;
        invitationId = builder.invitationId;
    }

    // Auto-match criteria
    public static Bundle a(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minPlayers);
        criteria.putInt("max_automatch_players", maxPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    // A builder for a room that reports to the given listener
    public static a a(f roomListener) {
        return new a(roomListener);
    }

    public static class a {
        private final f roomListener;
        private b messageListener;
        private f statusListener;
        private Bundle autoMatchCriteria;
        private ArrayList<String> invitees = new ArrayList<>();
        private String invitationId;

        a(f roomListener) {
            this.roomListener = roomListener;
        }

        public a a(b listener) {
            messageListener = listener;
            return this;
        }

        public a a(f listener) {
            statusListener = listener;
            return this;
        }

        public a a(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public a a(ArrayList<String> players) {
            invitees.addAll(players);
            return this;
        }

        // The invitation to accept
        public a a(String invitation) {
            invitationId = invitation;
            return this;
        }

        public e a() {
            return new e(this);
        }
    }
}
