/*
 * Holds a sign value from the JSON key "code_sign" and a code string, which starts empty rather
 * than null.
 */
package com.velmero.walker.data;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * @description 验证码实体类
 */

public class VertifacatCode implements INoProGuard {
    @SerializedName("code_sign")
    public String codeSign;
    public String code = "";


    public String getCode() {
        return code;
    }

    public String getCodeSign() {
        return codeSign;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeSign(String codeSign) {
        this.codeSign = codeSign;
    }

    @Override
    public String toString() {
        // Prints codeSign alone and leaves code out; for example, codeSign "x" gives "codeSign =
        // x".
        return "codeSign = " + codeSign;
    }
}
