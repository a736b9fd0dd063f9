/*
 * Holds, as a process-wide singleton, every hook the host app plugs into the upgrade library: the
 * Application, identifier, reporters, dialog and notification bridges, installer and callbacks,
 * plus the classes used to build update info, response chains and bridge implementations by
 * reflection. initialize must run first, since getAppContext, getParam, triggerSInstall and
 * setActivityLifecycleCallback all use the stored Application. Setters store values mostly as
 * given, with a few null guards; getters either return the stored value, possibly null, or fall
 * back to a do-nothing implementation. Some fallbacks are cached in the field and others are
 * rebuilt on every call.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.bridge.AppLifecycleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ContextAction;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ContextStringProvider;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.NotifyDisplayer;
import com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ValueMapper;
import com.vivo.upgradelibrary.common.report.EventReporter;
import com.vivo.upgradelibrary.common.net.ParamTransformer;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeState;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallMode;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

import java.util.HashMap;

final public class ModuleBridgeManager{
  private static final String TAG = "ModuleBridgeManager";

  public Application application;

  public com.vivo.upgradelibrary.common.bean.ViewBindings config;
  public Class<? extends AppUpdateInfo> appUpdateInfoClass;
  public Class<? extends ParamTransformer<AppUpdateInfo>> responseChainClass;
  public Class<? extends com.vivo.upgradelibrary.common.modulebridge.bridge.EventReporter> bridgeImplClass;
  public AppLifecycleBridge activityLifecycleCallback;

  public IIdentifierInter identifier;
  public EventReporter statReporter;
  public ContextStringProvider paramProvider;
  public INotification notification;
  public UpgradeState upgradeController;
  public DialogBridge lifecycleCallback;
  public ValueMapper eventHandler;
  public NotifyDisplayer statusHandler;
  public StringProvider dataProvider;
  public InstallMode installer;

  public OnInstallCallback installCallback;
  public OnActivityMultiWindowChangedCallback multiWindowCallback;
  public ContextAction silentInstallTrigger;
  public HashMap<Integer, Class<? extends BaseUpgrade>> activityClassMap;
  public  UpgradeStateCallBack upgradeStateCallback;
  public InstallOptimal installOptimal;


  public ModuleBridgeManager() {
  }

  /**
   * Every call returns the object held in Holder.instance.
   */
  public static ModuleBridgeManager getInstance(){
    return ModuleBridgeManager.Holder.getInstance();
  }

  public static final class Holder {
    public static ModuleBridgeManager instance = new ModuleBridgeManager();

    public static ModuleBridgeManager getInstance() {
      return instance;
    }
  }


  /**
   * The Application is stored before package info loads, so it stays set even when loading fails
   * and false is returned; PathManager gets the context only on success.
   */
  public final boolean initialize(Application app){
    application = app;
    if(!PackageInfoManager.getInstance().loadPackageInfo(app)){
      return false;
    }
    PathManager.getInstance().setContext(app);
    return true;
  }

  public final com.vivo.upgradelibrary.common.bean.ViewBindings getConfig() {
    return config;
  }

  /**
   * Prefers the application context and falls back to the Application itself; returns null before
   * initialize.
   */
  public final Context getAppContext(){
    if(application != null && application.getApplicationContext() != null){
      return application.getApplicationContext();
    }
    return application;
  }
  public final Application getApplication(){
    return application;
  }

  public final IIdentifierInter getIdentifier() {
    return identifier;
  }

  /**
   * Lazily creates and keeps a do-nothing reporter, so events sent before setStatReporter are
   * dropped.
   */
  public final EventReporter getReporter() {
    if(statReporter == null){
      statReporter = new NoopStatReporter(this);
    }
    return statReporter;
  }

  /**
   * Empty string when no provider is set; otherwise the provider's string for the stored
   * Application, which LevelAdjuster sends as d_param1.
   */
  public final String getParam() {
    if(paramProvider == null){
      return "";
    }
    return paramProvider.getContextString(application);
  }

  public final UpgradeState getUpgradeController() {
    return upgradeController;
  }

  public final INotification getNotification() {
    return notification;
  }

  /**
   * Unlike getReporter, the fallback is not stored, so each call without a registered bridge
   * returns a new NoopBridgeCallback.
   */
  public final DialogBridge getLifecycleCallback() {
    if(lifecycleCallback == null){
      return new NoopBridgeCallback(this);
    }
    return lifecycleCallback;
  }

  public final ValueMapper getEventHandler() {
    return eventHandler;
  }

  public final NotifyDisplayer getStatusHandler() {
    if(statusHandler == null){
      statusHandler = new NoopBridgeListener(this);
    }
    return statusHandler;
  }

  public final StringProvider getDataProvider() {
    if(dataProvider == null){
      dataProvider = new NoopStringProvider(this);
    }
    return dataProvider;
  }

  /**
   * Returns a new do-nothing bridge on each call while none is set; that fallback is never
   * registered with the Application.
   */
  public final AppLifecycleBridge getActivityLifecycleCallback() {
    if(activityLifecycleCallback == null){
      return new NoopLifecycleBridge(this);
    }
    return activityLifecycleCallback;
  }

  /**
   * Builds a fresh chain through the no-argument constructor; any failure, including an unset
   * class, is logged and gives null.
   */
  public final ParamTransformer<AppUpdateInfo> newResponseChain() {
    try {
      return responseChainClass.getDeclaredConstructor().newInstance();
    } catch (Throwable e) {
      Log2.d(TAG,"Exception:" + e, e);
      return null;
    }
  }

  /**
   * Same reflective construction, but a failure yields a NoopMapReceiver instead of null.
   */
  public final com.vivo.upgradelibrary.common.modulebridge.bridge.EventReporter newBridgeImpl() {
    try {
      return bridgeImplClass.getDeclaredConstructor().newInstance();
    } catch (Throwable e) {
      Log2.d(TAG, "Exception:" + e, e);
      return new NoopMapReceiver(this);
    }
  }

  /**
   * Creates an instance of the class set by setAppUpdateInfoClass; returns null on any failure,
   * including when no class was set.
   */
  public final AppUpdateInfo newUpgradeInfo() {
    try {
      return appUpdateInfoClass.getDeclaredConstructor().newInstance();
    } catch (Throwable e) {
      Log2.d(TAG,"Exception:" + e, e);
      return null;
    }
  }

  public final OnInstallCallback getInstallCallback() {
    return installCallback;
  }

  public final InstallOptimal getInstallOptimal() {
    return installOptimal;
  }

  public final  UpgradeStateCallBack getUpgradeStateCallback() {
    return upgradeStateCallback;
  }

  public final HashMap<Integer, Class<? extends BaseUpgrade>> getActivityClassMap() {
    return activityClassMap;
  }

  public final OnActivityMultiWindowChangedCallback getMultiWindowCallback() {
    return multiWindowCallback;
  }

  public final InstallMode getInstaller() {
    return installer;
  }

  public final void resetSilentInstallTrigger() {
    silentInstallTrigger = null;
  }

  /**
   * Runs the registered trigger with the stored Application; does nothing before one is set or
   * after resetSilentInstallTrigger.
   */
  public final void triggerSInstall() {
    Log2.i(TAG, "triggerSInstall");
    if(silentInstallTrigger != null) {
      silentInstallTrigger.run(application);
    }
  }

  public final void setConfig(com.vivo.upgradelibrary.common.bean.ViewBindings bindings) {
    config = bindings;
  }

  /**
   * Hands the dialog's bindings to the dialog bridge and starts (or updates) the dialog.
   */
  public final void dispatchDialog(com.vivo.upgradelibrary.common.bean.ViewBindings bindings) {
    // Stored first so getConfig already returns the new bindings while startDialog runs; with no
    // bridge set, startDialog reaches the do-nothing fallback.
    config = bindings;
    getLifecycleCallback().startDialog();
  }

  public final void setAppUpdateInfoClass(Class<? extends  AppUpdateInfo> implClass) {
    appUpdateInfoClass = implClass;
  }

  public final void setBridgeImplClass(Class<? extends com.vivo.upgradelibrary.common.modulebridge.bridge.EventReporter> implClass) {
    bridgeImplClass = implClass;
  }

  public final void setInstaller(InstallMode installer) {
   this.installer = installer;
  }

  /**
   * Ignored entirely before initialize: the callback is neither stored nor registered. A second
   * call registers another callback without unregistering the first.
   */
  public final void setActivityLifecycleCallback(AppLifecycleBridge activityLifecycleCallback) {
    if(application != null) {
      this.activityLifecycleCallback = activityLifecycleCallback;
      application.registerActivityLifecycleCallbacks(this.activityLifecycleCallback);
    }
  }

  /**
   * Flushes the new reporter at once; passing null makes getReporter create its do-nothing
   * fallback again.
   */
  public final void setStatReporter(EventReporter bridge) {
    statReporter = bridge;
    if(statReporter!=null){
      statReporter.flush2();
    }

  }

  public final void setParamProvider(ContextStringProvider provider) {
    this.paramProvider =  provider;
  }

  /**
   * Null installs DefaultIdentifier, so getIdentifier is non-null after any call to this setter.
   */
  public final void setIdentifier(IIdentifierInter inter) {
    if(inter == null){
      this.identifier = new DefaultIdentifier(this);
    }else{
      this.identifier = inter;
    }
  }

  /**
   * Null is ignored, keeping the previous controller.
   */
  public final void setUpgradeController(UpgradeState controller) {
    if(controller != null) {
      upgradeController = controller;
    }
  }

  public final void setNotification(INotification notification) {
    this.notification = notification;
  }

  /**
   * Hands the dealer to the notification bridge; it is dropped if setNotification has not been
   * called.
   */
  public final void dispatchNotification(NotifyDealer notifyDealer) {
    if(notification != null){
      notification.setDealer(notifyDealer);
    }
  }

  public final void setLifecycleCallback(DialogBridge bridgeInter) {
    lifecycleCallback = bridgeInter;
  }

  public final void setEventHandler(ValueMapper mapper) {
    eventHandler = mapper;
  }

  public final void setStatusHandler(NotifyDisplayer bridgeListener) {
    statusHandler = bridgeListener;
  }

  public final void setDataProvider(StringProvider provider) {
      dataProvider = provider;
  }

  public final void setResponseChainClass(Class<? extends ParamTransformer<AppUpdateInfo>> implClass) {
    responseChainClass = implClass;
  }

  public final void setInstallCallback( OnInstallCallback callback) {
    installCallback = callback;
  }

  public final void setInstallOptimal( InstallOptimal optimal) {
    installOptimal = optimal;
  }

  public final void setUpgradeStateCallback(UpgradeStateCallBack upgradeStateCallBack) {
    upgradeStateCallback = upgradeStateCallBack;
  }

  public final void setActivityClassMap(HashMap<Integer, Class<? extends BaseUpgrade>> activityClassMap) {
    this.activityClassMap = activityClassMap;
  }
  public final void setMultiWindowCallback(OnActivityMultiWindowChangedCallback multiWindowCallback) {
    this.multiWindowCallback = multiWindowCallback;
  }

  public final void setSilentInstallTrigger(ContextAction silentInstallTrigger) {
    this.silentInstallTrigger = silentInstallTrigger;
  }

}
