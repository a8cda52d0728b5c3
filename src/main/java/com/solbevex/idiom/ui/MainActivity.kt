/*
 * Hosts a bottom tab bar that swaps fragments in one container for tabs 0, 2 and 3, while index 1
 * opens the task screen through TaskApi. A tab is chosen by a tap, by a "type" extra on the
 * launching or a new intent, or by onAuth after a login. Tabs 1 and 3 need a login: the tap stores
 * the index in goto, keeps the current tab, and registers the activity with AuthApi. onAuth then
 * opens the stored tab, and onPause keeps that registration only while goto is set. At creation it
 * also caches the user's info and asks for permissions once privacy is agreed.
 */
package com.solbevex.idiom.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.AuthListener
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.idiom.R
import com.solbevex.idiom.service.IdiomService
import com.solbevex.idiom.ui.widget.NavigateTabBar
import com.solbevex.model.User
import com.solbevex.model.UserInfo
import com.solbevex.news.NewsMainFragment
import com.solbevex.task.api.TaskApi
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity(), AuthListener {

    val TAG = "MainActivity"

    /**
     * Tab index waiting for a login to finish; -1 means none. For example, a logged-out tap on tab
     * 3 sets 3, and onAuth then opens tab 3 and resets it to -1.
     */
    var goto = -1

    var mNavigateTabBar: NavigateTabBar? = null
    var mFragmentManager: FragmentManager? = null
    var mCurrentFragment: Fragment? = null

     var fragment1: Fragment? = null
     var fragment2: Fragment? = null
     var fragment3: Fragment? = null
     var fragment4: Fragment? = null

     /**
      * Read by onBackPressed to decide whether the H5 fragment is on screen, and re-shown when a
      * tap needing login is turned away.
      */
     var currentTab:Int = 0

    /** 同意隐私后申请权限的监听，销毁时移除 */
    var privacyListener: AuthListener? = null

     var tab1Text = "首页"
     var tab2Text = "福利"
     var tab3Text = "看看"
     var tab4Text = "我的"

    /**
     * Called by AuthApi only while this activity is registered through toAuth, and it opens the
     * pending tab, if there is one.
     */
    override fun onAuth(user: User) {
        LogUtils.i("888888888", "onAuth")
        if (goto>=0) {
            toTab(goto)
        }
        goto = -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.status_bar_color)
            .init()

        initView()
        initTab(savedInstanceState)
        initUser()

        toTab(intent)

        // The listener is kept in privacyListener so onDestroy can remove this exact instance.
        AuthApi.privacy(this, getString(R.string.app_name))
        AuthApi.add(object :AuthListener{
            override fun onPrivacyAgree() {
                permission()
            }
        }.also { privacyListener = it })
    }

    override fun onDestroy() {
        // Both registrations are removed here so that AuthApi holds no reference to a destroyed
        // activity.
        privacyListener?.let { AuthApi.remove(it) }
        AuthApi.remove(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            toTab(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from a login that was closed without signing in: no tab is pending any more.
        goto = -1
    }

    override fun onPause() {
        super.onPause()
        // While a login is pending, the login screen pauses this activity, so the registration
        // must stay for onAuth to arrive. Otherwise it is dropped.
        if (goto < 0) {
            AuthApi.remove(this)
        }
    }

    /**
     * Maps the "type" extra: "idiom" to 0, "task" to 1 and "news" to 2. A missing extra or any
     * other value changes nothing, and this path does not check login.
     */
    fun toTab(intent: Intent){
        if (intent.hasExtra("type")) {
            when (intent.getStringExtra("type")) {
                "idiom" -> {
                    toTab(0)
                }

                "news" -> {
                    toTab(2)
                }

                "task" -> {
                    toTab(1)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Only on tab 0 does the H5 fragment get the back press first. If its onBackPressed
        // returns true, the activity stays open.
        if (currentTab == 0 && fragment1 != null && (fragment1 as H5Fragment).onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    fun toTab(index: Int) {
        // currentTab records the index of the tab that is shown. Tab 1 opens an external task screen
        // instead of a fragment, so it leaves currentTab unchanged.
        if (index != 1) currentTab = index
        when (index) {
            0 -> {
                // Fragments are created on first use and reused later, so each tab keeps its state
                // while hidden. Every branch also restyles the status bar for its own screen.
                fragment1 = fragment1 ?: H5Fragment.newInstance()
                selectFragment(fragment1, tab1Text)
                ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.status_bar_color)
                    .init()
            }

            // 福利
            1 -> {
                TaskApi.open()
            }

            // 新闻
            2 ->{
                fragment3 = fragment3 ?: NewsMainFragment.newInstance()
                selectFragment(fragment3, tab3Text)

                ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.white)
                .init()
            }

            3 -> {
                fragment4 = fragment4 ?: MineFragment.newInstance()
                selectFragment(fragment4, tab4Text)

                ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.purple_500)
                    .init()
            }
        }

        mNavigateTabBar?.selectIcon(index)
    }


    fun initView() {
        mNavigateTabBar = findViewById(R.id.main_navigate_tab_bar)
    }

    fun initTab(savedInstanceState: Bundle?) {
        mFragmentManager = supportFragmentManager
        // State is restored before the tabs are added, so that the bar's own saved selection is
        // applied first.
        mNavigateTabBar!!.onRestoreInstanceState(savedInstanceState)
        // The tab params carry the indices 0, 2 and 3, which are the values that reach toTab
        // through holder.tabIndex.
        mNavigateTabBar!!.addTab(
            NavigateTabBar.TabParam(
                R.mipmap.ic_tab1,
                R.mipmap.ic_tab1_1,
                tab1Text,
                0
            )
        )

        mNavigateTabBar!!.addTab(
            NavigateTabBar.TabParam(
                R.mipmap.ic_tab3,
                R.mipmap.ic_tab3_3,
                tab3Text,
                2
            )
        )

        mNavigateTabBar!!.addTab(
            NavigateTabBar.TabParam(
                R.mipmap.ic_tab4,
                R.mipmap.ic_tab4_4,
                tab4Text,
                3
            )
        )

        // Tab 0 is always shown first, before any intent extra is applied by onCreate. Fragments
        // restored with the saved state are dropped first, so no tab is shown twice.
        listOf(tab1Text, tab3Text, tab4Text).mapNotNull { mFragmentManager!!.findFragmentByTag(it) }
            .forEach { mFragmentManager!!.beginTransaction().remove(it).commitNow() }
        // A new H5Fragment always replaces fragment1 here, even after a restore, because the old
        // tagged copy was removed above.
        fragment1 = H5Fragment.newInstance()
        selectFragment(fragment1, tab1Text)

        mNavigateTabBar!!.setTabSelectListener(object : NavigateTabBar.OnTabSelectedListener {
            override fun onTabSelected(holder: NavigateTabBar.ViewHolder) {
                // A gated tap re-selects currentTab, which puts the bar's highlight back on the
                // visible tab, and then starts the login. The requested tab opens only through
                // onAuth.
                if ((holder.tabIndex == 1 || holder.tabIndex==3) && !AuthApi.isLogin()){
                    goto = holder.tabIndex
                    toTab(currentTab)
                    toAuth()
                }else {
                    toTab(holder.tabIndex)
                }
            }
        })
    }

    /**
     * The activity registers before the login starts, so the callback from a quick login is not
     * lost.
     */
    fun toAuth(){
        AuthApi.add(this)
        AuthApi.login()
    }

    /**
     * 选择Fragment
     * @param fragment 要选择的Fragment
     */

     private fun selectFragment(fragment: Fragment?, tag: String) {
        // Adds the fragment under its tag the first time, hides the previous one and shows the new
        // one. Asking for the fragment already shown commits nothing. The tag is what initTab
        // looks up to remove restored copies, and commitAllowingStateLoss lets a switch run after
        // the state has been saved.
        val transaction = mFragmentManager!!.beginTransaction()
        if (fragment !== mCurrentFragment) {
            if (fragment != null && !fragment.isAdded) {
                transaction.add(R.id.main_container, fragment, tag)
            }
            if (mCurrentFragment != null) {
                transaction.hide(mCurrentFragment!!)
            }
            transaction.show(fragment!!).commitAllowingStateLoss()
        }
        mCurrentFragment = fragment
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        @JvmStatic
        fun start(context: Context, to: String) {
            val intent = Intent(context, MainActivity::class.java)
            // The new-task flag lets this start from a context that is not an activity. The extra
            // is read by toTab(Intent) in onCreate or onNewIntent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("type", to)
            context.startActivity(intent)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Once the news fragment exists, every touch is passed to it before normal dispatch, even
        // while another tab is shown.
        fragment3?.let {
            (it as NewsMainFragment).dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("CheckResult")
    fun initUser() {
        val user = AuthApi.getUser()
        user?.let {
            // With no user id there is nothing to query, so no request is sent.
            if (it.user_id.isNullOrEmpty()) {
                return@let
            }
            val map = mapOf("userId" to it.user_id)
            val iService = HttpInstance.service(AuthApi.url, IdiomService::class.java)
            iService?.getUser(map)?.enqueue(object : Callback<HttpResult<UserInfo>> {
                override fun onResponse(
                    call: Call<HttpResult<UserInfo>>,
                    response: Response<HttpResult<UserInfo>>
                ) {
                    LogUtils.d(TAG, " 1==>${response.body()}")
                    // The check has two levels. HTTP 200 with body code 200 stores the data as
                    // JSON under "user-info". Another body code shows the server's msg, and a
                    // non-200 HTTP status shows a generic toast, while onFailure only logs the
                    // error.
                    if (response.code() == 200) {
                        val code = response.body()?.code
                        val msg = response.body()?.msg
                        when (code) {
                            200 -> {
                                response.body()?.data?.let {
                                    SPUtils.getInstance().put("user-info", GsonUtils.toJson(it))
                                }
                            }

                            else -> {
                                ToastUtils.showShort(msg)
                            }
                        }
                    } else {
                        ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                    }
                }

                override fun onFailure(call: Call<HttpResult<UserInfo>>, t: Throwable) {
                    LogUtils.e(TAG, " 1==>${t.message}")
                }
            })
        }
    }


    fun permission(){
        // The request runs only when the storage permissions are not both granted. Location is
        // asked for along with them, so when storage is already granted, location is not
        // requested.
        if (!PermissionUtils.isGranted(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )) {
            PermissionUtils.permissionGroup(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .request()
        }
    }
}
