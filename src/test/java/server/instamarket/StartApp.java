/*
 * Runs LoginActivity through Robolectric's full lifecycle and then walks the login container's
 * view tree depth-first. It prints each visible text view, with a bracketed hint where the text is
 * empty.
 */
package server.instamarket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.smartinsta.Activity.LoginActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its host would (mvn test -Dtest=StartApp): the backend stand-in, the app
 * pointed at it, then the launcher, and prints the texts that its first screen shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        System.out.println("Backend at " + backend.url() + "; the first screen shows:");
        print(activity.findViewById(R.id.login_container));
    }

    private static void print(View view) {
        // The visibility test applies only to text views. Children of a hidden group are still
        // walked and printed if they are VISIBLE themselves.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            // An EditText is a TextView, so an empty phone field prints as its hint. A view with
            // no hint prints as "[null]".
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
