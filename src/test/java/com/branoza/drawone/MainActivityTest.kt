/*
 * Robolectric tests drive the real MainActivity through the Compose test rule. They find nodes by
 * their visible labels and read the "my-lists" preferences directly to check what was saved. draw
 * fills the field, starts a draw and advances the main clock so the roll finishes before results
 * are checked.
 */
package com.branoza.drawone

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Mode 0 is MODE_PRIVATE, the same file DrawScreen uses.
     */
    private val lists get() = rule.activity.getSharedPreferences("my-lists", 0)

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    private fun draw(options: String) {
        rule.onNodeWithText("每行一个选项").performTextReplacement(options)
        tap("开始抽")
        // The tests rely on 2000 ms being enough for the roll to end and the result to show.
        rule.mainClock.advanceTimeBy(2000)
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startShowsTheDrawScreenInTheThemedColours() {
        rule.onNodeWithText("开始抽").assertIsNotEnabled()
        val view = rule.activity.window.decorView
        // NATIVE graphics mode makes view.draw produce real pixels; the screenshot is also written
        // to target/screen.png.
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A pixel 10 px above the bottom edge should be the Cream background.
        assertEquals(Cream.toArgb(), screen.getPixel(view.width / 2, view.height - 10))
    }

    @Test
    fun drawsOneTypedOptionButNothingFromBlankLines() {
        // Only blank lines, so options is empty and start stays disabled.
        rule.onNodeWithText("每行一个选项").performTextInput(" \n ")
        rule.onNodeWithText("开始抽").assertIsNotEnabled()
        draw(" 甲 \n\n乙")
        rule.onNode(hasText("甲") or hasText("乙")).assertExists()
    }

    @Test
    fun drawsEachOptionOnceARoundThenOffersANewRound() {
        // With one option, the second start has nothing left and opens the round dialog.
        draw("甲"); tap("开始抽")
        tap("先不抽了")
        rule.onNodeWithText("再来一轮？").assertDoesNotExist()
        // Starting a new round clears drawn, so "甲" can be drawn again without the dialog.
        tap("开始抽"); tap("开启新一轮")
        draw("甲")
        rule.onNodeWithText("再来一轮？").assertDoesNotExist()
    }

    @Test
    fun takesTheResult() {
        draw("甲"); tap("就选它")
        rule.onNodeWithText("好，就选“甲”。").assertExists()
    }

    @Test
    fun savesTheOptionsUnderANonBlankName() {
        rule.onNodeWithText("每行一个选项").performTextInput("甲\n乙")
        tap("＋ 保存为我的清单")
        // A blank name disables save; the later input appends, giving " 午饭", which is trimmed to
        // the key "午饭".
        rule.onNodeWithText("清单名字").performTextInput(" ")
        rule.onNodeWithText("保存").assertIsNotEnabled()
        rule.onNodeWithText("清单名字").performTextInput("午饭")
        tap("保存")
        rule.onNodeWithText("清单已保存").assertExists()
        assertEquals("甲\n乙", lists.getString("午饭", null))
    }

    @Test
    fun commonListsSurviveARestartFillTheFieldAndDelete() {
        // commit writes synchronously, so the recreated activity reads the list when it builds its
        // lists state.
        lists.edit().putString("午饭", "甲\n乙").commit()
        rule.activityRule.scenario.recreate()
        tap("常用清单 ↗"); tap("午饭")
        rule.onNodeWithText("每行一个选项").assert(hasText("甲\n乙"))
        tap("常用清单 ↗"); tap("删除")
        rule.onNodeWithText("午饭").assertDoesNotExist()
        tap("关闭")
        // Deleting in the dialog also removes the key from prefs.
        assertEquals(0, lists.all.size)
    }

    @Test
    fun swipeRightOffersTheSupportPageOrSaysNoBrowserCanOpenIt() {
        val app = shadowOf(rule.activity.application)
        rule.onRoot().performTouchInput { swipeRight() }
        tap("前往网页")
        assertEquals(SUPPORT_PAGE, app.nextStartedActivity.dataString)
        // Robolectric now checks for a matching activity, so the second start throws
        // ActivityNotFoundException and the snackbar should appear.
        app.checkActivities(true)
        rule.onRoot().performTouchInput { swipeRight() }
        tap("前往网页")
        rule.onNodeWithText("暂时无法打开浏览器").assertExists()
    }
}
