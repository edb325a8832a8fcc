package com.selvavia.ad;

public final class R {

    private R() {
    }
}
