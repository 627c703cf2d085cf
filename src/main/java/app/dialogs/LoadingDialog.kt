/*
 * Pairs a dialog with a LoadingView so that the animation runs only while the dialog is shown.
 * show and dismiss start and stop both parts together. Either part may be null, in which case its
 * step is skipped. create builds both parts from loading_view.
 */
package app.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.view.LayoutInflater
import com.github.loadingview.LoadingView
import server.instamarket.R

/**
 * A dialog showing the loading animation while a request runs. The screens build the dialog and
 * set loadingView themselves.
 */
class LoadingDialog(@JvmField var activity: Activity, @JvmField var dialog: Dialog?) {
    @JvmField
    var loadingView: LoadingView? = null

    fun show() {
        loadingView?.start()
        dialog?.show()
    }

    fun dismiss() {
        loadingView?.stop()
        dialog?.dismiss()
    }

    companion object {
        // The non-cancelable dialog that every screen builds on loading_view
        @JvmStatic
        fun create(activity: Activity): LoadingDialog {
            val loadingDialog = LoadingDialog(activity, null)
            val view = LayoutInflater.from(activity).inflate(R.layout.loading_view, null)
            loadingDialog.loadingView = view.findViewById(R.id.loading_view)
            // Not cancelable, so the back key and taps outside leave it open until dismiss is
            // called.
            loadingDialog.dialog = AlertDialog.Builder(activity).setView(view).setCancelable(false).create()
            return loadingDialog
        }
    }
}
