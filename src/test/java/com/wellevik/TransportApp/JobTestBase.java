package com.wellevik.TransportApp;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host with the backend stand-in, and drives it by the runner's commands. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected final AppRunner app = new AppRunner();

    @After
    public void stopServer() throws Exception {
        if (app.server != null)
            app.server.stop();
    }

    /** Runs runner commands, one a string. */
    protected void run(String... commands) throws Exception {
        for (String c : commands)
            app.exec(c);
    }

    /** What the screen shows now. */
    protected String screen() {
        return app.show();
    }

    /** First login with the seed's customer, user and password, up to Main. */
    protected void login() throws Exception {
        app.start(null);
        run("type customer_login_customerid 1001", "type customer_login_username driver",
                "type customer_login_password 1234", "click customer_login_LogInOkButton");
        waitFor("== Main");
    }

    /** Settles again until the screen shows the text (bounded), for work that outlasts one settle. */
    protected String waitFor(String text) throws Exception {
        for (int i = 0; i < 30 && !screen().contains(text); i++)
            run("wait");
        return screen();
    }
}
