/*
 * Sets the game's start address and touches Providers in a static block before any instance
 * exists. When the app is created, it reads the game pad key map from the bundled JSON asset into
 * KeyEventInjector's static fields. A failure to open or parse the asset is only printed, and
 * loaded stays false, so the key map is left unset.
 */
package com.elrivex.wrapper.x;

import com.google.gson.stream.JsonReader;

import android.app.Application;

import app.web.Providers;

import com.elrivex.wrapper.x.core.common.GameEnv;
import com.elrivex.wrapper.x.core.data.WebKeyMapEntity;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.jvm.internal.Intrinsics;

import kotlin.io.ByteStreamsKt;

import web.hooks.KeyEventInjector;

import kotlin.Lazy;

public class WebApplication extends Application {

    static {
        GameEnv.url = "https://appassets.androidplatform.net/assets/nwkp/index.html";

        // Reading the field initializes Providers early
        Lazy interceptor = Providers.interceptors;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The static loaded flag skips reading and parsing the asset again once a key map is
        // already in place for this process.
        if (!KeyEventInjector.loaded) {
            try {
                InputStream open = getAssets().open("game_pad_config.json");
                Intrinsics.checkNotNullExpressionValue(open, "open(...)");
                ByteArrayInputStream copyToByteArrayStream = new ByteArrayInputStream(ByteStreamsKt.readBytes(open));
                JsonReader jsonReader = new JsonReader(new InputStreamReader(copyToByteArrayStream));
                KeyEventInjector.keyMap = (WebKeyMapEntity) new Gson().fromJson(jsonReader, WebKeyMapEntity.class);
                KeyEventInjector.loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }
}
