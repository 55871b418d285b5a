/*
 * Eagerly created singleton that bridges the game engine and native code. Platform events go out
 * through the registered EngineCallback, and requests from the engine come in through
 * callToPlatform.
 */
package com.bralanor.nativefeatures.utils;

public class EngineCallBackSystem {
    private static EngineCallBackSystem instance = new EngineCallBackSystem();
    EngineCallback engineCallback;

    private EngineCallBackSystem() {
        // Exists only to defeat instantiation.
    }

    public static EngineCallBackSystem getInstance() {
        return instance;
    }

    public EngineCallback getEngineCallback() {
        return engineCallback;
    }

    public void setEngineCallback(EngineCallback engineCallback) {
        this.engineCallback = engineCallback;
        // Setting the callback pushes the testing-device flag at once, so the engine receives it
        // only after a callback exists.
        callToUnity("IS_TESTING_DEVICE", NativeUtility.isTestingDevice("com.bralanor.configApp.android"));
        String URL = NativeData.getLaunchURL();
        // The launch URL defaults to an empty string, so it is sent only when one was recorded.
        if(!URL.isEmpty()) {
            callToUnity("LAUNCH_URL", URL);
        }
    }

    public void callToUnity(final String TAG, final Object data) {
        // With no callback registered, messages are dropped, not queued.
        if (engineCallback != null) {
            engineCallback.platformToUnity(TAG, data);
        }
    }

    public void callToPlatform(final String TAG, final String data) {
        // Only this tag is handled; any other tag is ignored.
        if (TAG.equals("SHARE_THROUGH_OTHER_APP")) {
            NativeData.getActivity().shareThroughOtherApp(data);
        }
    }

    public interface EngineCallback {
        void platformToUnity(String TAG, Object data);
    }
}
