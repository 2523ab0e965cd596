/*
 * Plain JUnit tests with no Robolectric, since morseCodeHelper uses only java.text and java.util.
 * Each test checks one rule, in both directions where the rule has two.
 */
package com.david.morsetranslator.Helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class morseCodeHelperTest {
    @Test
    public void lettersAreApartBySpacesAndWordsBySlashes() {
        // Leading, trailing and newline whitespace collapse, so the two words give exactly one " /
        // ".
        assertEquals("... --- ... / .... ..", morseCodeHelper.toMorse("  SOS \n hi ", "English", ".", "-"));
        // With capital false the text comes out lower case; the hiragana flag has no effect
        // outside Japanese.
        assertEquals("sos hi", morseCodeHelper.toText("... --- ... / .... ..", "English", ".", "-", false, true));
    }

    @Test
    public void theSettingsSymbolsAreDrawnAndRead() {
        // Each dash becomes the two-character "——", so W (".--") is drawn as a dot followed by
        // four dash characters.
        assertEquals("•———— / ————•", morseCodeHelper.toMorse("w g", "English", "•", "——"));
        // Settings' symbols and plain dots and dashes may be mixed.
        assertEquals("W G", morseCodeHelper.toText("•———— / --•", "English", "•", "——", true, true));
    }

    @Test
    public void aCharacterOrMorseLetterWithNoCodeIsLeftOut() {
        assertEquals(".- -...", morseCodeHelper.toMorse("a~b", "English", ".", "-"));
        assertEquals("", morseCodeHelper.toMorse("~", "English", ".", "-"));
        assertEquals("ab", morseCodeHelper.toText(".- ........ -...", "English", ".", "-", false, true));
    }

    @Test
    public void eachLanguageReadsItsOwnCodeBeforeTheSharedOne() {
        // ".-.-.-" is a full stop everywhere but in Wabun, where it is the Japanese comma.
        assertEquals("a.", morseCodeHelper.toText(".- .-.-.-", "English", ".", "-", false, true));
        assertEquals("い、", morseCodeHelper.toText(".- .-.-.-", "Japanese", ".", "-", false, true));
        assertEquals("Ω 7", morseCodeHelper.toText(".-- / --...", "Greek", ".", "-", true, true));
    }

    @Test
    public void kanaAreSentAsBaseKanaAndMark() {
        // Small kana as full-size ones, hiragana and katakana alike, voiced and half-voiced marks apart.
        assertEquals(".-.. .. .--. -... ..--.", morseCodeHelper.toMorse("がッパ", "Japanese", ".", "-"));
        // With hiragana false the output stays katakana. NFC merges カ and パ's parts back with
        // their marks, while ッ, sent as full-size ツ, reads back as ツ.
        assertEquals("ガツパ", morseCodeHelper.toText(".-.. .. .--. -... ..--.", "Japanese", ".", "-", false, false));
    }

    @Test
    public void hangulIsSentAsLettersAndJoinedBackIntoSyllables() {
        // A tense consonant is sent as its letter twice, so 깎 goes out as four ㄱ codes around the
        // single code for its vowel.
        assertEquals(".--- . ..-. / .-.. .-.. . .-.. .-.. / .-.. .- .",
                morseCodeHelper.toMorse("한 깎 과", "Korean", ".", "-"));
        // A final letter followed by a vowel starts the next syllable.
        assertEquals("한국어", morseCodeHelper.toText(".--- . ..-. .-.. .... .-.. -.- -", "Korean", ".", "-", false, true));
    }
}
