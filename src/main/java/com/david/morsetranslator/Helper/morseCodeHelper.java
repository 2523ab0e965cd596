/*
 * Turns text into Morse by looking each character up in a table that merges the language's own
 * entries with shared digits and punctuation. Japanese voiced kana and Hangul syllables are first
 * split into characters that have entries. Only at the end are '.' and '-' swapped for the chosen
 * symbols. Reading back inverts the same merged table and maps '/' to a space. It then rejoins
 * Korean letters into syllables, or recombines Japanese marks with their kana. The table is
 * rebuilt from the static strings on every call, so no mutable state is shared between calls.
 */
package com.david.morsetranslator.Helper;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Translates between text and Morse code in the languages that the other helpers name. Letters are
 * apart by a space and words by " / "; the dot and dash are drawn with the symbols given. A
 * character or a Morse letter with no code is left out.
 */
public class morseCodeHelper {
    /**
     * Each table is a list of entries, a character followed by its code. Where a language gives
     * two characters one code, the first is the one that Morse is read back to.
     */
    private static final String SHARED = "0----- 1.---- 2..--- 3...-- 4....- 5..... 6-.... 7--... 8---.. "
            + "9----. ..-.-.- ,--..-- ?..--.. '.----. !-.-.-- /-..-. (-.--. )-.--.- &.-... :---... "
            + ";-.-.-. =-...- +.-.-. --....- _..--.- \".-..-. $...-..- @.--.-.";
    /**
     * Filled once by the static block below and keyed by the exact language names the callers
     * pass. Any other name falls back to English in codes().
     */
    private static final Map<String, String> LANGUAGES = new HashMap<>();

    static {
        // Each entry is one character followed directly by its code, with no space inside. codes()
        // takes only substring(0, 1) as the key, so every key must be a single UTF-16 char.
        LANGUAGES.put("English", "A.- B-... C-.-. D-.. E. F..-. G--. H.... I.. J.--- K-.- L.-.. M-- "
                + "N-. O--- P.--. Q--.- R.-. S... T- U..- V...- W.-- X-..- Y-.-- Z--..");
        // Wabun: the voiced and half-voiced marks, combining and spacing, follow their kana.
        LANGUAGES.put("Japanese", "イ.- ロ.-.- ハ-... ニ-.-. ホ-.. ヘ. ト..-.. チ..-. リ--. ヌ.... "
                + "ル-.--. ヲ.--- ワ-.- カ.-.. ヨ-- タ-. レ--- ソ---. ツ.--. ネ--.- ナ.-. ラ... ム- "
                + "ウ..- ヰ.-..- ノ..-- オ.-... ク...- ヤ.-- マ-..- ケ-.-- フ--.. コ---- エ-.--- "
                + "テ.-.-- ア--.-- サ-.-.- キ-.-.. ユ-..-- メ-...- ミ..-.- シ--.-. ヱ.--.. ヒ--..- "
                + "モ-..-. セ.---. ス---.- ン.-.-. \u3099.. \u309A..--. ゛.. ゜..--. ー.--.- 、.-.-.-");
        LANGUAGES.put("Korean", "ㄱ.-.. ㄴ..-. ㄷ-... ㄹ...- ㅁ-- ㅂ.-- ㅅ--. ㅇ-.- ㅈ.--. ㅊ-.-. ㅋ-..- "
                + "ㅌ--.. ㅍ--- ㅎ.--- ㅏ. ㅑ.. ㅓ- ㅕ... ㅗ.- ㅛ-. ㅜ.... ㅠ.-. ㅡ-.. ㅣ..- ㅐ--.- ㅔ-.--");
        LANGUAGES.put("Arabic", "ا.- ب-... ت- ث-.-. ج.--- ح.... خ--- د-.. ذ--.. ر.-. ز---. س... "
                + "ش---- ص-..- ض...- ط..- ظ-.-- ع.-.- غ--. ف..-. ق--.- ك-.- ل.-.. م-- ن-. ه..-.. و.-- "
                + "ي.. ء.");
        LANGUAGES.put("Hebrew", "א.- ב-... ג--. ד-.. ה--- ו. ז--.. ח.... ט..- י.. כ-.- ל.-.. מ-- נ-. "
                + "ס-.-. ע.--- פ.--. צ.-- ק--.- ר.-. ש... ת- ך-.- ם-- ן-. ף.--. ץ.--");
        LANGUAGES.put("Russian", "А.- Б-... В.-- Г--. Д-.. Е. Ж...- З--.. И.. Й.--- К-.- Л.-.. М-- "
                + "Н-. О--- П.--. Р.-. С... Т- У..- Ф..-. Х.... Ц-.-. Ч---. Ш---- Щ--.- Ъ--.-- Ы-.-- "
                + "Ь-..- Э..-.. Ю..-- Я.-.-");
        LANGUAGES.put("Persian", "ا.- ب-... پ.--. ت- ث-.-. ج.--- چ---. ح.... خ-..- د-.. ذ...- ر.-. "
                + "ز--.. ژ--. س... ش---- ص.-.- ض..-.. ط..- ظ-.-- ع--- غ..-- ف..-. ق---... ک-.- گ--.- "
                + "ل.-.. م-- ن-. و.-- ه. ی..");
        LANGUAGES.put("Greek", "Α.- Β-... Γ--. Δ-.. Ε. Ζ--.. Η.... Θ-.-. Ι.. Κ-.- Λ.-.. Μ-- Ν-. "
                + "Ξ-..- Ο--- Π.--. Ρ.-. Σ... Τ- Υ-.-- Φ..-. Χ---- Ψ--.- Ω.--");
    }

