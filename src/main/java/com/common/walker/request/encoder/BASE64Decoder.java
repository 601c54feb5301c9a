package com.common.walker.request.encoder;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64 decoding in the old sun.misc form: line breaks and other characters outside the Base64
 * alphabet are skipped; a malformed input throws IOException.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
