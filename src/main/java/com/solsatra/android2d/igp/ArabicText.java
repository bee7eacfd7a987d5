package com.solsatra.android2d.igp;

/**
 * Arabic shaping for platforms that draw Arabic letters without it (below API 11): each letter
 * takes its isolated, final, initial or medial presentation form from its neighbours, and lam
 * followed by alef becomes one ligature.
 */
final class ArabicText {
    // Number of presentation forms of U+0621..U+064A in the order of the Presentation Forms-B
    // block, which starts at U+FE80: 1 does not join, 2 joins the letter before it, 4 joins both
    // sides, 0 has no forms (U+063B..U+0640).
    private static final int[] FORMS = {
        1, 2, 2, 2, 2, 4, 2, 4, 2, 4, 4, 4, 4, 4, 2, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4,
        0, 0, 0, 0, 0, 0,
        4, 4, 4, 4, 4, 4, 4, 2, 2, 4};
    private static final int[] BASE = new int[FORMS.length];

    static {
        int next = 0xFE80;
        for (int i = 0; i < FORMS.length; i++) {
            BASE[i] = next;
            next += FORMS[i];
        }
    }

    private static int forms(char c) {
        if (c == '\u0640') {
            return 4;
        }
        return c >= '\u0621' && c <= '\u064A' ? FORMS[c - 0x0621] : -1;
    }

    // Harakat do not break the joining of the letters around them.
    private static boolean isMark(char c) {
        return c >= '\u064B' && c <= '\u0652';
    }

    private static int neighbour(String text, int i, int step) {
        for (int k = i + step; k >= 0 && k < text.length(); k += step) {
            if (!isMark(text.charAt(k))) {
                return forms(text.charAt(k));
            }
        }
        return -1;
    }

    static String reshape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int count = forms(c);
            if (count <= 0 || c == '\u0640') {
                out.append(c);
                continue;
            }
            boolean joinsBefore = count >= 2 && neighbour(text, i, -1) == 4;
            if (c == '\u0644' && i + 1 < text.length()) {
                int ligature = "\u0622\u0623\u0625\u0627".indexOf(text.charAt(i + 1));
                if (ligature >= 0) {
                    out.append((char) (0xFEF5 + ligature * 2 + (joinsBefore ? 1 : 0)));
                    i++;
                    continue;
                }
            }
            boolean joinsAfter = count == 4 && neighbour(text, i, 1) >= 2;
            int form = joinsBefore ? (joinsAfter ? 3 : 1) : (joinsAfter ? 2 : 0);
            out.append((char) (BASE[c - 0x0621] + form));
        }
        return out.toString();
    }
}