    // Hangul syllables: the letters of each leading consonant, vowel and final, in Unicode's order.
    private static final String[] LEADS = {"ㄱ", "ㄱㄱ", "ㄴ", "ㄷ", "ㄷㄷ", "ㄹ", "ㅁ", "ㅂ", "ㅂㅂ", "ㅅ",
            "ㅅㅅ", "ㅇ", "ㅈ", "ㅈㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ"};
    /**
     * LEADS, VOWELS and TAILS are indexed by a conjoining jamo's offset in spell() and by syllable
     * arithmetic in joinHangul(), so their order must stay Unicode's. A compound entry is written
     * as the table letters sent for it, so index 9 here is ㅗ followed by ㅏ.
     */
    private static final String[] VOWELS = {"ㅏ", "ㅐ", "ㅑ", "ㅑㅣ", "ㅓ", "ㅔ", "ㅕ", "ㅕㅣ", "ㅗ", "ㅗㅏ",
            "ㅗㅐ", "ㅗㅣ", "ㅛ", "ㅜ", "ㅜㅓ", "ㅜㅔ", "ㅜㅣ", "ㅠ", "ㅡ", "ㅡㅣ", "ㅣ"};
    /**
     * Index 0 is the empty final. That is why spell() subtracts 0x11A7, so the first trailing jamo
     * 0x11A8 maps to 1, and why joinHangul() starts with tail 0.
     */
    private static final String[] TAILS = {"", "ㄱ", "ㄱㄱ", "ㄱㅅ", "ㄴ", "ㄴㅈ", "ㄴㅎ", "ㄷ", "ㄹ", "ㄹㄱ",
            "ㄹㅁ", "ㄹㅂ", "ㄹㅅ", "ㄹㅌ", "ㄹㅍ", "ㄹㅎ", "ㅁ", "ㅂ", "ㅂㅅ", "ㅅ", "ㅅㅅ", "ㅇ", "ㅈ", "ㅊ",
            "ㅋ", "ㅌ", "ㅍ", "ㅎ"};
    /**
     * SMALL_KANA and BIG_KANA pair by position, so both strings must keep the same length and
     * order.
     */
    private static final String SMALL_KANA = "ァィゥェォッャュョヮ";
    private static final String BIG_KANA = "アイウエオツヤユヨワ";

    /** The language's own characters first, then the digits and punctuation that all share. */
    private static Map<String, String> codes(String language) {
        // A LinkedHashMap keeps table order. toText relies on that order when it inverts the map,
        // because the first character seen for a code is the one read back.
        Map<String, String> codes = new LinkedHashMap<>();
        String own = LANGUAGES.containsKey(language) ? LANGUAGES.get(language) : LANGUAGES.get("English");
        // The language's entries come before SHARED, so for a key present in both, putIfAbsent
        // keeps the language's code.
        for (String entry : (own + " " + SHARED).split(" ")) {
            codes.putIfAbsent(entry.substring(0, 1), entry.substring(1));
        }
        return codes;
    }

