/*
 * Runs an app process's services from proxy intents that carry the real intent, its ServiceInfo, a
 * start id and a user id. Start and bind requests first check that the service belongs to this
 * process and user. They then look up or create a ServiceRecord, keyed by component, and forward
 * the call to that record's service. Configuration and memory callbacks go to every record, and
 * records leave the map when they are destroyed. The single instance is reached through shared.
 */
package com.vivo.game.account

import android.app.Service.START_NOT_STICKY
import android.app.Service.START_REDELIVER_INTENT
import android.app.Service.START_STICKY
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.os.IBinder
import android.text.TextUtils

class ServiceManager private constructor() {

    /**
     * Entries are added only by handleCreateService and removed by onUnbind, stopService or
     * onDestroy.
     */
    private val services: MutableMap<ComponentName, ServiceRecord> = DelegateMap()

    /**
     * Returns the service's own start mode, or START_NOT_STICKY when the intent or an extra is
     * missing (a start or user id of -1 counts as missing) or the service belongs to another
     * process or user.
     */
    fun onStartCommand(intent: Intent?, flags: Int): Int {
        if (intent == null) {
            return START_NOT_STICKY
        }
        val serviceInfo = intent.getParcelableExtra<ServiceInfo>("apf_|_service_info_")
        val intentParams = intent.getParcelableExtra<Intent>("_intent_params")
        val startId = intent.getIntExtra("apf_|_start_id_", -1)
        val u = intent.getIntExtra("_user_id_params", -1)
        if (serviceInfo == null || intentParams == null || startId == -1 || u == -1) {
            return START_NOT_STICKY
        }
        // only services of this process and user are handled here
        if (!this.isSameAppProcess(serviceInfo, u)) {
            return START_NOT_STICKY
        }
        val componentName = ComponentUtils.toComponentName(serviceInfo)
        val r: ServiceRecord? = try {
            this.getOrCreateService(componentName, serviceInfo)
        } catch (t: Throwable) {
            throw RuntimeException("startService fail: $intentParams", t)
        }
        // Creation may leave service null, and then nothing is started.
        if (r == null || r.service == null) {
            return START_NOT_STICKY
        }
        intentParams.setExtrasClassLoader(r.service!!.classLoader)
        // The first start passes the real intent; after START_STICKY the flag is stored as false,
        // so a later delivery of this proxy intent passes null.
        val requestedIntent = intent.getBooleanExtra(INTENT_KEY, true) // default true
        val startIntent = if (requestedIntent) intentParams else null
        val cmd = r.service!!.onStartCommand(startIntent, flags, startId)
        // Only sticky and redeliver results are reported to ApfActivityManager; any other result
        // is just returned.
        when (cmd) {
            START_REDELIVER_INTENT,
            START_STICKY -> {
                intent.putExtra(INTENT_KEY, cmd == START_REDELIVER_INTENT)
                ApfActivityManager.getInstance().onServiceStartCommand2(ApfUserHandle.getCurrentUserId(), startId,
                        serviceInfo, startIntent)
            }
        }
        return cmd
    }

    fun onConfigurationChanged(config: Configuration?) {
        // Each call is wrapped on its own, so one throwing service does not stop the rest; a null
        // config makes config!! throw inside the catch, so no service receives it.
        services.values.forEach { record ->
            record.service?.let {
                try {
                    it.onConfigurationChanged(config!!)
                } catch (t: Throwable) {
                }
            }
        }
    }

    fun onLowMemory() {
        services.values.forEach { record ->
            record.service?.let {
                try {
                    it.onLowMemory()
                } catch (t: Throwable) {
                }
            }
        }
    }

    fun onTrimMemory(level: Int) {
        services.values.forEach { record ->
            record.service?.let {
                try {
                    it.onTrimMemory(level)
                } catch (t: Throwable) {
                }
            }
        }
    }

    /**
     * Returns the service's binder for the real intent, or null on missing extras or a foreign
     * process or user; here a creation failure yields null and is not rethrown.
     */
    fun onBind(proxyIntent: Intent): IBinder? {
        val intent = proxyIntent.getParcelableExtra<Intent>("_intent_params")
        val si = proxyIntent.getParcelableExtra<ServiceInfo>("apf_|_service_info_")
        val userId = proxyIntent.getIntExtra("_user_id_params", -1)
        if (intent == null || si == null || userId == -1) {
            return null
        }
        if (!isSameAppProcess(si, userId)) {
            return null
        }
        val componentName = ComponentUtils.toComponentName(si)
        val r: ServiceRecord? = try {
            this.getOrCreateService(componentName, si)
        } catch (t: Throwable) {
            null
        }
        if (r == null) {
            return null
        }
        intent.setExtrasClassLoader(r.service!!.classLoader)
        r.increaseConnectionCount(intent)
        // A cached binder is returned without calling onBind again; onRebind runs first only if an
        // earlier onUnbind asked for it.
        if (r.hasBinder(intent)) {
            val binder = r.getBinder(intent)
            if (r.shouldRebind(intent)) {
                r.service!!.onRebind(intent)
            }
            return binder
        } else {
            val binder = r.service!!.onBind(intent)
            r.setBinder(intent, binder)
            return binder
        }
    }

