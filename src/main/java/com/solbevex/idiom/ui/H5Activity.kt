/*
 * Hosts a web page in a bridge-enabled WebView, loading the URL passed as the "url" extra, and
 * lets that page call native handlers for signatures, device and user info, sharing, closing, ads
 * and game launches. onCreate stores the URL, and initView wires the views and calls initData,
 * which configures the WebView, registers the bridge handlers and loads the page. The same load
 * runs again on onNewIntent and when the network returns while the empty view is shown. A page
 * request for a reward video sets taskType, and once the ad reports a verified view, rewardTask
 * posts that type to the task service and sends the awarded gold back to the page through
 * onShowWebView. The banner in adContainer is shown or hidden by which resource URLs the page
 * loads.
 */
package com.solbevex.idiom.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.idiom.R
import com.solbevex.task.api.TaskApi
import com.solbevex.task.model.AwardList
import com.solbevex.task.model.ShareInfo
import com.solbevex.task.service.TaskService

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the network listener so that onConnected can retry a skipped load; the listener is
 * registered only between onResume and onPause, so a reconnection while paused is not seen here.
 */
class H5Activity : AppCompatActivity(), NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * Offline placeholder: loadWebView makes it visible when there is no connection, and a tap or
     * onConnected hides it again and reloads.
     */
    lateinit var emptyView: ConstraintLayout
    lateinit var emptyBack: ImageView
    var mWebView: BridgeWebView? = null
    /**
     * Written by openAd and openGame before loadRewardAd, and read only later, when the reward
     * callback fires and in onShowWebView, so a reward uses whatever value the field holds at that
     * moment.
     */
    var taskType: String? = null
    /**
     * loadWebView dereferences this with !!, so the activity must be started with a "url" extra,
     * as start() does.
     */
    var mUrl: String? = null
    var boolean = false
    var TAG = "TaskFragment"

    /**
     * 广告容器
     */
    var adContainer: FrameLayout? = null


    /**
     * Millisecond timestamp of the last accepted openAd request; requests arriving within 3000 ms
     * of it are dropped.
     */
    var openAdTime: Long = 0 // 上次打开广告的时间


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init()
        KeyboardUtils.fixAndroidBug5497(this)
        if (intent.hasExtra("url")) mUrl = intent.getStringExtra("url")

        initView()
    }

    /**
     * Only an intent that carries "url" triggers a reload; the client and handlers set up by the
     * first initView stay in place, so only loadWebView runs.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("url")) {
            mUrl = intent.getStringExtra("url")
            loadWebView()
        }
    }

    /**
     * The WebView is torn down before super.onDestroy(): the page is replaced by empty HTML, its
     * history is cleared, and then destroy() releases it.
     */
    override fun onDestroy() {
        mWebView?.apply {
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            destroy()
        }
        super.onDestroy()
    }

    /**
     * pauseTimers pauses JavaScript timers for every WebView in the process, so resumeTimers here
     * is what restarts them after onPause.
     */
    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
        mWebView?.resumeTimers()
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
        mWebView?.pauseTimers()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    /**
     * Back first walks the page's history; only when canGoBack is false does the key fall through
     * to the activity's default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView!!.canGoBack()) {
                Log.e("99999999", "返回:${mWebView?.canGoBack()}")
                mWebView!!.goBack()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Looks up every view before initData runs, because initWebView and showBannerAd dereference
     * mWebView and adContainer with !!.
     */
    fun initView() {
        emptyBack = findViewById(R.id.task_empty_btn_back)
        emptyView = findViewById(R.id.task_empty_view)
        mWebView = findViewById(R.id.webview)
        adContainer = findViewById(R.id.adContainer)
        mEditText = findViewById(R.id.input)
        mButton = findViewById(R.id.button)
        // The debug input loads whatever text it holds straight into the WebView, without going
        // through mUrl or the connectivity check.
        mButton?.setOnClickListener {
            val url = mEditText?.text.toString()
            if (!url.isNullOrEmpty()) {
                mWebView!!.loadUrl(url)
            }
        }

        // Tap to retry: it acts only when connected and the placeholder is showing, and then
        // reruns the whole initData setup.
        emptyView.setOnClickListener {
            if (NetworkUtils.isConnected()) {
                if (emptyView.visibility == View.VISIBLE) {
                    emptyView.visibility = View.GONE
                    initData()
                }
            } else {
                ToastUtils.showShort("网络不可用")
            }
        }
        emptyBack.setOnClickListener { finish() }

        initData()
    }

    fun initData() {
        toWebView()
    }

    /**
     * Order matters: client and settings first, then handlers, so the bridge names exist before
     * the page loads and calls them.
     */
    fun toWebView() {
        initWebView()
        registerBridgeHandler()
        loadWebView()
    }

    /**
     * When connected, loads mUrl; when offline, shows emptyView and leaves the WebView's current
     * content as it is.
     */
    fun loadWebView() {
        if (NetworkUtils.isConnected()) {
            LogUtils.i(TAG, "加载任务：$mUrl")
            mWebView!!.loadUrl(mUrl!!)
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }

    var mEditText: EditText? = null
    var mButton: Button? = null

    private fun initWebView() {
        // onLoadResource fires for every resource the page fetches, so banner visibility follows
        // the page's requests. For example, a fetch of .../blade-inspire/friend/list hides the
        // container, while .../blade-inspire/task shows it and calls showBannerAd. URLs without
        // /blade-inspire/ change nothing.
        mWebView?.webViewClient = object : BridgeWebViewClient(mWebView) {
            override fun onLoadResource(view: WebView?, url: String?) {
                // 好友相关页面隐藏广告，其它页面显示横幅广告
                if (url != null) {
                    if (url.contains("/blade-inspire/")) {
                        LogUtils.i(TAG, "adapter:$url")
                        if (url.contains("/blade-inspire/friend/base/info") ||
                                url.contains("/blade-inspire/friend/list")) {
                            // The visibility checks make showBannerAd run only on the switch to
                            // visible, not once for every matching resource.
                            if (adContainer!!.visibility != View.GONE) {
                                adContainer!!.visibility = View.GONE
                                LogUtils.i(TAG, "adapter:$url")
                            }
                        } else if (adContainer!!.visibility != View.VISIBLE) {
                            adContainer!!.visibility = View.VISIBLE
                            showBannerAd()
                            LogUtils.i(TAG, "adapter:$url")
                        }
                    }
                }
                super.onLoadResource(view, url)
            }
        }
        // JavaScript and DOM storage are needed by the bridge page, and LOAD_NO_CACHE means loads
        // never fall back to cached copies.
        val settings = mWebView!!.settings
        settings.javaScriptEnabled = true //设置可使用js
        settings.allowFileAccess = true // 允许访问文件
        settings.builtInZoomControls = true // 设置显示缩放按钮
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.pluginState = WebSettings.PluginState.ON
            // Hides the on-screen zoom buttons while builtInZoomControls keeps pinch zoom working.
            settings.displayZoomControls = false
        }
        settings.setSupportZoom(true) // 支持缩放

        settings.setDomStorageEnabled(true)
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.useWideViewPort = true // 可任意比例缩放
        settings.loadWithOverviewMode = true // 自适应屏幕
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
        settings.blockNetworkImage = false
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 不加载https页面中的http资源
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // 设置字体不随系统字号变化
        settings.textZoom = 100

        settings.pluginState = WebSettings.PluginState.ON

        //设置文件访问
        settings.allowFileAccess = true

        mWebView!!.setWebChromeClient(object : WebChromeClient() {

            // Warnings and errors are logged twice, once at error level and once at debug level;
            // all other levels are logged only at debug. The return value is passed through from
            // the default client.
            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                if (cm?.messageLevel() == ConsoleMessage.MessageLevel.WARNING || cm?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    LogUtils.e(TAG, "==" + cm?.message() + " -- From line "
                            + cm?.lineNumber() + " of "
                            + cm?.sourceId())
                }
                LogUtils.d(TAG, "${cm?.message()} -- From line "
                        + cm?.lineNumber() + " of "
                        + cm?.sourceId())

                return super.onConsoleMessage(cm)
            }
        })

    }

    /**
     * 浏览器桥接事件
     */
    private fun registerBridgeHandler() {
        // 获取签名
        mWebView?.registerHandler("getSecretKey", getSecretKey)
        // 获取系统信息
        mWebView?.registerHandler("getSystemInfo", getSystemInfo)
        // 获取用户信息
        mWebView?.registerHandler("getUserInfo", getUserInfo)
        // 分享
        mWebView?.registerHandler("shareTo", shareTo)
        // 关闭webview
        mWebView?.registerHandler("closeWebView", closeWebView)
        // 打开资讯
        mWebView?.registerHandler("openInformationPage", openInformationPage)
        // 加载广告
        mWebView?.registerHandler("openAd", openAd)

        // 打开游戏
        mWebView?.registerHandler("openGame", openGame)

        // 更新广告位置
        mWebView?.registerHandler("updateAd", updateAd)
    }

    /**
     * For a page that fails H5Fragment.trusted on the WebView's current URL, the handler returns
     * without calling function, so the page's callback never fires and gets no error reply.
     */
    var getSecretKey = BridgeHandler { data, function ->
        // 签名只给本站页面
        if (!H5Fragment.trusted(mWebView?.url)) return@BridgeHandler
        val request = Base.signature()
        function.onCallBack(Base.gson.toJson(request))
    }

    /**
     * On a JSONException the fields gathered so far are still sent, so the page may receive a
     * partial object.
     */
    var getSystemInfo = BridgeHandler { data, function ->
        LogUtils.i(TAG, "获取系统信息:")
        val json = JSONObject()
        try {
            json.put("platform", "android")
            json.put("system", Build.VERSION.RELEASE)
            json.put("statusBarHeight", BarUtils.getStatusBarHeight())
            json.put("brand", Build.BRAND)
            json.put("model", Build.MODEL)
            json.put("screenWidth", ScreenUtils.getScreenWidth())
            json.put("screenHeight", ScreenUtils.getScreenHeight())
            json.put("UUID", DeviceUtils.getUniqueDeviceId())
        } catch (e: JSONException) {
            LogUtils.e(TAG, "系统信息:${e.message}")
        }
        LogUtils.i(TAG, "获取系统信息:${json}")
        function.onCallBack(json.toString())
    }

    /**
     * data is parsed into ShareInfo; provider "weixin" goes to shareToWeChat, and any other value,
     * missing ones included, goes to shareToQQ. The page gets no reply.
     */
    var shareTo = BridgeHandler { data, function ->
        LogUtils.i(TAG, "分享$data")
        if (data.isNullOrEmpty()) return@BridgeHandler
        val shareInfo = Base.gson.fromJson(data, ShareInfo::class.java)
        if ("weixin" == shareInfo.provider) {
            shareToWeChat(shareInfo.content)
        } else {
            shareToQQ(shareInfo.content)
        }
    }

    /**
     * finish() runs in every case; malformed data falls back to an empty JSONObject instead of
     * throwing.
     */
    var closeWebView = BridgeHandler { data, function ->
        if(data!=null){
            val json = try { JSONObject(data) } catch (e: JSONException) { JSONObject() }
            if (json.has("type")){
                val action = json.getString("type")
                if(action.equals("DESTROY_ACCOUNT")){
                }
            }
        }
        finish()
    }

    /**
     * Uses the same trusted-page gate as getSecretKey; when no user is logged in, the page gets no
     * reply.
     */
    var getUserInfo = BridgeHandler { data, function ->
        LogUtils.i(TAG, "获取用户信息:")
        if (!H5Fragment.trusted(mWebView?.url)) return@BridgeHandler
        val user = Base.user
        if (user != null) {
            function.onCallBack(Base.gson.toJson(user))
        } else LogUtils.e(TAG, "用户未登录")
    }


    /**
     * Ignores data and passes {"type":"news"} with a fresh detached View to each registered
     * TaskApi listener; with no listeners nothing happens.
     */
    var openInformationPage = BridgeHandler { data, function ->
        LogUtils.i(TAG, "openInformationPage${data}")
        val jsonObject = JSONObject()
        jsonObject.put("type", "news")
        val view = View(this)
        for (listener in TaskApi.listeners) {
            listener.onTaskClick(view, jsonObject)
        }
    }


    /**
     * The timestamp is updated before data is checked, so even an empty request uses up the
     * 3-second window. For example, requests at 0 ms and 2500 ms: the second is dropped; one at
     * 3100 ms is accepted. "type" is lowercased ("SIGN" becomes "sign"), and without it
     * "limit_type" is used. A payload that is not JSON makes JSONObject throw.
     */
    var openAd = BridgeHandler { data, function ->
        LogUtils.i(TAG, "openAd${data}")
        if (System.currentTimeMillis() - openAdTime > 3000) {
            openAdTime = System.currentTimeMillis()
        } else return@BridgeHandler
        if (data.isNullOrEmpty()) return@BridgeHandler

        val jsonObject = JSONObject(data)


        if (jsonObject.has("type")) {
            taskType = jsonObject.getString("type")
            taskType = taskType?.lowercase()
        } else {
            taskType = "limit_type"
        }

        loadRewardAd()
    }


    /**
     * Sets "limit_type" and starts the reward ad before looking at data, so the ad plays even when
     * data is empty; this handler has no throttle.
     */
    var openGame = BridgeHandler { data, function ->
        LogUtils.i(TAG, "openGame${data}")
        taskType = "limit_type"
        loadRewardAd()
        if (data.isNullOrEmpty()) return@BridgeHandler

        val jsonObject = JSONObject(data)

    }

    /**
     * "x" and "y" must be integers (getInt throws otherwise); they become the container's left and
     * top margins in pixels, and the container is shown first.
     */
    var updateAd = BridgeHandler { data, function ->
        LogUtils.i(TAG, "updateAd${data}")
        if (data.isNullOrEmpty()) return@BridgeHandler
        val jsonObject = JSONObject(data)
        val x = jsonObject.getInt("x")
        val y = jsonObject.getInt("y")
        if (adContainer != null) {
            adContainer?.visibility = View.VISIBLE
            updateLayout(adContainer!!, x, y)
        }
    }

    /**
     * Width in pixels taken from the activity's default display metrics; getScreenHeight below
     * reads the height the same way.
     */
    fun getScreenWidth(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun getScreenHeight(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * Sends a string to the page's "toConsole" handler; the page's reply is only logged.
     */
    private fun console(log: String) {
        mWebView?.callHandler("toConsole", log, object : CallBackFunction {
            override fun onCallBack(data: String?) {
                LogUtils.d(TAG, "console$data")
            }
        })
    }

    /**
     * For taskType "sign", gold 50 and tips true, the page gets
     * {"type":"sign","awardTotal":50,"title":…,"event":"TOAST"}; without tips there is no "event"
     * key, and a null taskType leaves out "type", because org.json's put with null removes the
     * key.
     */
    private fun onShowWebView(gold: Int, tips: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("type", taskType)
        jsonObject.put("awardTotal", gold)
        jsonObject.put("title", "看视频奖励金币")
        if (tips) jsonObject.put("event", "TOAST")
        mWebView?.callHandler("onShowWebView", jsonObject.toString(), object : CallBackFunction {
            override fun onCallBack(data: String?) {
                LogUtils.d(TAG, "console：onShowWebView==>$data")
            }
        })
    }

    /**
     * 全屏广告（激励视频）
     */
    private fun loadFullVideoAd() {
        // Unlike loadRewardAd, this rewards as soon as verification succeeds, without waiting for
        // the ad to close.
        AdHelper.showFullVideo(this, "full-video", object : Listener {
            override fun onLoaded() {
                LogUtils.i(TAG, "onLoaded")
            }

            override fun onClicked() {
                ToastUtils.showShort("点击了广告")
                LogUtils.i(TAG, "onClicked")
            }

            override fun onRewardVerify(verify: Boolean) {
                LogUtils.i(TAG, "onRewardVerify")
                if (verify) rewardTask(taskType.toString())
            }

            override fun onError(code: Int, msg: String) {
                ToastUtils.showShort("广告加载失败")
                LogUtils.e(TAG, "全屏广告加载失败$msg")
            }
        })
    }

    /**
     * 全屏广告（视频）
     */

    private fun loadRewardAd() {
        // The verified flag lives on this listener object, so each ad request tracks its own
        // result, and the reward is given only on onClosed after a positive onRewardVerify. A null
        // taskType is sent as the string "null".
        AdHelper.showReward(this, "task-video", object : Listener {
            var verified = false
            override fun onLoaded() {
                LogUtils.i(TAG, "loadRewardAdonLoaded")
            }

            override fun onExposed() {
            }

            override fun onClicked() {
                LogUtils.i(TAG, "loadRewardAdonClicked")
            }

            override fun onRewardVerify(verify: Boolean) {
                LogUtils.i(TAG, "loadRewardAdonRewardVerify")
                verified = verify
            }

            override fun onClosed() {
                // 看完视频才有奖励
                if (verified) rewardTask(taskType.toString())
                LogUtils.i(TAG, "loadRewardAdonClosed")
            }

            override fun onError(code: Int, msg: String) {
                ToastUtils.showShort("广告加载失败")
                LogUtils.e(TAG, "loadRewardAd广告加载失败$msg")
            }
        })
    }

    /**
     * Last awarded coin count, overwritten by each successful rewardTask response.
     */
    var gold = 0
    /**
     * Requires login, and Base.initAuth() runs before the service is built. The page is updated
     * only on HTTP 200 with a non-empty awardList: for [{awardCount:30},{awardCount:10}] it
     * receives 30, shown as a toast. Empty lists and failures are only logged.
     */
    fun rewardTask(type: String) {
        if (!Base.isLogin()) {
            ToastUtils.showShort("未登录无法获得金币奖励")
            return
        }
        Base.initAuth()
        val map = mapOf("sign" to "sign", "taskType" to type)
        val taskService = HttpInstance.taskService(TaskService::class.java)
        taskService.rewardTask(map).enqueue(object : Callback<HttpResult<AwardList>> {
            override fun onResponse(call: Call<HttpResult<AwardList>>, response: Response<HttpResult<AwardList>>) {
                LogUtils.i(TAG, "readNewsTask:${response.body()}")
                if (response.code() == 200) {
                    val body = response.body()
                    val awards = body?.data?.awardList
                    if (awards != null && awards.size > 0) {
                        val award = awards[0]
                        gold = award.awardCount
                        onShowWebView(gold, true)
                    }
                }
            }

            override fun onFailure(call: Call<HttpResult<AwardList>>, t: Throwable) {
                LogUtils.e(TAG, "ask:${t.message}")
            }
        })
    }


    /**
     * The text is passed only through the clipboard, not in the intent: the target app's launcher
     * activity is opened in a new task, and the user pastes the text there.
     */
    private fun shareToQQ(text: String) {
        if (AppUtils.isAppInstalled("com.tencent.mobileqq")){
            val clipboardManager = Utils.getApp()
                    .getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", text)
            clipboardManager.setPrimaryClip(clipData)
            ToastUtils.showShort("复制成功")
            val i = Intent()
            val cn = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity")
            i.action = Intent.ACTION_MAIN
            i.addCategory(Intent.CATEGORY_LAUNCHER)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.component = cn
            startActivity(i)
        }else{
            ToastUtils.showShort("尚未安装QQ")
        }
    }

    /**
     * Same flow as shareToQQ for the other package: clipboard copy, then an explicit launch of its
     * launcher activity in a new task.
     */
    private fun shareToWeChat(text: String) {
        if (AppUtils.isAppInstalled("com.tencent.mm")){
            val clipboardManager = Utils.getApp()
                    .getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", text)
            clipboardManager.setPrimaryClip(clipData)
            ToastUtils.showShort("复制成功")
            val i = Intent()
            val cn = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            i.action = Intent.ACTION_MAIN
            i.addCategory(Intent.CATEGORY_LAUNCHER)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.component = cn
            startActivity(i)
        }else{
            ToastUtils.showShort("尚未安装微信")
        }
    }

    /**
     * Shows the gold count in a custom toast view inflated from task_custom_toast, without a
     * parent.
     */
    private fun tips(gold: Int) {
        val toast: View = layoutInflater.inflate(R.layout.task_custom_toast, null)
        val textView: TextView = toast.findViewById(R.id.h5ToastText)
        textView.text = "看视频奖励金币" +
                "\n金币+${gold}"
        ToastUtils.make().show(toast)
    }

    /**
     * 显示广告
     */
    private fun showBannerAd() {
        // On a load error the container is hidden again, so a failed banner does not leave an
        // empty visible slot; the "task-banner" ad is placed into adContainer.
        val listener = object : Listener {
            override fun onLoaded(ads: List<Any>) {
            }

            override fun onExposed() {
                LogUtils.i(TAG, "H5广告曝光了")
            }

            override fun onClicked() {
            }

            override fun onError(code: Int, msg: String) {
                adContainer?.visibility = View.GONE
            }
        }
        AdHelper.showBanner(this, adContainer!!, "task-banner", listener)
    }

    /**
     *  网络可用监听
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        // Reloads only when the placeholder is showing, meaning an earlier load was skipped while
        // offline; otherwise reconnecting changes nothing.
        if (emptyView.visibility == View.VISIBLE) {
            emptyView.visibility = View.GONE
            initData()
        }
    }

    override fun onDisconnected() {
    }

    //修改view的布局，传入Margins
    fun updateLayout(view: View, x: Int, y: Int) {
        // Copies the current params so that width, height and the right and bottom margins are
        // kept while left and top are replaced; only margin fields carry over into the new
        // FrameLayout.LayoutParams.
        val marginParams = ViewGroup.MarginLayoutParams(view.layoutParams) // 取控件当前的布局参数
        marginParams.setMargins(x, y, marginParams.rightMargin, marginParams.bottomMargin)
        view.layoutParams = FrameLayout.LayoutParams(marginParams)
    }

    companion object {
        /**
         * 开启H5界面
         * @param url 请求的地址
         */
        @JvmStatic
        fun start(context: Context, url: String) {
            // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity; from a
            // non-Activity context the platform rejects this start.
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
