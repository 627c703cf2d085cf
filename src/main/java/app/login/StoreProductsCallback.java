/*
 * Receives one page of store products for StoreFragment and stops the loading spinner before any
 * branch runs. A non-empty page records the last page number from the response meta, appends the
 * items to the adapter, and then either adds a loading footer or marks the fragment as being at
 * its last page. An empty page shows the no-item text. A failed call, an error status or a missing
 * body calls showError.
 */
package app.login;

import android.view.View;
import android.widget.TextView;

import checks.NullChecks;

import com.dorteren.smartinsta.Fragment.StoreFragment;
import com.dorteren.smartinsta.Model.Meta;
import com.github.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.Objects;

import app.adapters.StoreAdapter;

import app.models.ProductListResponse;
import app.models.StoreItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import server.instamarket.R;

public final class StoreProductsCallback implements Callback<ProductListResponse> {
    public StoreProductsCallback(StoreFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final StoreFragment fragment;
    @Override
    public void onFailure(Call<ProductListResponse> call, Throwable t) {
        NullChecks.checkParameter(call, "call");
        NullChecks.checkParameter(t, "t");
        // Transport failures print the stack trace and then go to the same showError path as error
        // statuses.
        t.printStackTrace();
        this.fragment.showError();
    }

    @Override
    public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
        Integer last_page;
        NullChecks.checkParameter(call, "call");
        NullChecks.checkParameter(response, "response");
        ((LoadingView) this.fragment.findCachedView(R.id.loadingView)).stop();
        if (response.isSuccessful()) {
            ProductListResponse body = response.body();
            if (body != null) {
                ArrayList<StoreItem> arrayList = body.getItems();
                NullChecks.checkNotNull(arrayList);
                // Only a list with at least one item takes part in paging; an empty list goes to
                // the no-item branch below.
                if (arrayList.size() > 0) {
                    StoreFragment storeFragment = this.fragment;
                    ProductListResponse body2 = response.body();
                    NullChecks.checkNotNull(body2);
                    Meta meta = body2.getMeta();
                    if (meta != null) {
                        last_page = meta.getLastPage();
                    } else {
                        last_page = null;
                    }
                    // A page that has items must carry a meta block with a last page, because that
                    // value becomes the fragment's lastPage.
                    NullChecks.checkNotNull(last_page);
                    storeFragment.lastPage = last_page;
                    Objects.requireNonNull(this.fragment);
                    ProductListResponse listResponse = response.body();
                    NullChecks.checkNotNull(listResponse);
                    ArrayList<StoreItem> items = listResponse.getItems();
                    NullChecks.checkNotNull(items);
                    StoreAdapter adapter = this.fragment.adapter;
                    NullChecks.checkNotNull(adapter);
                    adapter.addItems(items);
                    // For example, currentPage 2 with lastPage 5 appends a footer so more pages
                    // can load, while 5 with 5 sets isLastPage instead.
                    if (this.fragment.currentPage != this.fragment.lastPage) {
                        StoreAdapter adapter2 = this.fragment.adapter;
                        NullChecks.checkNotNull(adapter2);
                        adapter2.addLoadingFooter();
                        return;
                    }
                    this.fragment.isLastPage = true;
                    return;
                }
                // An empty list hides the error and retry views and shows the no-item text.
                StoreFragment storeFragment2 = this.fragment;
                ((LoadingView) storeFragment2.findCachedView(R.id.loadingView)).stop();
                ((TextView) storeFragment2.findCachedView(R.id.tv_error)).setVisibility(View.GONE);
                ((TextView) storeFragment2.findCachedView(R.id.tv_again)).setVisibility(View.GONE);
                ((TextView) storeFragment2.findCachedView(R.id.tv_no_item)).setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached for non-2xx statuses and for 2xx replies that have no body.
        this.fragment.showError();
    }
}
