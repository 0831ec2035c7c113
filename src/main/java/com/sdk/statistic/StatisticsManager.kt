/*
 * Collects statistics records, stores them through BeanDao and uploads them in batches, with all
 * queue and upload work done only in the main process. A record enters through sendBean, then
 * dispatchBean persists it on the work thread. Primary types are uploaded at once when online and
 * queued otherwise, and secondary types are queued. In any other process, the record's id is
 * broadcast with notifyAction so the main process can load and dispatch it. Uploads repeat through
 * an alarm or a job that broadcasts uploadAction, which leads to runPeriodicCheck,
 * flushAndReschedule, uploadQueuedData and finally the next schedule. initBasicInfo must run
 * before the instance is first touched, and init must run before that if activity tracking is
 * wanted.
 */
package com.sdk.statistic

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.webkit.WebView
import com.sdk.statistic.bean.AbsDataBean
import com.sdk.statistic.bean.ActivityBean
import com.sdk.statistic.bean.BaseDataBean
import com.sdk.statistic.db.BeanDao
import com.sdk.statistic.db.DatabaseManager
import com.sdk.statistic.network.StatisticUploader
import com.sdk.statistic.utils.Bootstrap
import com.sdk.statistic.utils.LogUtils
import com.sdk.statistic.utils.NetworkUtils
import org.json.JSONObject
import java.util.LinkedList

/**
 * Singleton built only through InstanceHolder. The queue, the database and the upload steps are
 * mostly run as posts to mWorkHandler, so those steps run one at a time on the single work thread.
 */
class StatisticsManager private constructor() {
    /**
     * Created once on the first AlarmManager schedule and reused, so cancelUploadTask cancels the
     * same PendingIntent. While it is still null, cancelling does nothing.
     */
    private var mAlarmIntent: PendingIntent? = null

    /**
     * Null selects the AlarmManager path; only setUseJobScheduler assigns it. The job always uses
     * id 0.
     */
    private var mJobScheduler: JobScheduler? = null // 数据上传的schedule，用来定时发起数据上传请求
    /**
     * Used as the reschedule delay after each upload pass and as the wait before reloading after
     * connectivity returns, once the uploader is initialized.
     */
    private var mUploadInterval = UPLOAD_INTERVAL
    /**
     * Read once at construction; isMainProcess treats a null name as the main process.
     */
    private var mCurrentProcessName: String? = LogUtils.getCurProcessName(sContext)
    /**
     * Main-looper handler that delivers listener callbacks and runs cancel and schedule calls.
     */
    private val mDelayedHandler = Handler(Looper.getMainLooper())

    /**
     * Rebuilt by removeInvalidBeans, appended to by cleanupExpiredBeans and enqueueBean, and
     * drained by uploadQueuedData.
     */
    private val mQueue: UploadQueue = UploadQueue() // 上传的数据队列

    /**
     * Filled by failedBeans and moved to the head of mQueue at the start of the next
     * uploadQueuedData, so retries go out before newer records. Access is guarded by synchronizing
     * on the list itself.
     */
    private val mPostingBeans: LinkedList<AbsDataBean> = LinkedList<AbsDataBean>() // 上传失败、等待重新放入队列的数据
    private val mDatabase: BeanDao = BeanDao()
    private val mConnectivityReceiver: ConnectivityReceiver = ConnectivityReceiver()

    /**
     * 是否是第一次运行
     */
    private var mFirstRun = false

    // 最后一次定时装载上传数据的时间
    private var mLastScheduleUploadTime: Long = 0L

    /**
     * Holds classes, not instances, so two open instances of one Activity class count once. It
     * only drives the enter and exit log lines.
     */
    private val mActiveActivities = HashSet<Class<out Activity>>()

    /**
     * Created lazily by addListener; every callback is posted to the main thread.
     */
    private var mListeners: ArrayList<DataListener>? = null // 用于通知数据上报情况

    /**
     * 网络可用时才安排上传任务
     */
    private var uploadReady = false

    /**
     * Set by analyzeActivities and copied into BaseDataBean.activeCount.
     */
    private var mActiveCount = 0
    /**
     * In milliseconds while analyzeActivities sums it, then divided by 1000 into seconds.
     */
    private var mAppUseTime = 0

    private val mPrefs: SharedPreferences
    private val mAlarmManager: AlarmManager

    /**
     * A single thread, so database writes and queue changes posted here never overlap.
     */
    private val mWorkThread: HandlerThread

    private val mWorkHandler: Handler

