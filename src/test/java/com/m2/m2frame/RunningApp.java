/*
 * Base for the app tests: each test begins with Adjust reset, the bridge's recorded answers
 * cleared and AppActivity brought up through setup, so start-up has already run. The helpers read
 * Cocos2dxLuaJavaBridge.answers, whose entries have the form "function value", only after settle
 * has drained the main looper and the GL thread. answers filters by function, extenAnswers unpacks
 * the onExtenInterRespone JSON into "type data", and extenAnswer and lastAnswer pick the newest.
 */
package com.m2.m2frame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityThread;
import android.content.ContextWrapper;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Starts the app as Android does (INTERNET granted at install, then the Application, then the
 * launcher activity) and reads the answers that reach the engine's script bridge.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class RunningApp {
    /**
     * Kept so tests can drive later lifecycle steps, such as pause, stop and destroy.
     */
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        shadowOf(new ContextWrapper(ActivityThread.currentActivityThread().getSystemContext()))
                .grantPermissions(Manifest.permission.INTERNET);
        // Adjust's singleton outlives a test in Robolectric's class loader: start it afresh, as in a new process.
        AdjustTestOptions teardown = new AdjustTestOptions();
        teardown.teardown = true;
        Adjust.setTestOptions(teardown);
        // answers is static, so entries from the previous test would otherwise be read here.
        Cocos2dxLuaJavaBridge.answers.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Drops that request from the queue, so a test's next getNextStartedActivityForResult
        // returns a screen the test itself started.
        shadowOf(activity).getNextStartedActivityForResult(); // the start's storage permission request
    }

    /** Runs what the main looper and the GL thread hold, until both are idle. */
    protected void settle() throws InterruptedException {
        // Three rounds because each thread's work can post to the other: a GL task may post to the
        // main looper, and the reverse.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            // The latch task runs after all GL work queued before it; await returns after 10
            // seconds even if the task never ran, without failing.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
            done.await(10, TimeUnit.SECONDS);
        }
    }

    /** The values that the script function was called with, oldest first. */
    protected List<String> answers(String function) throws InterruptedException {
        settle();
        List<String> values = new ArrayList<>();
        for (String answer : Cocos2dxLuaJavaBridge.answers) {
            // The space keeps a name from matching a longer one that begins with it, such as
            // onLogin against onLoginRespone.
            if (answer.startsWith(function + " ")) {
                values.add(answer.substring(function.length() + 1));
            }
        }
        return values;
    }

    /** Each onExtenInterRespone as "type data", oldest first. */
    protected List<String> extenAnswers() throws Exception {
        List<String> answers = new ArrayList<>();
        for (String value : answers("onExtenInterRespone")) {
            JSONObject answer = new JSONObject(value);
            answers.add(answer.getString("type") + " " + answer.getString("data"));
        }
        return answers;
    }

    /** The data of the newest onExtenInterRespone of that type, or null. */
    protected String extenAnswer(String type) throws Exception {
        String data = null;
        for (String answer : extenAnswers()) {
            // Later matches overwrite earlier ones, so the newest wins; null remains when no
            // answer has the type.
            if (answer.startsWith(type + " ")) {
                data = answer.substring(type.length() + 1);
            }
        }
        return data;
    }

    /** The newest answer to the script function, as JSON. */
    protected JSONObject lastAnswer(String function) throws Exception {
        List<String> values = answers(function);
        // Throws IndexOutOfBoundsException when the function was never answered.
        return new JSONObject(values.get(values.size() - 1));
    }
}
