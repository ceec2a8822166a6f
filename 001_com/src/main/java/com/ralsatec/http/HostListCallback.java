/*
 * Receives the speed-test timings for the built-in hosts and merges them into the shared speed
 * map. It then fetches the remote domain list, leaving out those hosts. New domains get a second
 * speed test through PickCallback; with none, the manager picks the fastest host at once.
 */
package com.ralsatec.http;

import com.ralsatec.utils.SpeedTester;

import java.util.ArrayList;
import java.util.Map;

class HostListCallback implements SpeedTester.SpeedResultListener {

    final Map speedMap;
    final ArrayList hosts;
    final HostManager manager;

    HostListCallback(HostManager manager, Map speedMap, ArrayList hosts) {
        this.manager = manager;
        this.speedMap = speedMap;
        this.hosts = hosts;
    }

    @Override
    public void onSpeedResult(Map<String, Long> results) {
        if (results != null) {
            this.speedMap.putAll(results);
        }
        // hosts is passed as candidateUrls, so only remote domains not already measured come back.
        ArrayList list = this.manager.fetchUrls(this.hosts, true);
        if (list.size() > 0) {
            SpeedTester.getInstance().addDomains(list);
            SpeedTester.getInstance().measureDomains(list, new PickCallback(this));
        } else {
            this.manager.pickFastest(this.speedMap);
        }
    }
}
