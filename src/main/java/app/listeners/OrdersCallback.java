/*
 * Retrofit callback that turns one page of the orders request into list rows on OrdersActivity. A
 * transport failure, an HTTP error status or a null body all end in activity.showError(). A
 * non-empty page stores the last page from meta on the activity and appends the items to its
 * adapter. It then either adds a loading footer or sets isRefreshing, depending on whether
 * currentPage has reached lastPage. The callback reads and writes the activity's fields directly,
 * so the adapter must be set before the first response arrives.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import app.adapters.OrdersAdapter;
import app.models.Order;
import app.models.OrdersResponse;

import com.dorteren.smartinsta.Activity.OrdersActivity;
import com.dorteren.smartinsta.Model.Meta;
import com.github.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import server.instamarket.R;

public final class OrdersCallback implements Callback<OrdersResponse> {
    public final OrdersActivity activity;

    @Override
    public void onFailure(Call<OrdersResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        t.printStackTrace();
        activity.showError();
    }

    @Override
    public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        ((LoadingView) activity.findView(R.id.loadingView)).stop();
        if (response.isSuccessful()) {
            OrdersResponse body = response.body();
            if (body != null) {
                ArrayList<Order> data = body.getItems();
                // A successful body with a null items list throws NullPointerException here rather
                // than showing the error view.
                Intrinsics.checkNotNull(data);
                if (data.size() > 0) {
                    OrdersActivity ordersActivity = activity;
                    OrdersResponse body2 = response.body();
                    Intrinsics.checkNotNull(body2);
                    Meta meta = body2.getMeta();
                    Integer lastPage;
                    if (meta != null) {
                        lastPage = meta.getLastPage();
                    } else {

                        lastPage = null;
                    }
                    // A missing meta or a null last page also throws NullPointerException, and
                    // then no items are added.
                    Intrinsics.checkNotNull(lastPage);
                    ordersActivity.lastPage = lastPage;
                    OrdersActivity ordersActivity1 = activity;
                    Objects.requireNonNull(ordersActivity1);
                    OrdersResponse body3 = response.body();
                    Intrinsics.checkNotNull(body3);
                    ArrayList<Order> data1 = body3.getItems();
                    Intrinsics.checkNotNull(data1);
                    OrdersAdapter adapter = activity.adapter;
                    Intrinsics.checkNotNull(adapter);
                    adapter.addAll(data1);
                    OrdersActivity ordersActivity2 = activity;
                    // Example: with currentPage 2 and lastPage 5 the values differ, so
                    // isLoadingAdded is set and a blank Order is added as the footer row. With
                    // currentPage 5 the footer is skipped and isRefreshing becomes true.
                    if(ordersActivity2.currentPage!=ordersActivity2.lastPage) {
                        OrdersAdapter adapter1 = ordersActivity2.adapter;
                        Intrinsics.checkNotNull(adapter1);
                        adapter1.isLoadingAdded = true;
                        // The placeholder Order carries no data and only fills the footer position
                        // in the adapter.
                        Order order = new Order();
                        adapter1.add(order);
                    }
                    else{
                        ordersActivity2.isRefreshing=true;
                    }

                }
                else{
                    // An empty item list is not an error. It hides the error and retry texts and
                    // shows the no-item text.
                    OrdersActivity ordersActivity = activity;
                    ((LoadingView) ordersActivity.findView(R.id.loadingView)).stop();
                    ((TextView) ordersActivity.findView(R.id.tv_error)).setVisibility(View.GONE);
                    ((TextView) ordersActivity.findView(R.id.tv_again)).setVisibility(View.GONE);
                    ((TextView) ordersActivity.findView(R.id.tv_no_item)).setVisibility(View.VISIBLE);
                }

            } else {
                activity.showError();
            }
        } else {
            activity.showError();
        }
    }
    public OrdersCallback(OrdersActivity activity) {
        this.activity = activity;
    }
}
