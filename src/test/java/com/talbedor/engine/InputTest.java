/*
 * Checks where input goes once the paid game is running: keys, soft-keyboard text, pad events and
 * the exit dialog, each read back from the core call log that Device keeps. start installs the
 * expansion file so the launch reaches the game, then clears the log so each list holds only the
 * test's own calls. setUp and tearDown reset the static App and listener state the tests change.
 * That includes the instrumentation's touch mode, which the pad test turns off.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.bda.controller.Controller;
import com.bda.controller.StateEvent;
import com.talbedor.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

	/**
	 * The launched paid activity, set by start and used by press and by the assertions.
	 */
	ActivityController<com.talbedor.skijumping2012.Start> app;

	@Before
	public void setUp() {
		Device.captureCore();
		// Static state from earlier tests is cleared, so each launch starts with no video, no exit
		// dialog and the pad state back at 0.
		App.video = null;
		App.exitDialog = null;
		MogaControllerListener.currentMogaState = 0;
	}

	@After
	public void tearDown() {
		App.USE_MOGA_CONTROLLER = false;
		App.USE_BLUETOOTH = false;
		DefaultActivity.mBluetoothService = null;
		// The pad test turns touch mode off so a dialog button can hold focus; it is turned back
		// on here.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	void start() throws Exception {
		Device.installExpansionFile(RuntimeEnvironment.getApplication(), 944136, 76321860L, Collections.<String, byte[]>emptyMap());
		app = Robolectric.buildActivity(com.talbedor.skijumping2012.Start.class).setup();
		Device.clearCore();
	}

	void press(int keyCode) {
		// A full press is a down event followed by an up event, and each one reaches the core as
		// its own onKey call.
		app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	AlertDialog exitDialog() {
		App.showExitDialog();
		assertTrue(App.isAlertShown);
		assertTrue(App.exitDialog.isShowing());
		return App.exitDialog;
	}

	@Test
	public void backGoesToTheCoreAndTheExitDialogEndsOrKeepsTheGame() throws Exception {
		start();
		press(KeyEvent.KEYCODE_BACK);
		// Key code 4 is KEYCODE_BACK; the third argument is true for the press and false for the
		// release.
		assertEquals(Arrays.asList("core: onKey(4, 0, true, false)", "core: onKey(4, 0, false, false)"), Device.core());

		// The core answers back with the exit dialog: No returns to the game
		exitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dialog's click handling finishes on the main looper, so the looper is idled before
		// the checks.
		shadowOf(app.get().getMainLooper()).idle();
		assertFalse(App.isAlertShown);
		assertNull(App.exitDialog);
		assertFalse(app.get().isFinishing());

		exitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(app.get().getMainLooper()).idle();
		assertTrue(app.get().isFinishing());
		assertTrue(App.isStopped);
		assertTrue(Device.core().contains("core: onExit()"));
	}

	@Test
	public void keysLeftToTheSystemAndVolumeKeysSkipTheCore() throws Exception {
		start();
		press(KeyEvent.KEYCODE_A);
		// KEYCODE_A is 29, and the typed character 97 is 'a'.
		assertEquals(Arrays.asList("core: onKey(29, 97, true, false)", "core: onKey(29, 97, false, false)"), Device.core());
		Device.clearCore();

		// With the menu key left to the system, the menu press never reaches the core.
		App.isMenuLeftForSystem = true;
		press(KeyEvent.KEYCODE_MENU);
		app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// The volume flag is set only between the key's down and up events.
		assertTrue(App.isVolumeChanging);
		app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(App.isVolumeChanging);
		App.isBackLeftForSystem = true;
		press(KeyEvent.KEYCODE_BACK);
		// None of the menu, volume or back presses reached the core.
		assertEquals(Collections.emptyList(), Device.core());
		// The system's back ends the activity
		assertTrue(app.get().isFinishing());
	}

	@Test
	public void typedTextReachesTheCoreUpperCasedAndFiltered() throws Exception {
		start();
		// A surface is up first so that the frame below can deliver the text to the core.
		Device.surfaceUp(800, 480);
		InputMethodManager imm = (InputMethodManager) app.get().getSystemService(Context.INPUT_METHOD_SERVICE);
		App.showTextInput();
		assertSame(App.viewGroup, App.editTextGroup.getParent());
		assertTrue(shadowOf(imm).isSoftInputVisible());

		// Lets the text field's pending set-up run before any keys are sent.
		shadowOf(app.get().getMainLooper()).idle();
		// The keys are J, O, minus, E and then Enter: the minus is dropped and the letters are
		// upper-cased, giving JOE.
		for (int key : new int[] { KeyEvent.KEYCODE_J, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_ENTER }) {
			press(key);
		}
		// Enter only marks the keyboard to be hidden; the text reaches the core on the next frame.
		assertTrue(App.hideKeyboard);
		Device.frame();
		assertTrue(Device.core().contains("core: onTextInputEnd(JOE)"));
		// The keys went to the text field, not to the game
		assertFalse(Device.core().toString().contains("onKey"));
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertNull(App.editTextGroup.getParent());

		// Done on the soft keyboard with nothing typed: the default name
		App.showTextInput();
		// IME_ACTION_DONE on an empty field sends PLAYER.
		App.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Device.frame();
		assertTrue(Device.core().contains("core: onTextInputEnd(PLAYER)"));
	}

	@Test
	public void mogaKeysSticksAndStatesReachTheCoreOrTheExitDialog() throws Exception {
		App.USE_MOGA_CONTROLLER = true;
		start();
		Controller pad = Controller.getInstance(app.get());
		// The connection is sent twice on purpose; only one mogaConnected line appears in the log.
		pad.deliver(new StateEvent(StateEvent.STATE_CONNECTION, StateEvent.ACTION_CONNECTED));
		pad.deliver(new StateEvent(StateEvent.STATE_CONNECTION, StateEvent.ACTION_CONNECTED));
		assertTrue(App.mogaController.isConnected());
		// BUTTON_A is 96, and pad keys carry -1 as their character.
		pad.deliver(new com.bda.controller.KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		// The second controller's keys 98 and 99 move up by one
		pad.deliver(new com.bda.controller.KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_C));
		// One motion event feeds both sticks: the first pair is reported with true and the second
		// pair with false.
		pad.deliver(new com.bda.controller.MotionEvent(0.5f, -0.25f, 1f, 0f));
		pad.deliver(new StateEvent(StateEvent.STATE_POWER_LOW, StateEvent.ACTION_TRUE));
		assertEquals(Arrays.asList("core: mogaConnected()", "core: onKey(96, -1, true, false)", "core: onKey(99, -1, false, false)",
				"core: onAnalogUpdate(0.500, -0.250, true)", "core: onAnalogUpdate(1.000, 0.000, false)", "core: mogaLowBattery()"), Device.core());

		pad.deliver(new StateEvent(StateEvent.STATE_CONNECTION, StateEvent.ACTION_DISCONNECTED));
		// Six lines came before, so the disconnection is the seventh.
		assertEquals("core: mogaDisconnected()", Device.core().get(6));

		// While the exit dialog is shown the pad works it: its first button (Yes) has the focus
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		exitDialog();
		// Idled so the dialog is laid out and its first button can take focus.
		shadowOf(app.get().getMainLooper()).idle();
		Device.clearCore();
		// DPAD_CENTER presses the focused Yes button.
		pad.deliver(new com.bda.controller.KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		pad.deliver(new com.bda.controller.KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		shadowOf(app.get().getMainLooper()).idle();
		assertEquals(Arrays.asList("core: onExit()"), Device.core());
		assertTrue(app.get().isFinishing());
		// Yes let the pad go: its keys reach nothing now
		pad.deliver(new com.bda.controller.KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		assertEquals(1, Device.core().size());
	}

	@Test
	public void xperiaPlayPadStateAndBluetoothStoppedAtExit() throws Exception {
		// With this model set, App.isItXperiaPlay answers true; once the model is changed at the
		// end, it answers false.
		ShadowBuild.setModel("R800i");
		App.USE_BLUETOOTH = true;
		DefaultActivity.mBluetoothService = new BluetoothService();
		start();
		assertTrue(App.isItXperiaPlay());
		Configuration config = new Configuration(app.get().getResources().getConfiguration());
		config.navigationHidden = Configuration.NAVIGATIONHIDDEN_NO;
		// Showing and then hiding the navigation keys reaches the core as
		// onXperiaPlayKeyboard(true) and then onXperiaPlayKeyboard(false).
		app.configurationChange(config);
		config.navigationHidden = Configuration.NAVIGATIONHIDDEN_YES;
		app.configurationChange(config);
		assertEquals(Arrays.asList("core: onXperiaPlayKeyboard(true)", "core: onXperiaPlayKeyboard(false)"), Device.core());

		app.get().finish();
		// The destroy that follows finish stops the Bluetooth service that was set up before the
		// launch.
		app.pause().stop().destroy();
		assertEquals(BluetoothService.STATE_NONE, DefaultActivity.mBluetoothService.getState());

		ShadowBuild.setModel("Pixel");
		assertFalse(App.isItXperiaPlay());
	}
}
