/*
 * Hosts an offerwall screen whose OfferWallLayout is built in onCreate from the offerwallType and
 * offerwallTabInfo intent extras, with orientation taken from GalroFenManager. onSaveInstanceState
 * stores app_restart as true, so an instance the system recreates skips that setup in onCreate and
 * finishes itself in onResume. On destroy, a non-restarted instance tells the manager the
 * offerwall closed and checks pending rewards, and any built view releases its resources. Each
 * lifecycle callback wraps its work in a try block that swallows exceptions.
 */
package ads.video;

import galrofen.sdk.GalroFenManager;
import galrofen.sdk.PreferenceStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.igaworks.adpopcorn.style.APOfferwallTabInfo;

import logging.Logger2;
import offerwall2.OfferWallLayout;

public class ApOfferWallActivity extends Activity {

    public Context context;

    public int offerwallType;

    public boolean landscapeMode;
    public boolean appRestart;

    public GalroFenManager sdkHelper;
    public APOfferwallTabInfo tabInfo;

    public OfferWallLayout offerWallView;

    public final String TAG = "ApOfferWallActivity_NT";

    /**
     * When the activity was recreated, offerWallView is null here and the resulting exception is
     * caught and dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // 결과를 오퍼월에 전달하여 처리한다.
            offerWallView.handleActivityResult(requestCode, resultCode, data);
        }catch(Exception e){
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try{
            //뒤로 가기 애니메이션 효과 제거
            this.overridePendingTransition(0, 0);
        }catch (Exception e){
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {

            // The view exists only for an instance that ran full setup, so a restarted one does no
            // orientation work.
            if (offerWallView != null) {
                landscapeMode = sdkHelper.applyScreenOrientation(this);

                Logger2.log(context,TAG, "onConfigurationChanged landscapeMode : " + landscapeMode,3);
                offerWallView.setApOfferWallOrientation(landscapeMode);
                offerWallView.handleConfigurationChange(newConfig);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appRestart = false;
        context = this;

        try {
            if (savedInstanceState != null){
                // Reads the flag written by onSaveInstanceState; a fresh launch has no bundle and
                // keeps false.
                appRestart = savedInstanceState.getBoolean("app_restart", false);
                Logger2.log(context,TAG, "savedInstanceState >> app_restart : " + appRestart,3);
            }

            if (!appRestart) {

                Intent intent = getIntent();
                // A missing extra falls back to 0.
                offerwallType = intent.getIntExtra("offerwallType",0);
                tabInfo = (APOfferwallTabInfo)intent.getSerializableExtra("offerwallTabInfo");

                // A color value of 0 is fully transparent, so the window shows what lies behind
                // the decor view.
                getWindow().getDecorView().setBackgroundColor(0);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                }

                sdkHelper = GalroFenManager.getInstance(context);
                // The manager returns whether landscape applies, and the same value is handed to
                // the view below.
                landscapeMode = sdkHelper.applyScreenOrientation(this);

                offerWallView = new OfferWallLayout(context);
                offerWallView.setApOfferWallOrientation(landscapeMode);
                offerWallView.setTabOfferwallInfo(tabInfo);
                offerWallView.setOfferwallType(offerwallType);
                offerWallView.setOfferwallActivity(this);

                // The view is attached as content before initialize loads the offerwall page.
                this.setContentView(offerWallView);
                offerWallView.setCustomViewMode(false);
                offerWallView.initialize(false, false); // Load offerwall page 초기화
            }

            // Checked on every creation, restarted or not, so even a restarted instance can show
            // over the lock screen before it finishes.
            if (PreferenceStore.getInstance().getBoolean(context,"galrofen_sdk_flag","use_flag_show_When_locked_sp",false)){
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }

        }catch (Exception e){
            Logger2.log(context,TAG, "onCreate Exception",3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Restarted instances skip the close notice and the reward check; they also never set
            // sdkHelper.
            if(!appRestart) {
                if(sdkHelper != null) {
                    sdkHelper.notifyOfferwallClosed();
                    sdkHelper.checkPendingClientReward(false);
                }
            }

            //객체 해제 처리
            if(offerWallView!=null){
                offerWallView.releaseResources();
            }

        }catch(Exception e){
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // On a restarted instance sdkHelper is null and the exception is dropped.
            sdkHelper.flushCollectedActions();
        }catch(Exception e){
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try{
            // 권한 요청 결과를 오퍼월에 전달한다.
            offerWallView.onPermissionsResult(requestCode, permissions, grantResults);
        }catch(Exception e){
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            if(appRestart) {
                //재시작된 액티비티는 종료한다
                finish();
                return;
            }
            // Runs on every resume of a non-restarted instance, not only the first.
            offerWallView.checkAgreementAndLoad(false);

        }catch(Exception e){
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Any instance recreated from this bundle is treated as a restart.
            outState.putBoolean("app_restart", true);

        }catch (Exception e){
        }
    }
}
