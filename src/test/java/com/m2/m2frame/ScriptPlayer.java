/*
 * Replays the script file call by call through reflection, printing each line and each screen it
 * handles. After each call, settle lets the answers reach the bridge; then any screen started for
 * result is run in Robolectric and its outcome is handed back to the app before the next line.
 */
package com.m2.m2frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.m2.sdk.ChannelAndroid;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: brings the app up and plays the game scripts' part. Each line of the file named by
 * -Dscript is one ChannelAndroid call: the method, then each string argument after one space (the
 * last takes the rest of the line). The script bridge prints every answer it receives. A screen
 * that the app starts for a result (Google sign-in, Facebook share) is closed with no result, as a
 * user going back.
 */
public class ScriptPlayer extends RunningApp {
    @Test
    public void play() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            Method call = null;
            for (Method method : ChannelAndroid.class.getMethods()) {
                // Matches by name only: with overloads, the last method listed by getMethods is
                // kept, and an unknown name leaves call null, ending the play with a
                // NullPointerException.
                if (method.getName().equals(line.split(" ")[0])) {
                    call = method;
                }
            }
            // The limit of parameter count + 1 lets the last argument keep its spaces: for the
            // one-parameter init, "init a b" splits into "init" and "a b".
            String[] words = line.split(" ", call.getParameterCount() + 1);
            System.out.println("script -> " + line);
            // Every argument is a String and the receiver is null, so only static methods whose
            // parameters are all Strings can be called.
            call.invoke(null, (Object[]) Arrays.copyOfRange(words, 1, words.length));
            settle();
            ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
            if (screen != null) {
                answerScreen(screen.intent);
            }
        }
    }

    /**
     * Runs the screen in Robolectric; its result, or a cancel when it waits for the user, goes back.
     */
    private void answerScreen(Intent intent) throws Exception {
        // The class comes from the Intent's component, so only explicit Intents can be opened
        // here.
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        settle();
        boolean answered = screen.isFinishing();
        System.out.println("screen " + intent.getComponent().getShortClassName() + (answered ? " answered" : " closed"));
        shadowOf(activity).receiveResult(intent, answered ? shadowOf(screen).getResultCode() : Activity.RESULT_CANCELED,
                answered ? shadowOf(screen).getResultIntent() : null);
        settle();
    }
}
