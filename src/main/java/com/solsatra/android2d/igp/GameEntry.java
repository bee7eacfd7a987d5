/*
 * Data record for one game of the promotion mix, as held in the mix lists and shown by the list
 * adapter. Both constructors give every text field an empty string rather than null and start with
 * an empty hint list.
 */
package com.solsatra.android2d.igp;

import java.util.ArrayList;

public final class GameEntry {
    int type;
    String gameId;
    int index;
    String description;
    boolean selected;
    String smsCode;
    String splashUrl;
    String logoUrl;
    String backgroundUrl;
    String hintUrl;
    String hintAlt;
    /**
     * Entries with 0 are the ones counted by MixDownloader.isMixComplete, and tracking reports a
     * different status code for 0 than for any other value.
     */
    int downloadState;
    ArrayList hints;

    public GameEntry() {
        this.type = 0;
        this.gameId = "";
        this.index = 0;
        this.description = "";
        this.selected = false;
        this.smsCode = "";
        this.splashUrl = "";
        this.logoUrl = "";
        this.backgroundUrl = "";
        this.hintUrl = "";
        this.hintAlt = "";
        this.downloadState = 0;
        this.hints = new ArrayList();
    }

    public GameEntry(String gameId, int index, int type, String smsCode) {
        this.type = type;
        this.gameId = gameId;
        this.index = index;
        this.description = "";
        this.selected = false;
        this.smsCode = smsCode;
        this.splashUrl = "";
        this.logoUrl = "";
        this.backgroundUrl = "";
        this.hintUrl = "";
        this.hintAlt = "";
        this.downloadState = 0;
        this.hints = new ArrayList();
    }

    /**
     * An index at or past the end returns an empty string instead of throwing, e.g. index 3 with
     * two hints gives "".
     */
    public final String getHintAt(int index) {
        return index < this.hints.size() ? (String) this.hints.get(index) : "";
    }
}
