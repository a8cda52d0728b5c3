/*
 * Hosts the news list screen. start passes a city and a title as extras, and onCreate shows the
 * title and a back control. It then puts one NewsMainFragment into news_container, reusing any the
 * fragment manager already holds. Each touch on the screen goes to the fragment before normal
 * dispatch.
 */
package com.solbevex.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

class NewsActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, city: String, title: String) {
            val intent = Intent(context, NewsActivity::class.java)
            // Lets start be called with a Context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("city", city)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    private var fragment: NewsMainFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_activity)

        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()

        findViewById<TextView>(R.id.news_title_text)!!.text = intent.getStringExtra("title")
        findViewById<View>(R.id.news_back)!!.setOnClickListener { finish() }

        // After recreation, the fragment manager restores the earlier fragment. Looking it up
        // first avoids adding a second one on top.
        fragment = supportFragmentManager.findFragmentById(R.id.news_container) as NewsMainFragment?
        if (fragment == null) {
            // Falls back to the same default city as newInstance when the extra is missing.
            val city = intent.getStringExtra("city") ?: "北京市"
            fragment = NewsMainFragment.newInstance(city).also {
                supportFragmentManager.beginTransaction().add(R.id.news_container, it).commit()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The fragment only observes the event. super still dispatches it, so normal touch
        // handling is unchanged.
        fragment?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
