/*
 * Stand-in (not part of the game) for the unlock host unlock.example:
 *  - the profile server (/android/unlock/android_2d.php and android_2d_pp.php): reads the form the
 *    game posts and answers with the purchase profile of its operator code (sim_operator, MCC+MNC)
 *    from a small table, one profile record a line (the embedded "profiles" file's form);
 *    an unknown operator gets 404, so the game keeps its cache or embedded data;
 *  - the purchase server (/android/unlock/purchase.php): checks the purchase form and answers
 *    unpaid ("FAILURE|PB<code>"); it never answers SUCCESS.
 * Start it with UnlockStub.install() (tests, start command).
 */
package stubs.unlock;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.StubServer;

public final class UnlockStub {
    /** Operator code (MCC+MNC) -> profile record (20 fields, each ended by ';'). */
    static final Map<String, String> PROFILES = new HashMap<>();
    static {
        PROFILES.put("20801", "1;SMS;Orange(33:FR:01|02:208);20801|20802;1,99 EUR;1;84101;ZOMW UNLOCK;ZOMW OK;;1.66;;;;[en]Unlock the full game for 1,99 EUR by SMS||Orange||Send an SMS to 84101;;EUR;;;;");
        PROFILES.put("20820", "3;HTTP;Bouygues(33:FR:20:208);20820;3,49 EUR;1;;;;;2.92;;;;[en]Buy the full game for 3,49 EUR||Bouygues||Charged to your phone bill;;EUR;;;https://unlock.example/android/unlock/purchase.php;");
        PROFILES.put("23415", "4;SMS;Vodafone(44:GB:15:234);23415;£1.99;0;84104;ZOMW UNLOCK;ZOMW OK;;1.99;;;;[en]Unlock the full game for £1.99 by SMS||Vodafone||Send an SMS to 84104;;GBP;;;;");
    }

    /** Purchase requests seen, newest last (for tests). */
    public static final java.util.List<String> purchases = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void install() {
        StubServer.get().register("unlock.example", UnlockStub::handle);
    }

    static StubServer.Response handle(StubServer.Request req) throws UnsupportedEncodingException {
        Map<String, String> form = parseForm(req.body.length > 0 ? req.bodyText() : req.query);
        if (req.path.endsWith("/android_2d.php") || req.path.endsWith("/android_2d_pp.php")) {
            String operator = form.get("sim_operator");
            if (form.get("game") == null || operator == null)
                return StubServer.Response.text(400, "missing game or sim_operator");
            String profile = PROFILES.get(operator);
            System.out.println("[unlock.example] profile for " + operator + ": " + (profile == null ? "none (404)" : profile.split(";")[4]));
            return profile == null ? StubServer.Response.text(404, "no profile for " + operator) : StubServer.Response.text(200, profile + "\n");
        }
        if (req.path.endsWith("/purchase.php")) {
            String b = form.get("b");
            if (b == null || !b.startsWith("unlockpurchase|") || b.split("\\|", -1).length != 5)
                return StubServer.Response.text(200, "FAILURE|PB40");
            purchases.add(b);
            System.out.println("[unlock.example] purchase " + b + ": unpaid");
            return StubServer.Response.text(200, "FAILURE|PB12");
        }
        return StubServer.Response.text(404, "unknown " + req.path);
    }

    static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