    /**
     * Builds a plain '.'/'-' string first and draws the chosen symbols only at the end, so the
     * separators and the lookups never meet the user's symbols. Blank text gives an empty result.
     */
    public static String toMorse(String text, String language, String dot, String dash) {
        Map<String, String> codes = codes(language);
        StringBuilder morse = new StringBuilder();
        // Upper-casing with Locale.ROOT lets lower-case Latin, Greek and Cyrillic match the
        // upper-case keys without locale rules such as Turkish dotless i. Trimming and splitting
        // on whitespace runs turns "  SOS \n hi " into exactly two words.
        for (String word : text.trim().toUpperCase(Locale.ROOT).split("\\s+")) {
            StringBuilder letters = new StringBuilder();
            for (char c : word.toCharArray()) {
                // A character with no code of its own is sent as its parts: a voiced kana as its
                // kana and mark, a Hangul syllable as its letters.
                String parts = codes.containsKey(String.valueOf(c)) ? String.valueOf(c)
                        : spell(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD));
                // For が, NFD yields か plus the combining voiced mark. spell() turns か into カ, and
                // both カ and the mark have entries, so two codes are sent for one character.
                for (char part : parts.toCharArray()) {
                    String code = codes.get(String.valueOf(part));
                    if (code != null) {
                        // Codes within a word are parted by one space, including the parts of a
                        // split character. So a Hangul syllable goes out as separate Morse
                        // letters.
                        letters.append(letters.length() > 0 ? " " : "").append(code);
                    }
                }
            }
            // A word whose characters all lack codes adds nothing, so no empty " / " separator
            // appears: "~" alone gives "".
            if (letters.length() > 0) {
                morse.append(morse.length() > 0 ? " / " : "").append(letters);
            }
        }
        StringBuilder drawn = new StringBuilder();
        for (char sign : morse.toString().toCharArray()) {
            // Each sign is replaced on its own, so a multi-character symbol such as "——" is simply
            // repeated per dash, and ' ' and '/' pass through unchanged.
            drawn.append(sign == '.' ? dot : sign == '-' ? dash : String.valueOf(sign));
        }
        return drawn.toString();
    }

    /** Katakana for hiragana, full-size kana for small ones, and letters for Hangul's jamo. */
    private static String spell(String decomposed) {
        // Each decomposed char is handled alone. Conjoining jamo map by code-point offset into the
        // letter tables. Anything else is moved from hiragana to katakana if it is hiragana, then
        // swapped for its full-size kana if it is small, so ッ becomes ツ.
        StringBuilder spelled = new StringBuilder();
        for (char c : decomposed.toCharArray()) {
            if (c >= 0x1100 && c <= 0x1112) {
                spelled.append(LEADS[c - 0x1100]);
            } else if (c >= 0x1161 && c <= 0x1175) {
                spelled.append(VOWELS[c - 0x1161]);
            } else if (c >= 0x11A8 && c <= 0x11C2) {
                spelled.append(TAILS[c - 0x11A7]);
            } else {
                // Hiragana 0x3041–0x3096 sit exactly 0x60 below their katakana, so か (0x304B)
                // becomes カ (0x30AB).
                char kana = c >= 0x3041 && c <= 0x3096 ? (char) (c + 0x60) : c;
                int small = SMALL_KANA.indexOf(kana);
                spelled.append(small < 0 ? kana : BIG_KANA.charAt(small));
            }
        }
        return spelled.toString();
    }

    /**
     * Reads Morse drawn with the given symbols or with "." and "-". The text comes out in upper
     * case when capital is set, else in lower case; Japanese in Hiragana when hiragana is set, else
     * in Katakana, and Korean's letters joined into syllables.
     */
    public static String toText(String morse, String language, String dot, String dash,
                                boolean capital, boolean hiragana) {
        // Inverting with putIfAbsent in table order means the Japanese 、 is found before the
        // shared full stop for the same code, so ".-.-.-" reads as 、 in Japanese and as "."
        // elsewhere.
        Map<String, String> letters = new HashMap<>();
        for (Map.Entry<String, String> entry : codes(language).entrySet()) {
            letters.putIfAbsent(entry.getValue(), entry.getKey());
        }
        StringBuilder text = new StringBuilder();
        // The chosen dash and dot are turned back into plain signs, dash first, so input already
        // written with '.' and '-' is read too. Splitting on whitespace runs means the spacing
        // need not be exact.
        for (String code : morse.replace(dash, "-").replace(dot, ".").trim().split("\\s+")) {
            // Each '/' adds one space. A Morse letter missing from the table is skipped silently,
            // so ".- ........ -..." reads as "ab".
            if (code.equals("/")) {
                text.append(' ');
            } else if (letters.containsKey(code)) {
                text.append(letters.get(code));
            }
        }
        String result = text.toString();
        // Names are compared exactly. Only Korean and Japanese were split into parts on the way
        // in, so only they need reassembly.
        if (language.equals("Korean")) {
            result = joinHangul(result);
        } else if (language.equals("Japanese")) {
            // NFC merges a kana with a following combining voiced or half-voiced mark, so カ
            // followed by the voiced mark read from ".." becomes ガ.
            result = Normalizer.normalize(result, Normalizer.Form.NFC);
            if (hiragana) {
                StringBuilder kana = new StringBuilder();
                for (char c : result.toCharArray()) {
                    // Katakana 0x30A1–0x30F6 shift down by 0x60 to hiragana. Characters outside
                    // that range, such as 、, ー and spaces, pass unchanged.
                    kana.append(c >= 0x30A1 && c <= 0x30F6 ? (char) (c - 0x60) : c);
                }
                result = kana.toString();
            }
        }
        // Case is applied last. It therefore affects only scripts with case, such as Latin, Greek
        // and Cyrillic, and leaves kana, Hangul, Arabic, Hebrew and Persian as they are.
        return capital ? result.toUpperCase(Locale.ROOT) : result.toLowerCase(Locale.ROOT);
    }

    /**
     * Joins letters into syllables: a leading consonant, the longest vowel, and the longest final
     * that is not the leading consonant of the next syllable.
     */
    private static String joinHangul(String letters) {
        // Walks the letters greedily. A position that cannot start a leading consonant plus vowel,
        // such as a space or a lone vowel, is copied through as it is.
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < letters.length()) {
            int lead = longest(LEADS, letters, i);
            // The longest match matters because tense and compound jamo span several table
            // letters: ㄱㄱ is taken as the single lead ㄲ, not as ㄱ twice.
            int vowel = lead < 0 ? -1 : longest(VOWELS, letters, i + LEADS[lead].length());
            if (vowel < 0) {
                text.append(letters.charAt(i++));
                continue;
            }
            i += LEADS[lead].length() + VOWELS[vowel].length();
            int tail = 0;
            // A final is kept only if no vowel follows it. If one does, that consonant must lead
            // the next syllable. So in ㄱㅏㄴㅏ the ㄴ is rejected as a final, giving 가나, while in 한국어
            // the ㄱ after ㄱㅜ is accepted because ㅇ follows.
            for (int t = 1; t < TAILS.length; t++) {
                int end = i + TAILS[t].length();
                if (letters.startsWith(TAILS[t], i) && TAILS[t].length() > TAILS[tail].length()
                        && longest(VOWELS, letters, end) < 0) {
                    tail = t;
                }
            }
            i += TAILS[tail].length();
            // This is Unicode's syllable formula. For 한, with lead ㅎ = 18, vowel ㅏ = 0 and tail ㄴ
            // = 4, it gives 0xAC00 + (18 × 21 + 0) × 28 + 4 = 0xAC00 + 10588 = 0xD55C.
            text.append((char) (0xAC00 + (lead * 21 + vowel) * 28 + tail));
        }
        return text.toString();
    }

    /**
     * Returns the index of the longest entry of parts that starts at 'at', or -1 when none does,
     * including when 'at' is past the end. Ties keep the earlier index.
     */
    private static int longest(String[] parts, String letters, int at) {
        int found = -1;
        for (int p = 0; p < parts.length; p++) {
            if (letters.startsWith(parts[p], at) && (found < 0 || parts[p].length() > parts[found].length())) {
                found = p;
            }
        }
        return found;
    }
}
