/*
 * Shows a snackbar confirming the list was saved, suspending until it is dismissed.
 */
package com.branoza.drawone

import androidx.compose.material3.SnackbarHostState

suspend fun showSaveListSnackbar(snackbar: SnackbarHostState) { snackbar.showSnackbar("清单已保存") }
