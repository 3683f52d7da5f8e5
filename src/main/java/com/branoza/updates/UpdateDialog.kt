/*
 * Renders the update prompt only while state is visible and holds a release. The confirm button
 * downloads until state.ready is set, then installs instead. Each action is disabled while it is
 * in progress. During a download, progress (0–100) fills the bar.
 */
package com.branoza.updates

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun UpdateDialog(state: UpdateState) {
    val release = state.release
    if (!state.visible || release == null) return
    AlertDialog(state::dismiss, {
        if (state.ready == null) TextButton(state::download, enabled = !state.downloading) { Text("下载更新") }
        else TextButton(state::install, enabled = !state.installing) { Text("安装新版") }
    }, dismissButton = { TextButton(state::dismiss) { Text("以后再说") } }, title = { Text("发现新版本 ${release.versionName}") }, text = {
        Column {
            // progress 50 becomes 0.5f, half the bar.
            if (state.downloading) LinearProgressIndicator({ state.progress / 100f })
            Text(state.message, color = if (state.error) MaterialTheme.colorScheme.error else Color.Unspecified)
        }
    })
}
