/*
 * Measures HTTPS response time to a list of URLs in parallel and reports the ones that answered.
 * measureDomains queues one task per URL on SpeedTestExecutor. Each task calls measureSpeed, which
 * times a GET request, records the outcome through DataAnalyzer, and returns milliseconds or the
 * FAIL_DELAY sentinel. Successful timings go into a shared concurrent map, and a latch holds the
 * caller until every task has finished. A separate domain list on the singleton is filled by
 * addDomains and read by getDomains.
 */
package com.ralsatec.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.error.ErrorUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SpeedTester {
    private static final String LOG_TAG = "frameLib.nsu";
    /**
     * Sentinel for a failed probe. It is both the return value and the delay reported to
     * DataAnalyzer, and measureDomains leaves it out of the results.
     */
    private static final int FAIL_DELAY = 999999;
    private static volatile SpeedTester instance;

    private final List<String> domains = new ArrayList<>();

	public static SpeedTester getInstance() {
		if (instance == null) {
			synchronized (SpeedTester.class) {
				if (instance == null) {
					instance = new SpeedTester();
				}
			}
		}
		return instance;
	}


    private long measureSpeed(final String domain) {
        long timeDelta = 0;
        HttpsURLConnection connection = null;
        try {
            Log.d(LOG_TAG,"checkSpeed domain: "+domain);
            long startTime = System.currentTimeMillis();
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null arguments select the default key managers, trust managers and random source.
            sc.init(null, null, null);
            connection = (HttpsURLConnection) new URL(domain).openConnection();
            connection.setSSLSocketFactory(sc.getSocketFactory());

            connection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            // Accepts a host only if it appears within the requested URL string and the platform
            // default verifier also accepts it. An empty host is rejected.
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (TextUtils.isEmpty(hostname)) {
                        return false;
                    }
                    if (domain.contains(hostname)) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }

                    return false;
                }
            });
            connection.setConnectTimeout(8 * 1000);
            connection.setReadTimeout(12 * 1000);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.connect();


            // Timing runs from before the SSL setup until the response code arrives, so it covers
            // connecting, the handshake and the server reply. For example, a start of 1000 and a
            // status read at 1240 gives 240.
            if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                timeDelta = System.currentTimeMillis() - startTime;
                Log.d(LOG_TAG, "checkSpeed success domain: "+domain+ ", timeDelta: "+timeDelta);
            }else {
                Log.d(LOG_TAG, "checkSpeed fail, code:"+connection.getResponseCode());
                timeDelta = FAIL_DELAY;
            }
            connection.disconnect();
            DataAnalyzer.trackNetStatus(domain, timeDelta, connection.getResponseCode(), "");
        } catch (Exception e) {
            if (connection != null) {
                connection.disconnect();
            }
            ErrorUtils.printExceptionInfo(e);
            timeDelta = FAIL_DELAY;
            DataAnalyzer.trackNetStatus(domain, FAIL_DELAY, -1, "exception:" + e.getMessage());
        }
        return timeDelta;

    }

    public void measureDomains(ArrayList<String> domains, final SpeedResultListener listener) {

        try {

            // Holds one count per URL. With an empty list, await returns at once and the listener
            // receives null.
            final CountDownLatch latch = new CountDownLatch(domains.size());

            final List<Long> successList = new ArrayList<>();

            final Map<String, Long> results = new ConcurrentHashMap<>();

            for (final String domain : domains) {


                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        long timeDelta = 0;
                        boolean first = false;
                        try {
                            timeDelta = measureSpeed(domain);
                            if (timeDelta > 0 && timeDelta != FAIL_DELAY) {
                                synchronized (successList) {
                                    successList.add(timeDelta);
                                    results.put(domain, timeDelta);
                                    // Set under the same lock as the add, so only one task sees
                                    // size 1 and calls the listener. That call runs on an executor
                                    // thread and receives the live map, which later successes can
                                    // still add to.
                                    first = successList.size() == 1;
                                }
                            }
                        } finally {
                            // The first successful domain reports the results
                            if (first) {
                                listener.onSpeedResult(results);
                            }
                            latch.countDown();
                        }

                    }
                };

                SpeedTestExecutor.getInstance().execute(task);

            }

            // Blocks the calling thread until every task has counted down, whether its probe
            // succeeded, failed or threw.
            latch.await();

            // Reached only after all tasks have finished. With no success, the listener hears null
            // once, on the caller's thread.
            if (results.size() == 0) {
                listener.onSpeedResult(null);
            }

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the singleton's list.
     */
    public List<String> getDomains() {
        return domains;
    }

    /**
     * Appends without removing duplicates. This list is separate from the one passed to
     * measureDomains.
     */
    public void addDomains(List<String> domainList) {
        domains.addAll(domainList);
    }

    public interface SpeedResultListener {
        void onSpeedResult(Map<String, Long> domainDelayMap);
    }

}