    init {
        // Throws IllegalStateException when initBasicInfo has not run, before the lateinit
        // sContext is read.
        check(initialized) { "Please invoke the method \"initBasicInfo\" first!!!" }
        mPrefs = sContext.getSharedPreferences("statistic_sp", Context.MODE_PRIVATE)
        mAlarmManager = sContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        mWorkThread = HandlerThread("statistic-thread")
        mWorkThread.start()
        mWorkHandler = Handler(mWorkThread.looper)

        Bootstrap.init(sContext)

        // 只在主进程中处理队列与上传
        if (isMainProcess()) {
            // 读取首次运行时间
            var firstRunTime = mPrefs.getLong(KEY_FIRST_RUN_TIME, 0)
            // A zero means no first-run time is stored. The value is read again after recording
            // because recordFirstRunTime may have back-dated it by 32 hours.
            if (firstRunTime == 0L) {
                // 记录首次运行时间
                recordFirstRunTime()
                mFirstRun = true
                firstRunTime = mPrefs.getLong(KEY_FIRST_RUN_TIME, 0)
            }

            val timeRes = System.currentTimeMillis() - firstRunTime
            val resV: Int
            resV = when {
                timeRes < 32 * 3600 * 1000L -> -1
                timeRes == 32 * 3600 * 1000L -> 0
                else -> 1
            }

            // 读取最后一次schedule上传的时间
            mLastScheduleUploadTime = mPrefs.getLong(KEY_LAST_SCHEDULE_UPLOAD_TIME, 0L)
            // The one receiver handles connectivity changes and both app actions. Those actions
            // carry the package-name prefix added in initBasicInfo.
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            intentFilter.addAction(uploadAction)
            intentFilter.addAction(notifyAction)
            // On API 33 and above, registerReceiver needs an explicit export flag. A not-exported
            // receiver still gets system broadcasts and broadcasts from its own app.
            if (Build.VERSION.SDK_INT >= 33) {
                sContext.registerReceiver(
                        mConnectivityReceiver,
                        intentFilter, Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                sContext.registerReceiver(
                        mConnectivityReceiver,
                        intentFilter
                )
            }
            // 是否需要初始化 监听
            if (!isBaseDataUploaded) {
                // 用于监听 初始数据，当初始数据 发送成功之后 则变更已经上传的状态，方便在下次开机过程中不必在发送相关数据
                addListener(object : DataListener {
                    // Flips the stored flag once a bean with pn 1 uploads. The listener stays
                    // registered, but the isBaseDataUploaded check makes later calls do nothing.
                    override fun onUploaded(bean: AbsDataBean) {
                        // 当且仅当当前类型是 基础数据 且指定它之前没有上传过 基础数据
                        if (bean.pn == 1 && !isBaseDataUploaded) {
                            persistBaseDataUploaded(true)
                        }
                    }

                    override fun onQueued(bean: AbsDataBean) {
                    }

                    override fun onFailed(bean: AbsDataBean) {
                    }
                })
            }
            // Posted after the receiver is registered, so the first reload and schedule run on the
            // work thread.
            mWorkHandler.post { startupUploadCheck() }
        }
        // Runs in every process, not just the main one. If init was never called, application is
        // null and no activity tracking happens.
        application?.registerActivityLifecycleCallbacks(object : ActivityCallbacksAdapter() {
            // 用户界面可见
            override fun onActivityStarted(activity: Activity) {
                // Filtering uses the included and excluded sets given to init.
                if (!isTrackedActivity(activity)) {
                    return
                }
                if (mActiveActivities.isEmpty()) {
                    LogUtils.i(TAG, "进入应用")
                }
                mActiveActivities.add(activity.javaClass)
                val activityBean = ActivityBean(activity.javaClass.name)
                activityBean.setStart(true)
                // The database insert runs on the work thread. Start and stop records share one
                // insert path and differ only by the flag set here, which analyzeActivities reads
                // to pair them.
                mWorkHandler.post { addActivityBean(this@StatisticsManager, activityBean) }
            }

            override fun onActivityStopped(activity: Activity) {
                if (!isTrackedActivity(activity)) {
                    return
                }
                mActiveActivities.remove(activity.javaClass)
                if (mActiveActivities.isEmpty()) {
                    LogUtils.i(TAG, "退出应用")
                }
                val activityBean = ActivityBean(activity.javaClass.name)
                activityBean.setStop(true)
                mWorkHandler.post { removeActivityBean(this@StatisticsManager, activityBean) }
            }
        })
    }

    /**
     * Supplies empty defaults so the anonymous subclass overrides only started and stopped. The
     * helpers take the manager explicitly because this nested class is not inner.
     */
    private abstract class ActivityCallbacksAdapter : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}

