/*
 * Shows a single toast at a time, cancelling the previous one before each show. Reflection handles
 * to Toast's internal TN object and its handler are looked up once at initialization. Each new
 * toast then has that handler replaced by a wrapper that swallows exceptions during message
 * dispatch while passing handling to the original handler. If either lookup fails, toasts are
 * shown without the wrapper.
 */
package app.util

import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.taltetec.eframe.app.BaseApplication
import java.lang.reflect.Field

object ToastUtils {
    private var toast: Toast? = null

    private var tnField: Field? = null
    private var mHandlerField: Field? = null

    init {
        try {
            // 原 Toast 对象内部的 TN 对象
            tnField = Toast::class.java.getDeclaredField("mTN")
            tnField?.isAccessible = true
            // TN 类中的 mHandler 字段，我们需要替换掉它的 mHandler
            mHandlerField = tnField?.type?.getDeclaredField("mHandler")
            mHandlerField?.isAccessible = true
        } catch (e: Exception) {
            // 反射失败不应该影响 Toast 本身功能
        }
    }

    private fun cancelToast() {
        toast?.cancel()
        toast = null
    }

    /**
     * 重点在这里，反射进去替换掉 mHandler，拦截处理
     */
    private fun hookToast(toast: Toast) {
        try {
            if (tnField != null) {
                val mTN = tnField!![toast] // 从 mTN 字段中拿到 TN 对象
                val preMHandler = mHandlerField!![mTN] as? Handler // TN 对象中的 mHandler
                mHandlerField!![mTN] = SafeHandler(preMHandler) // 替换成我们自定了 Handler
            }
        } catch (_: Exception) {
            // 反射失败不应该影响 Toast 本身功能
        }
    }

    /**
     * show toast
     *
     * @param content Content
     */
    fun show(
        content: String, layoutResId: Int,
        callback: (view: View) -> Unit, duration: Int
    ) {
        try {
            cancelToast()
            // On API 30 and above with an activity count of zero, a system text toast is built and
            // the layout and callback are skipped. Otherwise the layout is inflated, passed to the
            // callback to be filled in, and set as the toast's view along with the duration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && BaseApplication.activityCount == 0) {
                // API 30 及以上且计数为 0 时，使用系统默认样式的 Toast
                toast = Toast.makeText(BaseApplication.baseApp, content, duration)
                toast!!.setText(content)
            } else {
                // 自定义 Toast
                val v = LayoutInflater.from(BaseApplication.baseApp).inflate(layoutResId, null)
                callback.invoke(v)
                toast = Toast(BaseApplication.baseApp)
                toast!!.view = v
                toast!!.duration = duration
            }
            toast!!.setGravity(Gravity.CENTER, 0, 0)
            // Hooking before show() means the replacement handler is already in place when the
            // toast starts receiving messages.
            hookToast(toast!!)
            toast!!.show()
        } catch (ignored: Exception) {
            // 显示失败时忽略
        }
    }

    private class SafeHandler(private val delegate: Handler?) : Handler() {
        /**
         * Exceptions thrown while a message is handled are caught here and discarded.
         * handleMessage forwards to the original handler, or does nothing when none was found.
         */
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (_: Exception) {

            }
        }

        override fun handleMessage(msg: Message) {
            delegate?.handleMessage(msg) // 需要委托给原 Handler 执行
        }
    }
}
