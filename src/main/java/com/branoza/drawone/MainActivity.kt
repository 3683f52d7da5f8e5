/*
 * Hosts a single draw screen whose state lives in remembered Compose values inside DrawScreen.
 * Options come from the text field, one per non-blank line. The start button picks at random from
 * the options not yet in drawn, and opens the "round" dialog once none are left. Named lists are
 * stored in the "my-lists" SharedPreferences file, and the dialog string chooses which dialog
 * shows. Update checking starts once on first composition, and UpdateDialog shows its result.
 */
package com.branoza.drawone

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.branoza.drawone.ComposableLambdas as Texts
import com.branoza.updates.UpdateDialog
import com.branoza.updates.UpdateState
import kotlinx.coroutines.launch

/**
 * Shared palette: themedContent builds the colour scheme from these values, with Cream as both
 * background and surface.
 */
val Orange = Color(0xFFE8731E)
val Cream = Color(0xFFFFF8EE)
val Ink = Color(0xFF221C18)
val Muted = Color(0xFF6E6259)

// The support page's address is not known: a placeholder on the reserved example host.
const val SUPPORT_PAGE = "https://updates.example/support"

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = Texts.themedContent)
    }
}

@Composable
fun DrawScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    // current, running, swipe and support stay as MutableState objects rather than delegated vars
    // so they can be handed to rollOptions and detectSwipeGestures, which work on the state
    // objects themselves.
    val current = remember { mutableStateOf("") }
    val running = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf("") }
    val swipe = remember { mutableFloatStateOf(0f) }
    val support = remember { mutableStateOf(false) }
    // Each key is a list name and each value that list's options joined by newlines, as written by
    // the save dialog.
    val prefs = remember { context.getSharedPreferences("my-lists", Context.MODE_PRIVATE) }
    val updates = remember { UpdateState(context, scope) }
    var text by remember { mutableStateOf("") }
    // Options already picked this round; a set, so duplicate lines in the field count as one
    // option once drawn.
    var drawn by remember { mutableStateOf(setOf<String>()) }
    // "" shows no dialog; "round", "lists" and "save" select the matching AlertDialog below.
    var dialog by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    // Read from prefs once; delete and save keep it in step afterwards.
    var lists by remember { mutableStateOf(prefs.all.keys.sorted()) }
    // Recomputed on every recomposition; " 甲 \n\n乙" gives [甲, 乙], and blank or space-only lines
    // are dropped.
    val options = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
    // A Unit key runs the check only when DrawScreen first enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { updates.check() }
    Scaffold(Modifier.pointerInput(Unit) { detectSwipeGestures(swipe, running, support) }, snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth(), label = Texts.eachOptionOnLineHint, placeholder = Texts.noodleRiceDumplingText, minLines = 4)
            Row {
                TextButton({ dialog = "lists" }, content = Texts.commonListLabel)
                TextButton({ name = ""; dialog = "save" }, content = Texts.saveAsMyListText)
            }
            Button({
                // With options [甲, 乙] and drawn {甲}, left is [乙]; when drawn covers every option,
                // left is empty and the round dialog opens instead of a draw.
                val left = options.filter { it !in drawn }
                if (left.isEmpty()) dialog = "round" else {
                    // Set before launching so the button, which requires !running, is disabled at
                    // once and cannot start a second roll.
                    running.value = true
                    // The result comes from left as captured at the click, not from the rolled
                    // value, and is added to drawn only after rollOptions returns.
                    scope.launch { rollOptions(options, current, running); result.value = left.random(); drawn = drawn + result.value }
                }
            }, enabled = options.isNotEmpty() && !running.value) { Text("开始抽") }
            Text(if (running.value) current.value else result.value, fontSize = 28.sp)
            if (result.value.isNotEmpty() && !running.value) Button({ scope.launch { showResultSnackbar(snackbar, result) } }, content = Texts.pickThisButtonText)
            // The update message shows inline only while the update dialog is hidden.
            if (!updates.visible && updates.message.isNotEmpty()) Text(updates.message, color = if (updates.error) MaterialTheme.colorScheme.error else Muted, maxLines = 1)
        }
    }
    val close = { dialog = "" }
    when (dialog) {
        "round" -> AlertDialog(close, { TextButton({ drawn = emptySet(); close() }, content = Texts.startNewRoundText) },
            dismissButton = { TextButton(close, content = Texts.skipDrawText) }, title = Texts.anotherRoundQuestionText, text = Texts.allDrawnNotice)
        "lists" -> AlertDialog(close, { TextButton(close, content = Texts.closeText) }, title = Texts.commonListTitle, text = {
            Column { lists.forEach { list ->
                Row {
                    // Loading replaces the whole field; a missing key yields an empty field.
                    TextButton({ text = prefs.getString(list, "").orEmpty(); close() }, Modifier.weight(1f)) { Text(list) }
                    // The local list drops the name directly instead of re-reading prefs.
                    TextButton({ prefs.edit().remove(list).apply(); lists = lists - list }, content = Texts.deleteText)
                }
            } }
        })
        "save" -> AlertDialog(close, {
            TextButton({
                // The key is the trimmed name, so " 午饭" saves as "午饭" and an existing name is
                // overwritten; the saved value is the parsed options, not the raw text.
                prefs.edit().putString(name.trim(), options.joinToString("\n")).apply(); lists = prefs.all.keys.sorted(); close()
                scope.launch { showSaveListSnackbar(snackbar) }
            }, enabled = name.isNotBlank(), content = Texts.saveText)
        }, dismissButton = { TextButton(close, content = Texts.cancelText) }, title = Texts.savedNextTimeText,
            text = { OutlinedTextField(name, { name = it }, label = Texts.listNameLabel, singleLine = true) })
    }
    if (support.value) AlertDialog({ support.value = false }, {
        TextButton({
            support.value = false
            // The dialog closes first; if no activity can view the link, startActivity throws and
            // a snackbar reports it instead.
            try { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SUPPORT_PAGE))) }
            catch (_: ActivityNotFoundException) { scope.launch { showBrowserUnavailableSnackbar(snackbar) } }
        }, content = Texts.openWebPageText)
    }, dismissButton = { TextButton({ support.value = false }, content = Texts.continueUsingText) }, title = Texts.supportToolText, text = Texts.coreFeatureNotice)
    UpdateDialog(updates)
}
