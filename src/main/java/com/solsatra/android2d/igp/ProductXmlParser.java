/*
 * Turns a mix document held in a string into a list of game entries and a three-string display
 * config, each with its own pass over a fresh pull parser from open. parseProducts walks every
 * event, building one entry per game element from its attributes and the text of its child
 * elements, while parseWelcomeConfig stops at the first mix element. Both swallow parser errors
 * and fall back to an empty list or a default array, so callers never get an exception.
 */
package com.solsatra.android2d.igp;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads a mix document of the mix server:
 * <pre>
 * &lt;mix name="..." welcome="firstTimes,welcome,interstitial,blank" restart="0|1"&gt;
 *   &lt;game id="CODE" type="0 free|1 promo" priority="0 primary|1 secondary" item="free item id"&gt;
 *     &lt;splash&gt;url&lt;/splash&gt; &lt;logo&gt;url&lt;/logo&gt; &lt;background&gt;url&lt;/background&gt;
 *     &lt;hint&gt;text&lt;/hint&gt; (any number) &lt;info&gt;text&lt;/info&gt;
 *   &lt;/game&gt;
 * &lt;/mix&gt;
 * </pre>
 */
public final class ProductXmlParser {

    /**
     * Each call gets a new parser over the whole string, so the two public parses do not depend on
     * each other and may run in either order.
     */
    private static XmlPullParser open(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    private static int toInt(String value) {
        try {
            // Blanks around the number are allowed, so " 1 " gives 1, while "promo", an empty
            // string or a number beyond int range gives 0 through the catch.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The games of the document in order; empty (never null) for no, empty or bad input. */
    public static ArrayList parseProducts(String xml) {
        ArrayList<GameEntry> games = new ArrayList<>();
        if (xml == null || xml.trim().length() == 0) {
            return games;
        }
        try {
            XmlPullParser parser = open(xml);
            GameEntry game = null;
            // The name of the element whose text is being read; it is set on every start tag and
            // cleared on every end tag, so whitespace after a child closes is ignored, and text
            // directly inside game matches no child name.
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equals("game")) {
                        game = new GameEntry();
                        game.gameId = nonNull(parser.getAttributeValue(null, "id"));
                        game.type = toInt(nonNull(parser.getAttributeValue(null, "type")));
                        game.downloadState = toInt(nonNull(parser.getAttributeValue(null, "priority")));
                        game.hintUrl = nonNull(parser.getAttributeValue(null, "item"));
                    }
                } else if (event == XmlPullParser.TEXT && game != null && tag != null) {
                    String text = parser.getText().trim();
                    if (tag.equals("splash")) {
                        game.splashUrl = text;
                    } else if (tag.equals("logo")) {
                        game.logoUrl = text;
                    } else if (tag.equals("background")) {
                        game.backgroundUrl = text;
                    } else if (tag.equals("hint")) {
                        // Each hint element adds one string, while a repeated splash, logo,
                        // background or info keeps only the last text.
                        game.hints.add(text);
                    } else if (tag.equals("info")) {
                        game.hintAlt = text;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("game") && game != null) {
                        // A game without an id attribute, or with an empty one, is dropped here.
                        if (game.gameId.length() > 0) {
                            games.add(game);
                        }
                        game = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            // A malformed document also drops the games read before the error, so callers get all
            // of the games or none.
            return new ArrayList<GameEntry>();
        }
        return games;
    }

    /**
     * The display config {name, welcome counts, restart} of the document; a document without it
     * gives empty strings, no or bad input {"embedded", "", ""}.
     */
    public static String[] parseWelcomeConfig(String xml) {
        String[] config = new String[] {"embedded", "", ""};
        if (xml == null) {
            return config;
        }
        try {
            XmlPullParser parser = open(xml);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only the first mix element counts, and its missing attributes become empty
                // strings through nonNull; a document with no mix element, or one that fails to
                // parse before reaching it, keeps the defaults, and empty input ends the same way.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("mix")) {
                    return new String[] {
                            nonNull(parser.getAttributeValue(null, "name")),
                            nonNull(parser.getAttributeValue(null, "welcome")),
                            nonNull(parser.getAttributeValue(null, "restart"))};
                }
            }
        } catch (Exception ign) {
        }
        return config;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
