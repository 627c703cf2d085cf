/*
 * Retrofit callback that fills StoreActivity's item list with one page of store items. Network
 * failures, HTTP error statuses and a null body show the activity's error view. A non-empty page
 * records the last page from meta and adds the items to itemAdapter. It then either lets the
 * adapter add its loading footer or sets isRefreshing. An empty page stops the loader and swaps
 * the error and retry texts for the no-item text.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import app.adapters.StoreAdapter;
import app.models.StoreItem;
import app.models.StoreResponse;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.Model.Meta;
import com.github.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import server.instamarket.R;

public final class StoreCallback implements Callback<StoreResponse> {
    public final StoreActivity activity;

    @Override
    public void onFailure(Call<StoreResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        t.printStackTrace();
        activity.showError();
    }

    @Override
    public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        ((LoadingView) activity.findView(R.id.loadingView)).stop();
        if (response.isSuccessful()) {
            StoreResponse body = response.body();
            if (body != null) {
                ArrayList<StoreItem> data = body.getItems();
                // A null items list in a successful body throws NullPointerException here instead
                // of reaching showError.
                Intrinsics.checkNotNull(data);
                if (data.size() > 0) {
                    StoreActivity storeActivity = activity;
                    StoreResponse body2 = response.body();
                    Intrinsics.checkNotNull(body2);
                    Meta meta = body2.getMeta();
                    Integer lastPage;
                    if (meta != null) {
                        lastPage = meta.getLastPage();
                    } else {

                        lastPage = null;
                    }
                    // If meta or its last page is null, this throws, so no items are added even
                    // though the loader has already been stopped.
                    Intrinsics.checkNotNull(lastPage);
                    storeActivity.lastPage = lastPage;
                    StoreActivity storeActivity1 = activity;
                    Objects.requireNonNull(storeActivity1);
                    StoreResponse body3 = response.body();
                    Intrinsics.checkNotNull(body3);
                    ArrayList<StoreItem> data1 = body3.getItems();
                    Intrinsics.checkNotNull(data1);
                    // itemAdapter must exist before the first response arrives, or checkNotNull
                    // throws here.
                    StoreAdapter adapter = activity.itemAdapter;
                    Intrinsics.checkNotNull(adapter);
                    adapter.addAll(data1);
                    StoreActivity storeActivity2 = activity;
                    // While currentPage differs from the stored last page, the adapter appends its
                    // own loading footer. When they match, isRefreshing is set instead.
                    if(storeActivity2.currentPage!=storeActivity2.lastPage) {
                        StoreAdapter adapter1 = storeActivity2.itemAdapter;
                        Intrinsics.checkNotNull(adapter1);
                        // Example: currentPage 1 with lastPage 3 adds the footer. A response
                        // handled while currentPage is 3 skips it and sets isRefreshing instead.
                        adapter1.addLoadingFooter();
                    }
                    else{
                        storeActivity2.isRefreshing=true;
                    }

                }
                else{
                    // An empty item list hides the error and retry texts and shows the no-item
                    // text.
                    StoreActivity storeActivity = activity;
                    ((LoadingView) storeActivity.findView(R.id.loadingView)).stop();
                    ((TextView) storeActivity.findView(R.id.tv_error)).setVisibility(View.GONE);
                    ((TextView) storeActivity.findView(R.id.tv_again)).setVisibility(View.GONE);
                    ((TextView) storeActivity.findView(R.id.tv_no_item)).setVisibility(View.VISIBLE);
                }

            } else {
                activity.showError();
            }
        } else {
            // Non-2xx statuses reach this branch, and their body is never read.
            activity.showError();
        }
    }
    public StoreCallback(StoreActivity activity) {
        this.activity = activity;
    }

}
