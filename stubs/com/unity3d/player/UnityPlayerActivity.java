package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity (Unity's engine can't be had here): a plain Activity that
 * the game activity extends, with no player in it.
 */
public class UnityPlayerActivity extends Activity {
}
