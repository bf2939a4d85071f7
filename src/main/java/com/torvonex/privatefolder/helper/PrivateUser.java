/*
 * Holds a mail and code pair, marked as persisted, which converts to and from JSON with Gson;
 * toUser returns null for null or empty text, and toJson writes both fields.
 */
package com.torvonex.privatefolder.helper;

import android.text.TextUtils;

import com.google.gson.Gson;

import unnamed.Persisted;

@Persisted
public class PrivateUser {
    public String mail, code;

    public PrivateUser(String mail, String code) {
        this.mail = mail;
        this.code = code;
    }

    public static PrivateUser toUser(String json) {
        PrivateUser user = null;
        if (!TextUtils.isEmpty(json)) {
            Gson jsonCodec = new Gson();
            // Gson throws a JsonSyntaxException on malformed JSON, and that exception is not
            // caught here.
            user = jsonCodec.fromJson(json, PrivateUser.class);
        }
        return user;
    }

    public String getCode() {
        return code;
    }

    public String getMail() {
        return mail;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String toJson() {
        Gson jsonCodec = new Gson();
        return jsonCodec.toJson(this);
    }
}
