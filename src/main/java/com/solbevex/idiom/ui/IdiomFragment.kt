/*
 * Shows two entries that open web pages in H5Activity, one of which requires the user to be logged
 * in through AuthApi. The fragment registers as an auth listener on each resume and unregisters on
 * destroy, and also on pause unless a login started from idiom1 is still pending. When that login
 * succeeds, onAuth opens the gated page and clears the flag. A banner helper hides the ad
 * container if loading fails.
 */
package com.solbevex.idiom.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.AuthListener
import com.solbevex.idiom.App
import com.solbevex.idiom.R
import com.solbevex.idiom.databinding.FragmentIdiomBinding
import com.solbevex.model.User
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 词语Fragment
 */
class IdiomFragment : Fragment(), AuthListener {
    lateinit var binding: FragmentIdiomBinding
    // Set when login is started from idiom1, so the page opens once auth succeeds
    var goto = false
    companion object {
        @JvmStatic
        fun newInstance(): IdiomFragment {
            val fragment = IdiomFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
    var TAG = "IdiomFragment"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         // Passing false leaves the fragment manager to attach the returned root to container.
         binding = DataBindingUtil.inflate(inflater, R.layout.fragment_idiom,container,false)
        initListener()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume so auth events reach this fragment while it is visible. A
        // login from idiom1 that was closed without signing in is forgotten here.
        goto = false
        AuthApi.add(this)
    }

    override fun onDestroy() {
        AuthApi.remove(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // While a login from idiom1 is pending, the listener stays registered while the login
        // screen covers this fragment, so onAuth can still arrive.
        if (!goto){
            AuthApi.remove(this)
        }
    }

    fun initListener() {
        binding.idiom1.setOnClickListener {
            if (!AuthApi.isLogin()){
                goto = true
                AuthApi.login()
            }else{
                // target=1 selects the gated page, while idiom2 opens the same index without it
                // and needs no login.
                val url = "${App.h5Url()}/index?target=1"
                H5Activity.start(requireContext(),url)
            }
        }
        binding.idiom2.setOnClickListener {
            val url = "${App.h5Url()}/index"
            H5Activity.start(requireContext(),url)
        }
    }

    /**
     * 显示Banner广告
     */
    private fun showBannerAd() {
        AdHelper.showBanner(requireActivity(), binding.adContainer!!, "task-banner", object : Listener{
            override fun onLoaded(ads: List<Any>) {
            }

            override fun onClicked() {
            }

            override fun onExposed() {
                LogUtils.i(TAG,"H5广告曝光了")
            }

            // On a load error the container is hidden, so no empty ad space remains.
            override fun onError(code: Int, msg: String) {
                binding.adContainer?.visibility = View.GONE
            }

        })
    }
    override fun onAuth(user: User) {
        super.onAuth(user)
        // Only acts when goto is set, so a login started elsewhere while this fragment is
        // registered opens nothing.
        if (goto){
            val url = "${App.h5Url()}/index?target=1"
            H5Activity.start(requireContext(),url)
            goto = false
        }
    }

}
