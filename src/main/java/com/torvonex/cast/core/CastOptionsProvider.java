/*
 * Builds the Cast framework options from the app's cast configuration, taking the receiver
 * application id from it and turning on the reconnection service and saved-session resume.
 */
package com.torvonex.cast.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.torvonex.cast.exception.CastRuntimeException;

import java.util.List;

import unnamed.CastSetup;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        CastOptions.Builder builder = new CastOptions.Builder();

        // appConfig is static, so reading it through a null reference does not throw; the explicit
        // throw fires only when no configuration has been stored.
        if (((CastSetup.CastConfig) null).appConfig == null) {
            throw new NullPointerException();
        }
        // The receiver id is the setting CastUtils.init put in the app's cast configuration.
        String castId = CastSetup.CastConfig.appConfig.receiverId;
        // TextUtils.isEmpty rejects both a null and an empty id.
        if (TextUtils.isEmpty(castId)) {
            throw new CastRuntimeException("castId is invalid");
        }

        return builder
                .setReceiverApplicationId(castId)
                .setEnableReconnectionService(true)
                .setResumeSavedSession(true).build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
