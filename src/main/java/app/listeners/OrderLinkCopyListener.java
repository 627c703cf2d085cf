/*
 * Long-press handler for the order details screen: it puts the activity's linkUrl on the clipboard
 * as plain text and then shows a toast with the link_copy_message string through the app logger.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.dorteren.smartinsta.Activity.OrderDetailsActivity;
import com.dorteren.smartinsta.MyApplication;

import server.instamarket.R;

public final class OrderLinkCopyListener implements View.OnLongClickListener {
    public final OrderDetailsActivity activity;

    @Override
    public final boolean onLongClick(View view) {
        OrderDetailsActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // getSystemService returns null when no clipboard service exists, and the checkNotNull
        // below then throws NullPointerException before any clip is set.
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
        ClipData data = ClipData.newPlainText("Copied", activity.linkUrl);
        Intrinsics.checkNotNull(clipboardManager);
        clipboardManager.setPrimaryClip(data);
        MyApplication.AppLogger logger = MyApplication.logger;
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        String string = activity.getString(R.string.link_copy_message);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.link_copy_message)");
        logger.showToast(applicationContext, string);
        // Returning true consumes the long press, so the view does not treat it as unhandled.
        return true;
    }
    public OrderLinkCopyListener(OrderDetailsActivity activity) {
        this.activity = activity;
    }
}
