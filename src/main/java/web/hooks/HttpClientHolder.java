package web.hooks;

import androidx.lifecycle.y_2;

import p2.q_2;

/**
 * Built once when the class loads and shared by every caller.
 */
public abstract class HttpClientHolder {
    public static final q_2 client;

    static {
        p2.p_2 builder = new p2.p_2();
        builder.h = false;
        builder.k = new y_2(4);
        builder.i = false;
        builder.r = q2.b_2.b();
        builder.s = q2.b_2.b();
        client = new q_2(builder);
    }
}
