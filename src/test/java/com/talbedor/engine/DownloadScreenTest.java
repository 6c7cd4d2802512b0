/*
 * Drives the paid game's download screen under Robolectric when its expansion file is missing,
 * feeding download states and progress straight into Start and reading back the widgets. It then
 * checks the licence flag and the expansion-file size rule on launches where the file is present.
 * Tests that press the pause, resume or cellular buttons idle the main looper before reading the
 * status text, because the downloader's answer arrives as posted work. App keeps static fields
 * shared across tests (instance, isLicenseAccepted, USE_5_VTH_FILES, viewGroup), so each test sets
 * the ones it asserts on first.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.talbedor.host.Device;
import com.talbedor.skijumping2012.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {

	/** The paid app without its expansion file, started as on a first install. */
	private Start startWithoutExpansionFile() {
		return (Start) Device.launchWithoutExpansionFile(Start.class);
	}

	/**
	 * Runs whatever is queued on the main looper, which is how the downloader service's answers to
	 * button presses reach the screen.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the current label of a view by id; the cast throws if that view is not a TextView.
	 */
	private static String text(Start start, int id) {
		return ((TextView) start.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadScreenShowsRefusalAndProgressThenStartsTheGame() {
		// Cleared first so the assertNull below shows that the download screen did not create the
		// game view.
		App.instance = null;
		Start start = startWithoutExpansionFile();
		assertEquals(start.getString(R.string.state_failed_unlicensed), text(start, R.id.statusText));
		assertNull(App.instance);

		start.onDownloadStateChanged(4);
		// The total is 50 MB (50<<20 = 52428800 bytes), 12.5 MB of it done (25<<19 = 13107200),
		// with 65000 ms left at 123.4 KB/s. The bar below holds those byte counts divided by 256
		// (204800 and 51200), and 13107200/52428800 gives the 25%.
		start.onDownloadProgress(new DownloadProgressInfo(50L << 20, 25L << 19, 65000, 123.4f));
		ProgressBar bar = start.findViewById(R.id.progressBar);
		assertEquals(204800, bar.getMax());
		assertEquals(51200, bar.getProgress());
		assertEquals("25%", text(start, R.id.progressAsPercentage));
		assertEquals("12.50MB / 50.00MB", text(start, R.id.progressAsFraction));
		assertEquals("123.40 KB/s", text(start, R.id.progressAverageSpeed));
		// The 65000 ms left show as minutes and seconds, 1:05.
		assertEquals("Time left: 1:05", text(start, R.id.progressTimeRemaining));

		// This state fills the progress up to the total without any new progress report, and it
		// turns the pause button into the start button.
		start.onDownloadStateChanged(5);
		assertEquals("100%", text(start, R.id.progressAsPercentage));
		assertEquals("50.00MB / 50.00MB", text(start, R.id.progressAsFraction));
		assertEquals("START GAME", text(start, R.id.pauseButton));
		// Starting the game puts App.viewGroup into the activity's content and the game view
		// inside it.
		start.findViewById(R.id.pauseButton).performClick();
		ViewGroup content = start.findViewById(android.R.id.content);
		assertSame(App.viewGroup, content.getChildAt(0));
		assertSame(App.viewGroup, App.instance.getParent());
	}

	@Test
	public void licenceServerRefusesThePaidApp() throws Exception {
		// Set to true first, so the assertFalse below proves that the launch's licence check
		// cleared it.
		App.isLicenseAccepted = true;
		Device.installExpansionFile(RuntimeEnvironment.getApplication(), 944136, 76321860L, Collections.<String, byte[]>emptyMap());
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		// With the expansion file installed the launch goes past the download screen, so its
		// status view is absent.
		assertNull(start.findViewById(R.id.statusText));
		assertFalse(App.isLicenseAccepted);
		// allow and applicationError are the licence checker's answers; only their effect on
		// App.isLicenseAccepted is checked.
		start.allow(0);
		assertTrue(App.isLicenseAccepted);
		start.applicationError(3);
		assertFalse(App.isLicenseAccepted);
	}

	@Test
	public void expansionFileCountsOnlyWithItsExactSize() throws Exception {
		DefaultActivity start = Robolectric.buildActivity(Start.class).get();
		// No file exists yet for this activity.
		assertFalse(start.expansionFilesDelivered());
		File file = new File(Helpers.generateSaveFileName(start, "main.944136.com.talbedor.skijumping2012.obb"));
		file.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			// This is one byte short of the 76321860 bytes the expansion file is installed with
			// below, so it must not count even though the file exists.
			f.setLength(76321859L);
		}
		assertFalse(start.expansionFilesDelivered());
		assertTrue(file.exists());
		Device.installExpansionFile(start, 944136, 76321860L, Collections.<String, byte[]>emptyMap());
		assertTrue(start.expansionFilesDelivered());
		// With the file gone, USE_5_VTH_FILES still makes expansionFilesDelivered answer true; the
		// flag is static, so it is reset afterwards.
		file.delete();
		App.USE_5_VTH_FILES = true;
		assertTrue(start.expansionFilesDelivered());
		App.USE_5_VTH_FILES = false;
	}

	@Test
	public void statesSetDashboardCellularMessageAndButtonAndReachTheService() {
		Start start = startWithoutExpansionFile();
		View dashboard = start.findViewById(R.id.downloaderDashboard);
		View cellular = start.findViewById(R.id.approveCellular);
		ProgressBar bar = start.findViewById(R.id.progressBar);
		// Unlicensed (any state the switch does not name): dashboard, running bar, resume label
		assertEquals(View.VISIBLE, dashboard.getVisibility());
		assertTrue(bar.isIndeterminate());
		assertEquals("Resume", text(start, R.id.pauseButton));

		// Each state number below is sent straight to Start as the downloader would send it; the
		// assertions after it pin which panels and labels that state sets.
		start.onDownloadStateChanged(4);
		assertFalse(bar.isIndeterminate());
		assertEquals("Pause", text(start, R.id.pauseButton));
		// This state hides the dashboard and shows the cellular approval panel with its own status
		// message.
		start.onDownloadStateChanged(9);
		assertEquals(View.GONE, dashboard.getVisibility());
		assertEquals(View.VISIBLE, cellular.getVisibility());
		assertEquals(start.getString(R.string.state_paused_need_cellular_permission), text(start, R.id.statusText));
		// This state hides both the dashboard and the cellular panel.
		start.onDownloadStateChanged(17);
		assertEquals(View.GONE, dashboard.getVisibility());
		assertEquals(View.GONE, cellular.getVisibility());
		start.onDownloadStateChanged(1);
		assertEquals(View.VISIBLE, dashboard.getVisibility());
		assertTrue(bar.isIndeterminate());

		// The label flips on the press; the service answers the pause, and a resume checks the licence again
		start.findViewById(R.id.pauseButton).performClick();
		assertEquals("Resume", text(start, R.id.pauseButton));
		idle();
		// The service's answer replaces the status text only once the looper has run.
		assertEquals(start.getString(R.string.state_paused_by_request), text(start, R.id.statusText));
		start.findViewById(R.id.pauseButton).performClick();
		assertEquals("Pause", text(start, R.id.pauseButton));
		idle();
		// The resume triggers a new licence check, which fails again here and brings back the
		// unlicensed message.
		assertEquals(start.getString(R.string.state_failed_unlicensed), text(start, R.id.statusText));

		start.onDownloadStateChanged(8);
		// The panel hides at once; the cellular flag reaches the downloader only when the looper
		// runs.
		start.findViewById(R.id.resumeOverCellular).performClick();
		assertEquals(View.GONE, cellular.getVisibility());
		idle();
		assertEquals(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR, Device.downloader.getDownloadFlags());
		assertEquals(start.getString(R.string.state_failed_unlicensed), text(start, R.id.statusText));

		start.findViewById(R.id.wifiSettingsButton).performClick();
		// The Wi-Fi button opens the system's Wi-Fi settings screen through the intent action.
		assertEquals("android.settings.WIFI_SETTINGS", shadowOf(start).getNextStartedActivity().getAction());
	}
}
