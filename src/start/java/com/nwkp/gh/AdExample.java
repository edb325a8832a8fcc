package com.nwkp.gh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.selvavia.ad.AdInteractionListener;
import com.selvavia.ad.GameSpaceSdk;
import com.selvavia.gamespace.ad.service.AdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad SDK's example: init, then a reward-ad request made before the ad service is bound, with a
 * listener that prints each callback. Robolectric and stubs/'s AdService play the host and the ad
 * space app. Run: mvn -q test -Dtest=AdExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    @Test
    public void rewardAd() {
        // Robolectric's Application, set up from the manifest.
        Application app = RuntimeEnvironment.getApplication();
        // init must come first. require then runs before any service is bound, which is the case
        // shown.
        GameSpaceSdk.init(app);
        // Each callback prints as it arrives, so the output shows which replies came and in what
        // order.
        GameSpaceSdk.require("coins:50", new AdInteractionListener() {
            @Override public void onRewardArrived(String rewardProtocol) { System.out.println("onRewardArrived " + rewardProtocol); }
            @Override public void onAdClose() { System.out.println("onAdClose"); }
            @Override public void onVideoComplete() { System.out.println("onVideoComplete"); }
            @Override public void onVideoError() { System.out.println("onVideoError"); }
            @Override public void onVideoSkipped() { System.out.println("onVideoSkipped"); }
            @Override public void onAdShow() { System.out.println("onAdShow"); }
            @Override public void onAdCancel() { System.out.println("onAdCancel"); }
        });

        // The host's part: the ad space app's service answers the binding, and it announces itself.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.selvavia.gamespace", "com.selvavia.gamespace.ad.service.AdService"),
                Robolectric.setupService(AdService.class).onBind(null));
        // The SDK waits for this broadcast. The service is staged before it goes out, so a bind
        // made in reply is answered.
        app.sendBroadcast(new Intent("com.selvavia.gamespace.service.connectable"));
        // Broadcasts and service connections are delivered on the main looper; idle() runs them
        // now, before the test returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
