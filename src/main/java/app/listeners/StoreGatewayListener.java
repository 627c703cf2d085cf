/*
 * Reacts to a store item being chosen from StoreAdapter by starting a purchase for that item. It
 * refreshes the stored login, sets the activity's gateway and dismisses the loading dialog. It
 * then either submits the transaction directly through StoreActivity.submitTransaction, or builds
 * a PaymentRequest from the item's price. In that case it hands the request to PaymentGateway with
 * a PaymentCallback bound to the item id.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import app.adapters.StoreAdapter;
import app.dialogs.LoadingDialog;
import app.data.LocalStorage;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.MyApplication;

import java.util.Objects;

import payment.PaymentGateway;
import payment.PaymentRequest;

import server.instamarket.R;

public final class StoreGatewayListener implements StoreAdapter.GatewayListener {
    public final StoreActivity activity;

    @Override
    public void onSelected(int position) {
        LocalStorage localStorage = activity.authStore;
        Intrinsics.checkNotNull(localStorage);
        // authStore re-reads the stored login on every selection, before either payment path runs.
        localStorage.refresh();
        StoreActivity store = activity;
        store.gateway = "zarinpal";
        MyApplication.AppLogger logger = MyApplication.logger;
        String text = new StringBuilder("gateway: ").append(store.gateway).toString();
        Intrinsics.checkNotNullParameter(text, "text");
        LoadingDialog loadingDialog = store.loadingDialog;
        Intrinsics.checkNotNull(loadingDialog);
        loadingDialog.dismiss();
        if (activity.gateway.equals("bazar") || activity.gateway.equals("myket")) {
            StoreActivity store3 = activity;
            StoreAdapter adapter2 = store3.itemAdapter;
            Intrinsics.checkNotNull(adapter2);
            Integer storeItemId = adapter2.getItem(position).getId();
            Intrinsics.checkNotNull(storeItemId);
            // The direct path passes null as the last argument of submitTransaction and sends no
            // amount.
            StoreActivity.submitTransaction(store3, storeItemId, store.gateway, null);
        } else {
            StoreActivity store2 = activity;
            StoreAdapter adapter = store2.itemAdapter;
            Intrinsics.checkNotNull(adapter);
            Integer storeItemId = adapter.getItem(position).getId();
            StoreAdapter adapter3 = activity.itemAdapter;
            Intrinsics.checkNotNull(adapter3);
            String string = adapter3.getItem(position).getPrice();
            Intrinsics.checkNotNull(string);
            // The price string must hold a plain integer: "50000" gives 50000, while a decimal or
            // empty price throws NumberFormatException before any request is built.
            int amount = Integer.parseInt(string);
            StoreActivity store4 = activity;
            Intrinsics.checkNotNull(storeItemId);
            Objects.requireNonNull(store4);
            PaymentRequest request = new PaymentRequest();
            request.merchantId = "ZARINPAL_MERCHANT_ID";
            request.amount = amount;
            request.description = "افزایش اعتبار فروشگاه نمونه";
            request.callbackUrl = new StringBuilder("return://").append(store4.getString(R.string.payment_key2)).toString();
            request.showInvoice = false;
            // PaymentCallback receives the activity and the item id, while the amount is carried
            // only in the request.
            PaymentGateway.getInstance(store4.getApplicationContext()).startPayment(request, new PaymentCallback(store4, storeItemId));
        }
    }

    public StoreGatewayListener(StoreActivity activity) {
        this.activity = activity;
    }
}
