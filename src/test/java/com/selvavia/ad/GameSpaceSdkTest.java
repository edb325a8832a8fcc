/*
 * Checks the ad SDK client. Requests made before the ad service can be reached are queued, and one
 * broadcast receiver waits for the service to announce itself. After binding, each request is sent
 * and the service's replies come back as listener callbacks. The tests also map each reply code to
 * its callback and check which keys the request builder puts in a message's bundle. The listener
 * appends a short tag to calls for each callback, so one list records the order of everything that
 * comes back.
 */
package com.selvavia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.selvavia.gamespace.ad.service.AdService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSpaceSdkTest {
    private final List<String> calls = new ArrayList<>();
    private final AdInteractionListener listener = new AdInteractionListener() {
        @Override public void onRewardArrived(String rewardProtocol) { calls.add("reward " + rewardProtocol); }
        @Override public void onAdClose() { calls.add("close"); }
        @Override public void onVideoComplete() { calls.add("complete"); }
        @Override public void onVideoError() { calls.add("error"); }
        @Override public void onVideoSkipped() { calls.add("skipped"); }
        @Override public void onAdShow() { calls.add("show"); }
        @Override public void onAdCancel() { calls.add("cancel"); }
    };

    @Test
    public void requestsWaitForTheServiceThenItsRepliesReachTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        GameSpaceSdk.init(app);
        // Eleven requests go in before any service can be bound: p0 with a dialog, and p1 through
        // p10 without one.
        GameSpaceSdk.requireDialog("p0", "Watch?", "Yes", listener);
        for (int i = 1; i <= 10; i++) {
            GameSpaceSdk.require("p" + i, listener);
        }
        // Idling runs anything posted, yet nothing is bound and no callback has fired.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(calls.isEmpty());
        // One receiver waits for the service, however many requests came first.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("com.selvavia.gamespace.service.connectable")).size());

        // Robolectric binds this component name to the test's AdService, so the bind made after
        // the broadcast connects to it in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.selvavia.gamespace", "com.selvavia.gamespace.ad.service.AdService"),
                Robolectric.setupService(AdService.class).onBind(null));
        // The waiting receiver listens for this broadcast; handling it binds the service and sends
        // out the queued requests.
        app.sendBroadcast(new Intent("com.selvavia.gamespace.service.connectable"));
        shadowOf(Looper.getMainLooper()).idle();
        // The queue holds ten requests: the eleventh, p10, was dropped.
        assertEquals(40, calls.size());
        assertEquals(Arrays.asList("show", "complete", "reward p0", "close"), calls.subList(0, 4));
        // Request p9 is the tenth and fills entries 36 to 39, so its reward sits at index 36 + 2 =
        // 38.
        assertEquals("reward p9", calls.get(38));

        // Once bound, a request goes out at once.
        calls.clear();
        // p11 goes out without waiting, because the connection is now open.
        GameSpaceSdk.require("p11", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show", "complete", "reward p11", "close"), calls);
    }

    @Test
    public void eachReplyCodeReachesItsCallbackUnlessNoListenerIsSet() {
        GameSpaceSdk sdk = GameSpaceSdk.getInstance();
        sdk.setListener(listener);
        // Posting straight to the SDK's handler reaches the reply handling without binding a
        // service.
        for (int what : new int[] {3, 5, 6, 7, 8, 9, 10, 1}) {
            sdk.handler.obtainMessage(what).sendToTarget();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Handled in send order, codes 3, 5, 6, 7, 8, 9 and 10 give these seven entries. Code 10
        // carries no data, so its reward protocol is null, and code 1 adds no entry.
        assertEquals(Arrays.asList("cancel", "error", "show", "close", "skipped", "complete", "reward null"), calls);

        sdk.setListener(null);
        sdk.handler.obtainMessage(10).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // With no listener set, code 10 is handled but calls stays at 7.
        assertEquals(7, calls.size());
    }

    @Test
    public void requestMessagesCarryTheDialogKeysOnlyWithTheDialog() {
        // Each setter returns the builder, so the request is built as one chain, and toMessage
        // yields the Message whose bundle is read below.
        Bundle plain = new MessageBuilder().setProtocol("p").setClientVideoType("reward").setClientPid(7)
                .setClientPkg("com.nwkp.gh").setClientTaskId(3).setClientOrient(2).toMessage().getData();
        assertEquals("p", plain.getString("ad_protocal"));
        // The client's package, video type, pid, task id and orientation each sit under their own
        // key.
        assertEquals(Arrays.asList("com.nwkp.gh", "reward", 7, 3, 2), Arrays.asList(plain.getString("clientPkg"),
                plain.getString("clientVideoType"), plain.getInt("clientPid"), plain.getInt("clientTaskId"), plain.getInt("clientOrient")));
        // Without setShowDialog the dialog keys are left out entirely, rather than stored as false
        // or null.
        assertFalse(plain.containsKey("show_dialog") || plain.containsKey("dialog_title"));

        android.os.Message dialog = new MessageBuilder().setShowDialog(true).setDialogTitle("Watch?").setDialogReasonConfirm("Yes").toMessage();
        // The dialog request carries message code 2.
        assertEquals(2, dialog.what);
        assertTrue(dialog.getData().getBoolean("show_dialog"));
        assertEquals(Arrays.asList("Watch?", "Yes"), Arrays.asList(dialog.getData().getString("dialog_title"),
                dialog.getData().getString("dialog_reason_confirm")));
        // Building the messages calls no listener method.
        assertEquals(Collections.emptyList(), calls);
    }
}