        protected fun addActivityBean(inst: StatisticsManager, bean: ActivityBean) {
            inst.mDatabase.insert(bean)
        }

        /**
         * Same insert as addActivityBean; the caller has already set the stop flag.
         */
        protected fun removeActivityBean(inst: StatisticsManager, bean: ActivityBean) {
            inst.mDatabase.insert(bean)
        }
    }

    /**
     * 网络状态变化及上传相关广播的接收
     */
    private inner class ConnectivityReceiver : BroadcastReceiver() {
        /**
         * Runs on the main thread. Connectivity updates uploadReady, and the two app actions
         * trigger a periodic check or a cross-process dispatch.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                val netWorkState = NetworkUtils.isNetworkConnected(context)
                if (netWorkState) {
                    LogUtils.i(TAG, "net connection ok , check post queue!")
                    // Only the main process sets uploadReady, and scheduleUploadTask returns early
                    // without it.
                    if (isMainProcess()) {
                        uploadReady = true
                        LogUtils.i(TAG, "network changes to ok, start next upload task")
                        // Before the uploader is initialized, the queue is reloaded at once.
                        // Otherwise the reload waits mUploadInterval. Either way, the old task is
                        // cancelled and a new one scheduled with no delay on the main thread.
                        if (!StatisticUploader.isInitialized()) {
                            mWorkHandler.post {
                                removeInvalidBeans()
                                mDelayedHandler.post {
                                    cancelUploadTask()
                                    scheduleUploadTask(0)
                                }
                            }
                        } else {
                            mWorkHandler.postDelayed({
                                removeInvalidBeans()
                                mDelayedHandler.post {
                                    cancelUploadTask()
                                    scheduleUploadTask(0)
                                }
                            }, mUploadInterval)
                        }
                    }
                } else {
                    // Later scheduleUploadTask calls now return at once, but an already scheduled
                    // alarm or job is not cancelled here.
                    uploadReady = false
                    LogUtils.i(TAG, "lost network,quit!")
                }
            } else if (action == uploadAction) { // 定时上传的广播：上传数据并安排下一次上传
                // Fired by the alarm, and through the uploadAction receiver path by the job as
                // well.
                schedulePeriodicCheck()
            } else if (action == notifyAction) { // 子进程通知主进程处理已保存的数据
                // A missing extra gives -1; when getBean returns null for an id, nothing is
                // dispatched.
                mWorkHandler.post { dispatchBeanFromIntent(this@StatisticsManager, intent.getLongExtra("id", -1)) }
            }
        }

        /**
         * persist is false because the sending process already stored the record before
         * broadcasting its id.
         */
        private fun dispatchBeanFromIntent(inst: StatisticsManager, id: Long) {
            val bean = inst.mDatabase.getBean(id)
            bean?.let {
                inst.dispatchBean(it, false)
            }
        }
    }

    /**
     * 启动时的上传检测：有网络时重新装载队列，然后取消并重新安排上传任务
     */
    private fun startupUploadCheck() {
        // The queue is reloaded from the database only when online. The task is cancelled either
        // way, so flushAndReschedule does not leave a second alarm or job behind.
        val connected = NetworkUtils.isNetworkConnected(sContext)
        if (connected) {
            removeInvalidBeans()
        }
        cancelUploadTask()
        flushAndReschedule(connected)
    }

    /**
     * 数据的客户端时间是否早于最后一次定时上传的时间
     */
    private fun isBeforeLastUpload(clientTime: String): Boolean {
        // Compares the record's parsed client time with the last 8-hour load time kept in memory
        // and prefs.
        val t = LogUtils.parseTime(clientTime)
        return t < mLastScheduleUploadTime
    }

    private fun isMainProcess(): Boolean {
        // Being unable to read the process name counts as the main process.
        return (mCurrentProcessName == null || mCurrentProcessName == sMainProcessName)
    }

    /**
     * 从数据库重新装载需要上传的数据到队列
     */
    private fun removeInvalidBeans() {
        // Clears the queue and rebuilds it from every stored record. Primary and secondary types
        // are always kept. Other types are kept only if their clientTime is before the last
        // scheduled load. For example, a pn 4 record stamped after that load stays out until
        // cleanupExpiredBeans picks it up.
        mQueue.clear()
        val beans = mDatabase.allBeans
        val array = ArrayList<AbsDataBean>()
        beans.forEach { bean ->
            if (isPrimaryType(bean.pn) || isSecondaryType(bean.pn)) {
                array.add(bean)
            } else if (isBeforeLastUpload(bean.clientTime)) {
                array.add(bean)
            }
        }
        mQueue.addAll(array)
    }

    /**
     * Appends records of cleanupTypes without clearing the queue. The return value tells
     * runPeriodicCheck whether to advance the stored load time.
     */
    private fun cleanupExpiredBeans(): Boolean {
        val beans = mDatabase.getBeansByTypes(cleanupTypes)
        mQueue.addAll(beans)
        return beans.isNotEmpty()
    }

    companion object {
        private const val TAG = "StatisticsSDK_1.27"
        private const val KEY_FIRST_RUN_TIME = "first_run_time"
        private const val KEY_LAST_SCHEDULE_UPLOAD_TIME = "last_schedule_upload_time"
        private const val KEY_LAST_ANALYZE_ACTIVITY_TIME = "key_last_analyze_activity_time"
        private const val KEY_BASE_DATA_IS_UPLOADED = "key_base_data_is_uploaded"
        /**
         * 60,000 ms, one minute.
         */
        private const val UPLOAD_INTERVAL = 60000L
        /**
         * 8 × 3600 × 1000 = 28,800,000 ms, eight hours between scheduled loads of cleanup types.
         */
        private const val UPLOAD_INTERVAL_SCHEDULE = 8 * 3600 * 1000L

        /**
         * The first access runs the constructor, which throws if initBasicInfo has not been called
         * yet.
         */
        val instance: StatisticsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            InstanceHolder.instance
        }

        var channel: String = ""
        var version = "1"
            private set
        /**
         * initBasicInfo prefixes both actions with the package name. Its initialized guard means a
         * second call cannot add the prefix twice.
         */
        var uploadAction = ".statistic.ACTION_UPLOAD_DATA"
        var notifyAction = ".statistic.ACTION_NOTIFY_TO_UPLOAD_DATA"

        var initialized = false // initBasicInfo 是否已经调用
        private var debugMode = false

        @SuppressLint("StaticFieldLeak")
        lateinit var sContext: Context // 全局上下文对象，在 initBasicInfo 中设置
        lateinit var sMainProcessName: String
        private var application: Application? = null
        private var includedActivities: HashSet<Class<out Activity>>? = null // 跟踪的activitys
        private var excludedActivities: HashSet<Class<out Activity>>? = null // 排除的activitys

        // 有网络时立即上传的数据类型
        private var primaryTypes = intArrayOf(1, 2, 3)
        // 放入队列等待上传的数据类型
        private var secondaryTypes = intArrayOf(5, 6)
        // 定时装载上传的数据类型
        private var cleanupTypes = intArrayOf(4)

        private fun isSecondaryType(pn: Int): Boolean {
            return secondaryTypes.contains(pn)
        }

        private fun isPrimaryType(pn: Int): Boolean {
            return primaryTypes.contains(pn)
        }

        /**
         * 初始化 SDK 相关
         *
         * @param app
         * @param included 感兴趣的Activity
         * @param excluded 不感兴趣的Activity
         */
        fun init(
            app: Application,
            included: Array<Class<out Activity>>?,
            excluded: Array<Class<out Activity>>?
        ) {
            // application is replaced on every call, while the activity sets grow across calls;
            // null or empty arrays are ignored. This must run before the instance is created,
            // since the constructor reads application.
            application = app
            if (included != null && included.isNotEmpty()) {
                if (includedActivities == null) includedActivities = HashSet()
                for (activityClass in included.asIterable()) {
                    includedActivities?.add(activityClass)
                }
            }
            if (excluded != null && excluded.isNotEmpty()) {
                if (excludedActivities == null) excludedActivities = HashSet()
                for (activityClass in excluded.asIterable()) {
                    excludedActivities?.add(activityClass)
                }
            }
        }

        /**
         * 是否debug模式启动
         */
        fun isDebugMode(): Boolean {
            return debugMode
        }

        /**
         * @param context         全局上下文对象
         * @param mainProcessName App的主进程名
         * @param channel         渠道
         * @param hosts           上传使用的域名
         * @param productId       域名配置相关： 产品号
         * @param productKey      域名配置相关： 产品密钥
         * @param debug           是否开启调试日志
         */
        fun initBasicInfo(
            context: Context,
            mainProcessName: String,
            channel: String,
            hosts: Array<String>,
            productId: String,
            productKey: String,
            debug: Boolean
        ) {
            // Only the first successful call has any effect.
            if (initialized) {
                return
            }
            try {
                // Throws ClassNotFoundException when a required advertising-identifier class is
                // missing from the classpath, before any state is set.
                Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient")
            } catch (throwable: Exception) {
                throw ClassNotFoundException("请在项目中添加oaid_sdk_1.0.25.aar版本的 依赖aar包")
            }
            sContext = context
            sMainProcessName = mainProcessName
            this.channel = channel
            // Prefixing makes the broadcast actions unique to this package.
            uploadAction = context.packageName + uploadAction
            notifyAction = context.packageName + notifyAction
            StatisticUploader.init(context, hosts, productId, productKey)
            DatabaseManager.init(context, mainProcessName)
            val currentProcess = LogUtils.getCurProcessName(sContext)

            // 多进程使用 { Webview } 时为非主进程设置对应的数据目录
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    // Gives each non-main process its own WebView data directory. The platform
                    // requires this before a WebView is used in that process, and any exception is
                    // only printed.
                    if (sMainProcessName != currentProcess) {
                        WebView.setDataDirectorySuffix(currentProcess)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            LogUtils.setDebug(debug)
            // Set last, so an exception earlier leaves initialized false and a later call retries
            // the whole setup.
            initialized = true
        }

        fun initOaid(context: Context) {
            OaidProvider.getOaidJson(context)
        }

        /**
         * An included set, when present, limits tracking to its classes; the excluded set then
         * removes classes. For example, included {A} with excluded {A} gives false, and with
         * neither set every activity is tracked.
         */
        fun isTrackedActivity(activity: Activity): Boolean {
            var trackIt = true
            includedActivities?.run {
                trackIt = contains(activity.javaClass)
            }
            excludedActivities?.run {
                if (trackIt) {
                    trackIt = !contains(activity.javaClass)
                }
            }
            return trackIt
        }
    }

    private object InstanceHolder {
        val instance: StatisticsManager = StatisticsManager()
    }

    private fun enqueueBean(bean: AbsDataBean) {
        mQueue.add(bean)
    }

    /**
     * 设置上传queue里面数据的时间间隔，默认是1分钟
     */
    fun setUploadInterval(interval: Long) {
        // Takes effect on the next reschedule or connectivity wait, not on an already scheduled
        // task.
        mUploadInterval = interval
    }

    fun setUserId(id: String) {
        NetworkUtils.saveUserId(sContext, id)
    }

    /**
     * Sets only the companion debugMode flag that isDebugMode reads; the logging switch comes from
     * initBasicInfo.
     */
    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    /**
     * Read from prefs on every access, so it reflects persistBaseDataUploaded immediately.
     */
    val isBaseDataUploaded: Boolean
        get() = mPrefs.getBoolean(KEY_BASE_DATA_IS_UPLOADED, false)

    /**
     * Duplicates are rejected by equals. The list is read on the main thread when callbacks run.
     */
    fun addListener(l: DataListener) {
        if (mListeners == null) {
            mListeners = ArrayList()
        }
        if (!mListeners!!.contains(l)) {
            mListeners!!.add(l)
        }
    }

    /**
     * 持久化 上报数据的状态到 kv
     *
     * @param uploaded 基础数据是否已经上传了
     */
    private fun persistBaseDataUploaded(uploaded: Boolean) {
        // apply writes asynchronously; the value is visible to later getBoolean calls at once.
        val editor = mPrefs.edit()
        editor.putBoolean(KEY_BASE_DATA_IS_UPLOADED, uploaded)
        editor.apply()
    }

    /**
     * 将队列中的数据发送到指定的地址
     */
    private fun uploadQueuedData() {
        // Failed records go back in at index 0, so a retry pass sends them first.
        if (mPostingBeans.isNotEmpty()) {
            synchronized(mPostingBeans) {
                mQueue.insertAll(0, mPostingBeans)
                mPostingBeans.clear()
            }
        }
        if (mQueue.isEmpty()) {
            LogUtils.d("mQueue is empty, return")
            return
        }
        LogUtils.d("postDataInQueue， mQueue size: " + mQueue.size())

        // Drains mQueue into a local list so the upload works on a snapshot, and posts onQueued
        // for each record.
        val queue = LinkedList<AbsDataBean>()
        while (mQueue.hasNext()) {
            val bean = mQueue.poll()
            bean?.let {
                queue.add(bean)
                mListeners?.let { listeners ->
                    mDelayedHandler.post {
                        for (listener in listeners) {
                            listener.onQueued(bean)
                        }
                    }
                }
            }
        }
        // 每次最多上传20条，超出时分组上传
        if (queue.size > 20) {
            // Number of batches of at most 20, rounded up. For 45 records: 45 / 20 = 2, remainder
            // 5, so 3 batches covering 0–20, 20–40 and 40–45.
            val i = if (queue.size % 20 > 0) {
                queue.size / 20 + 1
            } else {
                queue.size / 20
            }
            if (i > 0) {
                var fromIndex = 0
                for (j in 0 until i) {
                    val toIndex = if ((fromIndex + 20) < queue.size) {
                        fromIndex + 20
                    } else {
                        queue.size
                    }
                    val subList = queue.subList(fromIndex, toIndex)
                    uploadBeans(subList)
                    fromIndex = toIndex
                }
            }
        } else {
            uploadBeans(queue)
        }
    }

    /**
     * The uploader's callbacks may arrive on another thread, so both results are posted back to
     * the work thread.
     */
    private fun uploadBeans(beans: List<AbsDataBean>) {
        StatisticUploader.upload(
                sContext, beans, object : StatisticUploader.UploadCallback {
            override fun onSuccess(beans: List<AbsDataBean>?) {
                LogUtils.i("Thread", "volley current therad ${Thread.currentThread().name}")
                mWorkHandler.post { succeededBeans(beans, this@StatisticsManager) }
            }

            override fun onFailure(beans: List<AbsDataBean>?) {
                mWorkHandler.post { failedBeans(beans, this@StatisticsManager) }
            }

            private fun failedBeans(
                beans: List<AbsDataBean>?,
                inst: StatisticsManager
            ) {
                if (beans != null) {
                    for (failedBean in beans) {
                        inst.mListeners?.run {
                            inst.mDelayedHandler.post {
                                for (listener in this) {
                                    listener.onFailed(failedBean)
                                }
                            }
                        }
                        // Failed records wait in memory for the next uploadQueuedData.
                        synchronized(inst.mPostingBeans) {
                            inst.mPostingBeans.add(failedBean)
                        }
                    }
                }
            }

            // Listeners are notified first. Then every succeeded record is saved in one
            // transaction, and endTransaction in finally closes it even when a save throws.
            private fun succeededBeans(
                beans: List<AbsDataBean>?,
                inst: StatisticsManager
            ) {
                inst.mListeners?.run {
                    if (beans != null) {
                        for (bean in beans) {
                            inst.mDelayedHandler.post {
                                for (listener in this) {
                                    listener.onUploaded(bean)
                                }
                            }
                        }
                    }
                }
                try {
                    inst.mDatabase.beginTransaction()
                    if (beans != null) {
                        for (succeededBean in beans) {
                            inst.mDatabase.save(succeededBean)
                        }
                    }
                    inst.mDatabase.setTransactionSuccessful()
                } catch (e: Exception) {
                    LogUtils.e(e)
                } finally {
                    inst.mDatabase.endTransaction()
                }
            }

        }
        )

    }

    private fun persistDataBean(bean: AbsDataBean) {
        // clientTime is stamped here, and isBeforeLastUpload later compares it.
        bean.clientTime = LogUtils.getBeiJinTime()
        mDatabase.persist(bean)
    }

    /**
     * Does nothing until connectivity has set uploadReady. It uses AlarmManager when no
     * JobScheduler is set or the API level is below N.
     */
    private fun scheduleUploadTask(delayMillis: Long) {
        if (!uploadReady) {
            return
        }
        // SDK 7.0 及以上且启用时使用 JobScheduler，否则使用 AlarmManager
        if (mJobScheduler == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LogUtils.d("startUploadDataTask by AlarmManager")
            val triggerAtMillis = System.currentTimeMillis() + delayMillis
            var alarmIntent = mAlarmIntent
            // Built once with request code 0 and FLAG_UPDATE_CURRENT. API 31 and above require a
            // mutability flag, so FLAG_IMMUTABLE is added there.
            if (alarmIntent == null) {
                val intent = Intent(uploadAction)
                intent.setPackage(sContext.packageName)
                val flags: Int
                flags = if (Build.VERSION.SDK_INT >= 31) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
                alarmIntent =
                        PendingIntent.getBroadcast(sContext, 0, intent, flags)
                mAlarmIntent = alarmIntent
            }
            LogUtils.setAlarm(mAlarmManager, 0, triggerAtMillis, alarmIntent)
        } else {
            LogUtils.d("startUploadDataTask by JobScheduler")
            mJobScheduler?.let {
                // Cancelling job 0 first makes the new JobInfo replace any pending one.
                it.cancel(0)
                // 构造器参数 1、job id；2、ComponentName 对象--指定自定义的 JobService；
                val builder = JobInfo.Builder(0,
                        ComponentName(sContext, StatisticsJobService::class.java))
                        .setMinimumLatency((if (delayMillis <= 0) 1000L else delayMillis))
                        .setOverrideDeadline((if (delayMillis <= 0) 1000L + 1000 else delayMillis + 1000))
                // A delay of zero or less becomes a minimum latency of 1 s and a deadline of 2 s.
                // Otherwise the deadline is the delay plus 1 s; for 60,000 the latency is 60,000
                // and the deadline 61,000.
                val jobInfo = builder.build()
                try {
                    it.schedule(jobInfo)
                    return
                } catch (ex: IllegalStateException) {
                    // If schedule throws IllegalStateException, all jobs are cancelled and
                    // scheduling is tried once more. A second failure switches to AlarmManager
                    // through setUseJobScheduler(false), which schedules at once.
                    it.cancelAll()
                }
                try {
                    it.schedule(jobInfo)
                } catch (ex: IllegalStateException) {
                    LogUtils.d("Disable jobScheduler and use alarmManger instead")
                    setUseJobScheduler(false)
                }
            }
        }
    }

    /**
     * Uploads only when online, but always posts the next schedule to the main thread with
     * mUploadInterval as the delay.
     */
    private fun flushAndReschedule(networked: Boolean) {
        if (networked) {
            uploadQueuedData()
        }
        mDelayedHandler.post { rescheduleUpload(this) }
    }

    /**
     * In the main process, a primary record goes straight out when online. Other types are
     * persisted but not queued here; they reach the queue only through removeInvalidBeans or
     * cleanupExpiredBeans.
     */
    private fun dispatchBean(bean: AbsDataBean, persist: Boolean) {
        "" == NetworkUtils.getAndroidId(sContext)
        if (isMainProcess()) {
            mWorkHandler.post {
                if (persist) {
                    persistDataBean(bean)
                }
                if (isPrimaryType(bean.pn)) { // 重要数据有网络时立即上传，否则放入队列
                    if (NetworkUtils.isNetworkConnected(sContext)) {
                        // 如果当前有网络 将改消息放到集合中，准备进行上传
                        val array = LinkedList<AbsDataBean>()
                        array.add(bean)
                        uploadBeans(array)
                    } else {
                        enqueueBean(bean)
                    }
                } else if (isSecondaryType(bean.pn)) { // 次要数据直接放入队列等待上传
                    // Secondary records wait for the next uploadQueuedData pass.
                    enqueueBean(bean)
                }
            }
        } else {
            mWorkHandler.post {
                if (persist) {
                    persistDataBean(bean)
                }
                // Only the database id crosses processes; the main process loads the record with
                // getBean.
                val intent = Intent(notifyAction)
                intent.setPackage(sContext.packageName)
                intent.putExtra("id", bean.id)
                sContext.sendBroadcast(intent)
            }
        }
    }

    /**
     * Entry point for the uploadAction broadcast; the real work runs on the work thread.
     */
    fun schedulePeriodicCheck() {
        mWorkHandler.post { runPeriodicCheck() }
    }

    private fun runPeriodicCheck() {
        val connected = NetworkUtils.isNetworkConnected(sContext)
        if (connected) { // 有网络且距上次定时装载超过8小时，则装载定时上传类型的数据
            // The && skips cleanupExpiredBeans until 8 hours have passed, and the stored time only
            // advances when records were loaded. With a stored time of 0, the first online check
            // loads them.
            if (System.currentTimeMillis() - mLastScheduleUploadTime > UPLOAD_INTERVAL_SCHEDULE && cleanupExpiredBeans()
            ) {
                mLastScheduleUploadTime = System.currentTimeMillis()
                val editor: SharedPreferences.Editor = mPrefs.edit()
                editor.putLong(KEY_LAST_SCHEDULE_UPLOAD_TIME, mLastScheduleUploadTime)
                editor.apply()
            }
        }
        flushAndReschedule(connected)
    }

    /**
     * Takes the manager explicitly because the main-thread post calls it through its lambda
     * receiver.
     */
    private fun rescheduleUpload(inst: StatisticsManager) {
        inst.scheduleUploadTask(inst.mUploadInterval)
    }

    /**
     * Only acts in the main process. Cancelling before switching stops the old mechanism from
     * firing alongside the new one.
     */
    fun setUseJobScheduler(useJobScheduler: Boolean) {
        if (isMainProcess()) {
            cancelUploadTask()
            mJobScheduler = if (useJobScheduler && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            } else {
                null
            }
            scheduleUploadTask(0)
        }
    }

    private fun cancelUploadTask() {
        // Uses the same condition as scheduleUploadTask, so it cancels whichever mechanism was
        // used.
        if (mJobScheduler != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mJobScheduler?.cancel(0)
        } else {
            mAlarmIntent?.let { mAlarmManager.cancel(it) }
        }
    }

    fun getAndroidId2(): String {
        LogUtils.d("有人来读取android id")
        return NetworkUtils.getAndroidId(sContext)
    }

    /**
     * Any exception, such as unparseable JSON, gives an empty string.
     */
    fun getOaid(): String {
        var oaid = ""
        try {
            val oaidJson: String =
                    OaidProvider.getOaidJson(sContext)
            val json = JSONObject(oaidJson)
            oaid = json.optString("oaid", "")
        } catch (throwable: Exception) {
        }
        return oaid
    }

    /**
     * analyzeActivities runs first so mActiveCount is current when it is copied into the bean.
     */
    fun sendBaseData() {
        analyzeActivities()
        val baseDataBean = BaseDataBean()
        baseDataBean.activeCount = mActiveCount
        sendBean(baseDataBean)
    }

    /**
     * Reads the cached OAID JSON; any failure gives an empty string.
     */
    fun getOaidWithContext(context: Context): String {
        var oaid = ""
        try {
            val oaidJson: String =
                    OaidProvider.getOaidJsonCached(
                            sContext
                    )
            val json = JSONObject(oaidJson)
            oaid = json.optString("oaid", "")
        } catch (throwable: Exception) {
        }
        return oaid
    }

    /**
     * 存储首次运行的时间，已有旧安装数据时提前32小时
     */
    @Synchronized
    fun recordFirstRunTime() {
        // On an old install, the first-run time is set 32 hours (115,200,000 ms) in the past.
        if (mDatabase.isOldInstall(sContext)) {
            mPrefs.edit().putLong(KEY_FIRST_RUN_TIME, System.currentTimeMillis() - 32 * 3600 * 1000L).apply()
        } else {
            mPrefs.edit().putLong(KEY_FIRST_RUN_TIME, System.currentTimeMillis()).apply()
        }
    }

    /**
     * 根据记录的 Activity 启停统计启动次数与使用时长，并删除已统计的记录
     */
    private fun analyzeActivities() {
        // Walks the records in order, with a name set tracking open screens. A start into an empty
        // set begins a foreground span, counted when it is later than the last analysis. A stop
        // that empties the set ends the span. For example, starts A at 1000 and B at 2000, then
        // stops A at 3000 and B at 9000, give one activation, 8000 ms (8 s) of use, and deleteIdx
        // 3.
        var useStartTime: Long = 0
        var deleteIdx = -1
        val editor = mPrefs.edit()
        val lastAnalyzeTime = mPrefs.getLong(KEY_LAST_ANALYZE_ACTIVITY_TIME, 0)
        mActiveCount = 0
        mAppUseTime = 0
        val activityBeans = mDatabase.getActivityBeans()
        if (activityBeans.isNotEmpty()) {
            val names = HashSet<String>()
            for (i in activityBeans.indices) {
                val bean = activityBeans[i]
                if (bean.isStart()) {
                    // 应用进入前台
                    if (names.isEmpty()) {
                        useStartTime = bean.time
                        if (lastAnalyzeTime == 0L || useStartTime > lastAnalyzeTime) {
                            ++mActiveCount
                        }
                    }
                    names.add(bean.name)
                } else {
                    names.remove(bean.name)
                    // 应用退回后台
                    if (names.isEmpty()) {
                        val useEndTime = bean.time
                        if (useStartTime > 0 && useEndTime > 0 && useEndTime > useStartTime) {
                            mAppUseTime += (useEndTime - useStartTime).toInt()
                        }
                        deleteIdx = i
                    }
                }
            }
            if (deleteIdx > -1) {
                // Only records up to the last full return to background are deleted; an open span
                // stays for the next analysis.
                val timeArray = LongArray(deleteIdx + 1)
                for (i in 0..deleteIdx) {
                    timeArray[i] = activityBeans[i].time
                }
                mDatabase.deleteActivityBeans(timeArray)

            }
            mAppUseTime /= 1000
            LogUtils.i(
                    TAG,
                    "mAppActiveCount: $mActiveCount, mAppUseTime: $mAppUseTime, deleteIdx: $deleteIdx"
            )
        }
        // Clears the list the DAO returned after use.
        activityBeans.clear()
        // On first run at least one activation is reported, even with no counted start.
        if (mFirstRun) {
            if (mActiveCount == 0) {
                mActiveCount = 1
            }
            mFirstRun = false
        }
        // Sets the baseline for deciding which starts count as new activations next time.
        editor.putLong(KEY_LAST_ANALYZE_ACTIVITY_TIME, System.currentTimeMillis()).apply()
    }

    /**
     * Refreshes activeCount for base data, then persists and dispatches.
     */
    fun sendBean(bean: AbsDataBean) {
        if (bean is BaseDataBean) {
            bean.activeCount = mActiveCount
        }
        dispatchBean(bean, true)
    }
}
