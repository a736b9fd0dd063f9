/*
 * Tracks a player's remaining play time from a server and steps in when it runs out. init stores
 * the context, open id and real-name flag, then sends the first request. Each response is handed
 * to the main thread, where it starts a countdown that toasts at ten minutes left and schedules a
 * poll that asks the server again. When time is up, showAttention opens an in-app jump page, or
 * exits the game if the app is in the background. All of this state lives in one shared instance.
 */
package com.vivo.game.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.utils.j;

import java.util.HashMap;

public class AntiAddictionManager {

    /**
     * Bound to the main looper, so every runnable posted here, including response handling and
     * polls, runs on the main thread.
     */
    public Handler mainHandler;
    /**
     * Latest accepted response; it starts empty, and only responses with account type 1 replace
     * it.
     */
    public AntiAddictionData antiAddictionData = new AntiAddictionData();
    public Runnable pollRunnable;
    /**
     * Minutes between polls; a positive interval from the server replaces this default of 10,
     * otherwise the previous value stays.
     */
    public long pollIntervalMinutes = 10;
    /**
     * When true, showAttention returns at once with no report, page or exit.
     */
    public boolean attentionDisabled = false;
    public RealNameCountTimer countTimer;
    /**
     * Set by init; when true the real-name page is shown even if login could be skipped.
     */
    public boolean realNameRequired = true;
    public Context context;
    public String openId;


    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static final AntiAddictionManager INSTANCE = new AntiAddictionManager();
    }

    public static AntiAddictionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public AntiAddictionManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Cancels the pending poll before posting a new one, so at most one poll from here is queued;
     * with the default 10 minutes the delay is 10*60*1000 = 600000 ms.
     */
    private void restartPollTimer() {
        try {
            mainHandler.removeCallbacks(pollRunnable);
        } catch (Exception exception) {
            j.O00000o("AntiAddictionManager", "poolGetTime error：" + exception);
        }

        pollRunnable = new Runnable() {
            @Override
            public void run() {
                requestAntiData();
            }
        };
        mainHandler.postDelayed(pollRunnable, pollIntervalMinutes * 60 * 1000);
    }

    /**
     * Sends uuid and accountType only once a uuid is known; a failure just schedules the next
     * poll, while a success goes through dealData.
     */
    private void requestAntiData() {
        HashMap<String, String> parms = new HashMap<String, String>();
        fillCommonParams(parms);
        if (antiAddictionData != null && !TextUtils.isEmpty(antiAddictionData.getUuid())) {
            parms.put("uuid", antiAddictionData.getUuid());
            parms.put("accountType",String.valueOf(antiAddictionData.getAccountType()));
        }

        HttpRequester.requestAsync(RequestUrls.gameEchoUrl, parms, new RequestCallback() {
            @Override
            public void onFailure(ErrorResult error) {
                restartPollTimer();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                dealData(response);
            }
        }, new ResponseParser());
    }


    /**
     * Reports which of three cases applied, as status 1, 2 or 3, before acting on it.
     */
    @SuppressLint("LongLOGTag")
    public void showAttention() {
        j.O00000o("AntiAddictionManager", "showAntiAddictionAttention: isForeGround "
				 + AppStateManager.getInstance().isForeground());
				 
				 
        if (attentionDisabled){
            return;
        }
        //00083|114 弹窗情况的统计
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", "00083|114");

        // No page may be opened in the background, so this case is reported as status 3 and the
        // game exits 2000 ms later instead.
        if (!AppStateManager.getInstance().isForeground()) {
            params.put("status", "3");
            StatisticsReporter.report(params, context);
			
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PriceFormatter.exitGame();
                }
            }, 2000L);

            //不可以弹窗
            return;
        }

        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            HashMap<String, String> parmsMap = new HashMap<String, String>();
            // The real-name page (status 1) opens when init required it or when login can't be
            // skipped; only when neither holds does the sub-account login page open with
            // forceKillGame set.
            if(realNameRequired || !AppUtils.canSkipLogin(context)) {
                //不满足免登录条件强制实名
                params.put("status", "1");
                parmsMap.put("j_type", String.valueOf(1004));
                if (antiAddictionData != null) {
                    parmsMap.put("prompt",antiAddictionData.getPrompt());
                }
                parmsMap.put("clientPkg",context.getPackageName());
            } else {
                //直接可免登录进入
                params.put("status", "2");
                parmsMap.put("webUrl", "https://joint.example/game-subaccount-login");
                parmsMap.put("forceKillGame", "true");
                parmsMap.put("j_type", String.valueOf(1001));
            }
            StatisticsReporter.report(params, context);
            parmsMap.put("clientPkg",context.getPackageName());
            // Needed because the stored context may be the application context, and starting an
            // activity from a non-activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(MapEntryUtils.buildUrl
					("gameunion://union.example/openjump", parmsMap)));
            // Keeps the jump intent inside this app's own package.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } catch (Exception exception) {
            // Any failure while building or starting the intent is caught here, so the caller goes
            // on normally.
            j.O00000o0("AntiAddictionManager", "showAntiAddictionAttention: " + exception);
        }
    }


    /**
     * Must run before the other methods, since the context and open id it stores feed every
     * request and page; it ends by sending the first online request.
     */
    @SuppressLint("LongLOGTag")
    public void init(Context context, String openId, boolean realNameRequired) {
        j.O00000o("AntiAddictionManager", "echoInterface: ");
        this.context = context;
        this.openId = openId;
        this.realNameRequired = realNameRequired;
        requestOnline();
    }

    /**
     * Adds openid, gamePackage and requestFrom to every request, adds isThird only when
     * isFirstParty is false, then lets appendGameParams add more.
     */
    private void fillCommonParams(HashMap<String, String> params) {
        params.put("openid", this.openId);
        if (!PriceFormatter.isFirstParty()) {
            params.put("isThird", "1");
        }
        params.put("gamePackage", context.getPackageName());
        params.put("requestFrom", "0");

        MapEntryUtils.appendGameParams(context, params);
    }


    /**
     * Uses the login URL instead of the echo URL that polls use; both kinds of outcome are handled
     * the same way.
     */
    public void requestOnline() {
        j.O00000o("AntiAddictionManager", "online request");
        HashMap<String, String> parms = new HashMap<String, String>();
        fillCommonParams(parms);

        HttpRequester.requestAsync(RequestUrls.gameLoginUrl, parms, new RequestCallback() {
            @Override
            public void onFailure(ErrorResult error) {
                j.O00000o("AntiAddictionManager", "antiOnline requestDatas error :" +
                        error.toString());
                restartPollTimer();
            }

            @Override
            public void onSuccess(final BaseResponse baseResponse) {
                j.O00000o("AntiAddictionManager", "antiOnline requestDatas success");
                dealData(baseResponse);
            }
        }, new ResponseParser());
    }


    /**
     * Posts to the main thread, so the fields set here are written only on that thread.
     */
    private void dealData(final BaseResponse baseResponse) {
        j.O00000o("AntiAddictionManager", "dealData: ");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (baseResponse instanceof AntiAddictionData) {
                    AntiAddictionData antiAddictionData1 = (AntiAddictionData) baseResponse;
                    if (antiAddictionData1.getAccountType() != 1) {
                        //只处理账号类型为1的数据
                        return;
                    }
                    antiAddictionData = antiAddictionData1;
                    int realNameDuration = antiAddictionData1.getRemainingMinutes();
                    // Zero or less means time is up: the prompt shows at once, and neither the
                    // countdown nor the poll is restarted, so polling stops here.
                    if (realNameDuration <= 0) {
                        showAttention();
                        return;
                    }
                    int pollTime = antiAddictionData1.getPollInterval();
                    if (pollTime > 0) {
                        pollIntervalMinutes = pollTime;
                    }
                    // Cancels the old countdown, so only the newest response's time counts.
                    if (countTimer != null) {
                        countTimer.cancel();
                    }
                    // Minutes become milliseconds with a 30 s tick; for example, 25 minutes gives
                    // 1500000 ms and about 50 ticks.
                    countTimer = new RealNameCountTimer(
                            realNameDuration * 60L * 1000, 30 * 1000);
                    countTimer.start();
                    restartPollTimer();
                }
            }
        });
    }

    /**
     * Countdown for one response: it warns once at ten minutes left and shows the prompt when it
     * finishes.
     */
    public class RealNameCountTimer extends CountdownTimerBase {
        public boolean warned = false;   //这个只是用来判断是不是检测到还有10分钟的事件。除此外没啥用了
        public RealNameCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("LongLOGTag")
        @Override
        public void onTick(long millisUntilFinished) {
            j.O00000o("RealNameCountTimer", "RealNameCountTimer: onTick : " +
                    millisUntilFinished);
            // Rounds up to whole minutes: 570000 ms gives (570000+59999)/60000 = 10, so the
            // warning fires once less than ten full minutes remain, and warned stops the next 30 s
            // tick from repeating it.
            int remainMins = (int) ((millisUntilFinished + 60 * 1000 - 1) / (60 * 1000));
            if (remainMins == 10 && !warned) {
                warned = true;
				
                // Looks the text up by key, with the given text as the fallback.
                String toastContent = new StringResolver(context).getString("antiAddictionAttention", "距离游戏下线还有10分钟");
                showToast(toastContent);
            }
        }

        @SuppressLint("LongLOGTag")
        @Override
        public void onFinish() {
            j.O00000o("RealNameCountTimer", "RealNameCountTimer onFinish: ");
            showAttention();
        }
    }


    private void showToast(String content) {
        if (!AppStateManager.getInstance().isForeground()) {
            //后台不弹吐丝
            return;
        }

        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }


}
