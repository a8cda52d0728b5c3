/*
 * Shows a web page in an activity that has a back button and a title bar. start packs the URL and
 * title into the intent as extras and skips empty ones. onCreate reads them back, then initView
 * wires the views and loads the page.
 */
package com.solbevex.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

class AuthWebViewActivity : AppCompatActivity() {
    var TAG = "AuthWebViewActivity"
    var mUrl = ""

    lateinit var authWebView: WebView
    lateinit var authTitleText: TextView
    var mTitle = ""

    companion object {
        fun start(context: Context,url:String,title: String) {
            val intent = Intent(context, AuthWebViewActivity::class.java)
            // NEW_TASK lets start be called with a context that is not an activity, such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Empty values are left out, so onCreate keeps its empty defaults for them.
            if(!url.isEmpty()){
                intent.putExtra("url",url)
            }
            if(!title.isEmpty()){
                intent.putExtra("title",title)
            }
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_web_view)

        // Uses dark status bar icons and fits the content below the system bars.
        val mImmersionBar : ImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarDarkFont(true)
        mImmersionBar.fitsSystemWindows(true)
        mImmersionBar.init()

        if(intent.hasExtra("url")){
            mUrl = intent.getStringExtra("url").toString()
        }
        if(intent.hasExtra("title")){
            mTitle = intent.getStringExtra("title").toString()
        }
        initView()
    }

    fun initView(){

        findViewById<ImageView>(R.id.auth_web_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        authTitleText = findViewById(R.id.auth_web_title_text)
        // Without a title extra, the text from the layout is kept.
        if(mTitle.isNotEmpty()){
            authTitleText.text = mTitle
        }


        // 加载webview
        authWebView = findViewById(R.id.auth_web_view)
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        authWebView.webViewClient = object : WebViewClient() {}
        authWebView.loadUrl(mUrl)

    }
}