    /**
     * The user id is not checked here, and a component with no record is ignored.
     */
    fun onUnbind(proxyIntent: Intent) {
        val intent = proxyIntent.getParcelableExtra<Intent>("_intent_params")
        val si = proxyIntent.getParcelableExtra<ServiceInfo>("apf_|_service_info_")
        if (intent == null || si == null) {
            return
        }
        val component = ComponentUtils.toComponentName(si)
        val r = getServiceRecord(component) ?: return
        val data = ApfActivityManager.getInstance().getServiceData(ApfUserHandle.getCurrentUserId(), component)
        // The service stays sticky when there is no restart policy and loses stickiness only if a
        // policy refuses it.
        if (data.sticky) {
            val policy = ApfSettings.get().getServiceRestartPolicy()
            if (policy != null && !policy.canRestart(si)) {
                data.sticky = false
            }
        }
        // destroyed on unbind when there is no start id or the service is to be restarted
        val destroy = data.startId == 0 || data.sticky
        // For example, a startId of 0 destroys the service at once; with startId 5 and not sticky,
        // onUnbind runs only when decreaseConnectionCount returns true, and its rebind result is
        // saved.
        if (destroy || r.decreaseConnectionCount(intent)) {
            val rebind = r.service!!.onUnbind(intent)
            if (destroy) {
                r.service!!.onDestroy()
                services.remove(component)
                ApfActivityManager.getInstance().onServiceDestroyed(ApfUserHandle.getCurrentUserId(), component)
                if (data.sticky) {
                    // A sticky service is recreated immediately and restarted with a null intent
                    // and its old start id.
                    getOrCreateService(component, si).service!!.onStartCommand(null, 0, data.startId)
                }
                return
            }
            r.setShouldRebind(intent, rebind)
        }
    }

    fun stopService(component: ComponentName) {
        // The service is destroyed later on the main thread, not during this call.
        ApfEnvironment.mainHandler.post {
            doStopServiceOnMainThread(component)
        }
    }

    private fun doStopServiceOnMainThread(component: ComponentName) {
        val service = services[component]
        if (service != null) {
            service.service!!.onDestroy()
            services.remove(component)
        }
    }

    fun onDestroy() {
        // onDestroy exceptions are not caught, so a throwing service ends the loop before clear
        // runs.
        if (services.size > 0) {
            services.values.forEach { record ->
                record.service?.let {
                    it.onDestroy()
                }
            }
        }
        services.clear()
    }

    private fun getOrCreateService(componentName: ComponentName, serviceInfo: ServiceInfo): ServiceRecord {
        val r = getServiceRecord(componentName)
        return r ?: handleCreateService(serviceInfo)
    }

    private fun getServiceRecord(componentName: ComponentName): ServiceRecord? {
        return services[componentName]
    }

    private fun handleCreateService(serviceInfo: ServiceInfo): ServiceRecord {
        val r = ServiceRecord()
        // The record is handed to createService before its service field is set.
        r.service = HostEnvironment.get().createService(serviceInfo, r)
        val componentName = ComponentUtils.toComponentName(serviceInfo)
        services[componentName] = r
        return r
    }

    private fun isSameAppProcess(serviceInfo: ServiceInfo, userId: Int): Boolean {
        val serviceProcess = ComponentUtils.getProcessName(serviceInfo)
        val environment = HostEnvironment.get()
        // The check fails when the host has no client config; otherwise package, process name and
        // the user derived from the client uid must all match.
        val clientConfig: ProcessInfo = environment.clientConfig ?: return false
        val callingUserId = ApfUserHandle.userId(clientConfig.uid)
        if (TextUtils.equals(serviceInfo.packageName, clientConfig.packageName) &&
                TextUtils.equals(serviceProcess, clientConfig.processName) &&
                callingUserId == userId) {
            return true
        }
        // details of the mismatch, not used further
        arrayOf<Any?>(clientConfig.packageName, clientConfig.processName, callingUserId,
                serviceInfo.packageName, serviceProcess, userId)
        return false
    }

    companion object {
        private const val TAG = "ServiceManager"

        private const val INTENT_KEY = "KEY_INTENT"

        /**
         * Created with the companion, so shared always returns this same object.
         */
        private val instance = ServiceManager()

        @JvmStatic
        val shared: ServiceManager get() = instance
    }

}
