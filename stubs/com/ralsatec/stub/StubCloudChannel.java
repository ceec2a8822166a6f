package com.ralsatec.stub;

import android.os.Handler;
import android.os.Looper;

import com.ralsatec.cloudgame.MiniCloudClient;
import com.ralsatec.cloudgame.client.RemoteChannel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud-gaming platform's data channel between the cloud instance and the device,
 * which can't be had: a request from the cloud side (JSON text, as the platform sends it) reaches
 * the device's MiniCloudClient on the main thread, and what the client sends back is kept, in
 * order, for the cloud side to read.
 */
public class StubCloudChannel implements RemoteChannel<JSONObject> {
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();
    private final MiniCloudClient client;

    public StubCloudChannel(MiniCloudClient client) {
        this.client = client;
    }

    public void request(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        new Handler(Looper.getMainLooper()).post(() -> client.onReceiveRemoteData(data));
    }

    @Override
    public void send(JSONObject data) {
        sent.add(data);
    }

    /**
     * The messages the device sent, oldest first.
     */
    public List<JSONObject> sent() {
        return new ArrayList<>(sent);
    }
}
