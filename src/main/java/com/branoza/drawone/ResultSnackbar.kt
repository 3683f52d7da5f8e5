/*
 * Announces the chosen option in a snackbar, reading the result state's value when called.
 */
package com.branoza.drawone

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun showResultSnackbar(snackbar: SnackbarHostState, result: MutableState<String>){ snackbar.showSnackbar("好，就选“${result.value}”。") }
