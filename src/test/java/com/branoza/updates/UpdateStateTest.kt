/*
 * Runs UpdateState against a local HttpServer. The server serves files under "stubs" by request
 * path, answers 404 when no file exists, and counts every request. checked points an AppUpdater at
 * that server, runs check, and waits with settle. The dialog tests then click through UpdateDialog
 * and inspect the intents Robolectric records.
 */
package com.branoza.updates

import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.branoza.drawone.MainActivity
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateStateTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity.application
    /**
     * Unconfined runs launched coroutines on the calling thread until their first suspension.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private var requests = 0
    /**
     * Port 0 lets the system choose a free port, read back through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            requests++
            val file = File("stubs" + exchange.requestURI.path)
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(if (file.isFile) 200 else 404, if (file.isFile) file.length() else -1)
            if (file.isFile) exchange.responseBody.write(file.readBytes())
            exchange.close()
        }
        start()
    }

    @After fun stop() = server.stop(0)

    /**
     * Waits for every coroutine launched in scope, such as check or download work.
     */
    private fun settle() = runBlocking { scope.coroutineContext.job.children.toList().joinAll() }

    private fun checked(path: String = "chouyige") =
        UpdateState(app, scope, AppUpdater(app, "http://localhost:${server.address.port}/updates/$path")).apply { check(); settle() }

    @Test
    fun findsDownloadsAndInstallsTheNewerRelease() {
        val state = checked()
        rule.activity.runOnUiThread { rule.activity.setContent { UpdateDialog(state) } }
        rule.onNodeWithText("发现新版本 1.1").assertExists()
        rule.onNodeWithText("下载更新").performClick(); settle()
        assertEquals(100, state.progress)
        rule.onNodeWithText("安装新版").performClick()
        // Without permission to install packages, install first opens the unknown-sources
        // settings; after it is granted, a content URI install with read permission is started.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        rule.onNodeWithText("安装新版").performClick()
        val install = shadowOf(app).nextStartedActivity
        assertEquals("content", install.data!!.scheme)
        assertNotEquals(0, install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun tellsThatNoReleaseIsPublishedAndChecksOnceADay() {
        val state = checked("none")
        assertEquals("暂未发布更新版本", state.message)
        // The second check on the same day makes no request, so the count stays 1.
        state.check(); settle()
        assertEquals(1, requests)
    }

    @Test
    fun tellsThatTheInstalledVersionIsTheNewest() {
        // With installed version code 2, the served release is expected to count as not newer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        assertEquals("已是最新版本", checked().message)
    }

    @Test
    fun tellsWhenTheServerDoesNotAnswer() {
        // With the server stopped, the connection fails and check reports the failure message.
        server.stop(0)
        assertEquals("暂时无法检查更新，请稍后再试。", checked().message)
    }

    @Test
    fun refusesToInstallATamperedPackage() {
        val state = checked().apply { download(); settle() }
        // One appended byte changes the file's SHA-256, so install must refuse and start no
        // activity.
        state.ready!!.appendText("x")
        state.install()
        assertEquals("安装包校验未通过，请重新下载", state.message)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun updateBaseKnowsEachAppAndNoOther() {
        assertEquals("https://updates.example/updates/chouyige", updateBase("com.branoza.drawone"))
        // A package without a known base throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { updateBase("com.example.other") }
    }
}
