/*
 * Drives both example activities end to end in one Robolectric test. play builds each activity
 * with the key extras and clicks every button of its layout in order. After each click, settle
 * alternates main-looper runs with short sleeps, so results that worker threads post back get run.
 * firstChoice prefers a visible positive button and otherwise walks the dialog's view tree for the
 * first enabled, clickable view that has text. mAnswered keeps any dialog from being clicked
 * twice.
 */
package com.obtatec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the two example games under Robolectric (the vendor server stand-in is up, started by the
 * build), presses each of their buttons in turn, answers each dialog the SDK shows with its first
 * choice, and prints what came back. The keys come from the system properties example.apiKey and
 * example.privateKey; sign-in answers with obtatec.account.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Shared across both games and every button, so a dialog object answered once is never clicked
     * again for the rest of the run.
     */
    private final Set<Dialog> mAnswered = new HashSet<Dialog>();

    @Test
    public void run() throws Exception {
        // 002 runs first, so 001 starts in the same process after whatever state 002's run left
        // behind.
        play(Game002Activity.class);
        play(Game001Activity.class);
    }

    private void play(Class<? extends Activity> game) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), game)
                .putExtra("apiKey", System.getProperty("example.apiKey", "example-api-key"))
                .putExtra("privateKey", System.getProperty("example.privateKey", "example-private-key"));
        // setup() takes the activity through create, start and resume, so onCreate has built the
        // button layout before it is read.
        Activity activity = Robolectric.buildActivity(game, intent).setup().get();
        // android.R.id.content holds what setContentView set. Its child 0 is the LinearLayout of
        // buttons that both example activities build.
        ViewGroup buttons = (ViewGroup) activity.findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // performClick runs the listener at once, and the buttons go strictly in layout order,
            // so init is always pressed before the calls that follow it.
            buttons.getChildAt(i).performClick();
            settle();
        }
    }

    /**
     * Runs the main thread and waits for the SDK's workers, answering each dialog it shows once; a
     * dialog without a choice (a progress dialog), or one still open after its answer, is left as it is.
     */
    private void settle() throws Exception {
        // With no dialog, 12 rounds with a 150 ms sleep each wait about 1.8 s. Answering sets
        // round to 0, and the loop's increment makes the next round 1. So 11 more rounds, about
        // 1.65 s, follow each answer before settle returns.
        for (int round = 0; round < 12; round++) {
            // Idling before the sleep runs what the click posted. Idling after it runs what the
            // workers posted back during the sleep, before the dialog is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the most recently shown dialog is checked each round, so an older dialog still
            // open beneath it is not answered.
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A missing, dismissed or already answered dialog yields null, which also keeps
            // firstChoice from ever getting null.
            View choice = dialog == null || !dialog.isShowing() || mAnswered.contains(dialog)
                    ? null : firstChoice(dialog);
            if (choice != null) {
                mAnswered.add(dialog);
                // Newlines are replaced so each answer prints on one line. The dialog's text is
                // the first non-empty TextView text found depth-first in its window.
                System.out.println("    dialog \"" + textOf(dialog.getWindow().getDecorView()).replace('\n', ' ')
                        + "\": first choice \"" + textOf(choice) + "\"");
                choice.performClick();
                round = 0;
            }
        }
    }

    private static View firstChoice(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            // An AlertDialog keeps its positive button even when unused, so the button counts only
            // when visible. Otherwise the tree search below also reaches the dialog's other
            // buttons.
            if (positive != null && positive.getVisibility() == View.VISIBLE) {
                return positive;
            }
        }
        return firstClickableWithText(dialog.getWindow().getDecorView());
    }

    /** The first shown view with a click listener that carries a text (itself or a child): icon-only closes are skipped. */
    private static View firstClickableWithText(View view) {
        // A hidden view hides its whole subtree, so the search skips its children too.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The view is checked before its children, so a clickable row is returned rather than the
        // label inside it. Its text may come from a child through textOf.
        if (view.hasOnClickListeners() && view.isEnabled() && textOf(view) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first in index order, so the first match in layout order
            // wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickableWithText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String textOf(View view) {
        // Empty TextViews are skipped so they do not end the search in a container. Buttons are
        // TextViews too, so their labels count. The result is the first non-empty text
        // depth-first, or null when there is none.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textOf(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
