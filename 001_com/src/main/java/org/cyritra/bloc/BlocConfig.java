/*
 * No setter is declared, so unless something else fills them, the three strings stay null and the
 * game id keeps its unset marker.
 */
package org.cyritra.bloc;

/**
 * The Bloc settings the game hands to BlocManager.init. An unset game id is Integer.MIN_VALUE.
 */
public class BlocConfig {
    private int gameId = Integer.MIN_VALUE;
    private String appKey;
    private String liveAppKey;
    private String liveAppSecret;

    public int getGameId() {
        return gameId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getLiveAppKey() {
        return liveAppKey;
    }

    public String getLiveAppSecret() {
        return liveAppSecret;
    }
}
