package com.common.walker.request.encoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 encoding in the old sun.misc form: lines of at most 76 characters, each followed by a
 * line break except the last.
 */
public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return new String(Base64.getMimeEncoder(76, new byte[]{'\n'}).encode(bytes), StandardCharsets.US_ASCII);
    }
}
