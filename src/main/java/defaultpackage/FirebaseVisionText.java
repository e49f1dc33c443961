/*
 * Builds a read-only tree of recognized text from a response: blocks hold paragraphs, paragraphs
 * hold words, and words hold symbol-level Elements. Every level shares the Element2 fields for
 * languages, break, box, text and confidence. Each level's fromProto builds its children first and
 * assembles its own text from theirs, so text flows upward: symbol texts are concatenated into a
 * word, word texts plus break suffixes into a paragraph, and paragraph texts joined by newlines
 * into a block. The top-level text comes straight from the response rather than from the blocks.
 * Null lists and null entries are skipped at every level.
 */
package defaultpackage;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.firebase_ml.zzej;
import com.google.android.gms.internal.firebase_ml.zzeo;
import com.google.android.gms.internal.firebase_ml.zzfa;
import com.google.android.gms.internal.firebase_ml.zzfb;
import com.google.android.gms.internal.firebase_ml.zzfg;
import com.google.android.gms.internal.firebase_ml.zzfh;
import com.google.android.gms.internal.firebase_ml.zzfi;
import com.google.android.gms.internal.firebase_ml.zzfm;
import com.google.android.gms.internal.firebase_ml.zzjn;
import com.google.android.gms.internal.firebase_ml.zzkj;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseVisionText {

    /**
     * Set from the response's own text, so it can differ from the joined block texts.
     */
    private final String text;

    private final List<Block> blocks;

    public List<Block> getBlocks() { return blocks; }

    public String getText() {
        // Falls back to an empty string, so this getter never returns null.
        return text != null ? text : "";
    }

    @Nullable
    public static FirebaseVisionText fromResult(@Nullable zzfh result, float invertibleScale) {

        // A missing response yields null rather than an empty result; every other path returns an
        // object, with an empty block list when there are no pages.
        if (result == null) {
            return null;
        }
        String resultText = zzjn.zzbz(result.getText());
        List<Block> blocks = new ArrayList<>();
        // Blocks of all pages are flattened into one list in page order, and the page grouping is
        // not kept.
        if (result.getPages() != null) {
            for (zzfa page : result.getPages()) {
                if (page != null && page.getBlocks() != null) {
                    for(zzej block : page.getBlocks()) {
                        if (block != null) {
                            blocks.add(Block.fromProto(block, invertibleScale));
                        }
                    }
                }
            }
        }

        return new FirebaseVisionText(resultText, blocks);
    }

    /**
     * Used only for symbol-level Elements; words, paragraphs and blocks get their language lists
     * from zzkj.zze instead. Returns an empty list for null input and drops entries for which
     * Line.fromProto returns null.
     */
    private static List<Line> extractLegacyLines(@Nullable zzfi legacyWordSymbol) {
        if (legacyWordSymbol == null) {
            return Collections.emptyList();
        }

        List<Line> languages = new ArrayList<>();
        if (legacyWordSymbol.zzdl() != null) {
            for (zzeo zzeo1 : legacyWordSymbol.zzdl()) {
                Line line = Line.fromProto(zzeo1);
                if (line != null) {
                    languages.add(line);
                }
            }
        }

        return languages;
    }

    /**
     * Maps a word's break to the separator written after it in paragraph text: HYPHEN gives "-\n",
     * LINE_BREAK and EOL_SURE_SPACE give "\n", SPACE and SURE_SPACE give a space, and UNKNOWN or a
     * null break give nothing. For example, words "exam" (HYPHEN) and "ple" (SPACE) produce
     * "exam-\nple ", keeping the trailing space.
     */
    private static String getBreakSuffix(@Nullable TextBreak textBreak) {
        if (textBreak == null) {
            return "";
        }
        String suffix;
        switch (textBreak.getType()) {
            case TextBreak.HYPHEN:
                suffix = "-\n";
                break;
            case TextBreak.LINE_BREAK:
            case TextBreak.EOL_SURE_SPACE:
                suffix = "\n";
                break;
            case TextBreak.SPACE:
            case TextBreak.SURE_SPACE:
                suffix = " ";
                break;
            default:
                suffix = "";
        }
        return suffix;
    }

    /**
     * Holds the fields shared by every level of the tree; the subclasses add only their child
     * lists and a private fromProto.
     */
    static class Element2 {

        private final List<Line> recognizedLanguages;

        /**
         * Null for a symbol whose response carries no break data, and for a word whose last symbol
         * has none or that has no symbols.
         */
        private final TextBreak textBreak;

        @Nullable
        private final Rect boundingBox;

        private final String text;

        @Nullable
        private final Float confidence;

        @Nullable
        public Rect getBoundingBox() {
            return boundingBox;
        }

        public List<Line> getRecognizedLanguages() {
            return recognizedLanguages;
        }

        @Nullable
        public TextBreak getTextBreak() {
            return textBreak;
        }

        @Nullable
        public Float getConfidence() { return confidence; }

        public String getText() {
            return text;
        }

        Element2(@NonNull List<Line> languages,
                @Nullable TextBreak textBreak,
                @Nullable Rect boundingBox,
                @NonNull String text, @Nullable Float confidence) {
            this.text = text;
            this.recognizedLanguages = languages;
            this.textBreak = textBreak;
            this.boundingBox = boundingBox;
            this.confidence = confidence;
        }
    }

    /**
     * Break types are plain int codes from 0 to 5; UNKNOWN (0) covers both absent and unrecognized
     * type strings.
     */
    public static class TextBreak {
        public static final int UNKNOWN = 0;
        public static final int SPACE = 1;
        public static final int SURE_SPACE = 2;
        public static final int EOL_SURE_SPACE = 3;
        public static final int HYPHEN = 4;
        public static final int LINE_BREAK = 5;

        private final int type;

        /**
         * Copied from the response's flag, and false when that flag is absent.
         */
        private final boolean isPrefix;

        public int getType() {
            return type;
        }

        public boolean isPrefix() {
            return isPrefix;
        }

        private TextBreak(int type, boolean isPrefix) {
            this.type = type;
            this.isPrefix = isPrefix;
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface TextBreakType {}

        /**
         * Returns null, not an UNKNOWN break, when the symbol or its break data is missing. The
         * string match is exact and case-sensitive: "SPACE" becomes 1, while "space" or a null
         * type becomes UNKNOWN.
         */
        @Nullable
        private static TextBreak fromProto(@Nullable zzfi legacySymbol) {

            if (legacySymbol == null || legacySymbol.zzdk() == null) {
                return null;
            }
            int type;
            if (legacySymbol.zzdk().getType() != null) {
                switch(legacySymbol.zzdk().getType()) {
                    case "SPACE":
                        type = SPACE;
                        break;
                    case "EOL_SURE_SPACE":
                        type = EOL_SURE_SPACE;
                        break;
                    case "HYPHEN":
                        type = HYPHEN;
                        break;
                    case "LINE_BREAK":
                        type = LINE_BREAK;
                        break;
                    case "SURE_SPACE":
                        type = SURE_SPACE;
                        break;
                    default:
                        type = UNKNOWN;
                        break;
                }
            } else {
                type = UNKNOWN;
            }

             boolean isPrefix = false;
             if (legacySymbol.zzdk().zzde() != null) {
                 isPrefix = legacySymbol.zzdk().zzde();
             }
            return new TextBreak(type, isPrefix);
        }
    }

    public static class Element extends Element2 {
        private Element(@NonNull List<Line> languages,
                        @Nullable TextBreak textBreak,
                        @Nullable Rect boundingBox,
                        @NonNull String text,
                        Float confidence) {
            super(languages, textBreak, boundingBox, text, confidence);
        }

        /**
         * The language list and the break both come from the same zzdc() object of the symbol, and
         * the box comes from zzjn.zza with invertibleScale.
         */
        private static Element fromProto(@NonNull zzfg symbol, float invertibleScale) {
            return new Element(
                    FirebaseVisionText.extractLegacyLines(symbol.zzdc()),
                    TextBreak.fromProto(symbol.zzdc()),
                    zzjn.zza(symbol.zzdb(), invertibleScale),
                    zzjn.zzbz(symbol.getText()),
                    symbol.getConfidence());
        }
    }

    public static class Word extends Element2 {

        private final List<Element> symbols;

        public List<Element> getSymbols() {

            return symbols;
        }

        private Word(@NonNull List<Line> languages,
                     @Nullable TextBreak textBreak,
                     @Nullable Rect boundingBox,
                     @NonNull List<Element> symbols,
                     @NonNull String text,
                     @Nullable Float confidence) {
            super(languages, textBreak, boundingBox, text, confidence);
            this.symbols = symbols;
        }

        /**
         * Word text is the symbol texts joined with no separator, e.g. "c", "a", "t" give "cat";
         * with no symbols the text is empty and the break is null.
         */
        private static Word fromProto(@NonNull zzfm word, float invertibleScale) {
            List<Element> symbolElements = new ArrayList<>();
            StringBuilder wordText = new StringBuilder();
            TextBreak textBreak = null;
            List<Line> languages = zzkj.zze(word.zzdc());
            List<zzfg> positionsList = word.getSymbols();
            if(positionsList != null) {
                for(zzfg symbol : word.getSymbols()) {
                    if(symbol != null) {
                        Element element = Element.fromProto(symbol, invertibleScale);
                        // Overwritten on each pass, so the word keeps only its last symbol's
                        // break.
                        textBreak = element.getTextBreak();
                        wordText.append(element.getText());
                        symbolElements.add(Element.fromProto(symbol, invertibleScale));
                    }
                }
            }
            return new Word(languages, textBreak, zzjn.zza(word.zzdb(), invertibleScale), symbolElements,
                    wordText.toString(), word.getConfidence());
        }
    }

    public static class Paragraph extends Element2 {

        private final List<Word> words;

        public List<Word> getWords() {
            return words;
        }

        private Paragraph(@NonNull List<Line> languages,
                          @Nullable TextBreak textBreak,
                          @Nullable Rect boundingBox,
                          @NonNull List<Word> words,
                          @NonNull String text,
                          @Nullable Float confidence) {
            super(languages, textBreak, boundingBox, text, confidence);
            this.words = words;
        }

        /**
         * Each word's text is followed by its break suffix, so the paragraph text can end with a
         * space or newline taken from its last word.
         */
        private static Paragraph fromProto(@NonNull zzfb paragraph, float invertibleScale) {
            List<Word> wordElements = new ArrayList<>();
            StringBuilder paragraphText = new StringBuilder();

            List<Line> languages = zzkj.zze(paragraph.zzdc());
            if (paragraph.getWords() != null) {
                for(zzfm word : paragraph.getWords()) {
                    if (word != null) {
                        Word w = Word.fromProto(word, invertibleScale);
                        paragraphText.append(w.getText());
                        paragraphText.append(getBreakSuffix(w.getTextBreak()));
                        wordElements.add(w);
                    }
                }
            }

            // The paragraph always carries a non-prefix LINE_BREAK, whatever the response holds.
            return new Paragraph(
                    languages,
                    new TextBreak(TextBreak.LINE_BREAK, false),
                    zzjn.zza(paragraph.zzdb(), invertibleScale),
                    wordElements, paragraphText.toString(),
                    paragraph.getConfidence());
        }
    }

    public static class Block extends Element2 {

        private final List<Paragraph> paragraphs;

        public List<Paragraph> getParagraphs() {
            return paragraphs;
        }

        private Block(
                @NonNull List<Line> languages,
                @Nullable TextBreak textBreak,
                @Nullable Rect boundingBox,
                @NonNull List<Paragraph> paragraphs,
                @NonNull String text,
                Float confidence
        ) {
            super(languages, textBreak, boundingBox, text, confidence);
            this.paragraphs = paragraphs;
        }

        /**
         * Paragraph texts are joined with one newline between them, e.g. "Hi " and "there" give
         * "Hi \nthere". The separator is skipped while the text built so far is empty, so an empty
         * first paragraph adds no newline before the second.
         */
        private static Block fromProto(@NonNull zzej block, float invertibleScale) {
            List<Paragraph> paragraphs = new ArrayList<>();
            StringBuilder blockText = new StringBuilder();

            List<Line> languages = zzkj.zze(block.zzdc());

            if (block.getParagraphs() != null) {
                for (zzfb paragraph : block.getParagraphs()) {
                    if (paragraph != null) {
                        Paragraph p = Paragraph.fromProto(paragraph, invertibleScale);
                        if (blockText.length() != 0) {
                            blockText.append("\n");
                        }
                        blockText.append(p.getText());
                        paragraphs.add(p);
                    }
                }
            }
            // Like paragraphs, blocks are always given a non-prefix LINE_BREAK.
            return new Block(languages, new TextBreak(TextBreak.LINE_BREAK, false),
                    zzjn.zza(block.zzdb(), invertibleScale),
                    paragraphs, blockText.toString(), block.getConfidence());
        }
    }

    /**
     * Only fromResult creates instances, and the blocks list is stored as given, so getBlocks
     * exposes that same ArrayList.
     */
    private FirebaseVisionText(@NonNull String resultText, @NonNull List<Block> blocks) {
        this.text = resultText;
        this.blocks = blocks;
    }
}
