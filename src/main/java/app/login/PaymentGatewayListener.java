/*
 * Turns a tap on a store item into a purchase. It refreshes stored settings and sets the
 * fragment's gateway field, then picks one of two paths by that value. For the two store-billing
 * gateway names it hands the item id to MainActivity.startPurchase. Otherwise it builds a
 * PaymentRequest from the item's price and starts it through the PaymentGateway singleton, passing
 * a PaymentResultListener that holds the activity and the item id. The host activity must be a
 * MainActivity, because both paths cast getActivity() to that type.
 */
package app.login;

import checks.NullChecks;

import com.dorteren.smartinsta.Activity.MainActivity;
import com.dorteren.smartinsta.Fragment.StoreFragment;
import com.dorteren.smartinsta.MyApplication;

import app.adapters.StoreAdapter;
import app.data.LocalStorage;
import app.listeners.PaymentResultListener;

import app.dialogs.LoadingDialog;

import payment.PaymentGateway;
import payment.PaymentRequest;

import server.instamarket.R;

public final class PaymentGatewayListener implements StoreAdapter.OnItemClickListener {
    public PaymentGatewayListener(StoreFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final StoreFragment fragment;

    @Override
    public void onItemClick(int pos) {
        LocalStorage localStorage = this.fragment.preferences;
        NullChecks.checkNotNull(localStorage);
        localStorage.refresh();
        // Each click assigns the gateway here, replacing whatever value the fragment held, and the
        // branch below is chosen from this value.
        this.fragment.gateway = "zarinpal";
        MyApplication.AppLogger appLogger = MyApplication.logger;
        NullChecks.checkParameter(new StringBuilder("gateway: ").append(this.fragment.gateway).toString(), "text");
        if (this.fragment.gateway.equals("bazar") || this.fragment.gateway.equals("myket")) {
            MainActivity mainActivity = (MainActivity) this.fragment.getActivity();
            NullChecks.checkNotNull(mainActivity);
            StoreAdapter adapter = this.fragment.adapter;
            NullChecks.checkNotNull(adapter);
            Integer itemId = adapter.getItem(pos).getId();
            NullChecks.checkNotNull(itemId);
            int itemIdValue = itemId;
            StoreFragment storeFragment = this.fragment;
            mainActivity.startPurchase(itemIdValue, storeFragment.gateway, storeFragment.purchasePayload, null);
            return;
        }
        StoreAdapter adapter2 = this.fragment.adapter;
        NullChecks.checkNotNull(adapter2);
        Integer itemId2 = adapter2.getItem(pos).getId();
        StoreAdapter adapter3 = this.fragment.adapter;
        NullChecks.checkNotNull(adapter3);
        String price = adapter3.getItem(pos).getPrice();
        NullChecks.checkNotNull(price);
        // The price string must contain only decimal digits: "50000" gives an amount of 50000,
        // while "12,000" or an empty string makes parseInt throw NumberFormatException.
        int parseInt = Integer.parseInt(price);
        MainActivity mainActivity2 = (MainActivity) this.fragment.getActivity();
        NullChecks.checkNotNull(mainActivity2);
        NullChecks.checkNotNull(itemId2);
        int intValue = itemId2;
        LoadingDialog loadingDialog = mainActivity2.loadingDialog;
        NullChecks.checkNotNull(loadingDialog);
        // The activity's loading dialog is shown before the payment starts, and this method never
        // dismisses it.
        loadingDialog.show();
        PaymentRequest request = new PaymentRequest();
        request.merchantId = "00000000-0000-0000-0000-000000000000";
        request.amount = parseInt;
        request.description = "افزایش اعتبار فروشگاه";
        request.callbackUrl = new StringBuilder("return://").append(mainActivity2.getString(R.string.payment_key)).toString();
        request.showInvoice = false;
        // Apart from the amount in the request, the item id given to PaymentResultListener is the
        // only value from the tapped item that is passed on.
        PaymentGateway.getInstance(mainActivity2.getApplicationContext()).startPayment(request, new PaymentResultListener(mainActivity2, intValue));
    }
}
