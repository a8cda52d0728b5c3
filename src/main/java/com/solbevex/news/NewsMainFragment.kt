/*
 * Shows news for a city, split into channels. onViewCreated sets up the list, and loadChannels
 * fetches every channel, then restores the saved order under KEY_CHANNELS. select marks a channel
 * current, redraws the strip and fetches its news, dropping answers for a channel that is no
 * longer current. showEdit lays a NewsChannelEdit over the root view and saves the new order when
 * it closes. While resumed and not hidden, the fragment runs the RewardTask timer and passes
 * touches to it.
 */
package com.solbevex.news

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.news.api.NewsApi
import com.solbevex.news.model.News
import com.solbevex.news.model.NewsChannel
import com.solbevex.news.service.NewsService
import com.solbevex.news.util.RewardTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsMainFragment : Fragment(), RewardTask.RewardTaskListener {
    companion object {
        /** 已选频道的顺序，频道名以换行分隔 */
        const val KEY_CHANNELS = "news-channels"

        /**
         * The city goes into the arguments, which survive recreation, and is read back through the
         * city getter.
         */
        fun newInstance(city: String = "北京市"): NewsMainFragment {
            val fragment = NewsMainFragment()
            fragment.arguments = Bundle().apply { putString("city", city) }
            return fragment
        }
    }

    val TAG = "NewsMainFragment"

    /**
     * Every channel the server returned; it stays empty until loadChannels succeeds.
     */
    private var all = listOf<NewsChannel>()
    /**
     * The channels shown in the strip, in display order.
     */
    private var chosen = mutableListOf<NewsChannel>()
    private var current: NewsChannel? = null
    private var strip: LinearLayout? = null
    private var adapter: NewsListAdapter? = null

    /**
     * Read from the arguments on each use, with the same default as newInstance.
     */
    private val city get() = arguments?.getString("city") ?: "北京市"
    /**
     * A getter, so each use asks HttpInstance again. The ?. calls skip a request when it returns
     * null.
     */
    private val service get() = HttpInstance.service(AuthApi.url, NewsService::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.news_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        strip = view.findViewById(R.id.news_channels)
        // Overrides the layout's bar height only when NewsApi.barHeight is positive.
        if (NewsApi.barHeight > 0) {
            view.findViewById<View>(R.id.news_bar)!!.layoutParams.height = NewsApi.barHeight
        }
        val list = view.findViewById<RecyclerView>(R.id.news_list)!!
        list.layoutManager = LinearLayoutManager(context)
        adapter = NewsListAdapter(requireActivity(), mutableListOf()).also { a ->
            a.setOnItemClickListener { _, _, position ->
                val news = a.getItem(position)
                // Items with a null or empty url open nothing, and a null title is passed as an
                // empty string.
                news.url?.takeIf { it.isNotEmpty() }?.let { NewsDetailActivity.start(requireContext(), it, news.title ?: "") }
            }
            list.adapter = a
        }
        // The root inflated from news_main is cast to ViewGroup because showEdit adds its overlay
        // to it.
        view.findViewById<View>(R.id.news_edit)!!.setOnClickListener { showEdit(view as ViewGroup) }
        loadChannels()
    }

    private fun loadChannels() {
        service?.channels()?.enqueue(object : Callback<HttpResult<List<NewsChannel>>> {
            override fun onResponse(call: Call<HttpResult<List<NewsChannel>>>, response: Response<HttpResult<List<NewsChannel>>>) {
                // A missing body or null data returns early, leaving all and chosen unchanged.
                all = response.body()?.data ?: return
                // 首次全部选中，之后按保存的顺序
                val saved = SPUtils.getInstance().getString(KEY_CHANNELS, null)?.split("\n")
                // Saved names not in all are dropped, since NewsChannel equality is by name. For
                // example, saved "a" and "c" with server channels a, b, c give chosen [a, c]. With
                // nothing saved, chosen is every channel in server order.
                chosen = saved?.map { NewsChannel(it) }?.filter { it in all }?.toMutableList() ?: all.toMutableList()
                // An empty chosen list selects nothing, so the strip and the list stay empty.
                chosen.firstOrNull()?.let { select(it) }
            }

            override fun onFailure(call: Call<HttpResult<List<NewsChannel>>>, t: Throwable) {
                LogUtils.e(TAG, "channels:" + t.message)
            }
        })
    }

    private fun showStrip() {
        val strip = strip ?: return
        val context = context ?: return
        // Rebuilt from scratch on each call, so the strip shows only chosen and current.
        strip.removeAllViews()
        for (channel in chosen) {
            val tv = TextView(context)
            tv.text = channel.name
            tv.gravity = Gravity.CENTER
            // Padding is in raw pixels, not dp.
            tv.setPadding(30, 0, 30, 0)
            // Equality is by name, so a channel rebuilt from saved names still matches current.
            val on = channel == current
            tv.textSize = if (on) 17F else 15F
            tv.typeface = if (on) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tv.setTextColor(Color.parseColor(if (on) "#E53935" else "#333333"))
            tv.setOnClickListener { select(channel) }
            strip.addView(tv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
    }

    private fun select(channel: NewsChannel) {
        current = channel
        showStrip()
        // Each request captures its own channel, so onResponse can tell a stale answer from the
        // current one.
        service?.list(channel.name, city)?.enqueue(object : Callback<HttpResult<List<News>>> {
            override fun onResponse(call: Call<HttpResult<List<News>>>, response: Response<HttpResult<List<News>>>) {
                // 只显示最后选中的频道
                if (channel == current) {
                    // A missing body or data clears the list instead of keeping the previous
                    // channel's items.
                    adapter?.setList(response.body()?.data ?: listOf())
                }
            }

            override fun onFailure(call: Call<HttpResult<List<News>>>, t: Throwable) {
                LogUtils.e(TAG, "list:" + t.message)
            }
        })
    }

    private fun showEdit(root: ViewGroup) {
        // The unchosen channels are those in all that are not in chosen, compared by name.
        val edit = NewsChannelEdit(requireContext(), chosen, all.filter { it !in chosen })
        edit.setOnChannelViewListener(object : NewsChannelEdit.OnChannelViewListener {
            override fun onSelectedChannel(mChannel: NewsChannel) {
                root.removeView(edit)
                // Picking a channel closes the overlay without touching chosen or KEY_CHANNELS;
                // only onViewClose updates them.
                select(mChannel)
            }

            override fun onViewClose(mChannels: List<NewsChannel>) {
                root.removeView(edit)
                chosen = mChannels.toMutableList()
                // Saved as names joined by newlines, the form loadChannels splits back.
                SPUtils.getInstance().put(KEY_CHANNELS, chosen.joinToString("\n") { it.name })
                val first = chosen.firstOrNull()
                // If current was removed, the first remaining channel is selected and loaded;
                // otherwise only the strip is redrawn. With no channels left, current stays as it
                // was and the strip is empty.
                if (current !in chosen && first != null) select(first) else showStrip()
            }
        })
        root.addView(edit, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * NewsActivity calls this for each touch before normal dispatch, so RewardTask sees touches
     * anywhere on the screen.
     */
    fun dispatchTouchEvent(ev: MotionEvent) {
        RewardTask.detector.onTouchEvent(ev)
        RewardTask.touch()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs for a hidden fragment, so the timer starts only when the fragment is
        // not hidden.
        reward(!isHidden)
    }

    override fun onPause() {
        super.onPause()
        reward(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment shown again while paused waits for onResume to start the timer.
        reward(!hidden && isResumed)
    }

    /** 显示时运行打赏计时悬浮窗（RewardTask.open 为 false 时不做任何事），转满一圈领取阅读奖励 */
    private fun reward(on: Boolean) {
        val activity = activity ?: return
        // Starting registers this fragment as the NEWS listener. Stopping removes the listener
        // before destroying the timer view.
        if (on) {
            RewardTask.createReward(activity, RewardTask.NEWS, "news")
            RewardTask.addListener(RewardTask.NEWS, this)
        } else {
            RewardTask.removeListener(RewardTask.NEWS)
            RewardTask.destroyReward(activity, RewardTask.NEWS)
        }
    }

    override fun onRewardTaskCompleted(type: String, timerA: LottieAnimationView, timerTv: TextView) {
        // Delegates to NewsDetailActivity.readNewsTask with the timer views, so both screens use
        // the same handler for a completed timer.
        NewsDetailActivity.readNewsTask(timerA, timerTv)
    }
}
