package com.pingan.mushroom;

import static org.junit.Assert.assertTrue;

import com.pingan.mushroom.activity.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import loginserver.LoginServer;

/** The hall that the hall and login tests launch, against the login-server stand-in. */
public abstract class HallFixture {
    protected MainActivity main;
    protected ActivityController<MainActivity> hallController;

    @BeforeClass
    public static void startServer() throws Exception {
        LoginServer.start();
    }

    /** Destroying the hall takes it off the bus, so the next test's events reach its own hall alone. */
    @After
    public void closeHall() {
        if (hallController != null) hallController.destroy();
    }

    protected MainActivity launch() {
        return main = (hallController = Robolectric.buildActivity(MainActivity.class)).setup().get();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(HallStart.waitFor(condition));
    }
}
