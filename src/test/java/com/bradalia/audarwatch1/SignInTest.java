package com.bradalia.audarwatch1;

import android.app.Activity;

import com.bradalia.audarwatch1.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bradalia.audarwatch1.AppRunner.launch;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void launchWithoutLoginOpensTheLoginScreen() {
        Activity screen = launch();
        assertTrue(screen instanceof LoginActivity);
    }
}
