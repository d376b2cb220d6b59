/*
 * Robolectric tests that start MainActivity the way the app does and check the editor's behaviour
 * as the user sees it. They cover words converted through a local HTTP server or from the
 * database, the toasts for offline and failed requests, the suggestion popup on backspace, the
 * four menu actions, and hiding the keyboard. Each test gets its own server on a free port. Its
 * address goes into the inputtools.url property before the activity is built, and stop shuts the
 * server and clears the property. The helpers type one character at a time at the cursor and poll
 * the main looper until a background result lands.
 */
package com.raltatia.malayalamtransl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.Common.Beandb;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import inputtools.InputToolsServer;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as MainActivity does and drives the editor's jobs. */
@RunWith(RobolectricTestRunner.class)
public class TranFragmentTest {

    /**
     * A new server is started for every test and stopped after it; the failure test also stops it
     * early so that a request fails while the device still counts as connected.
     */
    private HttpServer service;
    private MainActivity activity;
    private EditText box;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line to build
        // the URL.
        service = InputToolsServer.start(0);
        System.setProperty("inputtools.url",
                "http://127.0.0.1:" + service.getAddress().getPort() + "/inputtools/request");
        // setup() drives the activity through create, start, resume and visible, so the fragment
        // and its views exist before any test looks them up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        box = activity.findViewById(R.id.etUserText);
    }

    @After
    public void stop() {
        service.stop(0);
        System.clearProperty("inputtools.url");
    }

    /**
     * Inserts at the cursor one character at a time, as a keyboard would, so anything watching the
     * editor sees each keystroke as its own change; one insert of the whole string would be a
     * single change.
     */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            // The selection is a point span, so it moves past each inserted character and the next
            // one lands after it.
            box.getText().insert(box.getSelectionStart(), String.valueOf(c));
        }
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so that
     * work posted back from a background request runs. It returns quietly on timeout and leaves
     * the failure to the following assertions.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ConnectivityManager network() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private Menu menu() {
        return shadowOf(activity).getOptionsMenu();
    }

    @Test
    public void startShowsEditorBannerHiddenAndMenu() {
        assertEquals(View.VISIBLE, box.getVisibility());
        TextView title = activity.findViewById(R.id.tv);
        assertEquals(activity.getString(R.string.title), title.getText().toString());
        AdView banner = activity.findViewById(R.id.adViews);
        // The banner starts hidden and shows only once its listener reports a load. In this build
        // the AdView reports no fill when it loads, so the test calls onAdLoaded by hand.
        assertEquals(View.GONE, banner.getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Item 0 is the progress indicator, hidden while nothing is pending; the four actions
        // follow at positions 1 to 4.
        assertFalse(menu().getItem(0).isVisible());
        int[] actions = {R.id.action_copy, R.id.action_share, R.id.action_clear, R.id.action_save};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], menu().getItem(i + 1).getItemId());
        }
    }

    @Test
    public void wordAndSpaceConvertThroughTheServiceAndAreStored() throws Exception {
        type("amma ");
        // Typing the space ends the word, and the indicator shows at once, before the request
        // returns.
        assertTrue(menu().getItem(0).isVisible());
        waitFor(() -> !box.getText().toString().startsWith("amma"));
        JSONArray stored = Beandb.dbexist("amma", activity);
        // More than two entries means at least two suggestions, plus the English word stored last.
        assertTrue(stored.length() > 2);
        assertEquals("amma", stored.getString(stored.length() - 1));
        // The first suggestion replaces the word, and the space typed after it stays.
        assertEquals(stored.getString(0) + " ", box.getText().toString());
        assertEquals(box.length(), box.getSelectionStart());
        assertFalse(menu().getItem(0).isVisible());
    }

    @Test
    public void onlyTheTypedWordConvertsAndLaterTypingStays() throws Exception {
        // Text that is already there, with the cursor moved to its end, must stay as it is: only
        // the word just typed converts.
        box.setText("gamma ");
        box.setSelection(box.length());
        type("amma ");
        // Polls the database without idling the main looper, so the word is stored while its
        // replacement on screen may still be waiting. appa is typed in between, and the check
        // requires the replacement to hit only amma and keep appa after it.
        for (int i = 0; i < 500 && Beandb.dbexist("amma", activity).length() == 0; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        type("appa");
        waitFor(() -> !box.getText().toString().contains("amma "));
        JSONArray stored = Beandb.dbexist("amma", activity);
        assertEquals("gamma " + stored.getString(0) + " appa", box.getText().toString());
    }

    @Test
    public void storedWordConvertsWithoutRequestKeepingItsDelimiter() throws Exception {
        // With no active network, any conversion here has to come from the database.
        shadowOf(network()).setActiveNetworkInfo(null);
        Beandb.storemalay(new JSONArray("[\"അമ്മ\",\"അമ്മാ\",\"amma\"]"), 1, activity);
        type("amma,");
        // The comma ends the word just as a space does and is kept after the stored first
        // suggestion. That suggestion is 4 chars, so the comma makes 5 and the cursor lands at 5.
        assertEquals("അമ്മ,", box.getText().toString());
        assertEquals(5, box.getSelectionStart());
        // No toast shows that no request was tried and no network complaint was raised.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noConnectionAndFailedRequestToast() throws Exception {
        // Kept so that the second half can restore the connected state.
        NetworkInfo connected = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        type("amma ");
        assertEquals("Please enable internet connection", ShadowToast.getTextOfLatestToast());

        shadowOf(network()).setActiveNetworkInfo(connected);
        service.stop(0);
        // Reset so that waitFor waits for the new toast, not the earlier one.
        ShadowToast.reset();
        box.setText("");
        type("amma ");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong, check your internet connection",
                ShadowToast.getTextOfLatestToast());
        // When the request fails, the typed word stays unconverted.
        assertEquals("amma ", box.getText().toString());
    }

    @Test
    public void backspaceBringsTheWordBackWithSuggestions() throws Exception {
        type("amma ");
        waitFor(() -> !box.getText().toString().startsWith("amma"));
        JSONArray stored = Beandb.dbexist("amma", activity);
        // Deleting the space after a converted word brings the English word back and opens a popup
        // that lists every stored entry, the English word last.
        box.getText().delete(box.length() - 1, box.length());
        assertEquals("amma", box.getText().toString());
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        assertEquals(stored.length(), list.getCount());
        for (int i = 0; i < stored.length(); i++) {
            assertEquals(stored.getString(i), list.getItemAtPosition(i));
        }
        // Row 1 is the second suggestion; picking it replaces the word and adds the space back.
        list.performItemClick(null, 1, 1);
        assertEquals(stored.getString(1) + " ", box.getText().toString());
        // Backspace works again on a word chosen from the popup.
        box.getText().delete(box.length() - 1, box.length());
        assertEquals("amma", box.getText().toString());
    }

    @Test
    public void copyAndShareTheText() {
        box.setText("നമസ്കാരം");
        shadowOf(activity).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("നമസ്കാരം", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share goes through a chooser whose extra intent carries the plain text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("നമസ്കാരം", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearAsksFirstAndOnlyYesClears() {
        box.setText("amma");
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure want to clear?",
                shadowOf(dialog).getMessage().toString());
        // The negative button has no listener and only dismisses; idling runs any posted click
        // work before the text is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("amma", box.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_clear);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", box.getText().toString());
    }

    @Test
    public void saveStoresTheText() {
        box.setText("amma");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Text saved", ShadowToast.getTextOfLatestToast());
        // Opens the same database file directly to read the texts table; mode 0 is MODE_PRIVATE.
        SQLiteDatabase db = activity.openOrCreateDatabase(Beandb.DATABASE, 0, null);
        Cursor saved = db.rawQuery("SELECT text FROM texts", null);
        // Only the first row is read, which is enough because each Robolectric test starts with a
        // fresh app data directory.
        assertTrue(saved.moveToFirst());
        assertEquals("amma", saved.getString(0));
        saved.close();
        db.close();
    }

    @Test
    public void actionOnEmptyBoxAsksForText() {
        // Any action on an empty box is expected to give this toast instead of acting.
        shadowOf(activity).clickMenuItem(R.id.action_copy);
        assertEquals("Write something", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheBoxHidesTheKeyboard() {
        InputMethodManager keyboard =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        box.requestFocus();
        // The keyboard is shown by hand, so that losing focus is the only thing that can hide it.
        keyboard.showSoftInput(box, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        box.clearFocus();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
