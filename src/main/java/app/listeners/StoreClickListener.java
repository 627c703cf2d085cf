/*
 * Click handler shared by StoreActivity views, chosen by mode. Mode 0 calls initViews on the
 * activity. Any other value opens a Telegram link with ACTION_VIEW, and shows a toast with
 * telegram_not_install_error_message if starting it fails.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.MyApplication;

import server.instamarket.R;

public final class StoreClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Only 0 is handled specially, and every other value takes the Telegram
     * path.
     */
    public final int mode;
    public final StoreActivity activity;

    @Override
    public final void onClick(View view) {
        switch (mode){
            case 0:
                StoreActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.initViews();
                break;
            default:
                // open the support chat in Telegram
                Activity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("tg://resolve?domain=example_helpdesk"));
                    // FLAG_ACTIVITY_NEW_TASK starts the target in its own task instead of on top
                    // of the store screen's stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity2.startActivity(intent);
                } catch (Exception e) {
                    MyApplication.AppLogger logger = MyApplication.logger;
                    Context applicationContext = activity2.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                    String string = activity2.getString(R.string.telegram_not_install_error_message);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.teleg\u2026ot_install_error_message)");
                    logger.showToast(applicationContext, string);
                }

                break;
        }
    }
    public StoreClickListener(StoreActivity activity,int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
