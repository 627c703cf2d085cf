package app.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import checks.NullChecks;

import com.dorteren.smartinsta.Fragment.StoreFragment;
import com.dorteren.smartinsta.MyApplication;

import server.instamarket.R;

public final class StoreClickListener implements View.OnClickListener {
    // Selects which store action this listener performs
    public final int mode;
    /**
     * Any nonzero value for i selects the support-link action, because the switch has no other
     * case.
     */
    public StoreClickListener( StoreFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    public final StoreFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                StoreFragment storeFragment = this.fragment;
                NullChecks.checkParameter(storeFragment, "this$0");
                storeFragment.retry();
                return;
            default:
                StoreFragment storeFragment2 = this.fragment;
                NullChecks.checkParameter(storeFragment2, "this$0");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=shop_support"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    storeFragment2.startActivity(intent);
                } catch (Exception unused) {
                    MyApplication.AppLogger appLogger = MyApplication.logger;
                    Context requireContext = storeFragment2.requireContext();
                    NullChecks.checkExpression(requireContext, "requireContext()");
                    String string = storeFragment2.getString(R.string.telegram_not_install_error_message);
                    NullChecks.checkExpression(string, "getString(R.string.teleg\u2026ot_install_error_message)");
                    appLogger.showMessage(requireContext, string);
                }
                return;
        }
    }
}
