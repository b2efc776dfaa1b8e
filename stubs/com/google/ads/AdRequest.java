package com.google.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ad SDK's request; the ad service is not rebuilt. It only keeps the test
 * devices it is given and goes to no network.
 */
public class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    private final Set<String> testDevices = new HashSet<String>();

    public void addTestDevice(String device) {
        testDevices.add(device);
    }
}
