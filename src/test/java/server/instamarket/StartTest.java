/*
 * Drives the login screen under Robolectric against the test backend. First, a new number typed on
 * the title screen must bring up the code-entry fragment and make the backend record a code for
 * that number. Second, after logIn() the launcher must forward straight to MainActivity and finish
 * itself.
 */
package server.instamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.login.LoginCodeFragment;
import com.dorteren.smartinsta.Activity.LoginActivity;
import com.dorteren.smartinsta.Activity.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

    @Test
    public void launcherShowsPhoneInputAndANewNumberGoesToCodeEntry() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(activity.getString(R.string.enter_phone),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_phone)).setText("09121112233");
        activity.findViewById(R.id.tv_submit).performClick();
        // Polled rather than asserted at once, because the code view need not exist right after
        // the click.
        await(() -> activity.findViewById(R.id.otp_view) != null);
        LoginCodeFragment code = (LoginCodeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.login_container);
        assertEquals("09121112233", code.getPhoneNumber());
        // Backend.checkMobile adds an unknown number and calls makeCode, which fills lastCodes. A
        // non-null code shows the number reached the backend as a new one.
        assertNotNull(backend.lastCode("09121112233"));
    }

    @Test
    public void launcherOpensMainScreenWhenLoggedIn() {
        logIn();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // getNextStartedActivity gives the first intent this activity started, so this checks that
        // the very first launch goes to MainActivity.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing turns true once finish() has been called, so the login screen does not stay
        // under the main screen.
        assertEquals(true, controller.get().isFinishing());
    }
}
