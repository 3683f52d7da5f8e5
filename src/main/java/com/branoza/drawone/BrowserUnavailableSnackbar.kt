/*
 * Shows a snackbar saying the browser cannot be opened right now.
 */
package com.branoza.drawone

import androidx.compose.material3.SnackbarHostState

suspend fun showBrowserUnavailableSnackbar(snackbar: SnackbarHostState){ snackbar.showSnackbar("暂时无法打开浏览器") }
