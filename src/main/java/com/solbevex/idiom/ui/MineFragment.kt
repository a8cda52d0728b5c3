/*
 * Shows the signed-in user's profile panel and sends taps on its entries to other screens or
 * actions. onCreateView inflates the data-binding layout and makes this fragment the one click
 * listener, so onClick dispatches by view id. onStart calls initUser, which renders from a JSON
 * profile cached in shared preferences under "user-info". If there is no cache, it fetches the
 * profile by user id through Retrofit, caches it and re-enters initUser to render it. The network
 * callback and the rendering share profile state only through that preference entry.
 */
package com.solbevex.idiom.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.AuthListener
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.idiom.R
import com.solbevex.idiom.databinding.FragmentMineBinding
import com.solbevex.idiom.service.IdiomService
import com.solbevex.idiom.util.DataCleanManager
import com.solbevex.idiom.util.PermissionUtil
import com.solbevex.idiom.util.UIHelper
import com.solbevex.model.UserInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MineFragment : Fragment(), View.OnClickListener, AuthListener {
    val TAG = "MineFragment"

    /**
     * Assigned in onCreateView, so initUser and onClick must only run after the view has been
     * created.
     */
    lateinit var binding: FragmentMineBinding
    lateinit var mContext: Context
    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_mine, container, false)
        rootView = binding.root

        // Kept for later clipboard, cache-cleaning and settings actions, which use this context
        // rather than calling requireContext again.
        mContext = requireContext()
        initListener()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Running this on every start means a profile rewritten in the cache elsewhere is shown on
        // return. While no profile is cached, each start issues a new fetch until one succeeds.
        initUser()
    }

    fun initUser() {
        // Only the presence of the key picks the branch. A stored value that parses to null
        // renders nothing and triggers no fetch.
        val haveInfo = SPUtils.getInstance().contains("user-info")
        if (haveInfo) {
            val userInfo = GsonUtils.fromJson(
                SPUtils.getInstance().getString("user-info"), UserInfo::class.java
            )
            userInfo?.let {
                // The avatar is loaded only when it is non-empty, so an empty URL leaves the
                // layout's own image in place.
                if (!it.avatar.isNullOrEmpty()) Glide.with(this).load(it.avatar).into(binding.mineHead)
                binding.mineName.text = it.name
                // Two spaces precede the trailing word. With a code such as AB12, splitting on
                // single spaces gives four tokens, the third empty, and the copy handler relies on
                // this.
                binding.mineInvite.text = "邀请码： ${it.inviteCode}  复制"
            }

        } else {
            // With no cached profile, no signed-in user or an empty user id, nothing is rendered
            // and no request is made.
            val user = AuthApi.getUser()
            if (user != null) {
                if (!user.user_id.isNullOrEmpty()) {
                    val map = mapOf("userId" to user.user_id)

                    HttpInstance.service(
                        AuthApi.url, IdiomService::class.java
                    )?.let {
                        val call = it.getUser(map)
                        call?.enqueue(object : Callback<HttpResult<UserInfo>> {
                            override fun onResponse(
                                call: Call<HttpResult<UserInfo>>,
                                response: Response<HttpResult<UserInfo>>,
                            ) {
                                LogUtils.d(TAG, " 1==>${response.body()}")
                                // Two status levels are checked, first the HTTP code and then the
                                // envelope's own code. Both must be 200 for the data to be cached.
                                if (response.code() == 200) {
                                    val code = response.body()?.code
                                    val msg = response.body()?.msg

                                    when (code) {
                                        200 -> {
                                            val data = response.body()?.data
                                            data?.let {
                                                SPUtils.getInstance()
                                                    .put("user-info", GsonUtils.toJson(it))

                                                // Re-entering initUser after caching takes the
                                                // "user-info" branch, so the fetched data is
                                                // rendered by the same code path as a cached profile
                                                // instead of a second copy of the binding logic.
                                                // A screen already left only keeps the cache.
                                                if (view != null) initUser()
                                            }

                                        }
                                        else -> {
                                            // This branch shows the server's message for any other
                                            // envelope code. A null body gives a null code, so it
                                            // also lands here, with a null message.
                                            ToastUtils.showShort(msg)
                                        }
                                    }
                                } else {
                                    ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                                }
                            }

                            // A transport failure is only logged. The user sees no message, and
                            // the next onStart tries again.
                            override fun onFailure(call: Call<HttpResult<UserInfo>>, t: Throwable) {
                                LogUtils.e(TAG, " 1==>${t.message}")
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * The factory attaches an empty arguments bundle, and no code in this fragment reads
     * arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance() = MineFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }

    /**
     * Every entry shares this fragment as its listener, and onClick tells the entries apart by
     * view id.
     */
    fun initListener() {
        binding.mineHead.setOnClickListener(this)
        binding.mineInvite.setOnClickListener(this)
        binding.mineFuliIv.setOnClickListener(this)
        binding.mineFuliTv.setOnClickListener(this)
        binding.mineFuliQdIv.setOnClickListener(this)
        binding.mineFuliQdTv.setOnClickListener(this)
        binding.mineSafe.setOnClickListener(this)
        binding.mineClean.setOnClickListener(this)
        binding.mineRight.setOnClickListener(this)
        binding.mineFeedback.setOnClickListener(this)
        binding.mineAbout.setOnClickListener(this)
        binding.mineBack.setOnClickListener(this)
        binding.mineContact.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mineHead -> {
                PersonalActivity.start(requireContext())
            }
            R.id.mineInvite -> {
                // the invite code is the second space-separated token of the label
                val contents = binding.mineInvite.text.toString()
                val split = contents.split(" ")
                // For the label "邀请码： AB12  复制", index 1 is "AB12". The label text, not the cached
                // profile, is the source of what gets copied.
                val invite = split[1]

                val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("Label", invite)
                clipboardManager.setPrimaryClip(clipData)
                ToastUtils.showShort("复制成功")
            }
            // Four views, icons and texts of two entries, all open MainActivity with the string
            // "task".
            R.id.mineFuliIv, R.id.mineFuliTv, R.id.mineFuliQdIv, R.id.mineFuliQdTv -> {
                MainActivity.start(requireContext(), "task")
            }
            R.id.mineSafe -> {
                SafeActivity.start(requireContext())
            }
            R.id.mineClean -> {
                // The size is measured before clearing so that the toast reports how much was
                // freed. Reversing the two calls would report what remains after clearing.
                val totalCacheSize = DataCleanManager.getTotalCacheSize(mContext)
                DataCleanManager.clearAllCache(mContext)

                ToastUtils.showShort("清理缓存 ${totalCacheSize}")
            }
            R.id.mineRight -> {
                PermissionUtil.getAppDetailSettingIntent(mContext)
            }
            R.id.mineFeedback -> {
                FeedbackActivity.start(requireContext())

            }
            R.id.mineAbout -> {
                AboutActivity.start(requireContext())
            }
            R.id.mineContact -> {
                // Shows a dialog with fixed contact text, inflated through this fragment's
                // layoutInflater.
                UIHelper.showDialog(requireContext(),
                    layoutInflater,
                    "有任何问题请发送至\nhelp@mail.example 邮箱，我们将在 24 小时内回复")
            }
        }
    }

    /**
     * Binds a banner into adContainer under the placement "mine". Every listener callback is
     * empty, so loads, errors, clicks and exposures cause no reaction on this screen.
     */
    private fun showBannerAd() {
        AdHelper.showBanner(requireActivity(), binding.adContainer, "mine", object :
                Listener {
            override fun onLoaded(ads: List<Any>) {}
            override fun onError(code: Int, msg: String) {}
            override fun onClicked() {}
            override fun onExposed() {}
        })
    }

}
