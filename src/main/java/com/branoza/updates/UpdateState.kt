package com.branoza.updates

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UpdateState(
    private val context: Context,
    private val scope: CoroutineScope,
    private val updater: AppUpdater = AppUpdater(context),
) {
    private val installed = context.packageManager.getPackageInfo(context.packageName, 0)
    val versionName = installed.versionName.orEmpty()
    /**
     * longVersionCode exists only from API 28; older devices widen the int versionCode so both
     * sides of isNewer are Long.
     */
    private val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) installed.longVersionCode else @Suppress("DEPRECATION") installed.versionCode.toLong()
    private val prefs = context.getSharedPreferences("app-update", Context.MODE_PRIVATE)
    private var job: Job? = null

    var visible by mutableStateOf(false); private set
    var checking by mutableStateOf(false); private set
    var downloading by mutableStateOf(false); private set
    var installing by mutableStateOf(false); private set
    var progress by mutableIntStateOf(0); private set
    var release by mutableStateOf<AppRelease?>(null); private set
    var message by mutableStateOf(""); private set
    var error by mutableStateOf(false); private set
    var ready by mutableStateOf<File?>(null); private set

    fun check() {
        // 检查不能堆叠网络请求，同时保证下载或安装正在进行时也不能再发起检查。
        if (checking || downloading || installing || job?.isCompleted == false ||
            !updater.configured || !UpdatePolicy.shouldCheck(System.currentTimeMillis(), prefs.getLong("last-success", 0))) return
        job = scope.launch {
            // Clearing release and ready here stops a file downloaded for an earlier release from
            // being installed after a new check.
            checking = true; visible = false; message = "正在检查更新…"; error = false; release = null; ready = null
            try {
                val update = updater.check()
                // Saved for any successful reply, including "no release"; failures leave the
                // timestamp unchanged.
                prefs.edit().putLong("last-success", System.currentTimeMillis()).apply()
                if (update != null && UpdatePolicy.isNewer(update.versionCode, versionCode)) {
                    release = update
                    visible = true
                    message = ""
                } else {
                    message = if (update == null) "暂未发布更新版本" else "已是最新版本"
                }
            } catch (e: CancellationException) {
                // Cancellation must propagate, so a dismissed check ends quietly instead of being
                // reported as a failure.
                throw e
            } catch (_: Exception) {
                error = true; message = if (!updater.configured) "更新服务尚未配置" else "暂时无法检查更新，请稍后再试。"
            } finally {
                checking = false
            }
        }
    }

    fun download() {
        // 每个安装包只同时准备一份；准备完成前不允许重复下载或中途起新检查。
        val update = release
        if (update == null || downloading || installing || job?.isCompleted == false) return
        job = scope.launch {
            downloading = true; error = false; message = ""; progress = 0
            try {
                // A null progress value is shown as 0.
                ready = updater.download(update) { progress = it ?: 0 }
                message = "下载完成，可以安装了"
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error = true; message = if (e is IOException) "下载失败，请检查网络后重试" else e.message ?: "下载失败，请重试"
            } finally {
                downloading = false
            }
        }
    }

    fun install() {
        // 安装前重新校验文件；没有安装权限时先引导用户到系统设置。
        val file = ready; val update = release
        if (file == null || update == null || installing || job?.isCompleted == false) return
        job = scope.launch {
            installing = true
            try {
                updater.validate(file, update)
                if (!context.packageManager.canRequestPackageInstalls()) {
                    message = "请允许本应用安装更新，返回后再次点击“安装新版”。"
                    // NEW_TASK is needed because context may not be an Activity. The installer is
                    // not launched here; the user returns and taps install again.
                    context.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } else {
                    context.startActivity(updater.installIntent(file))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error = true; message = e.message ?: "无法打开安装页面，请重试"
            } finally {
                installing = false
            }
        }
    }

    /**
     * The flags are reset here as well, so the UI does not wait for the cancelled coroutine's
     * finally block. installing is left as is.
     */
    fun dismiss() {
        // 隐藏弹窗时同时取消正在进行的工作。
        job?.cancel(); visible = false; checking = false; downloading = false
    }
}
