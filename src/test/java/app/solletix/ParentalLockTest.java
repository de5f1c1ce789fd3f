/*
 * Tests the parental lock and policy dialogs of the banner page inside a Title activity, using the
 * page, title and event lookup inherited from TitleWithStandIn. Tests open the dialogs through the
 * page's callbacks and drive the lock dialog by clicking its four answer bubbles and its retry
 * panel, checking the stored lock flag, the toast text and the logged Parental Lock events. One
 * test sets the lock and sends a store click through AdClickHandler, so the dialog becomes a gate
 * that must be answered before an activity starts. The policy test checks the loaded page, the
 * handling of a mail link, and both ways of closing the dialog.
 */
package app.solletix;

import static ads.sdk.core.SdkHarness.waitFor;
import static com.miraifukushi39.pompon.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ad.overlay.AdClickHandler;
import ads.sdk.core.TitleWithStandIn;
import app.sdk.ContentItem;
import app.widget.AdType;
import app.logging.ToastHelper;

/**
 * The parental lock dialog and the policy dialog, opened from the banner page as a page opens
 * them, and the lock as a gate in front of a click.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ParentalLockTest extends TitleWithStandIn {
    /**
     * Maps 0..3 to the four bubbles; any other index throws ArrayIndexOutOfBoundsException.
     */
    static TextView option(SolleTixDialog dialog, int index) {
        return new TextView[]{dialog.option0Text, dialog.option1Text, dialog.option2Text, dialog.option3Text}[index];
    }

    /** Taps a bubble; its pulse ends before the answer is checked. */
    static void answer(SolleTixDialog dialog, int index) {
        option(dialog, index).performClick();
        idle(1000);
    }

    @Test
    public void aRightAnswerFlipsTheLockAfterAWrongOneAsksAgain() throws Exception {
        page.onInvokeParentalClick();
        idle(500);
        SolleTixDialog dialog = (SolleTixDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Activate\nParental Lock?", dialog.titleText.getText().toString());

        // (correctIndex + 1) % 4 is always a wrong bubble; with correctIndex 3 it taps bubble 0.
        answer(dialog, (dialog.correctIndex + 1) % 4);
        assertEquals(View.VISIBLE, dialog.errorPanel.getVisibility());
        assertEquals(View.INVISIBLE, dialog.optionsLayout.getVisibility());
        assertFalse(SolleTixDialog.isLockActive(title));
        // Tapping the retry panel asks a new question.
        String question = dialog.equationText.getText().toString() + dialog.correctIndex;
        for (int i = 0; i < 20 && question.equals(dialog.equationText.getText().toString() + dialog.correctIndex); i++) {
            dialog.errorPanel.performClick();
        }
        assertEquals(View.VISIBLE, dialog.optionsLayout.getVisibility());
        assertFalse(question.equals(dialog.equationText.getText().toString() + dialog.correctIndex));

        // The right bubble's number must equal the sum in the equation, read from text of the form
        // a + b = ?.
        int sum = Integer.parseInt(option(dialog, dialog.correctIndex).getText().toString());
        String[] operands = dialog.equationText.getText().toString().replace(" = ?", "").split(" \\+ ");
        assertEquals(Integer.parseInt(operands[0]) + Integer.parseInt(operands[1]), sum);
        answer(dialog, dialog.correctIndex);
        assertTrue(SolleTixDialog.isLockActive(title));
        assertFalse(dialog.isShowing());
        assertEquals("LOCK ACTIVATED", ToastHelper.instance.textView.getText().toString());
        // Each event is posted on its own, so they may arrive in any order.
        waitFor(() -> actions("Parental Lock").size() >= 4, 10000);
        List<String> events = actions("Parental Lock");
        // Sorting makes the check independent of the order in which the events were posted.
        Collections.sort(events);
        assertEquals(List.of("Correct Password", "Dialog Dismiss", "Dialog Show", "Incorrect Password"), events);

        // Asked again, it offers to unlock; its close button dismisses it and keeps the lock.
        page.onInvokeParentalClick();
        idle(500);
        // The lock is on now, so the same callback opens a dialog that offers to unlock.
        SolleTixDialog second = (SolleTixDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deactivate\nParental Lock?", second.titleText.getText().toString());
        second.rootView.findViewById(ViewIds.closeIconId).performClick();
        idle(500);
        assertFalse(second.isShowing());
        assertTrue(SolleTixDialog.isLockActive(title));
    }

    @Test
    public void theRightBubbleCanBeAnyOfTheFour() {
        page.onInvokeParentalClick();
        idle(500);
        SolleTixDialog dialog = (SolleTixDialog) ShadowDialog.getLatestDialog();
        Set<Integer> places = new HashSet<>();
        // Calls prepareDialog 200 times and collects every place the right answer lands in.
        for (int i = 0; i < 200; i++) {
            dialog.prepareDialog();
            places.add(dialog.correctIndex);
        }
        assertEquals(Set.of(0, 1, 2, 3), places);
    }

    @Test
    public void withTheLockOnAClickWaitsForTheRightAnswer() throws Exception {
        ContentItem app = new ContentItem();
        app.id = "com.example.game";
        app.actionType = AdType.GOOGLE_PLAY_APPLICATION;

        // Turning the lock on before the click is what puts the gate in front of it.
        SolleTixDialog.setLockActive(title, true);
        AdClickHandler.handleClick(title, app, "3", "1", 0, false, null);
        SolleTixDialog gate = (SolleTixDialog) ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals("Parental Lock", gate.titleText.getText().toString());
        // While the gate is showing, no activity has been started.
        assertNull(shadowOf(title.getApplication()).getNextStartedActivity());
        answer(gate, (gate.correctIndex + 1) % 4);
        // A wrong answer must not let the click through.
        assertNull(shadowOf(title.getApplication()).getNextStartedActivity());
        // The retry panel brings back the bubbles for a second try.
        gate.errorPanel.performClick();
        answer(gate, gate.correctIndex);

        // The click goes through once, with no refusal before it, and the lock stays on.
        Intent store = shadowOf(title.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", store.getDataString());
        // A second null shows that exactly one activity was started.
        assertNull(shadowOf(title.getApplication()).getNextStartedActivity());
        assertTrue(SolleTixDialog.isLockActive(title));
        waitFor(() -> actions("Parental Lock").containsAll(List.of("Correct Password", "Dialog Dismiss")), 10000);
        // A real pause gives late posted events time to arrive before their absence is checked.
        Thread.sleep(500);
        assertFalse(actions("SDK").contains("Incorrect Password"));

        // With the lock off the same click goes straight to the store.
        SolleTixDialog.setLockActive(title, false);
        AdClickHandler.lastClickTime = 0;
        AdClickHandler.handleClick(title, app, "3", "1", 0, false, null);
        assertEquals("market://details?id=com.example.game",
                shadowOf(title.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePolicyDialogShowsThePolicyPageAndClosesByButtonOrBack() {
        page.onInvokeAboutClick();
        idle(500);
        PolicyDialog policy = (PolicyDialog) ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals(View.VISIBLE, policy.cardView.getVisibility());
        android.webkit.WebView web = (android.webkit.WebView) policy.adContainer.getChildAt(0);
        assertEquals("https://sdk-policy.example/v3policy/", shadowOf(web).getLastLoadedUrl());
        // A mail link with no mail app to take it leaves the page as it is.
        shadowOf(title.getApplication()).checkActivities(true);
        // Returning true means the WebView does not load the link itself, and the dialog must stay
        // open after the failed start.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@sdk-policy.example"));
        assertTrue(policy.isShowing());

        // The second child of the container is the close button.
        policy.adContainer.getChildAt(1).performClick();
        idle(1000);
        assertFalse(policy.isShowing());

        page.onInvokeAboutClick();
        idle(500);
        PolicyDialog second = (PolicyDialog) ShadowDialog.getLatestDialog();
        // Back needs both the down and the up event to close the dialog.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertFalse(second.isShowing());
    }
}
