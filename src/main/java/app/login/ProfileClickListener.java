/*
 * Routes clicks on the profile screen to one of eight actions, chosen by the mode passed to the
 * constructor, so one class serves every button. Modes 0, 3 and 4 open the edit-profile,
 * transactions and orders screens. Mode 1 resets the bottom bar and the navigation graph to the
 * first tab, and mode 2 opens the referral screen only when a positive gift amount is stored. Mode
 * 5 opens a support chat link and mode 6 shows a logout confirmation. Any other value, such as the
 * 7 that the confirmation's yes button uses, logs out through the API.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import checks.NullChecks;

import com.dorteren.smartinsta.Activity.EditProfileActivity;
import com.dorteren.smartinsta.Activity.MainActivity;
import com.dorteren.smartinsta.Activity.OrdersActivity;
import com.dorteren.smartinsta.Activity.ReferralActivity;
import com.dorteren.smartinsta.Activity.TransactionsActivity;
import com.dorteren.smartinsta.Fragment.ProfileFragment;
import com.dorteren.smartinsta.MyApplication;

import app.api.ApiService;
import app.listeners.RetryClickListener;

import app.data.ApiClient;
import app.data.LocalStorage;

import app.dialogs.LoadingDialog;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Retrofit;

import me.ibrahimsn.lib.SmoothBottomBar;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;

import server.instamarket.R;

public final class ProfileClickListener implements View.OnClickListener {
    // Selects which profile action this listener performs
    public final int mode;

    /**
     * The switch has only a default branch, so the fragment is stored the same way for every mode.
     */
    public ProfileClickListener(ProfileFragment fragment, int mode) {
        this.mode = mode;
        switch (mode) {
            default:
                this.fragment = fragment;
        }
    }

    public final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        // apiService stays null unless the logout branch creates it from the shared Retrofit
        // instance.
        ApiService apiService = null;
        switch (mode) {
            case 0: {
                ProfileFragment fragment = this.fragment;
                NullChecks.checkParameter(fragment, "this$0");
                fragment.startActivity(new Intent(fragment.getContext(), EditProfileActivity.class));
                break;
            }
            case 1: {
                ProfileFragment fragment = this.fragment;
                NullChecks.checkParameter(fragment, "this$0");
                // bottomBar and navController are static fields of MainActivity, so this branch
                // depends on a MainActivity having set them.
                SmoothBottomBar smoothBottomBar = MainActivity.bottomBar;
                NullChecks.checkNotNull(smoothBottomBar);
                smoothBottomBar.setItemActiveIndex(0);
                NavController navController = MainActivity.navController;
                // A missing navController is reported by name through throwUninitialized before
                // the graph is touched.
                if (navController == null) {
                    NullChecks.throwUninitialized("navController");
                    throw null;
                }
                // Inflating nav_graph2 again with first_fragment as its start and passing it to
                // setGraph replaces the current graph, so the user returns to the first tab
                // instead of a new destination being pushed.
                NavGraph graph = navController.getNavInflater().inflate(R.xml.nav_graph2);
                graph.setStartDestination(R.id.first_fragment);
                NavController navController2 = MainActivity.navController;
                if (navController2 == null) {
                    NullChecks.throwUninitialized("navController");
                    throw null;
                }
                navController2.setGraph(graph, null);
                break;
            }
            case 2: {
                ProfileFragment fragment = this.fragment;
                NullChecks.checkParameter(fragment, "this$0");
                LocalStorage localStorage = fragment.preferences;
                NullChecks.checkNotNull(localStorage);
                // The gift amount defaults to 0 when it was never stored, so a zero or negative
                // amount makes this click do nothing.
                Integer num = localStorage.preferences.getInt("gift_amount", 0);
                NullChecks.checkNotNull(num);
                if (num > 0) {
                    Intent intent = new Intent(fragment.getContext(), ReferralActivity.class);
                    intent.putExtra("referral_code", fragment.referralCode);
                    fragment.startActivity(intent);
                    break;
                }
                break;
            }
            case 3: {
                ProfileFragment fragment = this.fragment;
                NullChecks.checkParameter(fragment, "this$0");
                fragment.startActivity(new Intent(fragment.getContext(), TransactionsActivity.class));
                break;
            }
            case 4: {
                ProfileFragment fragment = this.fragment;
                NullChecks.checkParameter(fragment, "this$0");
                fragment.startActivity(new Intent(fragment.getContext(), OrdersActivity.class));
                break;
            }
            case 5: {
                ProfileFragment fragment = this.fragment;
                NullChecks.checkParameter(fragment, "this$0");
                try {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=shop_support"));
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent2);
                } catch (Exception unused) {
                    MyApplication.AppLogger appLogger = MyApplication.logger;
                    Context requireContext = fragment.requireContext();
                    NullChecks.checkExpression(requireContext, "requireContext()");
                    String string = fragment.getString(R.string.telegram_not_install_error_message);
                    NullChecks.checkExpression(string, "getString(R.string.teleg\u2026ot_install_error_message)");
                    appLogger.showMessage(requireContext, string);
                    break;
                }
                break;
            }
            case 6: {
                ProfileFragment fragment = this.fragment;
                NullChecks.checkParameter(fragment, "this$0");
                // The dialog is built on the activity rather than a plain context, and
                // requireActivity throws if the fragment is detached.
                Dialog dialog = new Dialog(fragment.requireActivity());
                // The transparent background means only the layout's content is drawn.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                NullChecks.checkNotNull(window);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_logout);
                Window window2 = dialog.getWindow();
                NullChecks.checkNotNull(window2);
                WindowManager.LayoutParams attributes = window2.getAttributes();
                // The dialog appears as a full-width panel at the bottom.
                attributes.gravity = Gravity.BOTTOM;
                // The DialogAnimation style controls how the bottom panel enters and leaves.
                attributes.windowAnimations = R.style.DialogAnimation;
                window2.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window2.setAttributes(attributes);
                View findViewById = dialog.findViewById(R.id.tv_yes);
                NullChecks.checkExpression(findViewById, "myDialog.findViewById(R.id.tv_yes)");
                TextView textView = (TextView) findViewById;
                View findViewById2 = dialog.findViewById(R.id.tv_no);
                NullChecks.checkExpression(findViewById2, "myDialog.findViewById(R.id.tv_no)");
                TextView textView2 = (TextView) findViewById2;
                // The yes button gets a new listener in mode 7, which falls into the default
                // branch and logs out; the no button's listener is given the dialog.
                textView.setOnClickListener(new ProfileClickListener(fragment,7));
                textView2.setOnClickListener(new RetryClickListener(dialog));
                // The user can also close the dialog with back or by touching outside it, and then
                // neither button's action runs.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }
            default: {
                ProfileFragment fragment = this.fragment;
                NullChecks.checkParameter(fragment, "this$0");
                LoadingDialog loadingDialog = fragment.loadingDialog;
                NullChecks.checkNotNull(loadingDialog);
                loadingDialog.show();
                // The Retrofit instance is created on first use and kept in ApiClient.retrofit, so
                // later calls reuse the same base URL and Gson converter.
                if (ApiClient.retrofit == null) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl("https://app.shop.example");
                    GsonConverterFactory converterFactory = GsonConverterFactory.create();
                    builder.addConverterFactory(converterFactory);
                    ApiClient.retrofit = builder.build();
                }
                Retrofit restClient = ApiClient.retrofit;
                if (restClient != null) {
                    apiService = restClient.create(ApiService.class);
                }
                MyApplication.AppLogger appLogger2 = MyApplication.logger;
                NullChecks.checkParameter("apiUrl: /public/api/logout", "text");
                NullChecks.checkNotNull(apiService);
                LocalStorage localStorage2 = fragment.preferences;
                NullChecks.checkNotNull(localStorage2);
                // The stored token is sent with the logout path, and LogoutCallback gets the
                // fragment to handle the reply; this method does not dismiss the loading dialog it
                // showed.
                apiService.request("/public/api/logout", localStorage2.getToken()).enqueue(new LogoutCallback(fragment));
                break;
            }
        }
    }
}
