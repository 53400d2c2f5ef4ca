// Stand-in for Unity's player (not served here): only what the plug-in reads. The host sets
// currentActivity to the game's activity, as Unity's player does.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
