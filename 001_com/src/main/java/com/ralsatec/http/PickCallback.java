/*
 * Final step of the two-stage speed test. It merges the remote domains' timings into the map that
 * already holds the built-in hosts' timings, then has the manager keep only the fastest host.
 */
package com.ralsatec.http;

import com.ralsatec.utils.SpeedTester;

import java.util.Map;

class PickCallback implements SpeedTester.SpeedResultListener {

    final HostListCallback outer;

    PickCallback(HostListCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSpeedResult(Map<String, Long> results) {
        if (results != null) {
            this.outer.speedMap.putAll(results);
        }
        this.outer.manager.pickFastest(this.outer.speedMap);
    }
}
