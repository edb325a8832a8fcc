package com.elrivex.wrapper.x;

import jsonstream.JsonReader;

import android.app.Application;

import app.web.Providers;

import com.elrivex.wrapper.x.core.common.GameEnv;
import com.elrivex.wrapper.x.core.data.WebKeyMapEntity;

import interceptors.Interceptor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import runtime.Intrinsics;

import json.JsonDecoder;

import web.hooks.KeyEventInjector;

import streams.StreamUtils;

public class WebApplication extends Application {

    static {
        // Runs when the class loads, before onCreate, so the default page URL is in place before
        // any activity starts.
        GameEnv.url = "https://appassets.androidplatform.net/assets/nwkp/index.html";

        // Reading the field initializes Providers early
        Interceptor interceptor = Providers.interceptor;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The key map is parsed once. If opening or parsing fails, the error is only printed,
        // loaded stays false and keyMap keeps its previous value.
        if (!KeyEventInjector.loaded) {
            try {
                InputStream open = getAssets().open("game_pad_config.json");
                Intrinsics.checkNotNullExpressionValue(open, "open(...)");
                // The whole asset is copied into memory before parsing.
                ByteArrayInputStream copyToByteArrayStream = StreamUtils.copyToByteArrayStream(open);
                JsonReader jsonReader = new JsonReader(new InputStreamReader(copyToByteArrayStream));
                KeyEventInjector.keyMap = (WebKeyMapEntity) new JsonDecoder().decode(jsonReader, WebKeyMapEntity.class);
                KeyEventInjector.loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }
}
