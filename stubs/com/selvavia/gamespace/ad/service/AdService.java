// Stand-in for the ad service of the ad space app (package com.selvavia.gamespace) that
// GameSpaceSdk binds. It shows no ad; it keeps the Messenger protocol: what 1 registers a client
// (arg1 its pid, replyTo its Messenger) and is answered with 4; what 2 is a reward request, answered
// to the client of its clientPid with 6 (shown), 9 (video complete), 10 (the reward, carrying the
// request's ad_protocal back as adprotocal) and 7 (closed).
package com.selvavia.gamespace.ad.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

public class AdService extends Service {
    private final SparseArray<Messenger> clients = new SparseArray<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                clients.put(msg.arg1, msg.replyTo);
                reply(msg.replyTo, 4, null);
            } else if (msg.what == 2) {
                Messenger client = clients.get(msg.getData().getInt("clientPid"));
                String protocol = msg.getData().getString("ad_protocal");
                reply(client, 6, null);
                reply(client, 9, null);
                reply(client, 10, protocol);
                reply(client, 7, null);
            }
        }
    });

    private static void reply(Messenger client, int what, String protocol) {
        if (client == null) {
            return;
        }
        Message reply = Message.obtain(null, what);
        if (protocol != null) {
            Bundle data = new Bundle();
            data.putString("adprotocal", protocol);
            reply.setData(data);
        }
        try {
            client.send(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
