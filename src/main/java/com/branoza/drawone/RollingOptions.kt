/*
 * Animates a draw by cycling the shown option through the list at a slowing pace, then clears the
 * display and the running flag.
 */
package com.branoza.drawone

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun rollOptions(options: List<String>, current: MutableState<String>, running: MutableState<Boolean>) {
    try {
        repeat(13) { step ->
            current.value = options[step % options.size]
            // Delays grow from 55 ms at step 0 to 139 ms at step 12.
            delay(55L + step * 7L)
        }
    } finally {
        running.value = false
        current.value = ""
    }
}
