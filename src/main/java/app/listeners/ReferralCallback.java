/*
 * Retrofit callback that appends one page of referrals to ReferralActivity and updates the
 * invited-persons count shown on the screen. Failures, HTTP error statuses and a null body all go
 * to activity.showError(). A successful body first refreshes the count. A non-empty page then
 * stores the last page from meta, adds the items to the adapter, and either appends a blank footer
 * row or sets isRefreshing. An empty page only updates the count, and no list or no-item text
 * changes here.
 */
package app.listeners;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import app.adapters.ReferralAdapter;
import app.models.Referral;
import app.models.ReferralResponse;

import com.dorteren.smartinsta.Activity.ReferralActivity;
import com.dorteren.smartinsta.Model.Meta;
import com.github.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import server.instamarket.R;

public final class ReferralCallback implements Callback<ReferralResponse> {
    public final ReferralActivity activity;

    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        t.printStackTrace();
        activity.showError();
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        ((LoadingView) activity.findView(R.id.loadingView)).stop();
        if (response.isSuccessful()) {
            ReferralResponse body = response.body();
            if (body != null) {
                ArrayList<Referral> data = body.getItems();
                Intrinsics.checkNotNull(data);
                int dataSize = data.size();
                // The count covers every page loaded so far, not only this one (the footer is no row)
                ReferralAdapter loaded = activity.adapter;
                // Example: 10 rows already shown plus the footer give getItemCount 11. Subtracting
                // 1 for the footer and adding a new page of 10 shows 20. The count is taken before
                // addAll below, which is why dataSize is added.
                int invited = loaded.getItemCount() - (loaded.isLoadingAdded ? 1 : 0) + dataSize;
                ((TextView) activity.findView(R.id.tv_invited_counts)).setText(activity.getString(R.string.invited_persons) + ": " + invited);
                if (dataSize > 0) {
                    ReferralActivity referralActivity = activity;
                    ReferralResponse body2 = response.body();
                    Intrinsics.checkNotNull(body2);
                    Meta meta = body2.getMeta();
                    Integer lastPage;
                    if (meta != null) {
                        lastPage = meta.getLastPage();
                    } else {

                        lastPage = null;
                    }
                    // A missing meta or a null last page throws NullPointerException here, after
                    // the count has already been updated.
                    Intrinsics.checkNotNull(lastPage);
                    referralActivity.lastPage = lastPage;
                    ReferralActivity referralActivity1 = activity;
                    Objects.requireNonNull(referralActivity1);
                    ReferralResponse body3 = response.body();
                    Intrinsics.checkNotNull(body3);
                    ArrayList<Referral> data1 = body3.getItems();
                    Intrinsics.checkNotNull(data1);
                    ReferralAdapter adapter =activity.adapter;
                    Intrinsics.checkNotNull(adapter);
                    adapter.addAll(data1);
                    ReferralActivity referralActivity2 = activity;
                    // While currentPage has not reached lastPage, isLoadingAdded is set and a
                    // blank Referral is added as the footer row. That flag is what the count above
                    // subtracts when the next page arrives.
                    if(referralActivity2.currentPage!=referralActivity2.lastPage) {
                        ReferralAdapter adapter1 = referralActivity2.adapter;
                        Intrinsics.checkNotNull(adapter1);
                        adapter1.isLoadingAdded = true;
                        Referral referral = new Referral();
                        adapter1.add(referral);
                    }
                    else{
                        referralActivity2.isRefreshing=true;
                    }

                }
            } else {
                activity.showError();
            }
        } else {
            activity.showError();
        }
    }
    public ReferralCallback(ReferralActivity activity) {
        this.activity = activity;
    }
}
