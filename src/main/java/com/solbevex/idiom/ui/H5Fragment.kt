/*
 * A fragment that hosts the app's H5 page in a BridgeWebView, lets the page's JavaScript call
 * named native handlers, and turns page requests into ad playback and coin rewards. onCreateView
 * reads the page address from App.h5Url(), then initView binds the views and calls initData, which
 * installs the WebView clients, registers the handlers and loads the page, or shows the empty view
 * when offline. openAd and openGame store taskType and start a reward video; a verified video
 * leads rewardTask to post taskType to the task service and send the award back through
 * onShowWebView. Network changes are observed only between onResume and onPause, and a reconnect
 * reloads the page from the empty view.
 */
package com.solbevex.idiom.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.idiom.App
import com.solbevex.idiom.R
import com.solbevex.task.api.TaskApi
import com.solbevex.task.model.AwardList
import com.solbevex.task.model.ShareInfo
import com.solbevex.task.service.TaskService

import java.util.Locale

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class H5Fragment : Fragment(), NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * Log tag shared by every LogUtils call in the fragment and in its anonymous listeners.
     */
    var TAG: String = "H5Activity"

    /**
     * Set in onCreateView before initView runs; loadWebView dereferences it with !!, so it must be
     * set before the first load.
     */
    var mUrl: String? = null

    /**
     * Bound in initView; most calls use ?. and do nothing until it is bound.
     */
    var mWebView: BridgeWebView? = null
    var mButton: Button? = null

    /**
     * Replies with Base.signature() as JSON only when the WebView's current URL has the same
     * scheme, host and port as App.h5Url(); otherwise the callback is never called and the page
     * gets no reply.
     */
    var getSecretKey = BridgeHandler { data, function ->
        // 签名只给本站页面
        if (!trusted(mWebView?.url)) return@BridgeHandler
        val result = Base.signature()
        function.onCallBack(Base.gson.toJson(result))
    }

    //获取用户信息
    var getUserInfo = BridgeHandler { data, function ->
        LogUtils.i(TAG, "获取用户信息:")
        // Same origin check as getSecretKey; when no user is logged in only an error is logged and
        // the page's callback stays unanswered.
        if (!trusted(mWebView?.url)) return@BridgeHandler
        val user = Base.user

        if (user != null) {
            function.onCallBack(Base.gson.toJson(user))
        } else {
            LogUtils.e(TAG, "用户未登录")
        }
    }

    //获取系统信息
    var getSystemInfo = BridgeHandler { data, function ->
        LogUtils.i(TAG, "获取系统信息:")
        // Builds a flat JSON of platform, OS release, status bar height, brand, model, screen size
        // and device id; a JSONException stops filling at that key, but the partly filled object
        // is still sent back.
        val `object` = JSONObject()
        try {
            `object`.put("platform", "android") //平台
            `object`.put("system", Build.VERSION.RELEASE) //系统版本
            `object`.put("statusBarHeight", BarUtils.getStatusBarHeight()) //状态栏的高度
            `object`.put("brand", Build.BRAND) //手机品牌
            `object`.put("model", Build.MODEL) //型号
            `object`.put("screenWidth", ScreenUtils.getScreenWidth()) //屏幕宽度
            `object`.put("screenHeight", ScreenUtils.getScreenHeight()) //屏幕高度
            `object`.put("UUID", DeviceUtils.getUniqueDeviceId())
        } catch (e: JSONException) {
            LogUtils.e(TAG, "系统信息:" + e.message)
        }
        LogUtils.i(TAG, "获取系统信息:" + `object`.toString())
        function.onCallBack(`object`.toString())
    }

    //分享
    var shareTo = BridgeHandler { data, function ->
        LogUtils.i(TAG, "分享$data")
        // Null or empty data ends the handler without a reply; otherwise the JSON is mapped to
        // ShareInfo.
        if (data == null || data.isEmpty()) {
            return@BridgeHandler
        }
        val info = Base.gson.fromJson(data, ShareInfo::class.java)
        // Only provider "weixin" goes to shareToWeChat; any other value, including a missing
        // provider, falls through to shareToQQ.
        if ("weixin" == info.provider) {
            //分享到微信
            shareToWeChat(info.content)
        } else {
            //分享到QQ/QQ空间
            shareToQQ(info.content)
        }
    }

    //关闭页面
    var closeWebView = BridgeHandler { data, function ->
        if (data != null) {
            // Data that is not valid JSON becomes an empty JSONObject, so the has("type") check
            // fails instead of throwing.
            val `object` = try { JSONObject(data) } catch (e: JSONException) { JSONObject() }
            if (`object`.has("type")) {
                if (`object`.getString("type") == "DESTROY_ACCOUNT") {
                }
            }
        }
    }

    //打开资讯页面
    var openInformationPage = BridgeHandler { data, function ->
        LogUtils.i(TAG, "openInformationPage$data")
        // The incoming data is ignored; a fixed {"type":"news"} object and a new empty View on
        // this fragment's context go to every listener in TaskApi.listeners, in list order.
        val `object` = JSONObject()
        `object`.put("type", "news")
        val view = View(context)
        for (listener in TaskApi.listeners) {
            listener.onTaskClick(view, `object`)
        }
    }

    //加载可交互激励广告
    var openAdTime: Long = 0
    /**
     * Award count from the last successful rewardTask response.
     */
    var gold = 0
    /**
     * Written by openAd or openGame before loadRewardAd, and read later by the ad callbacks, so a
     * newer request that changes it before the video closes changes which task type gets rewarded.
     */
    var taskType: String? = null
    var openAd = BridgeHandler { data, function ->
        LogUtils.i(TAG, "openAd$data")
        // A call is acted on only when more than 3000 ms have passed since the last accepted one;
        // calls at 0 ms and 2500 ms run once, and a third at 3100 ms runs again.
        if ((System.currentTimeMillis() - openAdTime) > 3000) {
            // The timestamp is updated before the data check, so even an empty call starts a new 3
            // s window.
            openAdTime = System.currentTimeMillis()

            if (data == null || data.isEmpty()) {
                return@BridgeHandler
            }

            val root = JSONObject(data)
            // The type is lowercased with the default locale, so "SIGN_IN" becomes "sign_in";
            // without a type key, "limit_type" is used.
            if (root.has("type")) {
                taskType = root.getString("type").lowercase(Locale.getDefault())
            } else {
                taskType = "limit_type"
            }
            //3秒以内不能重复点击
            loadRewardAd()

        }
    }

    //打开第三方游戏
    var openGame = BridgeHandler { data, function ->
        LogUtils.i(TAG, "openGame$data")

        // The type is fixed and the reward video starts before the payload is checked, so an empty
        // payload still plays the ad.
        taskType = "limit_type"
        loadRewardAd()

        if (data == null || data.isEmpty()) {
            return@BridgeHandler
        }
        val root = JSONObject(data)
    }

    //更新广告位置
    var updateAd = BridgeHandler { data, function ->
        LogUtils.i(TAG, "updateAd$data")
        if (data == null || data.isEmpty()) {
            return@BridgeHandler
        }
        // Integer x and y are used as the left and top margins of adContainer, which is made
        // visible first.
        val root = JSONObject(data)
        val x = root.getInt("x")
        val y = root.getInt("y")
        if (adContainer != null) {
            adContainer!!.visibility = View.VISIBLE
            updateLayout(adContainer!!, x, y)
        }
    }

    /**
     * Banner host; onLoadResource, updateAd and showBannerAd's error path change its visibility.
     */
    var adContainer: FrameLayout? = null
    /**
     * Text typed here is loaded by mButton exactly as typed whenever it is not empty.
     */
    var mEditText: EditText? = null
    var boolean: Boolean = false
    /**
     * Shown when a load is skipped offline; a tap while connected or a reconnect hides it again
     * and reruns initData.
     */
    lateinit var emptyView: ConstraintLayout
    lateinit var emptyBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read on every view creation, before initView triggers the first load that needs it.
        mUrl = App.h5Url()
        // 加载布局
        val view: View = inflater.inflate(R.layout.fragment_h5, container, false)
        initView(view)
        return view
    }

    /**
     * Loading an empty document and clearing history before destroy leaves no page in the WebView;
     * hideDialog also dismisses the progress dialog so it does not outlive the fragment.
     */
    override fun onDestroy() {
        // 原理，加载一个空白页，来销毁当前页面
        mWebView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        // 清空历史
        mWebView?.clearHistory()
        // 销毁WebView
        mWebView?.destroy()
        hideDialog()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Restarts what onPause stopped; pauseTimers and resumeTimers act on every WebView in the
        // process, not only this one.
        mWebView?.onResume()
        mWebView?.resumeTimers()

        // Registered only while resumed and removed in onPause, so onConnected fires only for a
        // resumed fragment.
        NetworkUtils.registerNetworkStatusChangedListener(this)

    }

    override fun onPause() {
        super.onPause()

        mWebView?.onPause()
        mWebView?.pauseTimers()

        NetworkUtils.unregisterNetworkStatusChangedListener(this)

    }

    /**
     * Returns true when the WebView consumed back by going back in its history; false leaves the
     * back press to the caller.
     */
    fun onBackPressed(): Boolean {
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
            return true
        }
        return false
    }

    fun initView(v: View) {
        emptyBack = v.findViewById(R.id.task_empty_btn_back)
        emptyView = v.findViewById(R.id.task_empty_view)
        mWebView = v.findViewById(R.id.webview)
        adContainer = v.findViewById(R.id.adContainer)
        mEditText = v.findViewById(R.id.input)
        mButton = v.findViewById(R.id.button)
        mButton?.setOnClickListener {
            val url = mEditText?.text.toString()
            if (url.isNotEmpty()) {
                mWebView!!.loadUrl(url)
            }
        }
        emptyView.setOnClickListener {
            // Retry happens only while connected and while the empty view is still showing; when
            // offline a short toast is shown instead.
            if (NetworkUtils.isConnected()) {
                if (emptyView.visibility == View.VISIBLE) {
                    emptyView.visibility = View.GONE
                    initData()
                }
            } else {
                ToastUtils.showShort("网络不可用")
            }
        }
        emptyBack.setOnClickListener {
        }
        // First load happens here, so this must run after the layout is inflated and mUrl is set.
        initData()
    }

    fun initData() {
        toWebView()
    }

    //跳转到WEB
    fun toWebView() {
        // The client is installed and the handlers are registered before loadUrl, so they are in
        // place when the page starts running.
        initWebView()
        registerBridgeHandler()
        loadWebView()
    }

    fun loadWebView(){
        // 加载指向的页面
        if (NetworkUtils.isConnected()) {
            LogUtils.i(TAG, "加载任务：$mUrl")
            mWebView!!.loadUrl(mUrl!!)
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        mWebView?.webViewClient = object : BridgeWebViewClient(mWebView) {
            //广告隐藏显示时机
            override fun onLoadResource(view: WebView?, url: String?) {

                if (url != null) {
                    // Each resource URL drives the banner: URLs under
                    // /blade-inspire/friend/base/info or /blade-inspire/friend/list hide
                    // adContainer, and any other /blade-inspire/ URL shows it and requests a
                    // banner.
                    if (url.contains("/blade-inspire/")) {
                        LogUtils.i(TAG, "adapter:" + url)
                        if (url.contains("/blade-inspire/friend/base/info") ||
                            url.contains("/blade-inspire/friend/list")
                        ) {
                            // Work happens only when visibility actually changes, so a run of
                            // requests of the same kind neither re-hides nor reloads the banner.
                            if (adContainer!!.visibility != View.GONE) {
                                adContainer!!.visibility = View.GONE
                                LogUtils.i(TAG, "adapter:" + url)
                            }
                        } else {
                            if (adContainer!!.visibility != View.VISIBLE) {
                                adContainer!!.visibility = View.VISIBLE
                                // A banner is requested only on a change to VISIBLE; if updateAd
                                // already made the container visible, this branch is skipped and
                                // no banner is requested here.
                                showBannerAd()
                                LogUtils.i(TAG, "adapter:" + url)
                            }
                        }
                    }
                }
                super.onLoadResource(view, url)
            }
        }
        val settings = mWebView!!.settings
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true //设置可以访问文件
        settings.builtInZoomControls = true //设置支持缩放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.pluginState = WebSettings.PluginState.ON
            settings.displayZoomControls = false //隐藏原生的缩放控件
        }
        settings.setSupportZoom(true)
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setAppCacheEnabled(true)
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        //自适应屏幕
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
        settings.blockNetworkImage = false
        // Every load goes to the network, never to the HTTP cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Blocks http subresources on an https page.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // Keeps page text at its CSS size whatever the system font scale is.
        settings.textZoom = 100

        settings.pluginState = WebSettings.PluginState.ON
        settings.allowFileAccess = true

        mWebView!!.webChromeClient = object : WebChromeClient() {

            // Warnings and errors are logged at error level, and then every message, those
            // included, is logged again at debug level.
            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                if (cm?.messageLevel() == ConsoleMessage.MessageLevel.WARNING
                    || cm?.messageLevel() == ConsoleMessage.MessageLevel.ERROR
                ) {
                    LogUtils.e(TAG, "==" + cm?.message() + " -- From line " + cm?.lineNumber() + " of " + cm?.sourceId());
                }

                LogUtils.d(TAG, cm?.message() + " -- From line " + cm?.lineNumber() + " of " + cm?.sourceId());
                return super.onConsoleMessage(cm)

            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress below 100 shows the loading dialog and 100 dismisses it; showDialog
                // builds at most one dialog, so repeated progress events do not stack dialogs.
                if (newProgress >= 100) {
                    hideDialog()
                } else {
                    showDialog()
                }

                super.onProgressChanged(view, newProgress)
            }
        }

    }

    /**
     * Names are the ones the page calls through the bridge; each handler object is passed at call
     * time, so assigning a new value to one of the properties later does not change what is
     * registered.
     */
    private fun registerBridgeHandler() {
        mWebView?.registerHandler("getSecretKey", getSecretKey)
        mWebView?.registerHandler("getSystemInfo", getSystemInfo)
        mWebView?.registerHandler("getUserInfo", getUserInfo)
        mWebView?.registerHandler("shareTo", shareTo)
        mWebView?.registerHandler("closeWebView", closeWebView)
        mWebView?.registerHandler("openInformationPage", openInformationPage)
        mWebView?.registerHandler("openAd", openAd)
        mWebView?.registerHandler("openGame", openGame)
        mWebView?.registerHandler("updateAd", updateAd)
    }

    //获取屏幕宽度
    fun getScreenWidth(activity: Activity): Int {
        // Pixel size from the activity's default display metrics.
        val dm = DisplayMetrics()
        val wm = activity.windowManager
        wm.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    //获取屏幕高度
    fun getScreenHeight(activity: Activity): Int {
        val dm = DisplayMetrics()
        val wm = activity.windowManager
        wm.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

    private fun console(log: String) {
        // Sends text to the page's "toConsole" handler and logs whatever the page answers.
        mWebView?.callHandler("toConsole", log, object : CallBackFunction {
            override fun onCallBack(data: String?) {
                LogUtils.d(TAG, "console" + data)
            }
        })
    }

    //发送任务完成信息到H5
    private fun onShowWebView(gold: Int, tips: Boolean) {
        // Builds the message for the page's onShowWebView handler; taskType "limit_type", gold 50
        // and tips true give type, awardTotal 50, the title and event "TOAST". A null taskType
        // leaves type out, because JSONObject.put with a null value removes the key.
        val `object` = JSONObject()
        `object`.put("type", taskType)
        `object`.put("awardTotal", gold)
        `object`.put("title", "看视频奖励金币")
        if (tips) {
            `object`.put("event", "TOAST")
        }
        mWebView?.callHandler("onShowWebView", `object`.toString(), object : CallBackFunction {
            override fun onCallBack(data: String?) {
                LogUtils.d(TAG, "console：onShowWebView==>" + data)
            }
        })
    }


    /**
     * Unlike loadRewardAd, this rewards right away in onRewardVerify when verify is true, without
     * waiting for the video to close.
     */
    private fun loadFullVideoAd() {
        val activity: Activity = requireActivity()
        AdHelper.showFullVideo(activity, "full-video", object : Listener {
            override fun onLoaded() {
                LogUtils.i(TAG, "onLoaded")
            }

            override fun onClicked() {
                ToastUtils.showShort("点击了广告")
                LogUtils.i(TAG, "onClicked")
            }

            override fun onRewardVerify(verify: Boolean) { //观看视频广告成功
                LogUtils.i(TAG, "onRewardVerify")
                // taskType.toString() turns a null taskType into the text "null".
                if (verify) rewardTask(taskType.toString());
            }

            override fun onError(code: Int, msg: String) {
                ToastUtils.showShort("广告加载失败")
                LogUtils.e(TAG, "全屏广告加载失败" + msg)
            }
        })
    }


    var dialog: AlertDialog? = null
    private fun loadRewardAd() {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        val activity: Activity = requireActivity()
        AdHelper.showReward(activity, "task-video", object : Listener {
            // Kept inside this listener object, so each showReward call starts at false; only
            // onRewardVerify(true) followed by onClosed pays the reward.
            var verified = false
            override fun onClosed() {
                // 看完视频才有奖励
                if (verified) rewardTask(taskType.toString());
                LogUtils.i(TAG, "loadRewardAdonClosed")

            }

            override fun onLoaded() {
                LogUtils.i(TAG, "loadRewardAdonLoaded")
            }

            override fun onClicked() {
                LogUtils.i(TAG, "loadRewardAdonClicked")
            }

            override fun onRewardVerify(verify: Boolean) { //观看视频广告成功
                LogUtils.i(TAG, "loadRewardAdonRewardVerify")
                verified = verify
            }

            override fun onError(code: Int, msg: String) {
                ToastUtils.showShort("广告加载失败")
                LogUtils.e(TAG, "loadRewardAd广告加载失败" + msg)
            }

            override fun onExposed() {
            }
        })


    }

    fun rewardTask(type: String) {
        // Without a login there is only a toast and no request.
        if (!Base.isLogin()) {
            ToastUtils.showShort("未登录无法获得金币奖励")
            return
        }
        Base.initAuth()

        // The request carries only these two entries; the awarded amount comes from the server
        // response.
        val params = mapOf("sign" to "sign", "taskType" to type)
        HttpInstance.taskService(TaskService::class.java)
            .rewardTask(params)
            .enqueue(object : Callback<HttpResult<AwardList>> {
                override fun onResponse(call: Call<HttpResult<AwardList>>, response: Response<HttpResult<AwardList>>) {
                    LogUtils.i(TAG, "readNewsTask:" + response.body())
                    // Only HTTP 200 with a non-empty awardList is handled: the first award's
                    // awardCount becomes gold and is pushed to the page with the toast event.
                    // Further entries and other status codes are ignored.
                    if (response.code() == 200) {

                        val httpResult = response.body()
                        val awardList = httpResult?.data
                        if (awardList != null && awardList.awardList != null && awardList.awardList.size > 0) {
                            val award = awardList.awardList[0]
                            gold = award.awardCount
                            // 弹出提示 奖励金币
                            onShowWebView(gold, true)
                        }
                    }
                }

                override
                fun onFailure(call: Call<HttpResult<AwardList>>, t: Throwable) {
                    // Failures are only logged; the page gets no message.
                    LogUtils.e(TAG, "ask:" + t.message)
                }

            })
    }

    //分享到QQ
    private fun shareToQQ(text: String) {
        // Checks that the package is installed, copies the share text to the clipboard, then
        // starts that app's launcher activity in a new task; the text is not passed in the intent,
        // so the user has to paste it there.
        val pkg = "com.tencent.mobileqq"
        if (!AppUtils.isAppInstalled(pkg)) {
            ToastUtils.showShort("尚未安装QQ")
            return
        }
        val cm = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("Label", text)
        cm.setPrimaryClip(mClipData)
        ToastUtils.showShort("复制成功")

        //打开qq
        val intent = Intent()
        // 包名   完全限定名
        val cmp = ComponentName(pkg, "com.tencent.mobileqq.activity.SplashActivity")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        startActivity(intent)
    }

    //分享到微信
    private fun shareToWeChat(text: String) {
        // Same flow as shareToQQ, with a different package and launcher activity.
        val pkg = "com.tencent.mm"
        if (!AppUtils.isAppInstalled(pkg)) {
            ToastUtils.showShort("尚未安装微信")
            return
        }
        val cm = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("Label", text)
        cm.setPrimaryClip(mClipData)
        ToastUtils.showShort("复制成功")

        //打开微信
        val intent = Intent()
        // 包名   完全限定名
        val cmp = ComponentName(pkg, "com.tencent.mm.ui.LauncherUI")

        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        startActivity(intent)
    }

    /**
     * Shows a custom-view toast; gold 30 renders 看视频奖励金币 with 金币+30 on the next line.
     */
    private fun tips(gold: Int) {
        val inflater = layoutInflater
        val rootView = inflater.inflate(R.layout.task_custom_toast, null)
        val text = rootView.findViewById<TextView>(R.id.h5ToastText)
        text.text = "看视频奖励金币\n金币+${gold}"
        ToastUtils.make().show(rootView)
    }

    /**
     * Reloads only when the empty view is showing, meaning an earlier load was skipped offline; a
     * page that already loaded is left alone.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        if (emptyView.visibility == View.VISIBLE) {
            emptyView.visibility = View.GONE
            initData()
        }
    }

    override fun onDisconnected() {

    }

    /**
     * On error the container is hidden, so the next matching /blade-inspire/ URL in onLoadResource
     * makes it visible again and requests another banner.
     */
    private fun showBannerAd() {
        val activity: Activity = requireActivity()
        AdHelper.showBanner(activity, adContainer!!, "task-banner", object : Listener {
            override fun onExposed() {
                LogUtils.i(TAG, "H5广告曝光了")
            }

            override fun onError(code: Int, msg: String) {
                if (adContainer != null) {
                    adContainer?.visibility = View.GONE
                }
            }

            override fun onClicked() {
            }

            override fun onLoaded(ads: List<Any>) {
            }
        })
    }

    //修改位置
    fun updateLayout(view: View, x: Int, y: Int) {
        //拿到控件本身的params 属性。
        //根据这个params属性，建立一个新的params 属性，新的宽度和高度就是view本身的宽度和高度
        val marginParams = ViewGroup.MarginLayoutParams(view.layoutParams)
        //使用margin属性，只有外边距的属性
        marginParams.setMargins(
            x,
            y,
            marginParams.rightMargin,
            marginParams.bottomMargin
        );
        //使用新建的ViewGroup里面ViewGroup的params - 》FrameLayout的子布局的params
        val finalViewParams = FrameLayout.LayoutParams(marginParams)
        //重新排列控件
        view.setLayoutParams(finalViewParams);
    }

    /**
     * The non-null dialog field keeps a second dialog from being built; hideDialog clears it so
     * the next load can show a new one.
     */
    private fun showDialog() {
        if (dialog == null) {
            val view: View = layoutInflater.inflate(R.layout.progress_dialog, null)
            dialog = AlertDialog.Builder(requireContext()).setView(view).show()
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    private fun hideDialog(): Unit {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    companion object {
        /** 页面是否与App.h5Url()同源（协议、主机、端口） */
        @JvmStatic
        fun trusted(url: String?): Boolean {
            // A null URL becomes an empty string, whose scheme and host are null, so it fails
            // whenever App.h5Url() has a scheme. Ports are compared as parsed: an explicit 443 and
            // no port (-1) count as different.
            val page = Uri.parse(url ?: "")
            val h5 = Uri.parse(App.h5Url())
            return page.scheme == h5.scheme && page.host == h5.host && page.port == h5.port
        }

        /**
         * Arguments are an empty Bundle; the page address is read from App.h5Url() when the view
         * is created.
         */
        @JvmStatic
        fun newInstance() = H5Fragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
