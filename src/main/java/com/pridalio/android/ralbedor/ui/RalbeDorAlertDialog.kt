package com.pridalio.android.ralbedor.ui

import android.content.Context
import android.content.DialogInterface
import app.util4.ResourceResolver
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Ixrorio ID 알럿창을 생성하는 유틸
 */
class RalbeDorAlertDialog {
    companion object {
        /**
         * 다이얼로그를 보여준다.
         * @param context 다이얼로그를 표시할 컨텍스트
         * @param title 다이얼로그 제목
         * @param message 다이얼로그 메시지
         * @param positiveButtonText 긍정 버튼 텍스트
         * @param positiveListener 긍정 버튼 클릭 리스너
         * @param negativeButtonText 부정 버튼 텍스트
         * @param negativeListener 부정 버튼 클릭 리스너
         * @param cancelListener 다이얼로그 닫기 리스너
         * @param isCancelable 뒤로 가기, 영역 외 터치 종료를 사용할지 설정 값
         */
        @JvmStatic
        fun show(
            context: Context,
            title: String = "",
            message: String,
            positiveButtonText: String = "",
            positiveListener: DialogInterface.OnClickListener? = null,
            negativeButtonText: String = "",
            negativeListener: DialogInterface.OnClickListener? = null,
            cancelListener: DialogInterface.OnCancelListener? = null,
            isCancelable: Boolean = false
        ) {
            // Dialogs must be created and shown on the main thread, so callers on any thread are
            // moved there.
            CoroutineScope(Dispatchers.Main).launch {
                // 받아오는 버튼 텍스트가 비어있는 경우 리소스에서 기본 값을 가져온다.
                val posBtnText = positiveButtonText.ifBlank {
                    // applicationContext is used only for string lookup; the dialog itself still
                    // needs the original context for its window.
                    ResourceResolver.getResourceString(context.applicationContext, confirmButtonName)
                }
                val negBtnText = negativeButtonText.ifBlank {
                    ResourceResolver.getResourceString(context.applicationContext, cancelButtonName)
                }

                ThemedAlertDialogBuilder(context).apply {
                    setMessageText(message)
                    setPositiveButton(posBtnText, positiveListener)
                    setOnCancelListener(cancelListener)
                    setCancelable(isCancelable)

                    // The negative button appears only if text or a listener was given; blank text
                    // with a listener falls back to the default cancel label.
                    if (negativeButtonText.isNotBlank() || !(negativeListener == null)) {
                        setNegativeButton(negBtnText, negativeListener)
                    }
                    // A blank title leaves the dialog without a title area.
                    if (title.isNotBlank()) {
                        setTitle(title)
                    }

                    create().show()
                }
            }
        }
    }
}
