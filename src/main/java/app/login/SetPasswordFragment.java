/*
 * Hosts the set-password screen. onCreateView inflates its layout, and onViewCreated builds a
 * loading dialog that the user cannot cancel and a LocalStorage, then applies the bold font and
 * wires the submit button. findCachedView remembers view lookups until the view is destroyed.
 * LoginCallback reads loadingDialog and preferences from this fragment, so both exist only after
 * onViewCreated has run.
 */
package app.login;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import checks.NullChecks;

import com.github.loadingview.LoadingView;

import java.util.LinkedHashMap;
import java.util.Map;

import app.listeners.RetryClickListener;

import app.data.LocalStorage;

import app.dialogs.LoadingDialog;

import server.instamarket.R;

public final class SetPasswordFragment extends Fragment {
    public SetPasswordFragment() {
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Maps view ids to views already found; clearing it in onDestroyView keeps a recreated view
     * from getting views of the old hierarchy.
     */
    public Map<Integer, View> viewCache;
    public LoadingDialog loadingDialog;
    public LocalStorage preferences;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NullChecks.checkParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        androidx.fragment.app.FragmentActivity requireActivity = requireActivity();
        NullChecks.checkExpression(requireActivity, "requireActivity()");
        NullChecks.checkParameter(requireActivity, "activity");
        // The dialog's fields are set here: the AlertDialog wraps the inflated loading_view layout
        // and cannot be cancelled by the user, so only code can dismiss it.
        LoadingDialog loadingDialog = new LoadingDialog(requireActivity,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(loadingDialog.activity);
        View inflate = LayoutInflater.from(loadingDialog.activity).inflate(R.layout.loading_view, null);
        loadingDialog.loadingView = (LoadingView) inflate.findViewById(R.id.loading_view);
        builder.setView(inflate);
        builder.setCancelable(false);
        loadingDialog.dialog = builder.create();
        this.loadingDialog = loadingDialog;
        Context requireContext = requireContext();
        NullChecks.checkExpression(requireContext, "requireContext()");
        this.preferences = new LocalStorage(requireContext);
        // One bold typeface from the assets is shared by the title and the submit view; if
        // findCachedView returns null for either id, the setTypeface call throws.
        Typeface createFromAsset = Typeface.createFromAsset(requireContext().getAssets(), "fonts/font_bold.ttf");
        ((TextView) findCachedView(R.id.tv_title)).setTypeface(createFromAsset);
        ((TextView) findCachedView(R.id.tv_submit)).setTypeface(createFromAsset);
        findCachedView(R.id.tv_submit).setOnClickListener(new RetryClickListener(this));
    }

    // Looks up a view by id, caching it until the view is destroyed
    public View findCachedView(int i) {
        Map<Integer, View> map = viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            // Returns null before the view exists or after it is destroyed; misses are never
            // stored, so a later call tries the lookup again.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            if (view == null) {
                return null;
            }
            map.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NullChecks.checkParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_set_password, container, false);
    }
}
