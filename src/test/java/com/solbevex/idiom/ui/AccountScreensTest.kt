/*
 * Exercises the account screens against the server and checks up to three places per step: the
 * view, the server's record read through Backend, and the profile cached as JSON under
 * "user-info". setUp logs out before every test. newUser registers a random phone through the
 * one-key login and seeds that cache. pick answers an activity's pending image request with a
 * freshly written PNG. await polls until asynchronous requests have landed.
 */
package com.solbevex.idiom.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.solbevex.TestSupport
import com.solbevex.TestSupport.await
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.service.AuthService
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.idiom.R
import com.solbevex.idiom.service.IdiomService
import com.solbevex.model.UserInfo
import com.solbevex.server.Backend
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Mine tab, personal info, account safety, change password and feedback against the server. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Called before removeUser in every test, so each one starts logged out with the server
        // available.
        TestSupport.backend()
        Base.removeUser()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    /**
     * Reads the profile in the form the screens cache it, so tests can compare its fields with
     * Backend's record.
     */
    private fun cached(): UserInfo? = GsonUtils.fromJson(SPUtils.getInstance().getString("user-info"), UserInfo::class.java)

    /**
     * Keeps the first three digits and everything from the eighth digit on, so 13712345678 becomes
     * 137****5678, the form the screens show.
     */
    private fun masked(phone: String) = phone.take(3) + "****" + phone.drop(7)

    /** A new account made by the server's one-key login, logged in, its profile cached as the Mine tab caches it. */
    private fun newUser(): String {
        // "137" plus a number from 10000000 to 99999999 gives an 11-digit phone, such as
        // 13710000000, which is the length masked() expects.
        val phone = "137" + (10000000..99999999).random()
        // The login answer is saved as the current user before getUser runs, because that request
        // needs Base.getUser().user_id. The !! calls fail the test at once on a missing body or
        // data.
        Base.saveUser(HttpInstance.service(AuthApi.url, AuthService::class.java)!!
            .login(mapOf("token" to "onekey:$phone")).execute().body()!!.data!!)
        val info = HttpInstance.service(AuthApi.url, IdiomService::class.java)!!
            .getUser(mapOf("userId" to Base.getUser().user_id)).execute().body()!!.data
        // Seeds the cache that the screens read, so they see this account as soon as they open.
        SPUtils.getInstance().put("user-info", GsonUtils.toJson(info))
        return phone
    }

    /** Answers the picker stand-in's system picker with one image file. */
    private fun pick(a: Activity) {
        // nanoTime in the name gives each pick its own file, so two picks in one test never
        // overwrite each other.
        val f = File(a.cacheDir, "shot${System.nanoTime()}.png")
        f.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result goes to the last activity started for a result, so the click that opens the
        // picker must come just before pick. The idle lets the screen handle the chosen Uri.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(f)))
        idle()
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly. ViewGroups are
     * searched child by child, and any other view gives null.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun mineHeaderFetchedAndCached() {
        TestSupport.login()
        val account = Backend.userByPhone("13800000000")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        // The header is filled asynchronously, so the test waits for the server's name instead of
        // reading it right after commitNow.
        await { mine.binding.mineName.text.toString() == account.name }
        assertEquals(account.inviteCode, cached()?.inviteCode)
        mine.binding.mineInvite.performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(account.inviteCode, clip.getItemAt(0).text.toString())

        // 2048 bytes in cacheDir plus 1024 bytes in externalCacheDir make 3072 bytes, shown as
        // 3.0KB. The second click finds nothing left and shows 0.0B.
        val junk = File(host.cacheDir, "junk").apply { writeBytes(ByteArray(2048)) }
        File(host.externalCacheDir, "junk").writeBytes(ByteArray(1024))
        mine.binding.mineClean.performClick()
        idle()
        assertEquals("清理缓存 3.0KB", TestSupport.toast())
        assertFalse(junk.exists())
        mine.binding.mineClean.performClick()
        idle()
        assertEquals("清理缓存 0.0B", TestSupport.toast())
    }

    @Test
    fun leavingBeforeTheAnswersOnlyCachesThem() {
        val phone = newUser()
        // Puts an avatar on the server that the app never chose, so the cache can only hold it if
        // a fresh getUser answer was stored.
        val info = cached()!!.apply { avatar = "${AuthApi.url}/files/none.png" }
        HttpInstance.service(AuthApi.url, IdiomService::class.java)!!.updateUser(info).execute()
        // the Mine tab is left before its profile request is answered
        SPUtils.getInstance().remove("user-info")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        // The fragment is removed right after commitNow, so its profile answer arrives after it
        // has gone. The await shows the cache is still written.
        host.supportFragmentManager.beginTransaction().remove(mine).commitNow()
        await { cached() != null }
        assertEquals(info.avatar, cached()?.avatar)

        // the personal screen is closed while its new avatar is uploaded
        val c = Robolectric.buildActivity(PersonalActivity::class.java).setup()
        c.get().binding.personalHead.performClick()
        pick(c.get())
        // The activity is destroyed right after the pick, so the upload finishes without its
        // screen and must still move the cache to the server's new avatar.
        c.pause().stop().destroy()
        await { cached()?.avatar != info.avatar }
        assertEquals(Backend.userByPhone(phone).avatar, cached()?.avatar)
    }

    @Test
    fun personalNameAndSex() {
        val phone = newUser()
        val a = Robolectric.buildActivity(PersonalActivity::class.java).setup().get()
        val name = a.binding.personalNameTv
        assertEquals(masked(phone), name.text.toString())
        assertEquals("未设置", a.binding.personalSexTv.text.toString())

        a.binding.personalName.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.inputDialogEt).setText("成语新秀")
        // Confirming the name dialog sends the update. The label, the server record and the cache
        // must all change.
        dialog.findViewById<View>(R.id.inputDialogSure).performClick()
        await { name.text.toString() == "成语新秀" }
        assertEquals("成语新秀", Backend.userByPhone(phone).name)
        assertEquals("成语新秀", cached()?.name)

        a.binding.personalSex.performClick()
        // The option is found by its visible text in the dialog's view tree. Choosing 女 must store
        // 0 on the server and in the cache.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("女")!!.performClick()
        await { a.binding.personalSexTv.text.toString() == "女" }
        assertEquals(0, Backend.userByPhone(phone).sex)
        assertEquals(0, cached()?.sex)
    }

    @Test
    fun avatarUploadedWithFullProgress() {
        val phone = newUser()
        val a = Robolectric.buildActivity(PersonalActivity::class.java).setup().get()
        a.binding.personalHead.performClick()
        pick(a)
        // newUser's profile carries no avatar, so any value here means the upload and the profile
        // update have both finished.
        await { cached()?.avatar != null }
        val avatar = Backend.userByPhone(phone).avatar
        assertEquals(avatar, cached()?.avatar)
        // Reading the URL proves the server stored the uploaded bytes, not only a name.
        assertTrue(URL(avatar).readBytes().isNotEmpty())
        // UploadRequestBody's last report is the whole file
        assertEquals(100, a.progress)
    }

    @Test
    fun safetyShowsAccountAndLogsOut() {
        val phone = newUser()
        val a = Robolectric.buildActivity(SafeActivity::class.java).setup().get()
        assertEquals(masked(phone), a.binding.safePhoneTv.text.toString())
        assertEquals("暂未绑定", a.binding.safeAlipayTv.text.toString())
        a.binding.safeLogout.performClick()
        // Logout clears the login and the cached profile before any looper idle. It then starts
        // MainActivity with type idiom and finishes the screen.
        assertFalse(AuthApi.isLogin())
        assertFalse(SPUtils.getInstance().contains("user-info"))
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("idiom", main.getStringExtra("type"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun changePassword() {
        val phone = newUser()
        val a = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val b = a.binding
        assertEquals(masked(phone), b.safeChangePasswordPhone.text.toString())
        fun submit(code: String, password: String) {
            b.safeVerificationCode.setText(code)
            b.safeChangePasswordNewInput.setText(password)
            b.safeChangePasswordBtn.performClick()
            idle()
        }
        // A 5-digit code fails the code check, and a letters-only password fails the rule of 6-20
        // letters and digits. Neither case may close the screen.
        submit("12345", "abc12345")
        assertEquals("验证码错误", TestSupport.toast())
        submit("123456", "abcdefgh")
        assertEquals("请输入6-20数字和字母的组合密码", TestSupport.toast())
        assertFalse(a.isFinishing)

        // Asking for a code disables the button and shows a countdown in its text.
        // Backend.lastCode gives the code the server sent, and logging in with the new password
        // proves the change was saved.
        b.safeVerificationCodeGet.performClick()
        await { TestSupport.toast() == "验证码已发，请注意查收" }
        assertFalse(b.safeVerificationCodeGet.isClickable)
        assertTrue(b.safeVerificationCodeGet.text.endsWith("秒后重新获取"))
        submit(Backend.lastCode(phone), "abc12345")
        await { a.isFinishing }
        assertEquals(phone, TestSupport.login(phone, "abc12345").phone)
    }

    @Test
    fun feedbackWithPicture() {
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val b = a.binding
        // Counted first, so the bad-contact case can prove that nothing reached the server.
        val sent = Backend.feedbacks().size
        b.etContent.setText("希望多一些成语故事")
        b.etContact.setText("12345")
        b.btFeedback.performClick()
        idle()
        assertEquals("手机号或邮箱格式错误", TestSupport.toast())
        assertEquals(sent, Backend.feedbacks().size)

        // The grid starts with one add cell. Each picked image adds a cell ahead of it, and a
        // cell's second child removes that image. Three picks and one removal leave two images
        // plus the add cell, which is three children.
        val grid = b.feedbackGrid
        grid.getChildAt(0).performClick()
        pick(a)
        assertEquals(2, grid.childCount)
        grid.getChildAt(1).performClick()
        pick(a)
        assertEquals(3, grid.childCount)
        (grid.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        assertEquals(2, grid.childCount)
        grid.getChildAt(1).performClick()
        pick(a)
        assertEquals(3, grid.childCount)
        b.etContact.setText("fan@mail.example")
        b.btFeedback.performClick()
        await { a.isFinishing }
        val f = Backend.feedbacks().last()
        assertEquals("希望多一些成语故事", f["contents"])
        assertEquals("fan@mail.example", f["userEmail"])
        // The images arrive as one comma-joined string of URLs, and each URL must load.
        val images = (f["images"] as String).split(",")
        assertEquals(2, images.size)
        images.forEach { assertTrue(URL(it).readBytes().isNotEmpty()) }
    }
}
