/*
 * Holds static text helpers for record fields, at present only a Base64 encoding of UTF-8 text.
 */
package com.dratetro.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Text encodings used by the records.
 */
public class TextEncodings
{
    /** The Base64 of the text's UTF-8 bytes; null stays null. */
    public static String PlainToBase64(String sPlain)
    {
        // E.g. "secret" gives "c2VjcmV0", and "" gives "".
        return sPlain == null ? null : Base64.getEncoder().encodeToString(sPlain.getBytes(StandardCharsets.UTF_8));
    }
}
