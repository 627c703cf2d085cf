/*
 * Handles the server's reply to a login request started from SetPasswordFragment. It reads that
 * fragment's loadingDialog and preferences, which onViewCreated sets, so a request should only be
 * sent after the fragment's view exists. Every path dismisses the loading dialog first. A
 * successful status with a non-null JSON body marks the user as logged in, opens MainActivity and
 * finishes the host activity. Any other reply is logged and shown as an invalid-password message,
 * and a transport failure shows a generic try-again message.
 */
package app.login;

import android.content.Context;
import android.content.Intent;

import checks.NullChecks;

import com.dorteren.smartinsta.Activity.MainActivity;
import com.dorteren.smartinsta.MyApplication;

import app.data.LocalStorage;

import app.dialogs.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import server.instamarket.R;

import com.google.gson.JsonObject;

public final class LoginCallback implements Callback<JsonObject> {
    public LoginCallback(SetPasswordFragment fragment) {
        super();
        owner = fragment;
    }

    /**
     * The fragment that supplies the dialog, the storage and the context on every callback path.
     */
    public final SetPasswordFragment owner;

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        NullChecks.checkParameter(call, "call");
        NullChecks.checkParameter(t, "t");
        MyApplication.AppLogger appLogger = MyApplication.logger;
        NullChecks.checkParameter(String.valueOf(t.getMessage()), "text");
        SetPasswordFragment setPasswordFragment = owner;
        LoadingDialog loadingDialog = setPasswordFragment.loadingDialog;
        NullChecks.checkNotNull(loadingDialog);
        loadingDialog.dismiss();
        Context requireContext = setPasswordFragment.requireContext();
        NullChecks.checkExpression(requireContext, "requireContext()");
        String string = setPasswordFragment.getString(R.string.error_try_again_message);
        NullChecks.checkExpression(string, "getString(R.string.error_try_again_message)");
        appLogger.showMessage(requireContext, string);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        NullChecks.checkParameter(call, "call");
        NullChecks.checkParameter(response, "response");
        LoadingDialog loadingDialog = owner.loadingDialog;
        NullChecks.checkNotNull(loadingDialog);
        loadingDialog.dismiss();
        // Both conditions must hold: a 2xx status with a null body still falls through to the
        // invalid-password path below.
        if (response.isSuccessful()) {
            JsonObject body = response.body();
            if (body != null) {
                LocalStorage localStorage = owner.preferences;
                NullChecks.checkNotNull(localStorage);
                localStorage.setLoggedIn(true);
                SetPasswordFragment setPasswordFragment = owner;
                setPasswordFragment.startActivity(new Intent(setPasswordFragment.requireContext(), MainActivity.class));
                // Finishing the activity takes the login screen off the back stack, so pressing
                // back in MainActivity does not return here.
                owner.requireActivity().finish();
                return;
            }
        }
        // Reached for non-2xx statuses, for example 401, and for 2xx replies without a body; both
        // are shown to the user as a wrong password.
        MyApplication.AppLogger appLogger = MyApplication.logger;
        appLogger.logResponse(response);
        SetPasswordFragment setPasswordFragment2 = owner;
        LoadingDialog loadingDialog2 = setPasswordFragment2.loadingDialog;
        NullChecks.checkNotNull(loadingDialog2);
        loadingDialog2.dismiss();
        Context requireContext = setPasswordFragment2.requireContext();
        NullChecks.checkExpression(requireContext, "requireContext()");
        String string = setPasswordFragment2.getString(R.string.error_invalid_password);
        NullChecks.checkExpression(string, "getString(R.string.error_invalid_password)");
        appLogger.showMessage(requireContext, string);
    }
}
