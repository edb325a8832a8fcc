package com.selvavia.ad;

/**
 * Receives the ad service's replies to a request, one callback per reply code.
 */
public interface AdInteractionListener {
    // 10: the reward for the request's protocol
    void onRewardArrived(String rewardProtocol);

    // 7
    void onAdClose();

    // 9
    void onVideoComplete();

    // 5
    void onVideoError();

    // 8
    void onVideoSkipped();

    // 6
    void onAdShow();

    // 3
    void onAdCancel();
}
