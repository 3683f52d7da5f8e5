/*
 * Turns a horizontal drag into a swipe signal. The drag distance builds up in shared state, and a
 * long enough rightward swipe sets support, unless a roll is running.
 */
package com.branoza.drawone

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp

suspend fun PointerInputScope.detectSwipeGestures(swipe: MutableFloatState, running: MutableState<Boolean>, support: MutableState<Boolean>){
    // Each drag start resets the total. Only a positive (rightward) total above 90 dp, converted
    // to pixels for this screen, sets support to true, and nothing here clears it.
    detectHorizontalDragGestures(onDragStart = { swipe.floatValue = 0f }, onHorizontalDrag = { _, drag -> swipe.floatValue += drag }, onDragEnd = { if (!running.value && swipe.floatValue > 90.dp.toPx()) support.value = true })
}
