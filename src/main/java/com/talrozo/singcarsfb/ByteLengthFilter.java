package com.talrozo.singcarsfb;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

/**
 * Input filter that keeps the text within maxByte bytes when encoded in the given charset
 * (e.g. 12 bytes of KSC5601: 12 Latin letters or 6 Hangul). Input that does not fit is cut.
 */
public class ByteLengthFilter implements InputFilter {

    private final int mMaxByte;
    private final String mCharset;

    public ByteLengthFilter(int maxByte, String charset) {
        this.mMaxByte = maxByte;
        this.mCharset = charset;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text that stays is the old text minus the range being replaced, so a replacement is
        // measured against what remains after it.
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int room = mMaxByte - getByteLength(kept);
        if (room <= 0) return "";

        String added = source.subSequence(start, end).toString();
        // Returning null tells Android to accept the source unchanged.
        if (getByteLength(added) <= room) return null; // all fits, keep the input as it is

        int used = 0;
        int i = 0;
        // Cuts only at code point boundaries, so a surrogate pair is never split. Example: with 3
        // bytes of room and two 2-byte Hangul, only the first is kept.
        while (i < added.length()) {
            int cpLen = Character.charCount(added.codePointAt(i));
            int len = getByteLength(added.substring(i, i + cpLen));
            if (used + len > room) break;
            used += len;
            i += cpLen;
        }
        return source.subSequence(start, start + i);
    }

    private int getByteLength(String str) {
        try {
            return str.getBytes(mCharset).length;
        } catch (UnsupportedEncodingException e) {
            // An unknown charset falls back to the platform's default encoding.
            return str.getBytes().length;
        }
    }
}
