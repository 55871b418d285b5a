package com.bralanor;

import com.bralanor.nativefeatures.utils.EngineCallBackSystem;

import java.util.ArrayList;
import java.util.List;

/** Plays the game's side of the engine bridge: keeps each message as "TAG=data". */
public class EngineRecorder implements EngineCallBackSystem.EngineCallback {
    public final List<String> messages = new ArrayList<String>();

    public static EngineRecorder register() {
        EngineRecorder recorder = new EngineRecorder();
        EngineCallBackSystem.getInstance().setEngineCallback(recorder);
        return recorder;
    }

    @Override
    public void platformToUnity(String TAG, Object data) {
        messages.add(TAG + "=" + data);
    }
}
