/*
 * Stores the app's fixed composable pieces as reusable lambdas in one object: a themed wrapper
 * around the draw screen, plus text labels. Lambdas with a RowScope receiver fit row-based slots,
 * such as a Material 3 button's content. Plain () -> Unit lambdas fit slots that take no receiver.
 * Because each lambda is a stored val, every caller reuses the same instance rather than building
 * a new one at each call.
 */
package com.branoza.drawone

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

object ComposableLambdas {
    val drawScreenContent: @Composable () -> Unit = {
        DrawScreen()
    }
    /**
     * Applies a light Material 3 scheme around drawScreenContent. Background and surface share one
     * color, and so do their "on" text colors, so both layers look the same. Only surfaceVariant
     * is given as a literal ARGB value.
     */
    val themedContent: @Composable () -> Unit = {
        MaterialTheme(colorScheme = lightColorScheme(primary = Orange, onPrimary = Color.White, background = Cream, onBackground = Ink, surface = Cream, onSurface = Ink, surfaceVariant = Color(0xFFF2E6D9), onSurfaceVariant = Muted), content = drawScreenContent)
    }
    val commonListLabel: @Composable RowScope.() -> Unit = {
        Text(text = "常用清单 ↗")
    }
    val eachOptionOnLineHint: @Composable () -> Unit = {
        Text(text = "每行一个选项")
    }
    /**
     * The embedded line breaks make this text render as three separate lines.
     */
    val noodleRiceDumplingText: @Composable () -> Unit = {
        Text(text = "面条\n米饭\n饺子")
    }
    val pickThisButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "就选它")
    }
    val saveAsMyListText: @Composable RowScope.() -> Unit = {
        Text(text = "＋ 保存为我的清单")
    }
    val startNewRoundText: @Composable RowScope.() -> Unit = {
        Text(text = "开启新一轮")
    }
    val skipDrawText: @Composable RowScope.() -> Unit = {
        Text(text = "先不抽了")
    }
    val anotherRoundQuestionText: @Composable () -> Unit = {
        Text(text = "再来一轮？")
    }
    val allDrawnNotice: @Composable () -> Unit = {
        Text(text = "这轮的选项已全部抽过。重新开始后，每个选项都可以再次抽中。")
    }
    val closeText: @Composable RowScope.() -> Unit = {
        Text(text = "关闭")
    }
    val commonListTitle: @Composable () -> Unit = {
        Text(text = "常用清单")
    }
    /**
     * Only this label sets its own font size (12.sp); every other Text here takes its size from
     * the theme.
     */
    val deleteText: @Composable RowScope.() -> Unit = {
        Text(text = "删除", fontSize = 12.sp)
    }
    val saveText: @Composable RowScope.() -> Unit = {
        Text(text = "保存")
    }
    val cancelText: @Composable RowScope.() -> Unit = {
        Text(text = "取消")
    }
    val savedNextTimeText: @Composable () -> Unit = {
        Text(text = "存好，下次直接抽")
    }
    val listNameLabel: @Composable () -> Unit = {
        Text(text = "清单名字")
    }
    val openWebPageText: @Composable RowScope.() -> Unit = {
        Text(text = "前往网页")
    }
    val continueUsingText: @Composable RowScope.() -> Unit = {
        Text(text = "继续使用")
    }
    val supportToolText: @Composable () -> Unit = {
        Text(text = "支持这个小工具")
    }
    val coreFeatureNotice: @Composable () -> Unit = {
        Text(text = "核心功能免费，不植入广告。若愿意支持后续开发，可以前往频道的运营支持页面。")
    }
}
