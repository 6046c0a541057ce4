/*
 * Builds Holo light dialogs whose message is a custom centred TextView instead of the built-in
 * message text. Both setMessage(Int) and setMessageText route to buildMessageView. That method
 * styles and pads the view from resources looked up by name, then installs it with setView, so a
 * later setView call would replace it.
 */
package com.pridalio.android.ralbedor.ui

import android.app.AlertDialog
import android.content.Context
import android.widget.TextView
import app.util4.ResourceResolver

/**
 * 색상이 적용되지 않은 AlertDialog Builder 경우 테마를 적용 해 준다.
 */
internal class ThemedAlertDialogBuilder(inputContext: Context) : AlertDialog.Builder(inputContext, AlertDialog.THEME_HOLO_LIGHT) {
    /**
     * Kept so buildMessageView can create the TextView and resolve resources after construction.
     */
    private val context = inputContext

    /**
     * The Kotlin override narrows the return type so chained calls keep the subclass.
     */
    override fun setMessage(messageId: Int): ThemedAlertDialogBuilder {
        return buildMessageView(messageId)
    }

    fun setMessageText(message: String?): ThemedAlertDialogBuilder {
        // A null message matches neither branch below, so the view shows no text.
        return buildMessageView(message)
    }

    /**
     * Taking Any? lets one method serve both string text and string resource ids, sorted out by
     * runtime type checks.
     */
    private fun buildMessageView(data: Any?): ThemedAlertDialogBuilder {
        val text = TextView(context)
        text.setTextAppearance(context, ResourceResolver.getResourceId(context, alertTextStyle, styleType))

        if (data is String) {
            text.text = data
        } else if (data is Int) {
            text.setText(data)
        }

        text.gravity = android.view.Gravity.CENTER
        // Each side comes from a dimen resource named paddingPrefix plus a suffix such as "_left",
        // converted to whole pixels.
        text.setPadding(
            context.resources.getDimensionPixelSize(ResourceResolver.getResourceId(context, paddingLeftName, dimenType)),
            context.resources.getDimensionPixelSize(ResourceResolver.getResourceId(context, paddingTopName, dimenType)),
            context.resources.getDimensionPixelSize(ResourceResolver.getResourceId(context, paddingRightName, dimenType)),
            context.resources.getDimensionPixelSize(ResourceResolver.getResourceId(context, paddingBottomName, dimenType)),
        )

        setView(text)

        return this
    }
}
