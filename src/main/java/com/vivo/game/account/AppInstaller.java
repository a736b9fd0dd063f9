/*
 * Installs a game APK for a GameBean and reports the outcome through an InstallCallback. install
 * may first move the file to the package's download location, then writes channel data, saves
 * start history and hands the path to DeviceInfoManager; a success records the game and broadcasts
 * a completion intent to InstallCompletedReceiver. reportInstallStart and reportInstallResult
 * share per-package start times in GameCache, so a duration is reported only after the start call
 * has run for that package.
 */
package com.vivo.game.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.casualgamecenter.core.bean.DownloadBean;
import com.vivo.casualgamecenter.core.bean.GameBean;
import com.vivo.casualgamecenter.core.utils.download.InstallCompletedReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 自安装
 */

public class AppInstaller {
    public static AppInstaller instance;

    public static String TAG = "AppInstaller";

    public static String getTag(){
        return TAG;
    }

    /**
     * Synchronized so concurrent first calls through here create one instance; the public
     * constructor can still make others.
     */
    public static synchronized AppInstaller getInstance(){
        if(instance==null){
            instance=new AppInstaller();
        }
        return instance;
    }

    public AppInstaller(){}

    /**
     * callback must be non-null, since the early failure for a null bean or empty package name
     * calls it too. apkFilePath is reassigned when the file is moved, so later steps use the new
     * location.
     */
    public void install(final Context context, final GameBean bean, final InstallCallback callback, @NonNull String apkFilePath){
        if(bean==null|| TextUtils.isEmpty(bean.getPkgName())){
            callback.onFailure("install failed");
            return;
        }
        File apkFile=new File(apkFilePath);
        //后缀优先
        if(apkFile.exists()&&apkFilePath.contains("apf-dl.apk")){
            File newApkFile=PathManager.INSTANCE.getPackageDownloadFile(bean.getPkgName());
            InstallFileManager.INSTANCE.prepareFile(newApkFile,bean.getPkgName());
            // Rename is tried first, then copy and delete; the path switches to the new file even
            // when the copy throws.
            if(apkFile.renameTo(newApkFile)){
                apkFilePath=newApkFile.getAbsolutePath();
            }else{
                try{
                    DownloadStorage.copyFile(apkFile,newApkFile);
                    apkFile.delete();
                    apkFilePath=newApkFile.getAbsolutePath();
                }catch(IOException e){
                    apkFilePath=newApkFile.getAbsolutePath();
                }
            }
        }

        ChannelInfoManager.INSTANCE.writeChannel(bean,apkFilePath);
        UpgradeMode mode=UpgradeMode.create(false,true, UpgradeMode.UpdateStrategy.COMPARE_VERSION);
        GameStartHelper.INSTANCE.saveHistoryBeforeStart(bean);
        GameStartHelper.INSTANCE.saveHistoryInTopBeforeStart(bean);
        DeviceInfoManager.getInstance().install(apkFilePath,mode,new DeviceInfoManager.InstallListener(){

            @Override
            public void onInstallResult(@Nullable InstallResult result){
                // Any other result, including null, fails and shows a long toast naming the
                // package.
                if(result instanceof InstallResult.Success){
                    callback.onSuccess();
                    saveInstalledGame(context,bean);

                }else{
                    callback.onFailure("install failed");
                    Toast.makeText(context,bean.getPkgName()+" "+"加载失败",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Records the start time that reportInstallResult later subtracts from.
     */
    public void reportInstallStart(GameBean bean){
        GameCache.INSTANCE.getInstallStartTimes().put(bean.getPkgName(),System.currentTimeMillis());
        HashMap<String,String> addParams=new HashMap<>();
        addParams.put("package",bean.getPkgName());
        ReportSender.report("00016|198",addParams);
    }

    /**
     * A success reports "00017|198" only when a start time exists and shouldReport returns false;
     * a start at 1000 and a result at 4500 give tech_duration "3500". Any other result is cast to
     * InstallResult.Failure and reports "00018|198" with its error message.
     */
    public void reportInstallResult(InstallResult result){
        HashMap<String,String> addParams=new HashMap<>();
        if(result instanceof InstallResult.Success){
            if(GameCache.INSTANCE.getInstallStartTimes().containsKey(result.getPackageName())){
                long costTime=System.currentTimeMillis()-GameCache.INSTANCE.getInstallStartTimes().get(result.getPackageName());
                if(!GameCache.INSTANCE.shouldReport("00017|198",costTime)){

                    addParams.put("package",result.getPackageName());
                    addParams.put("tech_duration",String.valueOf(costTime));
                    ReportSender.report("00017|198",addParams);
                }
            }
        }else{
            addParams.put("package",result.getPackageName());
            addParams.put("err_msg",((InstallResult.Failure)result).getErrorMessage());
            ReportSender.report("00018|198",addParams);
        }
    }

    /**
     * Removes every saved entry with bean's package name and appends bean, leaving one entry for
     * that package at the end of the list; only the save itself runs on GameWorker.
     */
    private void saveInstalledGame(Context context,final GameBean bean){
        //历史数据
        final DownloadBean installed=GlobalSettings.Companion.getInstalledGames();
        final List<GameBean> games=installed.getGames()!=null?installed.getGames():new ArrayList<GameBean>();
        if(!ListUtils.INSTANCE.isNullOrEmpty(games)){
            Iterator<GameBean> it=games.iterator();
            while(it.hasNext()){
                if(it.next().getPkgName().equals(bean.getPkgName())){
                    it.remove();
                }
            }
        }
        games.add(bean);
        GameWorker.INSTANCE.post(new Runnable(){
            @Override
            public void run(){
                GlobalSettings.Companion.saveInstalledGames(new DownloadBean(games));
            }
        });
        Intent intent=new Intent();
        intent.setAction("com.vivo.casualgamecenter.action.GAME_INSTALL_COMPLETED");
        intent.setComponent(new ComponentName(context,InstallCompletedReceiver.class));
        intent.putExtra("gameIcon",bean.getIcon());
        intent.putExtra("gameName",bean.getGameName());
        intent.putExtra("pkgName",bean.getPkgName());
        intent.putExtra("isGame",bean.isGame());
        // The broadcast is sent only when context is non-null.
        if(context!=null){
            context.sendBroadcast(intent);
        }
    }

    public interface InstallCallback{
        void onSuccess();

        void onFailure(String reason);
    }

}
