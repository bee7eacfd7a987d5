/*
 * Loads, caches and selects SMS purchase profiles and the per-language terms and buy-screen texts
 * that go with them. A profile comes from a server response (loadProfilesFromServer), from a
 * cached copy of that response (loadCachedProfiles), or from embedded line resources read through
 * AppLog.readLines, where each line is a semicolon-separated record parsed into SmsProfile
 * properties. Parsed profiles live in profilesById, keyed by property (0,0), and the operator
 * lines in profileLinesByKey map a country key to operator entries that getProfileIdForOperator
 * and the country lists decode into profile ids. loadProfileLines must run before the operator
 * lookups, loadTermsAndConditions before getTermsText and getBuyScreenText, and
 * loadProfileTextLines before getProfileText. The static methods reach the instance through
 * UnlockController.profileManager, and many steps read or bump shared static state in
 * UnlockController and SMS.
 */
package com.solsatra.android.GloftZOMW;

import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public final class SmsProfileManager {
    /**
     * Request target for the standard unlock request in loadProfilesFromServer and for every
     * device-info request in loadDigpFromServer; it is public and mutable, so other code can
     * redirect both.
     */
    public static String profileUrl = "https://unlock.example/android/unlock/android_2d.php";
    /**
     * Request target used by loadProfilesFromServer instead of profileUrl whenever
     * UnlockController.useTnbPromo is set.
     */
    private static String promoProfileUrl = "https://unlock.example/android/unlock/android_2d_pp.php";
    /**
     * Maps a profile id (the first ';' field of a profileTexts line) to the whole line with every
     * '|' removed; stays null until loadProfileTextLines reads the resource, and getProfileText
     * reads it without a null check.
     */
    private HashMap profileTextLines;
    /**
     * Profile id to SmsProfile; every loader builds a fresh map instead of merging, so after a
     * server or cached load it holds exactly one profile. It is null until the first load, which
     * getProfileNames, getProfilesList2 and getCurrentProfile test for.
     */
    private HashMap profilesById;
    /**
     * Each key taken from the second ';' field of a profilesMap line maps to that whole line, so
     * several keys can share one line.
     */
    private HashMap profileLinesByKey;
    /**
     * Profile id to a ProfileMaps built from the profilesTnC resource; getTermsText reads its
     * entries map and getBuyScreenText its routes map, both keyed by two-letter language code.
     */
    private HashMap tncByProfile;
    /**
     * Written only through setCurrentProfile2; getCurrentProfile restores it lazily from the saved
     * preference when it is null.
     */
    private SmsProfile currentProfile;
    private SmsProfile standardProfile = null;
    /**
     * Package-private and written directly by loadCachedProfiles and by the promo branches of the
     * loaders, alongside glclubProfile.
     */
    SmsProfile promoProfile = null;
    SmsProfile glclubProfile = null;
    /**
     * Written only through setDigpProfile, which ignores null so a failed parse keeps the previous
     * value.
     */
    SmsProfile digpProfile = null;
    private SmsProfile backupProfile = null;

    /**
     * Matches by profile id (property 0,0) ignoring case and skips null list entries; a null
     * profile is reported as absent, so the result is false for it.
     */
    private static boolean containsProfile(ArrayList list, SmsProfile profile) {
        boolean result = false;
        AppLog.log(" list = null? " + false);
        if (profile != null) {
            Iterator i = list.iterator();

            while (i.hasNext()) {
                final SmsProfile p = (SmsProfile) i.next();
                AppLog.log(" p = null? " + (p == null));
                if (p != null && p.getPropertyValue(0, 0).equalsIgnoreCase(profile.getPropertyValue(0, 0))) {
                    result = true;
                    break;
                }
            }
        } else {
            AppLog.log(" profile = null? " + (profile == null == true));
        }
        return result;
    }

    /**
     * Case-insensitive membership test; the list must hold only Strings because each element is
     * cast before comparing.
     */
    private static boolean containsString(ArrayList list, String value) {
        Iterator i = list.iterator();

        while (i.hasNext()) {
            if (((String) i.next()).equalsIgnoreCase(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the part before the first '|' is used as the key, so "A|B" and "A" find the same line;
     * returns null when no line was registered under that key.
     */
    private String lookupProfileLine(String key) {
        String result;

        int index = key.indexOf("|");

        if (index == -1) {
            result = (String) this.profileLinesByKey.get(key);
        } else {
            result = (String) this.profileLinesByKey.get(key.substring(0, index));
        }

        return result;
    }

    /**
     * A null profile leaves digpProfile unchanged.
     */
    private void setDigpProfile(SmsProfile profile) {
        if (profile == null) {
            AppLog.log("DIGP profile is null");
        } else {
            AppLog.log("set DIGP profile id = " + profile.getPropertyValue(0, 0));
            digpProfile = profile;
        }
    }

    /**
     * Splits list with the given regex and compares each token to value ignoring case, e.g.
     * ("a|B|c", "b", "\\|") gives true. The exact-match branch only runs when split yields no
     * tokens, which happens when list consists solely of separators.
     */
    private static boolean containsToken(String list, String value, String regex) {
        if (list == null || value == null) {
            return false;
        }

        String[]  tokens = list.split(regex);

        if (tokens == null || tokens.length == 0) {
            return list.equalsIgnoreCase(value);
        }

        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].equalsIgnoreCase(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A profile counts as usable when property 6 holds real text: not null, not empty and not the
     * literal "null" in any case; getProfileText uses this to choose the "psms" or "http" text
     * route.
     */
    public static boolean isUsable(SmsProfile profile) {
        return profile != null && profile.getPropertyValue(6,0) != null && !profile.getPropertyValue(6,0).equalsIgnoreCase("") && !profile.getPropertyValue(6,0).equalsIgnoreCase("null");
    }

    /**
     * Also treats whitespace-only text and the literal "null" as empty.
     */
    static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0 || s.equals("null") || s.trim().length() == 0;
    }

    /**
     * Returns 1 only when promo mode is enabled and the controller is in the promo state.
     */
    public static int getPromoFlag() {
        if (UnlockController.useTnbPromo && UnlockController.isPromoState) {
            return 1;
        }
        return 0;
    }

    /**
     * Scans the embedded profile lines and returns the first selected profile whose property 3
     * passes UnlockController.checkCarrierMccMnc, or null when the resource is missing or nothing
     * matches. Unlike loadProfilesFromData it stores nothing in profilesById; it only builds
     * profiles one by one until a match.
     */
    public static SmsProfile loadEmbeddedProfile() {
        SmsProfile profile = null;
        AppLog.log("********* SMSProfileManager: load profile follow MCC & MNC from Embeed List *********");
        String[] profiles;
        if (UnlockController.useTnbPromo) {
            profiles = AppLog.readLines("profilesPromo", "UTF-8", "\n");
        } else {
            profiles = AppLog.readLines("profiles", "UTF-8", "\n");
        }
        // A missing resource yields null without reading DefaultProfiles.
        if (profiles == null) {
            if (UnlockController.useTnbPromo) {
                AppLog.log("profilesPromois null");
            } else {
                AppLog.log("profilesis null");
            }
            profile = null;
        } else {
            profile = null;
            String[] defaultProfiles = AppLog.readLines("DefaultProfiles", "UTF-8", ";");
            for (int i = 0; i < profiles.length; i++) {
                // Every line must start with an id followed by ';'; without one indexOf returns -1
                // and substring throws.
                int nextSeparatorIndex = profiles[i].indexOf(";", 0);

                String profileId = profiles[i].substring(0, nextSeparatorIndex);

                boolean catalogMode = false;
                // A DefaultProfiles list of exactly one "0" selects every line; otherwise a line
                // is parsed only if its id appears in the list.
                if (defaultProfiles.length == 1 && defaultProfiles[0].equals("0")) {
                    catalogMode = true;
                } else {
                    for (int j = 0; j < defaultProfiles.length; j++) {
                        if (defaultProfiles[j].equals(profileId)) {
                            catalogMode = true;
                            break;
                        }
                    }
                }

                if (catalogMode) {
                    int cursor = 0;

                    // Each selected line gets a fresh profile; property 0 creates it, so the id
                    // field must come first.
                    profile = null;
                    for (int index = 0; index < SmsProfile.maxProperties; index++) {
                        // The loop reads exactly SmsProfile.maxProperties fields, so each line
                        // needs at least that many ';' terminators or substring throws on the -1
                        // index.
                        nextSeparatorIndex = profiles[i].indexOf(";", cursor);
                        String value = profiles[i].substring(cursor, nextSeparatorIndex);

                        if (index == 0) {
                            profile = new SmsProfile(value);
                        } else if (index == 2) {
                            // Property 2 has the form name(country:mcc:mncs:codes). For
                            // "Op(AA:12:01|02:X)" this gives name "Op", country "AA", mcc "12",
                            // mncs "01|02" and codes "X". Without '(' the whole value is the name
                            // and the rest stay null; without a third ':' mncs and codes stay
                            // null.
                            String carrierName = value, carrierCountry = null, carrierMCCs = null, carrierMNCs = null, carrierCodes = null;
                            int openBracket = value.indexOf('(');
                            if (openBracket != -1) {
                                int separator = value.indexOf(':', openBracket);
                                carrierName = value.substring(0, openBracket);
                                carrierCountry = value.substring(openBracket + 1, separator);
                                // The pre-increment moves past the ':' and the field is taken as
                                // exactly two characters, whatever its real length.
                                carrierMCCs = value.substring(++separator, separator + 2);
                                separator = value.indexOf(':', separator) + 1;
                                int nextSep = value.indexOf(':', separator);
                                if (nextSep != -1) {
                                    carrierMNCs = value.substring(separator, nextSep);
                                    separator = nextSep + 1;
                                    int closeBracket = value.indexOf(')', separator);
                                    carrierCodes = value.substring(separator, closeBracket);
                                }
                            }

                            profile.setProperty(2, new String[] {carrierName, carrierCountry, carrierMCCs, carrierMNCs, carrierCodes});
                            // An exact match on these carrier values bumps shared counters in
                            // UnlockController and SMS; nothing here resets them, so each parse of
                            // the same line adds again.
                            if (value.equals("s_isTurkey(90:TR)")) {
                                UnlockController.profileCountAtStart++;
                            }
                            if (value.equals("s_isSFR(33:FR)")) {
                                SMS.statusCode++;
                            }
                        } else if (index == 6) {
                            // A "WAP" value in property 6 bumps UnlockController.carrierStackLevel
                            // before the value is stored.
                            if (value.equals("WAP")) {
                                UnlockController.carrierStackLevel++;
                            }
                            profile.setSingleProperty(6, value);
                        } else if (index == 14) {
                            // Property 14 has the form [code]text||s2||s3||s4||s5||s6.
                            // "[en]Hello||A||B" fills slot 0 with "en", slot 1 with "Hello", slot
                            // 2 with "A" and slot 3 with "B", while slots 4 to 6 stay "".
                            String languages = profiles[i].substring(cursor, nextSeparatorIndex);

                            String[] profileLanguages = {"", "", "", "", "", "", ""};
                            int cursor2 = 0;
                            // The loop ends at once for an empty value, leaving all seven slots as
                            // "".
                            while (true) {
                                if (languages.indexOf(";", cursor2) == -1) {
                                    if (cursor2 >= languages.length()) {
                                        break;
                                    }
                                }
                                int pipeSeparator = languages.indexOf("||", cursor2);
                                String languageString = pipeSeparator >= 0 ? languages.substring(cursor2, pipeSeparator) : languages.substring(cursor2);
                                // A first segment without '[' leaves slots 0 and 1 empty but still
                                // moves on to the later segments.
                                int openBracketIndex = languageString.indexOf('[');
                                if (openBracketIndex != -1) {
                                    int closeBracketIndex = languageString.indexOf(']', openBracketIndex);
                                    profileLanguages[0] = languageString.substring(openBracketIndex + 1, closeBracketIndex);
                                    profileLanguages[1] = languageString.substring(closeBracketIndex + 1, languageString.length());
                                }
                                // With no "||" at all only slots 0 and 1 can be filled.
                                if (pipeSeparator == -1) {
                                    break;
                                }
                                cursor2 = pipeSeparator + 2;
                                pipeSeparator = languages.indexOf("||", cursor2);
                                if (pipeSeparator < 0) {
                                    profileLanguages[2] = languages.substring(cursor2);
                                    break;
                                }
                                profileLanguages[2] = languages.substring(cursor2, pipeSeparator);
                                cursor2 = pipeSeparator + 2;
                                pipeSeparator = languages.indexOf("||", cursor2);
                                if (pipeSeparator < 0) {
                                    profileLanguages[3] = languages.substring(cursor2);
                                    break;
                                }
                                profileLanguages[3] = languages.substring(cursor2, pipeSeparator);
                                cursor2 = pipeSeparator + 2;
                                pipeSeparator = languages.indexOf("||", cursor2);
                                if (pipeSeparator < 0) {
                                    profileLanguages[4] = languages.substring(cursor2);
                                    break;
                                }
                                profileLanguages[4] = languages.substring(cursor2, pipeSeparator);
                                cursor2 = pipeSeparator + 2;
                                pipeSeparator = languages.indexOf("||", cursor2);
                                if (pipeSeparator < 0) {
                                    profileLanguages[5] = languages.substring(cursor2);
                                    break;
                                }
                                profileLanguages[5] = languages.substring(cursor2, pipeSeparator);
                                cursor2 = pipeSeparator + 2;
                                pipeSeparator = languages.indexOf("||", cursor2);
                                if (pipeSeparator < 0) {
                                    profileLanguages[6] = languages.substring(cursor2);
                                    break;
                                }
                                profileLanguages[6] = languages.substring(cursor2, pipeSeparator);
                            }

                            profile.setProperty(14, profileLanguages);
                        } else {
                            profile.setSingleProperty(index, value);
                        }

                        // Moves past the ';' just consumed so the next property starts at the
                        // following field.
                        cursor = nextSeparatorIndex + 1;
                    }
                    // A failing carrier check is logged and the scan moves on to the next line
                    // instead of aborting.
                    try {
                        if (UnlockController.checkCarrierMccMnc(profile.getPropertyValue(3, 0))) {
                            return profile;
                        }
                    } catch (Exception e) {
                        AppLog.log(e);
                    }
                }
            }
            // Reached only when no selected line passed the carrier check.
            profile = null;
        }

        return profile;
    }

    /**
     * Rebuilds the manager from the cached server response, mirroring the success path of
     * loadProfilesFromServer. In promo mode it parses the standard (slot 0), promo (slot 1) and,
     * in the Latam flow, club (slot 2) profiles and picks promo or standard by
     * UnlockController.isPromoState; otherwise it parses the single profile. It then sets that
     * profile as current and, outside promo mode, rewrites its language slots when the cached
     * language differs from the device locale.
     */
    public static void loadCachedProfiles() {
        AppLog.log("********* SMSProfileManager: loadProfiles from cached *********");

        SmsProfile profile;
        String profileCached = UnlockController.getCachedProfile();
        AppLog.log("initDynamicProfile()");

        if (UnlockController.useTnbPromo) {
            UnlockController.profileManager.promoProfile = AppLog.parseProfile(profileCached, 1);
            UnlockController.profileManager.standardProfile = AppLog.parseProfile(profileCached, 0);

            if (UnlockController.isLatamFlow) {
                UnlockController.profileManager.glclubProfile= AppLog.parseProfile(profileCached
                        , 2);

            }

            AppLog.log("currentProfileStandard == null? " + (UnlockController.profileManager.standardProfile == null));
            AppLog.log("currentProfilePromo == null? " + (UnlockController.profileManager.promoProfile == null));
            if (UnlockController.isPromoState) {
                profile = UnlockController.profileManager.promoProfile;
            } else {
                profile = UnlockController.profileManager.standardProfile;
            }
        } else {
            profile = AppLog.parseSingleProfile(profileCached);

        }
        new StringBuilder().append(" is profile == null? ").append(profile == null).toString();

        // profilesById is replaced by a map holding only the cached profile, so the profile parsed
        // above must not be null or the id lookup throws.
        UnlockController.profileManager.profilesById = new HashMap();

        UnlockController.profileManager.profilesById.put(profile.getPropertyValue(0, 0), profile);

        if (AppLog.hasPreference("PREFERENCES_SMS_WAS_SENT")) {
            AppLog.readBooleanPreference("PREFERENCES_GAME_UNLOCKED");
            if (1 == 0) {
                UnlockController.isBuyFlowEnabled = true;
                UnlockController.profileManager.loadProfilesFromData();
                if (UnlockController.isSimInfoReady) {
                    UnlockController.legalInfoLoaded = true;
                    UnlockController.profileManager.loadTermsAndConditions();
                }
            }
        }

        AppLog.log("Save wrapper language in initDynamicProfile 1: " + UnlockController.platformHelper.getLocale().getLanguage());

        // Stores the device locale's language as the selected language each time the cache is
        // loaded.
        AppLog.savePreference("PREFERENCES_SELECTED_LANGUAGE", UnlockController.platformHelper.getLocale().getLanguage());

        AppLog.log(" setCurrentProfile initDynamicProfile");
        // setCurrentProfile2 also persists the profile id under PREFERENCES_SELECTED_PROFILE.
        UnlockController.profileManager.setCurrentProfile2(profile);

        // Writes the same text back to the cache, so a later failure can load it again.
        UnlockController.cacheProfile(profileCached);
        AppLog.log(" cache language  " + ((SmsProfile) UnlockController.profileManager.getProfilesList2().get(0)).getPropertyValue(14, 0));
        AppLog.log(" game language  " + UnlockController.platformHelper.getLocale().getLanguage());

        // profilesById now holds only the cached profile, so element 0 of getProfilesList2 is that
        // profile; the rewrite runs only outside promo mode and only when its slot-0 language
        // differs from the locale, ignoring case.
        if ( !((SmsProfile) UnlockController.profileManager.getProfilesList2().get(0)).getPropertyValue(14, 0).equalsIgnoreCase(UnlockController.platformHelper.getLocale().getLanguage()) && !UnlockController.useTnbPromo) {
            // The embedded profile supplies slot 3 always and slots 0 to 2 when the legal texts
            // are not loaded.
            SmsProfile smsProfile = UnlockController.profileManager.loadEmbeddedProfile();

            String[] newProfileLanguages = new String[] {"", "", "", "", "", "", ""};

            String tnc_title = "";
            String device_lang = "";
            String res_var = "";

            // Slots 0 to 2 come from the legal texts only once both flags are set;
            // loadProfilesFromServer loads terms and conditions before calling this method, so
            // getTermsText below finds its map.
            if (UnlockController.isSimInfoReady && UnlockController.legalInfoLoaded) {
                device_lang = UnlockController.gameLanguage;

                // An empty or null game language falls back to the locale's language.
                if (device_lang == null || device_lang.equalsIgnoreCase("")) {
                    device_lang = UnlockController.platformHelper.getLocale().getLanguage();
                }
                String gameId = ((SmsProfile) UnlockController.profileManager.getProfilesList2().get(0)).getPropertyValue(0, 0);
                tnc_title = UnlockController.profileManager.getTermsText(gameId, device_lang);
                res_var = UnlockController.profileManager.getBuyScreenText(gameId, device_lang);
                String price = ((SmsProfile) UnlockController.profileManager.getProfilesList2().get(0)).getPropertyValue(4, 0);

                // Replaces the <formatted_price> tag in both texts with property 4 only when a
                // price is present; otherwise the tag stays in the text.
                if (price != null && !price.equalsIgnoreCase("")) {
                    tnc_title = tnc_title.replace("<formatted_price>", price);
                    res_var = res_var.replace("<formatted_price>", price);
                }

                // current language
                newProfileLanguages[0] = device_lang;
                newProfileLanguages[1] = tnc_title;
                newProfileLanguages[2] = res_var;
            } else {
                newProfileLanguages[0] = smsProfile.getPropertyValue(14, 0);
                newProfileLanguages[1] = smsProfile.getPropertyValue(14, 1);
                newProfileLanguages[2] = smsProfile.getPropertyValue(14, 2);
            }

            newProfileLanguages[3] = smsProfile.getPropertyValue(14, 3);
            // Slots 4 to 6 come from the current profile, which after setCurrentProfile2 above is
            // the cached profile itself.
            newProfileLanguages[4] = UnlockController.profileManager.getCurrentProfile().getPropertyValue(14, 4);
            newProfileLanguages[5] = UnlockController.profileManager.getCurrentProfile().getPropertyValue(14, 5);
            newProfileLanguages[6] = UnlockController.profileManager.getCurrentProfile().getPropertyValue(14, 6);
            AppLog.log("CachedProfileLanguages leng = " + 7);
            for (int p = 0; p < 7; p++) {
                AppLog.log("i = " + p + " " + newProfileLanguages[p]);

            }
            ((SmsProfile) UnlockController.profileManager.getProfilesList2().get(0)).setProperty(14, newProfileLanguages);
        }

        // Set on every call, whether or not the language slots were rewritten.
        UnlockController.overrideTexts = true;
    }

    /**
     * Returns null for an unknown id; profilesById must already be loaded.
     */
    public final SmsProfile getProfile(String profileId) {
        return (SmsProfile) this.profilesById.get(profileId);
    }

    /**
     * Collects value (2,2) of every loaded profile in HashMap iteration order, so the order is not
     * stable across loads; returns null when no load has run.
     */
    public final String[] getProfileNames(int ini, int end) {
        String[] result;
        if (this.profilesById == null) {
            AppLog.log("getProfilesList(): mapProfiles is null, are you calling ProfilesManager.loadProfiles() first?");
            result = null;
        } else {
            Iterator it = this.profilesById.keySet().iterator();
            Vector profilesPortion = new Vector();

            while (it.hasNext()) {
                String profileId = (String) it.next();
                SmsProfile profile = (SmsProfile) this.profilesById.get(profileId);
                profilesPortion.add(profile.getPropertyValue(2, 2));
            }

            result = new String[profilesPortion.size()];
            profilesPortion.copyInto(result);
        }
        return result;
    }

    /**
     * Decodes the operator field of the line found under mccs. The third ';' field holds
     * '~'-separated operators like "Op<12345|12399>11|12|13"; with mccs "123", mncs "45" and tag 1
     * the code returns "12". Tag 0 gives the standard id, 1 the promo id and 2 the club id; any
     * other tag, no match or any exception gives null.
     */
    public final String getProfileIdForOperator(String mccs, String mncs, int tag) {
        String profileId = null;
        try {
            String entry = lookupProfileLine(mccs);
            if (entry != null) {
                String[] fields = entry.split(";");
                String mcc_mnc = fields[2];
                String[] operators = mcc_mnc.split("~");
                for (int o = 0; o < operators.length; o++) {
                    String tmpmccmnc = operators[o].substring(operators[o].indexOf("<") + 1, operators[o].indexOf(">"));
                    String[] mccmnc = tmpmccmnc.split("\\|");
                    for (int i = 0; i < mccmnc.length; i++) {
                        // mcc & mnc found
                        if (mccmnc[i].equals(mccs+mncs)) {
                            if (tag == 0) {
                                String[] profiles = operators[o].substring(operators[o].indexOf(">")+1).split("\\|");
                                profileId = profiles[0];
                                return profileId;
                            } else if (tag == 1) {
                                String[] profiles = operators[o].substring(operators[o].indexOf(">")+1).split("\\|");
                                profileId = profiles[1];
                                return profileId;
                            } else if (tag == 2) {
                                String[] profiles = operators[o].substring(operators[o].indexOf(">")+1).split("\\|");
                                profileId = profiles[2];
                                return profileId;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
        }

        return profileId;
    }

    /**
     * Returns true when the profile is null and nothing changed, false after the profile became
     * current and its id was saved as the selected-profile preference.
     */
    public final boolean setCurrentProfile2(SmsProfile profile) {
        if (profile == null) {
            AppLog.log("setCurrentProfile(): Not a valid key or SMSProfile");
            return true;
        } else {
            SmsProfile smsProfile = profile;
            AppLog.log("setCurrentProfile(): profile id: " + smsProfile.getPropertyValue(0, 0));
            if(!UnlockController.useTnbPromo) {
                AppLog.log("getProperty(SMSProfile.PROFILE_LANGUAGES, SMSLanguage.LANGUAGE_CODE) " +
                        smsProfile.getPropertyValue(14, 0));
            }
            this.currentProfile = smsProfile;

            AppLog.savePreference("PREFERENCES_SELECTED_PROFILE", this.currentProfile.getPropertyValue(0, 0));
            return false;
        }

    }

    /**
     * A null profile leaves standardProfile unchanged.
     */
    public final void setStandardProfile(SmsProfile profile) {
        if (profile != null) {
            final SmsProfile tmpProfile = profile;
            AppLog.log(" setStandardProfile " + tmpProfile.getPropertyValue(0, 0));
            this.standardProfile = tmpProfile;
        }
    }

    /**
     * Requests the profile feed and blocks the calling thread until the request ends, polling
     * every 10 ms. On success it parses the response, makes the result the only entry in
     * profilesById and the current profile, caches the raw response and returns true. On a
     * connection error, an empty response or an exception it falls back to the cached profile when
     * one exists, otherwise to the embedded profiles, and returns false.
     */
    public final boolean loadProfilesFromServer(PurchaseHttpRequest purchaseInfo) {
        // Clears the legal-loaded flag first, so it is only true again once a branch below reloads
        // terms and conditions.
        if (UnlockController.isSimInfoReady) {
            UnlockController.legalInfoLoaded = false;
        }
        try {
            AppLog.log("********* SMSProfileManager: loadProfiles from server *********");
            AppLog.log("********* SMSProfileManager: loadProfiles: send profile request");

            if(UnlockController.useTnbPromo) {
                purchaseInfo.sendUnlockRequest(promoProfileUrl);
            }
            else{
                purchaseInfo.sendUnlockRequest(profileUrl);

            }

            AppLog.log("********* SMSProfileManager: loadProfiles: Profile request sent");

            // isConnecting must turn false at some point; there is no timeout, so a request that
            // never ends keeps this loop running.
            while (purchaseInfo.isConnecting()) {
                Thread.sleep(10);
            }

            if (purchaseInfo.getConnection().hasError) {
                AppLog.log(" ********* SMSProfileManager: Error when get online feed xplayer = " + purchaseInfo);

                if (UnlockController.hasCachedProfileState()) {
                    AppLog.log(" ********* SMSProfileManager: try to get cache profile");
                    // Terms and conditions load before the cached profiles because
                    // loadCachedProfiles reads legalInfoLoaded and calls getTermsText, which needs
                    // tncByProfile.
                    if (UnlockController.isSimInfoReady) {
                        UnlockController.legalInfoLoaded = true;
                        loadTermsAndConditions();
                    }
                    UnlockController.profileManager.loadCachedProfiles();

                } else {
                    AppLog.log(" ********* SMSProfileManager: Use embeed profile");
                    // The embedded fallback stores every selected profile, but sets no current
                    // profile here; getCurrentProfile restores one later from the saved
                    // preference.
                    loadProfilesFromData();
                    if (UnlockController.isSimInfoReady) {
                        UnlockController.legalInfoLoaded = true;
                        loadTermsAndConditions();
                    }

                }

            } else {
                final String response = purchaseInfo.getResponse();

                // True exactly when the response is non-null and non-empty.
                if (response != null && (response == null || response.length() > 0)) {
                    AppLog.log("1 ********* SMSProfileManager: parse response");
                    SmsProfile tmpProfile;

                    if (UnlockController.useTnbPromo) {
                        // Promo mode expects a response carrying several profiles: slot 1 is
                        // promo, slot 0 standard and slot 2 the club profile read only in the
                        // Latam flow; the standard profile must parse because its id is logged
                        // without a null check.
                        this.promoProfile = AppLog.parseProfile(response, 1);
                        if (promoProfile != null) {
                            AppLog.log("currentProfilePromo: " + promoProfile.getPropertyValue(0, 0));
                        }
                        standardProfile = AppLog.parseProfile(response, 0);

                        if (UnlockController.isLatamFlow) {
                            this.glclubProfile = AppLog.parseProfile(response, 2);
                        }
                        if (glclubProfile != null) {
                            AppLog.log("currentProfileGlclub: " + glclubProfile.getPropertyValue(0, 0));
                        }
                        AppLog.log("currentProfileStandard: " + standardProfile.getPropertyValue(0, 0));

                        // The promo profile becomes current only in the promo state and when it
                        // actually parsed; otherwise the standard profile is used.
                        if (UnlockController.isPromoState && promoProfile != null) {
                            tmpProfile = this.promoProfile;
                        } else
                            tmpProfile = standardProfile;
                    }
                    else
                    {
                        tmpProfile = AppLog.parseSingleProfile(response);
                    }

                    // The online profile replaces any earlier map, so getProfilesList2 afterwards
                    // returns just this one profile.
                    this.profilesById = new HashMap();
                    AppLog.log("Set current online profile id : " + tmpProfile.getPropertyValue(0, 0));

                    this.profilesById.put(tmpProfile.getPropertyValue(0, 0), tmpProfile);

                    if (AppLog.hasPreference("PREFERENCES_SMS_WAS_SENT")) {
                        AppLog.readBooleanPreference("PREFERENCES_GAME_UNLOCKED");
                        if (1 == 0 && !(UnlockController.isLatamFlow && UnlockController.hasGlclubOffer())) {
                            UnlockController.isBuyFlowEnabled = true;
                            loadProfilesFromData();

                            if (UnlockController.isSimInfoReady) {
                                UnlockController.legalInfoLoaded = true;
                                loadTermsAndConditions();
                            }

                        }

                    }

                    AppLog.log("Save wrapper language in loadProfiles(SMSXPlayer player) 1: " + UnlockController.platformHelper.getLocale().getLanguage());
                    AppLog.savePreference("PREFERENCES_SELECTED_LANGUAGE", UnlockController.platformHelper.getLocale().getLanguage());

                    AppLog.log(" setCurrentProfile loadProfiles(SMSXPlayer player) online profile ");
                    this.setCurrentProfile2(tmpProfile);


                    // The raw response is cached so loadCachedProfiles can rebuild the same state
                    // when a later request fails.
                    UnlockController.cacheProfile(response);
                    return true;
                } else {
                    AppLog.log(" ********* SMSProfileManager: response is null or error");
                    if (UnlockController.hasCachedProfileState()) {
                        if (UnlockController.isSimInfoReady) {
                            UnlockController.legalInfoLoaded = true;
                            loadTermsAndConditions();
                        }
                        UnlockController.profileManager.loadCachedProfiles();
                    } else {
                        loadProfilesFromData();
                        if (UnlockController.isSimInfoReady) {
                            UnlockController.legalInfoLoaded = true;
                            loadTermsAndConditions();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("2 ********* SMSProfileManager: parse response");
            if (UnlockController.hasCachedProfileState()) {
                if (UnlockController.isSimInfoReady) {
                    UnlockController.legalInfoLoaded = true;
                    loadTermsAndConditions();
                }
                UnlockController.profileManager.loadCachedProfiles();
            } else {
                loadProfilesFromData();
                if (UnlockController.isSimInfoReady) {
                    UnlockController.legalInfoLoaded = true;
                    loadTermsAndConditions();
                }
            }
        }
        return false;
    }

    /**
     * Looks up a text for resourceVar in the profileTexts line of profileId, retrying once with
     * profile "0" when nothing is found, and returns the literal string "null" when both fail and
     * no resource fallback applies. Each line is "id;route##route..." where a route is
     * "resourceVar&routeType!lang:text*lang:text". For "unlock_tnc&psms!en:Hi*fr:Salut", language
     * "fr" gives "Salut" and "de" gives "Hi" through the English fallback.
     */
    public final String getProfileText(String profileId, String resourceVar, String language) {
        String profileTextResult = "null";
        String routeType = "any";
        while (true) {
            // Only the terms and buy-screen texts depend on the route; "psms" is chosen when the
            // current profile is usable, "http" otherwise, and every other resource uses "any".
            if (resourceVar.equalsIgnoreCase("unlock_tnc") || resourceVar.equalsIgnoreCase("unlock_buy_screen")) {
                routeType = UnlockController.profileManager.isUsable(UnlockController.profileManager.getCurrentProfile())? "psms" : "http";
            }

            if (language.equalsIgnoreCase("ec")) {
                language = "le";
            }
            AppLog.log("getProfileText: " + profileId + " - " + resourceVar + " - " + routeType + " - " + language);

            // Lines must have been loaded by loadProfileTextLines, which removed all '|'
            // characters, so route and texts contain no pipes here.
            String key = resourceVar + '&' + routeType;

            String profileTextLine = (String) this.profileTextLines.get(profileId);
            profileTextResult = "null";

            String fallBackString = null;
            language = language.toLowerCase();
            if (profileTextLine != null && profileTextLine.length() > 0) {
                int dataStart = profileTextLine.indexOf(";") + 1;
                String routeData = profileTextLine.substring(dataStart);
                String[] routes = routeData.split("##");
                for (int i = 0; i < routes.length; i++) {
                    // Matching is by prefix and only the first route that starts with the key is
                    // read; the skip assumes one separator character follows the key.
                    if (routes[i].startsWith(key)) {
                        String routeStr = routes[i].substring((key + '!').length());
                        String[] langs = routeStr.split("\\*");
                        for (int j = 0, l_size = langs.length; j < l_size; j++) {
                            String l = langs[j];
                            // An exact language match stops the scan; an "en" entry seen on the
                            // way is kept as the fallback.
                            if (l.startsWith(language + ':')) {
                                profileTextResult = l.substring((language + ':').length());
                                break;
                            }
                            if (l.startsWith("en" + ':')) {
                                fallBackString = l.substring(("en" + ':').length());
                                continue;
                            }
                        }

                        if (profileTextResult.equals("null")) {
                            if (fallBackString != null) {
                                profileTextResult = fallBackString;
                            }
                        }
                        break;
                    }
                }
            }

            // Switches to the default profile "0" and runs the lookup again; when profileId is
            // already "0" the loop ends.
            if (profileTextResult.equals("null") && !profileId.equals("0")) {
                profileId = "0";
                continue;
            }

            break;
        }

        if (profileTextResult.equals("null")) {
            if (profileId.equals("0")) {
                // The buy-screen resource fallback applies only while SMS.isStartReady() is false;
                // otherwise the result stays "null".
                if (resourceVar.equalsIgnoreCase("unlock_buy_screen")) {
                    String buyString = Start.instance.getResources().getString(
                            R.string.MAINTEXT_BUY_FULL_VERSION);

                    if (!SMS.isStartReady()) {
                        // Property 5 equal to "1" appends the taxes line to the buy text before
                        // the price tag is replaced with property 4.
                        if (((String) getCurrentProfile()
                                .getPropertyValue(5, 0)).equalsIgnoreCase("1")) {
                            buyString = buyString
                                    + " "
                                    + Start.instance
                                    .getResources()
                                    .getString(
                                            R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
                        }

                        String priceLocale = (String) getCurrentProfile()
                                .getPropertyValue(10, 0);

                        profileTextResult = (String) UnlockController
                                .replacePriceTag(
                                        buyString,
                                        (String) getCurrentProfile()
                                                .getPropertyValue(4, 0));
                    }
                } else if (resourceVar.equalsIgnoreCase("later")) {
                    profileTextResult = Start.instance.getResources()
                            .getString(R.string.MAINTEXT_POPUP_CANCEL);
                } else if (resourceVar.equalsIgnoreCase("ok")) {
                    profileTextResult = Start.instance.getResources()
                            .getString(R.string.COMMAND_OK);
                } else if (resourceVar.equalsIgnoreCase("tnc_title")) {
                    profileTextResult = Start.instance.getResources()
                            .getString(R.string.MENUITEM_LEGAL);
                }
            }
        }

        return profileTextResult;
    }

    /**
     * A null profile leaves backupProfile unchanged.
     */
    public final void setBackupProfile(SmsProfile profile) {
        if (profile != null) {
            final SmsProfile tmpProfile = profile;
            AppLog.log(" setBackupProfile " + tmpProfile.getPropertyValue(0, 0));
            backupProfile = tmpProfile;
        }
    }

    /**
     * Sends a device-info request to profileUrl and blocks until it ends, polling every 10 ms. A
     * non-empty response is parsed into the DIGP profile, cached as the promo profile and yields
     * true. Errors and empty responses fall back to the cached promo profile when present,
     * otherwise to the embedded profiles, and return false.
     */
    public final boolean loadDigpFromServer(PurchaseHttpRequest purchaseInfo) {
        boolean result = false;
        try {
            AppLog.log("********* loadDIGPFromOnlineFeed: from server *********");
            AppLog.log("********* loadDIGPFromOnlineFeed: send profile request");

            purchaseInfo.sendDeviceInfoRequest(profileUrl, true);

            AppLog.log("********* loadDIGPFromOnlineFeed: Profile request sent");

            while (purchaseInfo.isConnecting()) {
                Thread.sleep(10);
            }

            if (purchaseInfo.getConnection().hasError) {
                AppLog.log(" ********* loadDIGPFromOnlineFeed: Error when get online feed " + purchaseInfo);

                AppLog.log(" ********* loadDIGPFromOnlineFeed: Use embeed profile");
                if (UnlockController.hasCachedPromoProfileState()) {
                    loadDigpFromCache();
                } else {
                    loadDigpFromOfflineData();
                }
            } else {
                String response = purchaseInfo.getResponse();
                AppLog.log(" ********* loadDIGPFromOnlineFeed: response = " + response);
                if (response != null
                        && (response == null || response.length() > 0)) {
                    AppLog.log("3 ********* loadDIGPFromOnlineFeed: parse response");
                    // setDigpProfile ignores a null parse result, so a response that fails to
                    // parse keeps the previous DIGP profile while the response is still cached
                    // below.
                    SmsProfile tmpProfile = AppLog.parseDigpProfile(response);

                    if (AppLog.hasPreference("PREFERENCES_SMS_WAS_SENT")) {
                        AppLog.readBooleanPreference("PREFERENCES_GAME_UNLOCKED");
                        if (1 == 0 && !(UnlockController.isLatamFlow && UnlockController.hasGlclubOffer())) {
                            UnlockController.isBuyFlowEnabled = true;
                            loadDigpFromOfflineData();

                        }

                    }

                    setDigpProfile(tmpProfile);

                    UnlockController.cachePromoProfile(response);
                    result = true;
                } else {
                    if (UnlockController.hasCachedPromoProfileState()) {
                        loadDigpFromCache();
                    } else {
                        loadDigpFromOfflineData();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("4 ********* loadDIGPFromOnlineFeed: parse response");
            if (UnlockController.hasCachedPromoProfileState()) {
                AppLog.parseDigpProfile(UnlockController.getCachedPromoProfile());
            } else {
                loadDigpFromOfflineData();
            }
        }
        return result;
    }

    /**
     * Collects one profile per operator in the country's line, skipping duplicates by id. With
     * truepromo 0 the first listed id is used; with 1 the second id, falling back to the first
     * when that profile is not loaded, and each operator must then list at least two ids or the
     * index throws. An unknown key or any other truepromo value gives an empty list.
     */
    public final ArrayList getPromoProfilesForCountry(String MCC, int truepromo) {
        AppLog.log(" getPromoProfilesListFromCountry MCC = " + MCC + " type= " + truepromo);
        ArrayList list = new ArrayList();

        String entry = lookupProfileLine(MCC);

        if (entry != null) {
            AppLog.log(" profileMap MCC = " + entry);
            String[] fields = entry.split(";");
            // The third ';' field holds the '~'-separated operators, each ending in ">id|id..."
            // after its code list.
            String mcc_mnc = fields[2];
            String[] operators = mcc_mnc.split("~");
            for (int o = 0; o < operators.length; o++) {
                if (truepromo == 0) {
                    String[] profiles = operators[o].substring(
                            operators[o].indexOf(">") + 1).split("\\|");
                    SmsProfile profile = (SmsProfile) profilesById.get(profiles[0]);

                    if (!containsProfile(list, profile)) {
                        // containsProfile reports a null profile as absent, so an id missing from
                        // profilesById can reach the list.
                        list.add(profile);
                    }
                    profile = null;
                } else if (truepromo == 1) {
                    String[] profiles = operators[o].substring(
                            operators[o].indexOf(">") + 1).split("\\|");

                    SmsProfile profile = (SmsProfile) profilesById.get(profiles[1]);

                    if (profile == null) {
                        profile = (SmsProfile) profilesById.get(profiles[0]);
                    }
                    if (!containsProfile(list, profile)) {
                        list.add(profile);
                    }
                    profile = null;
                }
            }
        }
        return list;
    }

    /**
     * Builds "operatorName|profileId" strings for the country's operators, leaving out profiles
     * that UnlockController.isWapProfile flags and skipping duplicates. For "Op<12345>11|12" with
     * truepromo 0 the entry is "Op|11". Returns null for an unknown key, unlike
     * getPromoProfilesForCountry, which returns an empty list.
     */
    public final ArrayList getCarrierNamesForCountry(String MCC, int truepromo) {
        AppLog.log(" getCarriersNameInCountry MCC = " + MCC + " type= " + truepromo);

        String entry = lookupProfileLine(MCC);

        if (entry == null) {
            return null;
        }

        ArrayList list = new ArrayList();

        String[] fields = entry.split(";");
        String mcc_mnc = fields[2];
        String[] operators = mcc_mnc.split("~");

        for (int o = 0; o < operators.length; o++) {

            if (truepromo == 0) {

                String[] profiles = operators[o].substring(operators[o].indexOf(">") + 1).split("\\|");

                SmsProfile profile = (SmsProfile) profilesById.get(profiles[0]);
                if (!UnlockController.isWapProfile(profile)) {
                    // The operator name is everything before '<', joined to the id of the profile
                    // actually used.
                    String carrierNameOffer = operators[o].substring(0, operators[o].indexOf("<")) + "|"  + profile.getPropertyValue(0, 0);
                    if (!containsString(list, carrierNameOffer)) {
                        list.add(carrierNameOffer);
                    }
                    profile = null;

                }

            } else if (truepromo == 1) {

                String[] profiles = operators[o].substring(operators[o].indexOf(">") + 1).split("\\|");
                // With truepromo 1 the second id is preferred and the first is the fallback when
                // that profile is not loaded.
                SmsProfile profile = (SmsProfile) profilesById.get(profiles[1]);
                if (profile == null) {
                    profile = (SmsProfile) profilesById.get(profiles[0]);
                }
                if (!UnlockController.isWapProfile(profile)) {
                    String carrierNameOffer = operators[o].substring(0, operators[o].indexOf("<")) + "|" + profile.getPropertyValue(0, 0);
                    if (!containsString(list, carrierNameOffer)) {
                        list.add(carrierNameOffer);

                    }
                    profile = null;
                }
            }

        }

        return list;

    }

    /**
     * Parses every selected embedded profile line into a fresh profilesById, using the same field
     * rules as loadEmbeddedProfile but keeping all profiles instead of returning the first carrier
     * match. In promo mode it also picks the standard, promo and club profiles for the current
     * UnlockController MCC and MNC. Returns true only when the profile resource is missing, false
     * after parsing.
     */
    public final boolean loadProfilesFromData() {
        boolean internalTextured;
        AppLog.log("********* SMSProfileManager: loadProfiles from data *********");
        String[] profiles;

        if (UnlockController.useTnbPromo) {
            profiles = AppLog.readLines("profilesPromo", "UTF-8", "\n");
        } else {
            profiles = AppLog.readLines("profiles", "UTF-8", "\n");
        }

        if (profiles == null) {
            if (UnlockController.useTnbPromo) {
                AppLog.log("profilesPromois null");
            } else {
                AppLog.log("profilesis null");
            }

            internalTextured = true;
        } else {

            SmsProfile profile = null;
            String[] defaultProfiles = AppLog.readLines("DefaultProfiles", "UTF-8", ";");

            // The map is replaced only when the resource was read, so a missing resource keeps the
            // previous profiles.
            this.profilesById = new HashMap();

            for (int i = 0; i < profiles.length; i++) {

                int nextSeparatorIndex = profiles[i].indexOf(";", 0);

                // Every line must start with an id followed by ';', or substring throws on the -1
                // index.
                String profileId = profiles[i].substring(0, nextSeparatorIndex);

                boolean catalogMode = false;
                // Exactly one "0" in DefaultProfiles selects every line; otherwise only lines
                // whose id is listed are parsed.
                if (defaultProfiles.length == 1 && defaultProfiles[0].equals("0")) {
                    catalogMode = true;
                } else {

                    for (int j = 0; j < defaultProfiles.length; j++) {

                        if (defaultProfiles[j].equals(profileId)) {
                            catalogMode = true;
                            break;
                        }
                    }
                }
                if (catalogMode) {
                    int cursor = 0;

                    for (int property = 0; property < SmsProfile.maxProperties; property++) {

                        // Each selected line needs at least SmsProfile.maxProperties ';'
                        // terminators, one per property read.
                        nextSeparatorIndex = profiles[i].indexOf(";", cursor);

                        String value = profiles[i].substring(cursor, nextSeparatorIndex);
                        if (property == 0) {
                            profile = new SmsProfile(value);
                        } else if (property == 2) {
                            // Same name(country:mcc:mncs:codes) parse as in loadEmbeddedProfile;
                            // "Op(AA:12:01|02:X)" gives "Op", "AA", "12", "01|02" and "X".
                            String carrierName = value, carrierCountry = null, carrierMCCs = null, carrierMNCs = null, carrierCodes = null;
                            int openBracket = value.indexOf('(');
                            if (openBracket != -1) {
                                int separator = value.indexOf(':', openBracket);
                                carrierName = value.substring(0, openBracket);
                                carrierCountry = value.substring(openBracket + 1, separator);
                                carrierMCCs = value.substring(++separator, separator + 2);
                                separator = value.indexOf(':', separator) + 1;
                                int nextSep = value.indexOf(':', separator);
                                if (nextSep != -1) {
                                    carrierMNCs = value.substring(separator, nextSep);
                                    separator = nextSep + 1;
                                    int closeBracket = value.indexOf(')', separator);
                                    carrierCodes = value.substring(separator, closeBracket);
                                }
                            }

                            profile.setProperty(2, new String[] {carrierName, carrierCountry, carrierMCCs, carrierMNCs, carrierCodes});
                            // These checks match by substring, so extra text around the pattern
                            // still bumps the shared counters.
                            if (value.contains("Turkey(90:TR")) {
                                UnlockController.profileCountAtStart++;
                            }
                            if (value.contains("s_isSFR(33:FR)")) {
                                SMS.statusCode++;
                            }
                        } else if (property == 6) {
                            if (value.equals("WAP")) {
                                UnlockController.carrierStackLevel++;
                            }
                            profile.setSingleProperty(6, value);
                        } else if (property == 14) {
                            // Same "[code]text||s2||...||s6" layout as in loadEmbeddedProfile,
                            // split into up to seven language slots with "" for absent ones.
                            String languages = profiles[i].substring(cursor, nextSeparatorIndex);

                            String[] profileLanguages = {"", "", "", "", "", "", ""};
                            int cursor2 = 0;
                            while (true) {
                                if (languages.indexOf(";", cursor2) == -1) {
                                    if (cursor2 >= languages.length()) {
                                        break;
                                    }
                                }
                                int pipeSeparator = languages.indexOf("||", cursor2);
                                String languageString = pipeSeparator >= 0 ? languages.substring(cursor2, pipeSeparator) : languages.substring(cursor2);
                                int openBracketIndex = languageString.indexOf('[');
                                if (openBracketIndex != -1) {
                                    int closeBracketIndex = languageString.indexOf(']', openBracketIndex);
                                    profileLanguages[0] = languageString.substring(openBracketIndex + 1, closeBracketIndex);
                                    profileLanguages[1] = languageString.substring(closeBracketIndex + 1, languageString.length());
                                }
                                if (pipeSeparator == -1) {
                                    break;
                                }
                                cursor2 = pipeSeparator + 2;
                                pipeSeparator = languages.indexOf("||", cursor2);
                                if (pipeSeparator < 0) {
                                    profileLanguages[2] = languages.substring(cursor2);
                                    break;
                                }
                                profileLanguages[2] = languages.substring(cursor2, pipeSeparator);
                                cursor2 = pipeSeparator + 2;
                                pipeSeparator = languages.indexOf("||", cursor2);
                                if (pipeSeparator < 0) {
                                    profileLanguages[3] = languages.substring(cursor2);
                                    break;
                                }
                                profileLanguages[3] = languages.substring(cursor2, pipeSeparator);
                                cursor2 = pipeSeparator + 2;
                                pipeSeparator = languages.indexOf("||", cursor2);
                                if (pipeSeparator < 0) {
                                    profileLanguages[4] = languages.substring(cursor2);
                                    break;
                                }
                                profileLanguages[4] = languages.substring(cursor2, pipeSeparator);
                                cursor2 = pipeSeparator + 2;
                                pipeSeparator = languages.indexOf("||", cursor2);
                                if (pipeSeparator < 0) {
                                    profileLanguages[5] = languages.substring(cursor2);
                                    break;
                                }
                                profileLanguages[5] = languages.substring(cursor2, pipeSeparator);
                                cursor2 = pipeSeparator + 2;
                                pipeSeparator = languages.indexOf("||", cursor2);
                                if (pipeSeparator < 0) {
                                    profileLanguages[6] = languages.substring(cursor2);
                                    break;
                                }
                                profileLanguages[6] = languages.substring(cursor2, pipeSeparator);
                            }

                            profile.setProperty(14, profileLanguages);
                        } else {
                            profile.setSingleProperty(property, value);
                        }
                        cursor = nextSeparatorIndex + 1;
                    }
                    try {

                        // A later line with the same id replaces the earlier profile; a failure
                        // here is logged and the scan continues.
                        profilesById.put(profile.getPropertyValue(0, 0), profile);
                    } catch (Exception e) {

                        AppLog.log(e);
                    }
                }
            }
            // getProfileIdForOperator needs loadProfileLines to have run; when no line matches it
            // returns null and the matching field keeps its earlier value.
            if (UnlockController.useTnbPromo) {
                String MCC = UnlockController.MCC;

                String MNC = UnlockController.MNC;
                AppLog.log("initTempProfiles - MCC: " + MCC + " MNC: " + MNC);

                if (getProfileIdForOperator(MCC, MNC, 0) != null) {
                    standardProfile = (SmsProfile) profilesById.get(getProfileIdForOperator(MCC, MNC, 0));
                }
                if (getProfileIdForOperator(MCC, MNC, 1) != null) {
                    promoProfile = (SmsProfile) profilesById.get(getProfileIdForOperator(MCC, MNC, 1));
                }
                if (getProfileIdForOperator(MCC, MNC, 2) != null) {
                    glclubProfile = (SmsProfile) profilesById.get(getProfileIdForOperator(MCC, MNC, 2));

                }
                AppLog.log("currentProfileStandard == null? " + (standardProfile == null));
                AppLog.log("currentProfilePromo == null? " + (promoProfile == null));
            }

            internalTextured = false;
        }
        return internalTextured;
    }

    /**
     * Returns the current profile, restoring it lazily on first use. When none is set, promo mode
     * with a pending SMS activity returns the DIGP profile without storing it. An absent or
     * unknown SIM, or a non-empty UnlockController.profileKeySuffix, returns null. Otherwise the
     * id saved under PREFERENCES_SELECTED_PROFILE is looked up in profilesById, and an unknown id
     * leaves the result null.
     */
    public final SmsProfile getCurrentProfile() {
        AppLog.log(" getCurrentProfile currentProfile == null? " + (this.currentProfile == null));

        if (this.currentProfile == null) {
            if (UnlockController.useTnbPromo && SMS.activityPending  && digpProfile != null) {
                return digpProfile;
            }

            // A new DeviceProfile is created on each call that finds no current profile, and its
            // TelephonyManager supplies the SIM state.
            DeviceProfile deviceProfile = new DeviceProfile();

            if (deviceProfile.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                    ||             deviceProfile.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN  ||             (UnlockController.profileKeySuffix != null && !UnlockController.profileKeySuffix.equalsIgnoreCase(""))) {
                AppLog.log(" getCurrentProfile No sim card insert ");
                return null;
            }

            AppLog.log(" setCurrentProfile getCurrentProfile ");
            String key = AppLog.loadPreference("PREFERENCES_SELECTED_PROFILE");

            if (this.profilesById == null) {
                AppLog.log("setCurrentProfile(): mapProfiles is null, are you calling ProfilesManager.loadProfiles() first?");
            } else {
                // setCurrentProfile2 ignores null, so an unknown saved id leaves currentProfile
                // null and the next call tries again.
                this.setCurrentProfile2((SmsProfile) this.profilesById.get(key));
            }

        }


        return this.currentProfile;
    }

    /**
     * Copies all loaded profiles into a new list in the reverse of the key set's array order;
     * returns null when nothing has been loaded. After a server or cached load the map holds one
     * profile, so index 0 is that profile.
     */
    public final ArrayList getProfilesList2() {

        ArrayList result;
        if (this.profilesById == null) {
            AppLog.log("getProfilesList(): mapProfiles is null, are you calling ProfilesManager.loadProfiles() first?");
            result = null;
        } else {
            result = new ArrayList();
            Set profileKeys = this.profilesById.keySet();
            int i = profileKeys.size() - 1;
            while (i >= 0) {
                AppLog.log("getProfilesList i " + i);
                // The key set is turned into an array on every step; the index counts down from
                // size - 1 to 0.
                result.add(profilesById.get(profileKeys.toArray()[i]));
                i--;
            }
        }
        return result;
    }

    /**
     * Fills profileLinesByKey from the profilesMap resource: the second ';' field of each line is
     * split on '|' and every part becomes a key for the whole line, so "x;A|B;..." registers both
     * "A" and "B". Returns true only when the resource is missing.
     */
    public final boolean loadProfileLines() {
        boolean internalTextured = false;
        AppLog.log("********* SMSProfileManager: loadProfiles map from data *********");

        // The map is replaced before reading, so a missing resource leaves it empty rather than
        // keeping old lines.
        this.profileLinesByKey = new HashMap();

        String[] profileLines = AppLog.readLines("profilesMap", "UTF-8", "\n");
        if (profileLines == null) {
            AppLog.log("profilesMapis null");
            internalTextured = true;
        } else {
            for (int i = 0; i < profileLines.length; i++) {
                AppLog.log("profilesMap: " + profileLines[i]);
                String[] keys1 = profileLines[i].split(";");
                // Every line must have at least two ';'-separated fields, or the index throws.
                String keysAux = keys1[1];
                String key;

                int index;
                // A trailing '|' produces a final empty key, since the remainder after the last
                // '|' is stored too; a key repeated on a later line points to the later line.
                do {
                    index = keysAux.indexOf("|");
                    if (index != -1) {
                        key = keysAux.substring(0, index);
                        keysAux = keysAux.substring(index + 1,
                                keysAux.length());
                    } else {
                        key = keysAux;
                    }
                    this.profileLinesByKey.put(key, profileLines[i]);
                } while (index != -1);
            }
        }
        return internalTextured;
    }

    /**
     * Parses the profilesTnC resource as a block per profile: "profile_id:" starts a block, "tnc:"
     * and "buyscreen:" start an entry written as key`text, and any other non-empty line continues
     * the current text after "<br/>". The lines "profile_id:7", "tnc:en`Terms|", "more",
     * "buyscreen:en`Buy" store terms {en: "Terms<br/>more"} and buy screens {en: "Buy"} under id
     * "7". Returns true when the resource was read.
     */
    public final boolean loadTermsAndConditions() {
        // The map is replaced before reading, so a missing resource leaves no texts and the
        // getters that rely on entry "0" cannot find it.
        this.tncByProfile = new HashMap();
        boolean result = false;

        String[] profileTnCLines = AppLog.readLines("profilesTnC", "UTF-8", "\n");
        if (profileTnCLines == null) {
            AppLog.log("profilesTnCis null");
        } else {


            String currentId = "";
            String currentKey = "";
            String currentValue = "";
            HashMap currentTncs = new HashMap();
            HashMap currentBuyScreens = new HashMap();
            // Category -1 means nothing started, 0 a block with no entry yet, 1 a terms entry and
            // 2 a buy-screen entry; it decides which map the pending text is flushed into.
            int currentCategory = -1;
            for (int i = 0; i < profileTnCLines.length; i++) {
                if (!profileTnCLines[i].equalsIgnoreCase("")) {
                    if (profileTnCLines[i].startsWith("profile_id:")) {
                        // Flushes the pending entry of the previous block before starting a new
                        // one; entries with an empty key or text are dropped.
                        if (currentCategory == 1) {
                            if (!currentKey.equalsIgnoreCase("") && !currentValue.equalsIgnoreCase("")) {
                                currentTncs.put(currentKey, currentValue);
                                currentKey = "";
                                currentValue = "";
                            }
                        } else {
                            if (currentCategory == 2) {
                                if (!currentKey.equalsIgnoreCase("") && !currentValue.equalsIgnoreCase("")) {
                                    currentBuyScreens.put(currentKey, currentValue);
                                    currentKey = "";
                                    currentValue = "";
                                }
                            }
                        }
                        // Text seen before the first "profile_id:" line belongs to no block and is
                        // discarded.
                        if (!currentId.equalsIgnoreCase("")) {
                            ProfileMaps pm = new ProfileMaps(currentTncs, currentBuyScreens);

                            this.tncByProfile.put(currentId, pm);

                        }
                        currentId = profileTnCLines[i].substring("profile_id:".length());
                        currentTncs = new HashMap();
                        currentBuyScreens = new HashMap();
                        currentCategory = 0;
                    } else if (profileTnCLines[i].startsWith("tnc:")) {
                        if (currentCategory == 1) {
                            if (!currentKey.equalsIgnoreCase("") && !currentValue.equalsIgnoreCase("")) {
                                currentTncs.put(currentKey, currentValue);
                            }
                        } else {
                            if (currentCategory == 2) {
                                if (!currentKey.equalsIgnoreCase("") && !currentValue.equalsIgnoreCase("")) {
                                    currentBuyScreens.put(currentKey, currentValue);
                                }
                            }
                        }
                        // The key and text are separated by a backtick, and a line without one
                        // makes the index throw.
                        String[] profileTnCValues = profileTnCLines[i].substring("tnc:".length()).split("`");
                        currentKey = profileTnCValues[0];
                        // Pipes are removed from terms texts only on their first line;
                        // continuation lines and buy-screen texts keep theirs.
                        currentValue = profileTnCValues[1].replace("|", "");

                        currentCategory = 1;
                    } else if (profileTnCLines[i].startsWith("buyscreen:")) {
                        if (currentCategory == 1) {
                            if (!currentKey.equalsIgnoreCase("") && !currentValue.equalsIgnoreCase("")) {
                                currentTncs.put(currentKey, currentValue);
                            }
                        }
                        else {
                            if (currentCategory == 2) {
                                if (!currentKey.equalsIgnoreCase("") && !currentValue.equalsIgnoreCase("")) {
                                    currentBuyScreens.put(currentKey, currentValue);
                                }
                            }
                        }
                        String[] profileTnCValues = profileTnCLines[i].substring("buyscreen:".length()).split("`");
                        currentKey = profileTnCValues[0];
                        currentValue = profileTnCValues[1];

                        currentCategory = 2;
                    } else {
                        // Continuation lines are joined with an HTML line break, so the stored
                        // text is meant for HTML display.
                        currentValue = currentValue + "<br/>";
                        currentValue = currentValue + profileTnCLines[i];
                    }
                }
            }
            // The last entry and block have no following "profile_id:" line, so they are flushed
            // here.
            if (currentCategory == 1) {
                if (!currentKey.equalsIgnoreCase("") && !currentValue.equalsIgnoreCase("")) {
                    currentTncs.put(currentKey, currentValue);
                }
            } else {
                if (currentCategory == 2) {
                    if (!currentKey.equalsIgnoreCase("") && !currentValue.equalsIgnoreCase("")) {
                        currentBuyScreens.put(currentKey, currentValue);
                    }
                }
            }
            if (!currentId.equalsIgnoreCase("")) {
                ProfileMaps pm = new ProfileMaps(currentTncs, currentBuyScreens);

                this.tncByProfile.put(currentId, pm);

            }
            result = true;
        }
        return result;
    }

    /**
     * Maps each profileTexts line, with all '|' removed, to its first ';' field; a later line with
     * the same id wins. Returns true only when the resource is missing, in which case the previous
     * map is kept.
     */
    public final boolean loadProfileTextLines() {
        boolean result = false;
        AppLog.log("********* SMSProfileManager: load Profile Texts from data *********");

        String[] profileTextLinesArray = AppLog.readLines("profileTexts", "UTF-8", "\n");
        if (profileTextLinesArray == null) {
            AppLog.log("profileTextsis null");
            result = true;
        } else {
            profileTextLines = new HashMap();

            for (int i = 0; i < profileTextLinesArray.length; i++) {
                AppLog.log("profileTexts: " + profileTextLinesArray[i]);
                // Removing pipes before splitting means ids and texts can never contain '|'.
                profileTextLinesArray[i] = profileTextLinesArray[i].replace("|", "");
                String[] profileTextInfo = profileTextLinesArray[i].split(";");
                profileTextLines.put(profileTextInfo[0], profileTextLinesArray[i]);
            }

        }

        return result;

    }

    public final SmsProfile getStandardProfile() {
        SmsProfile tmpProfile = null;
        if (this.standardProfile == null) {
            tmpProfile = null;
        } else {
            AppLog.log(" getStandardProfile " + standardProfile.getPropertyValue(0, 0));
            tmpProfile = this.standardProfile;
        }
        return tmpProfile;
    }

    public final SmsProfile getBackupProfile() {
        SmsProfile tmpProfile = null;
        if (this.backupProfile == null) {
            tmpProfile = null;
        } else {
            AppLog.log(" getBackupProfile " + backupProfile.getPropertyValue(0, 0));
            tmpProfile = this.backupProfile;
        }
        return tmpProfile;
    }

    public final SmsProfile getDigpProfile() {
        return this.digpProfile;
    }

    public final SmsProfile getPromoProfile() {
        return this.promoProfile;
    }

    /**
     * Scans the standard profiles resource (never the promo one) with the same field rules as
     * loadProfilesFromData, reading a fixed 17 properties per selected line. The first profile
     * whose route currency list contains UnlockController.MCC and whose property 3 passes
     * checkCarrierMccMnc becomes the DIGP profile. Returns true when such a profile is stored or
     * when the resource is missing, and false when no line matches.
     */
    public final boolean loadDigpFromOfflineData() {
        boolean isProfileFound;
        AppLog.log("********* SMSProfileManager: loadDIGPFromOfflineFeed from data *********");
        String[] profiles = AppLog.readLines("profiles", "UTF-8", "\n");

        if (profiles == null) {
            AppLog.log("profilesis null");
            isProfileFound = true;
        } else {
            SmsProfile profile = null;

            String[] defaultProfiles = AppLog.readLines("DefaultProfiles",
                    "UTF-8", ";");
            for (int i = 0; i < profiles.length; i++) {
                int cursor = 0;

                int nextSeparatorIndex = profiles[i].indexOf(";", cursor);

                String profileId = profiles[i].substring(cursor,
                        nextSeparatorIndex);

                boolean catalogMode = false;
                // Exactly one "0" in DefaultProfiles selects every line; otherwise only listed ids
                // are parsed.
                if (defaultProfiles.length == 1
                        && defaultProfiles[0].equals("0")) {
                    catalogMode = true;
                } else {

                    for (int j = 0; j < defaultProfiles.length; j++) {

                        if (defaultProfiles[j].equals(profileId)) {
                            catalogMode = true;
                            break;
                        }
                    }
                }

                if (catalogMode) {
                    int property = 0;

                    // Each selected line needs at least 17 ';' terminators, one per property read,
                    // or substring throws.
                    while (property < 17) {
                        AppLog.log(" profiles[i]= " + profiles[i] + " cursor "
                                + cursor);
                        nextSeparatorIndex = profiles[i].indexOf(";", cursor);

                        AppLog.log(" nextSeparatorIndex= " + nextSeparatorIndex);
                        String value = profiles[i].substring(cursor,
                                nextSeparatorIndex);
                        if (property == 0) {
                            profile = new SmsProfile(value);
                        } else if (property == 2) {
                            // Same name(country:mcc:mncs:codes) parse as the other loaders; the
                            // mcc is always the two characters after the country.
                            String carrierName = value, carrierCountry = null, carrierMCCs = null, carrierMNCs = null, carrierCodes = null;
                            int openBracket = value.indexOf('(');
                            if (openBracket != -1) {
                                int separator = value.indexOf(':', openBracket);
                                carrierName = value.substring(0, openBracket);
                                carrierCountry = value.substring(
                                        openBracket + 1, separator);
                                carrierMCCs = value.substring(++separator,
                                        separator + 2);
                                separator = value.indexOf(':', separator) + 1;
                                int nextSep = value.indexOf(':', separator);
                                if (nextSep != -1) {
                                    carrierMNCs = value.substring(separator,
                                            nextSep);
                                    separator = nextSep + 1;
                                    int closeBracket = value.indexOf(')',
                                            separator);
                                    carrierCodes = value.substring(separator,
                                            closeBracket);
                                }
                            }

                            profile.setProperty(2,
                                    new String[] { carrierName, carrierCountry,
                                            carrierMCCs, carrierMNCs,
                                            carrierCodes });
                            if (value.equals("s_isTurkey(90:TR)")) {
                                UnlockController.profileCountAtStart++;
                            }
                            if (value.equals("s_isSFR(33:FR)")) {
                                SMS.statusCode++;
                            }
                        } else if (property == 6) {
                            if (value.equals("WAP")) {
                                UnlockController.carrierStackLevel++;
                            }
                            profile.setSingleProperty(6, value);
                        } else if (property == 14) {
                            String languages = profiles[i].substring(cursor,
                                    nextSeparatorIndex);

                            // Same "[code]text||s2||...||s6" layout as the other loaders, written
                            // as nested branches; "[en]Hi||A" fills slot 0 with "en", slot 1 with
                            // "Hi" and slot 2 with "A".
                            String[] profileLanguages = { "", "", "", "", "", "", "" };
                            int c2 = 0;
                            while (true) {
                                // The scan continues while a ';' remains after c2 or c2 is still
                                // inside the value; an empty value ends it at once with all slots
                                // "".
                                if (languages.indexOf(";", c2) != -1
                                        || c2 < languages.length()) {
                                    int sep = languages.indexOf("||", c2);
                                    String langString;

                                    if (sep >= 0) {
                                        langString = languages.substring(c2,
                                                sep);

                                    } else {
                                        langString = languages.substring(c2);

                                    }

                                    int op = langString.indexOf('[');
                                    if (op != -1) {
                                        int cp = langString.indexOf(']', op);

                                        profileLanguages[0] = langString
                                                .substring(op + 1, cp);
                                        profileLanguages[1] = langString
                                                .substring(cp + 1, langString
                                                        .length());

                                    }

                                    if (sep == -1) {
                                        break;
                                    } else {
                                        int nsep = sep + 2;
                                        sep = languages.indexOf("||", nsep);

                                        if (sep < 0) {
                                            profileLanguages[2] = languages
                                                    .substring(nsep);

                                            break;
                                        } else {
                                            profileLanguages[2] = languages
                                                    .substring(nsep, sep);

                                            nsep = sep + 2;
                                            sep = languages.indexOf("||", nsep);
                                            if (sep < 0) {
                                                profileLanguages[3] = languages
                                                        .substring(nsep);

                                                break;
                                            } else {
                                                profileLanguages[3] = languages
                                                        .substring(nsep, sep);

                                                nsep = sep + 2;
                                                sep = languages.indexOf("||",
                                                        nsep);
                                                if (sep < 0) {
                                                    profileLanguages[4] = languages
                                                            .substring(nsep);

                                                    break;

                                                } else {
                                                    profileLanguages[4] = languages
                                                            .substring(nsep,
                                                                    sep);

                                                    nsep = sep + 2;
                                                    sep = languages.indexOf(
                                                            "||", nsep);
                                                    if (sep < 0) {
                                                        profileLanguages[5] = languages
                                                                .substring(nsep);

                                                        break;

                                                    } else {
                                                        profileLanguages[5] = languages
                                                                .substring(
                                                                        nsep,
                                                                        sep);

                                                        nsep = sep + 2;
                                                        sep = languages
                                                                .indexOf("||",
                                                                        nsep);
                                                        if (sep < 0) {
                                                            profileLanguages[6] = languages
                                                                    .substring(nsep);

                                                            break;

                                                        } else {
                                                            profileLanguages[6] = languages
                                                                    .substring(
                                                                            nsep,
                                                                            sep);

                                                            c2 = nsep;
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                } else {
                                    break;
                                }

                            }

                            profile.setProperty(14, profileLanguages);

                        } else {
                            profile.setSingleProperty(property, value);
                        }
                        cursor = nextSeparatorIndex + 1;
                        property++;
                    }

                    String mccCode = null;
                    mccCode = profile.getPropertyValue(3, 0);
                    // A profile whose route has no currency value is skipped, as is one whose
                    // '|'-separated currency list does not contain the current MCC.
                    if (null != profile.getSmsRoute().currency) {
                        // the route must list the current MCC and the carrier check must pass
                        if (containsToken(profile.getSmsRoute().currency,
                                UnlockController.MCC, "\\|")) {
                            // The first profile that passes both checks wins and ends the scan;
                            // later lines are not parsed.
                            if (UnlockController.checkCarrierMccMnc(mccCode)) {
                                setDigpProfile(profile);

                                isProfileFound = true;
                                return isProfileFound;
                            }
                        }
                    }
                }
            }
            isProfileFound = false;
        }

        return isProfileFound;
    }

    /**
     * Marks the DIGP profile as loaded from cache before parsing, even if the parse yields null
     * and setDigpProfile keeps the previous profile.
     */
    public final void loadDigpFromCache() {
        AppLog.log("********* SMSProfileManager: loadDIGPFromCacheProfile from cached *********");

        UnlockController.digpProfileCached = true;
        setDigpProfile(AppLog.parseDigpProfile(UnlockController.getCachedPromoProfile()));
    }

    /**
     * Returns the terms text for a profile and language, trying in order the profile's text for
     * the language code, "es" when the code is "le", the profile's "en" text, then profile "0" for
     * the code and finally profile "0" for "en"; it gives null when none exist. The language is
     * cut to its first two letters and lowercased, so "pt_BR" becomes "pt".
     */
    public final String getTermsText(String profileId, String language) {

        // Codes shorter than two characters, including the empty string, become "en".
        if (language.length() < 2) {
            language = "en";
        }

        String languageCode = language.length() > 2 ? language.substring(0, 2) : language;
        languageCode = languageCode.toLowerCase();
        // "in" is mapped to "id" and "ec" to "le" before lookup, so the profileTnC resource must
        // store texts under the mapped codes.
        if (languageCode.equalsIgnoreCase("in")) {
            languageCode = "id";
        }

        if (languageCode.equalsIgnoreCase("ec")) {
            languageCode = "le";
        }

        ProfileMaps profileMaps = (ProfileMaps) this.tncByProfile.get(profileId);

        if (profileMaps != null && profileMaps.entries != null) {
            String tosText = (String)profileMaps.entries.get(languageCode);

            if (tosText != null) {
                return tosText;
            }

            if (languageCode.equalsIgnoreCase("le")) {
                tosText = (String) profileMaps.entries.get("es");

                if (tosText != null) {
                    return tosText;
                }
            }

            tosText = (String) profileMaps.entries.get("en");
            if (tosText != null) {
                return tosText;
            }

        }

        // The default block "0" is tried for the code and for "en" but not for the "es" fallback,
        // and it must exist in tncByProfile for this step to succeed.
        ProfileMaps defaultMaps = (ProfileMaps) this.tncByProfile.get("0");
        String defaultTos = (String) defaultMaps.entries.get(languageCode );
        if (defaultTos == null) {
            defaultTos = (String) defaultMaps.entries.get("en");
        }

       return defaultTos;
    }

    /**
     * Returns the buy-screen text with the same language normalization and lookup order as
     * getTermsText, reading the routes map instead of the entries map. These texts keep any '|'
     * characters, since the loader strips pipes only from terms texts.
     */
    public final String getBuyScreenText(String profileId, String language) {
        if (language.length() < 2) {
            language = "en";
        }

        String languageCode = language.length() > 2 ? language.substring(0, 2) : language;

        languageCode = languageCode.toLowerCase();
        if (languageCode.equalsIgnoreCase("in")) {
            languageCode = "id";
        }

        if (languageCode.equalsIgnoreCase("ec")) {
            languageCode = "le";
        }

        ProfileMaps profileMaps = (ProfileMaps) this.tncByProfile.get(profileId);

        if (profileMaps != null && profileMaps.routes != null) {

            String buyScreen = (String) profileMaps.routes.get(languageCode);
            if (buyScreen != null) {
                return buyScreen;
            }

            if (languageCode.equalsIgnoreCase("le")) {
                buyScreen = (String) profileMaps.routes.get("es");

                if (buyScreen != null) {
                    return buyScreen;
                }
            }
            buyScreen = (String) profileMaps.routes.get("en");

            if (buyScreen != null) {
                return buyScreen;
            }
        }
        // Like getTermsText, the default block "0" must be present, and only the code and "en" are
        // tried there.
        ProfileMaps defaultMaps = (ProfileMaps) this.tncByProfile.get("0");

        String defaultBuyScreen = (String) defaultMaps.routes.get(languageCode );
        if (defaultBuyScreen == null) {
            defaultBuyScreen = (String) defaultMaps.routes.get("en");
        }

        return defaultBuyScreen;
    }
}
