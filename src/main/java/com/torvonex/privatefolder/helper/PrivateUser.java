package com.torvonex.privatefolder.helper;

import android.text.TextUtils;

import java.lang.reflect.Type;

import unnamed.JsonCodec;
import unnamed.Persisted;
import unnamed.TypeCaster;

/**
 * Stored as JSON through toJson and toUser.
 */
@Persisted
public class PrivateUser {
    public String mail, code;

    public PrivateUser(String mail, String code) {
        this.mail = mail;
        this.code = code;
    }

    /**
     * Returns null for null or empty input.
     */
    public static PrivateUser toUser(String json) {
        PrivateUser user = null;
        if (!TextUtils.isEmpty(json)) {
            JsonCodec jsonCodec = new JsonCodec();
            user = (PrivateUser) TypeCaster.wrap(PrivateUser.class).cast(jsonCodec.fromJson(json, (Type) PrivateUser.class));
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
        JsonCodec jsonCodec = new JsonCodec();
        return jsonCodec.toJson(this);
    }
}
