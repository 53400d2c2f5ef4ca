/*
 * Shows an AdMob banner over the current Unity activity and reloads it after failed loads. Callers
 * set it up with installAdMobForAndroid, then toggle it with showAd and hideAd; all view work is
 * posted to the main looper through one Handler. addAdView reuses or builds the banner, requests
 * an ad and keeps it hidden until the load succeeds and the show flag is set. A failed load starts
 * a one-shot timer that calls refreshAd, which tears the banner down and runs addAdView again.
 */
package com.syberel.androidadmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Android View コントローラー
 */
public class AdBannerController {

    
    // View ID
    static final int bannerViewId = 1713033990;
    
    private Activity activity;
    private Handler handler;
    public String adMobID;
    public int position;
    private String testDevices;
    
    private AdView adView;
    private Timer timer;
    /**
     * Show flag, 1 after showAd and 0 after hideAd; onAdLoaded reads it to decide whether a
     * freshly loaded banner becomes visible.
     */
    private int adshowflag;

    /** リフレッシュの間隔を定義 */
    private static int BANNER_REFRESH_RATE = 300000; // milliseconds

    
    
    // 広告の表示位置を設定
    class AdPosition {
        /**
         * Values accepted as adPosition; any other value matches no case in addAdView, so the
         * layout keeps its default gravity.
         */
        static final int TOP = 0, BOTTOM = 1, TOP_LEFT = 2, TOP_RIGHT = 3, BOTTOM_LEFT = 4, BOTTOM_RIGHT = 5;
    }
    
    // コンストラクタ
    public AdBannerController() {
        Log.d("AdBannerController", "created");
        activity = UnityPlayer.currentActivity;
        // The Handler is bound to the main looper so that view changes requested from other
        // threads, such as the timer thread, run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        
        // テストデバイスのIDを保管するため変数確保
        testDevices = new String();
        
        // 広告の表示状態を保持する変数
        adshowflag = 0;
    }
    

    // AdMob をセットアップ
    public void installAdMobForAndroid(String adMobID, int adPosition, String testDeviceID) {
        this.adMobID = adMobID;
        this.position = adPosition;
        this.testDevices = testDeviceID;
        
        // The fields are stored before posting, so addAdView reads the new ID, position and test
        // device when it runs on the main thread.
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                addAdView();
                Log.d("AdBannerController", "installAd");
            }
        });
        
    }
    
    
    // View を追加
    private void addAdView() {
        Log.d("AdBannerController", "addAdView");
        
        // 表示領域を確保する
        adView = activity.findViewById(bannerViewId);
        // The fixed view ID lets repeat calls reuse an attached banner; after refreshAd detaches
        // it, the lookup fails and a new banner and layout are built.
        if (adView == null ) {
            Log.d("AdBannerController", "creates an ad banner.");
            RelativeLayout relative = new RelativeLayout(activity);
            // The full-screen RelativeLayout lets its gravity place the banner anywhere on screen,
            // for example BOTTOM_RIGHT gives BOTTOM | RIGHT.
            activity.addContentView(relative,
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT));

            // DisplayPotionを設定
            // Divide virtual space
            switch (this.position) {
            case AdPosition.BOTTOM:
                relative.setGravity(Gravity.BOTTOM);
                break;
            case AdPosition.TOP:
                relative.setGravity(Gravity.TOP);
                break;
            case AdPosition.TOP_LEFT:
                relative.setGravity(Gravity.TOP | Gravity.LEFT);
                break;
            case AdPosition.TOP_RIGHT:
                relative.setGravity(Gravity.TOP | Gravity.RIGHT);
                break;
            case AdPosition.BOTTOM_LEFT:
                relative.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                break;
            case AdPosition.BOTTOM_RIGHT:
                relative.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                break;
            }

            // Create an ad banner
            adView = new AdView(activity);
            adView.setId(bannerViewId);
            adView.setAdUnitId(adMobID);
            adView.setAdSize(AdSize.SMART_BANNER);
            relative.addView(adView);
        }
        
        // 広告をリクエスト
        AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(testDevices)
        .build();

        // The banner is hidden right after the load starts; onAdLoaded makes it visible only if
        // showAd was called.
        adView.loadAd(adRequest);
        
        // 読み込みが終わるまで広告を表示しない
        adView.setVisibility( View.GONE);
        
        //このタイミングで一旦タイマーキャンセル
        cancelRefreshTimer();
        // Any pending refresh is cancelled, so a reload starts with no timer and the failure
        // handler below may schedule a new one.
        Log.d("AdBannerController", "addAdViewEnd");
        
        //Listenerを追加
        adView.setAdListener(new AdListener(){
            /**
             * ad is loaded.
             */
            @Override
            public void onAdLoaded(){
                Log.d("AdBannerController", "onAdLoaded");
                //広告の表示フラグが立っていたら、表示
                if(adshowflag==1){
                    adView.setVisibility(View.VISIBLE);
                }
            }
 
            /**
             * ad is fail.
             */
            @Override
            public void onAdFailedToLoad(int errorcode){
                Log.d("AdBannerController", "onAdFailedToLoad:"+errorcode);
                //リフレッシュタイマーがnullの時
                if(timer ==null ){
                    // リフレッシュ用のタイマーを設定
                    timer = new Timer(true);
                    TimerTask mTask = new TimerTask() {
                        @Override
                        public void run() {
                            refreshAd();
                        }
                    };
                    // A one-shot delay of 300000 ms, five minutes, not a repeating schedule; each
                    // new failure arms it again.
                    timer.schedule(mTask, BANNER_REFRESH_RATE);
                    
                }
            }
 

        });
    }
    
    
    // 広告画面を非表示にする
    public void hideAd() {
        Log.d("AdBannerController", "hideAd");
        adshowflag = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Before installAdMobForAndroid's posted task runs, adView is null and hiding has
                // no effect; the flag still blocks a later load from showing.
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }
    
    // 広告画面を表示する
    public void showAd() {
        Log.d("AdBannerController", "showAd");
        adshowflag = 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    
    // 広告を更新する
    public void refreshAd() {
        // タイマーを止める
        cancelRefreshTimer();
        // UI更新
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                // refreshAd runs on the timer thread, so it cancels the timer there and posts the
                // view changes to the main thread.
                if (adView != null) {
                    // 古いバナーを親レイアウトから外して破棄する
                    ViewGroup relative = (ViewGroup) adView.getParent();
                    if (relative != null) {
                        // The banner and then its emptied layout are removed, so no stale
                        // full-screen layers pile up across refreshes.
                        relative.removeView(adView);
                        ((ViewGroup) relative.getParent()).removeView(relative);
                    }
                    // The old banner and its emptied layout are detached, and the banner destroyed,
                    // before addAdView builds the next one.
                    adView.destroy();
                }
                addAdView();

            }
        });
    }
    

    
    // リフレッシュタイマーを無くす
    public void cancelRefreshTimer() {
        // Nulling the field after cancel lets onAdFailedToLoad schedule a new timer later.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
}
