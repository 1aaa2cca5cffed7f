/*
 * Finds the manifest's launcher activity by asking the package manager for the app's launch
 * intent, builds it under Robolectric, clicks btnStart, then builds whichever activity that click
 * started and prints its title and every leaf view that has an id. Robolectric only records an
 * intent passed to startActivity and does not launch it, so the second screen is created by hand
 * from the recorded intent.
 */
package com.talbeno.penpal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example run, not part of the test suite: starts the manifest's launcher activity, presses Start
 * and prints what the Setup screen shows. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is known only from the component name at runtime, so this cast is unchecked;
        // the annotation on start silences that warning.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(main.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
        splash.findViewById(R.id.btnStart).performClick();

        // This takes the intent the splash passed to startActivity; if the click started nothing
        // it is null and the next line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity setup = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println("Screen: " + setup.getTitle());
        print(setup.findViewById(android.R.id.content));
    }

    private static void print(View v) {
        // A Spinner is a ViewGroup, but it is handled as a leaf so that its selected item prints
        // instead of its row views. Leaves without an id are skipped because getResourceEntryName
        // needs a real resource id, and leaves that are neither Spinner nor TextView print an
        // empty value.
        if (v instanceof ViewGroup && !(v instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        } else if (v.getId() != View.NO_ID) {
            String name = v.getResources().getResourceEntryName(v.getId());
            Object shown = v instanceof Spinner ? ((Spinner) v).getSelectedItem()
                    : v instanceof TextView ? ((TextView) v).getText() : "";
            System.out.println("  " + v.getClass().getSimpleName() + " " + name + ": " + shown);
        }
    }
}
