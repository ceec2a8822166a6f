/*
 * Keeps an ordered list of server base urls plus request headers, and chooses which url callers
 * use. loadHosts fills the list once, under a lock, from a custom host, a business host, config
 * values, a signed remote host list or a speed test, then adds fallback hosts. The speed test runs
 * asynchronously: loadRemoteHosts starts it, HostListCallback and PickCallback chain its results,
 * and pickFastest replaces the list with the quickest host and clears the fetching flag. selectUrl
 * loads hosts and then probes them with a UrlChecker.
 */
package com.ralsatec.http;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.compat.AltConfig;
import com.ralsatec.compat.CompatManager;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkConstants;
import com.ralsatec.utils.SdkManager;
import com.ralsatec.utils.SpeedTester;
import com.ralsatec.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostManager {

    private static final String TAG = "frameLib.dm";
    /**
     * Header name mapped to every value received for it; addHeader appends, so repeated names
     * accumulate values.
     */
    private final Map<String, List<String>> headerMap;
    private final List<String> urls;
    /**
     * Records what addUrl has inserted so addUrl can reject duplicates; it is cleared together
     * with urls.
     */
    private final Set<String> seenUrls;
    /**
     * Serialises loadHosts so that only one thread fills the empty list.
     */
    private final Lock lock;
    /**
     * Position where selectUrl starts its round; it stores the last index that passed and may
     * exceed urls.size(), being reduced modulo the size when used.
     */
    private int currentIndex;
    /**
     * True while a speed test is pending; set in loadRemoteHosts and cleared only in pickFastest.
     */
    private boolean fetching;

    /**
     * Probe given to selectUrl; it returns true when the url with those headers is usable.
     */
    interface UrlChecker {
        boolean check(String url, Map<String, List<String>> headerMap);
    }

    public HostManager() {
        currentIndex = 0;
        fetching = false;
        headerMap = new ConcurrentHashMap<>();
        urls = new CopyOnWriteArrayList<>();
        seenUrls = new CopyOnWriteArraySet<>();
        lock = new ReentrantLock();
    }

    /**
     * Synchronized so the contains check and both adds happen together; null or empty urls and
     * repeats are ignored.
     */
    private synchronized void addUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (!seenUrls.contains(url)) {
            urls.add(url);
            seenUrls.add(url);
        }
    }

    // isRemote: read the Base64 domain list and return the domains not among candidateUrls;
    // otherwise read the signed host list and add its urls and headers directly.
    ArrayList<String> fetchUrls(ArrayList<String> candidateUrls, boolean isRemote) {
        // Only the remote branch fills newUrls; the host-list branch returns an empty list and
        // works by side effect on urls and headerMap.
        ArrayList<String> newUrls = new ArrayList<>();
        HttpURLConnection conn = null;
        try {
            URL url;
            if (isRemote) {
                try {
                    url = new URL(SdkConstants.domainListUrl);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    return newUrls;
                }
            } else {
                try {
                    // The current time is appended so each host-list request url differs.
                    url = new URL(SdkConstants.hostListUrl + System.currentTimeMillis());
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    return newUrls;
                }
            }
            conn = (HttpURLConnection) url.openConnection();
            // Allows 8 seconds to connect and 12 seconds to read.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(12000);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            // Any status other than 200 leaves urls and headers untouched and returns an empty
            // list.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "ias success");
                if (isRemote) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) break;
                        // Each line is Base64 text whose decoded form may hold several
                        // newline-separated domains. For candidates [a, b] and decoded text
                        // "b\nc", only c is returned.
                        for (String s : new String(Base64.decode(line, Base64.NO_WRAP)).split("\n")) {
                            boolean alreadyExists = false;
                            for (String candidate : candidateUrls) {
                                if (candidate.equals(s)) {
                                    alreadyExists = true;
                                    break;
                                }
                            }
                            if (!alreadyExists) {
                                newUrls.add(s);
                            }
                        }
                    }
                    conn.disconnect();
                } else {
                    String responseText = StreamUtils.readTextUtf8(conn.getInputStream());
                    if (!TextUtils.isEmpty(responseText)) {
                        // Response format: "<signature>&<payload>"
                        int separatorIndex = responseText.indexOf("&");
                        String payload = responseText.substring(separatorIndex + 1).trim();
                        // The text before the first '&' must equal the signature computed over the
                        // payload; otherwise the response is rejected and nothing changes.
                        if (responseText.substring(0, separatorIndex).trim()
                                .equals(HttpCrypto.sign(AppInitializer.decode("", AppInitializer.getKey()), "data", payload))) {
                            String decoded = HttpCrypto.decrypt(payload);
                            // The decrypted payload is JSON with a "list" array of objects, each
                            // holding a "url" and an optional "header" object.
                            JSONArray urlList = new JSONObject(decoded).optJSONArray("list");
                            if (urlList != null) {
                                // A verified list replaces every url gathered earlier and resets
                                // seenUrls; headerMap is not cleared, so earlier headers stay and
                                // new values are appended.
                                urls.clear();
                                seenUrls.clear();
                                for (int i = 0; i < urlList.length(); i++) {
                                    // An entry that is not an object throws here; the outer catch
                                    // then ends processing, keeping the entries already added.
                                    JSONObject entry = (JSONObject) urlList.get(i);
                                    String entryUrl = entry.optString("url");
                                    JSONObject headers = entry.optJSONObject("header");
                                    if (headers != null) {
                                        Map<String, String> headerValues = new HashMap<>();
                                        Iterator<String> keys = headers.keys();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            headerValues.put(key, headers.optString(key));
                                        }
                                        addHeaders(headerValues);
                                    }
                                    // Conversion runs before addUrl, so two raw urls that convert
                                    // to the same value are kept only once.
                                    if (SdkManager.getInstance().isUrlConvertEnabled()) {
                                        entryUrl = AppUtils.convertUrl(entryUrl);
                                    }
                                    addUrl(entryUrl);
                                }
                            }
                        } else {
                            Log.d(TAG, "ias failed");
                        }
                    }
                    conn.disconnect();
                }
            } else {
                conn.disconnect();
            }
        } catch (UnknownHostException e) {
            Log.d(TAG, "ias...continue");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return newUrls;
    }

    /**
     * Skips pairs with an empty key or value. On any exception it empties the whole header map
     * rather than keep a partial set.
     */
    private void addHeaders(Map<String, String> headers) {
        try {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    addHeader(key, value);
                }
            }
        } catch (Exception e) {
            headerMap.clear();
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Sorts the measured hosts by ascending time and keeps only the first, so {a=120, b=45} leaves
     * urls as [b]. An empty map leaves urls as they were. Either way fetching is reset so a later
     * test can start.
     */
    final void pickFastest(Map<String, Long> speedMap) {
        if (speedMap.size() > 0) {
            urls.clear();
            seenUrls.clear();
            List<Map.Entry<String, Long>> entries = new ArrayList<>(speedMap.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
                public int compareEntries(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                    return a.getValue().compareTo(b.getValue());
                }

                @Override
                public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                    return compareEntries(a, b);
                }
            });
            for (Map.Entry<String, Long> entry : entries) {
                Log.d(TAG, "key=>" + entry.getKey() + ", value=>" + entry.getValue());
            }
            addUrl(entries.get(0).getKey());
        }
        fetching = false;
    }

    /**
     * Returns the internal list itself, so callers see later replacements.
     */
    public List<String> getUrls() {
        return urls;
    }

    /**
     * Throws IndexOutOfBoundsException when urls is empty; selectUrl checks isEmpty before calling
     * it.
     */
    public String getFirstUrl() {
        return urls.get(0);
    }

    public Map<String, List<String>> getHeaders() {
        return headerMap;
    }

    /**
     * Does work only while urls is empty, so the first load that adds anything makes later calls
     * return at once. Sources are tried in order: a configured custom host, then the business
     * host, and only then the full path through refreshHosts and addFallbackHosts.
     */
    public void loadHosts() {
        try {
            lock.lock();
            if (!urls.isEmpty()) {
                return;
            }
            String customHost = SdkConfig.getInstance().getCustomHost();
            if (!TextUtils.isEmpty(customHost)) {
                addUrl(customHost);
                return;
            }
            if (CompatManager.getInstance().isBusinessEnabled()) {
                addUrl(AppInitializer.decode(AltConfig.ENCODED_HOST, AppInitializer.getKey()));
                return;
            }
            // hostListUrl and domainListUrl are shared static fields that fetchUrls reads, so they
            // must be set before refreshHosts runs.
            SdkConstants.hostListUrl = AppInitializer.decode(SdkConstants.encodedHostListUrl, AppInitializer.getKey());
            if (SdkManager.getInstance().isUrlConvertEnabled()) {
                SdkConstants.hostListUrl = AppUtils.convertUrl(SdkConstants.hostListUrl);
            }
            // A configured domain list url takes precedence over the built-in encoded one.
            SdkConstants.domainListUrl = TextUtils.isEmpty(SdkConfig.getInstance().getDomainListUrl())
                    ? AppInitializer.decode(SdkConstants.encodedDomainListUrl, AppInitializer.getKey())
                    : SdkConfig.getInstance().getDomainListUrl();
            if (SdkManager.getInstance().isUrlConvertEnabled()) {
                SdkConstants.domainListUrl = AppUtils.convertUrl(SdkConstants.domainListUrl);
            }
            refreshHosts();
            addFallbackHosts();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * In fixed-host mode only the fixed host is added. Otherwise up to two configured hosts are
     * appended after whatever refreshHosts gathered. If reading them throws, the two encoded
     * fallback hosts are added instead.
     */
    public void addFallbackHosts() {
        try {
            Log.d(TAG, "abh");
            if (SdkConfig.getInstance().getHostMode() == SdkConstants.fixedHostMode) {
                addUrl(AppInitializer.decode(SdkConstants.encodedFixedHost, AppInitializer.getKey()));
                return;
            }
            String fallbackHost1 = SdkConfig.getInstance().getHost(AppInitializer.decode("", AppInitializer.getKey()));
            if (!TextUtils.isEmpty(fallbackHost1) && !urls.contains(fallbackHost1)) {
                Log.d(TAG, "");
                addUrl(fallbackHost1);
            }
            String fallbackHost2 = SdkConfig.getInstance().getHost(AppInitializer.decode("", AppInitializer.getKey()));
            if (!TextUtils.isEmpty(fallbackHost2) && !urls.contains(fallbackHost2)) {
                Log.d(TAG, "abh...a h2");
                addUrl(fallbackHost2);
            }
        } catch (Exception ignored) {
            addUrl(AppInitializer.decode(SdkConstants.encodedFallbackHost1, AppInitializer.getKey()));
            addUrl(AppInitializer.decode(SdkConstants.encodedFallbackHost2, AppInitializer.getKey()));
        }
    }

    /**
     * In speed-test mode the configured hosts, or the primary host when there are none, are added
     * directly, and a speed test may start that later replaces the list. Otherwise two config
     * values are tried as hosts, and the signed host list is fetched only when neither is present.
     */
    public void refreshHosts() {
        try {
            Log.d(TAG, "ias");
            SdkConfig.getInstance().load();
            if (SdkConfig.getInstance().getHostMode() == SdkConstants.speedTestMode) {
                if (SdkConfig.getInstance().getHosts() != null && SdkConfig.getInstance().getHosts().size() > 0) {
                    // addAll bypasses addUrl, so these entries are not recorded in seenUrls or
                    // checked for repeats.
                    urls.addAll(SdkConfig.getInstance().getHosts());
                } else {
                    addUrl(AppInitializer.decode(SdkConstants.encodedPrimaryHost, AppInitializer.getKey()));
                }
                if (SdkConfig.getInstance().isSpeedTestEnabled()) {
                    loadRemoteHosts();
                }
                return;
            }
            boolean hasFallbackHost = false;
            String fallbackA = SdkManager.getInstance().getConfigValue(AppInitializer.decode("", AppInitializer.getKey()));
            if (!TextUtils.isEmpty(fallbackA)) {
                if (SdkManager.getInstance().isUrlConvertEnabled()) {
                    fallbackA = AppUtils.convertUrl(fallbackA);
                }
                addUrl(fallbackA);
                hasFallbackHost = true;
            }
            String fallbackB = SdkManager.getInstance().getConfigValue(AppInitializer.decode("", AppInitializer.getKey()));
            if (!TextUtils.isEmpty(fallbackB)) {
                if (SdkManager.getInstance().isUrlConvertEnabled()) {
                    fallbackB = AppUtils.convertUrl(fallbackB);
                }
                addUrl(fallbackB);
                hasFallbackHost = true;
            }
            if (hasFallbackHost) {
                Log.d(TAG, "ias...add hop, return");
                return;
            }
            // Null candidates are acceptable because only the remote branch reads candidateUrls.
            fetchUrls(null, false);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    // Speed-tests the built-in hosts, then the remote domain list, and keeps the fastest one.
    protected void loadRemoteHosts() {
        // Returns at once while an earlier test is pending; fetching stays true until pickFastest
        // runs.
        if (fetching) return;
        fetching = true;
        HashMap<String, Long> allSpeeds = new HashMap<>();
        ArrayList<String> domainList = new ArrayList<>();
        domainList.add(AppInitializer.decode(SdkConstants.encodedPrimaryHost, AppInitializer.getKey()));
        domainList.add(AppInitializer.decode(SdkConstants.encodedSecondaryHost, AppInitializer.getKey()));
        domainList.add(AppInitializer.decode(SdkConstants.encodedTertiaryHost, AppInitializer.getKey()));
        // The three built-in hosts are registered and measured first; HostListCallback then
        // fetches the remote list without them.
        SpeedTester.getInstance().addDomains(domainList);
        SpeedTester.getInstance().measureDomains(domainList, new HostListCallback(this, allSpeeds, domainList));
    }

    /**
     * Appends value to the key's list, creating the list on first use; the put also stores a newly
     * created list. Repeated values are kept, and on failure the whole map is cleared.
     */
    public void addHeader(String key, String value) {
        try {
            List<String> values = headerMap.get(key);
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
            headerMap.put(key, values);
        } catch (Exception e) {
            headerMap.clear();
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * With forceRefresh only the first url is probed. A null checker, an empty list or a failed
     * probe starts a speed test and returns false, so the caller must retry once the test has
     * replaced the list. Otherwise every url is probed once in rotation.
     */
    public boolean selectUrl(UrlChecker check, boolean forceRefresh) {
        loadHosts();
        if (forceRefresh) {
            if (check == null || urls.isEmpty() || !check.check(getFirstUrl(), getHeaders())) {
                loadRemoteHosts();
                return false;
            }
            return true;
        }
        // Try each url once, starting from the last one that worked.
        int startIndex = currentIndex;
        for (int i = 0; i < urls.size(); i++) {
            String candidate = urls.get(startIndex % urls.size());
            // A null checker makes every probe fail, so the loop returns false; an empty list
            // skips the loop entirely.
            if (check != null && check.check(candidate, getHeaders())) {
                currentIndex = startIndex;
                return true;
            }
            startIndex++;
        }
        return false;
    }
}
