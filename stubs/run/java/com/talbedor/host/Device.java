/*
 * Stand-in for the phone that the apps run on, under Robolectric (the host): what the store does on
 * install (the expansion file), what the GL thread does (Robolectric runs none: a GL10 stand-in,
 * surface creation, frames and queued GL events), what the touch screen sends, and the download
 * service that the phone starts and binds for an app without its expansion file. The start
 * commands (PaidApp, FreeApp) and the tests use it; it also records the game core stand-in's
 * "core:" lines.
 */
package com.talbedor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.talbedor.engine.App;
import com.talbedor.engine.R;
import com.talbedor.engine.XAPKDownloaderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import javax.microedition.khronos.opengles.GL10;

public final class Device {

	private static final List<String> coreLines = Collections.synchronizedList(new ArrayList<String>());
	private static PrintStream console;
	/** The download service of the app last started without its expansion file. */
	public static XAPKDownloaderService downloader;

	private Device() {
	}

	/**
	 * Installs the app's main expansion file as the store does: a zip of stored entries, padded
	 * with a last entry of zeros to exactly size bytes, at the path the downloader library checks.
	 */
	public static File installExpansionFile(Context ctx, int version, long size, Map<String, byte[]> entries) throws IOException {
		File file = new File(Helpers.generateSaveFileName(ctx, Helpers.getExpansionAPKFileName(ctx, true, version)));
		file.getParentFile().mkdirs();
		Map<String, byte[]> all = new LinkedHashMap<String, byte[]>(entries);
		long used = 22;
		for (Map.Entry<String, byte[]> e : all.entrySet()) {
			used += 30 + 46 + 2L * e.getKey().length() + e.getValue().length;
		}
		long padSize = size - used - (30 + 46 + 2 * 3);
		ByteArrayOutputStream central = new ByteArrayOutputStream();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(0);
			int count = 0;
			for (Map.Entry<String, byte[]> e : all.entrySet()) {
				CRC32 crc = new CRC32();
				crc.update(e.getValue());
				writeEntry(out, central, e.getKey(), crc.getValue(), e.getValue().length);
				out.write(e.getValue());
				count++;
			}
			// The padding's data are zeros, left as a hole in the file
			CRC32 crc = new CRC32();
			byte[] zeros = new byte[1 << 16];
			for (long left = padSize; left > 0; left -= zeros.length) {
				crc.update(zeros, 0, (int) Math.min(left, zeros.length));
			}
			writeEntry(out, central, "pad", crc.getValue(), padSize);
			out.seek(out.getFilePointer() + padSize);
			long centralStart = out.getFilePointer();
			out.write(central.toByteArray());
			ByteArrayOutputStream end = new ByteArrayOutputStream();
			le(end, 0x06054b50, 4); le(end, 0, 4); le(end, count + 1, 2); le(end, count + 1, 2);
			le(end, central.size(), 4); le(end, centralStart, 4); le(end, 0, 2);
			out.write(end.toByteArray());
			if (out.length() != size) throw new IOException("expansion file is " + out.length() + " bytes, not " + size);
		}
		return file;
	}

	private static void writeEntry(RandomAccessFile out, ByteArrayOutputStream central, String name, long crc, long length) throws IOException {
		byte[] n = name.getBytes(StandardCharsets.UTF_8);
		long offset = out.getFilePointer();
		ByteArrayOutputStream local = new ByteArrayOutputStream();
		le(local, 0x04034b50, 4); le(local, 10, 2); le(local, 0, 2); le(local, 0, 2); le(local, 0, 4);
		le(local, crc, 4); le(local, length, 4); le(local, length, 4); le(local, n.length, 2); le(local, 0, 2);
		local.write(n);
		out.write(local.toByteArray());
		le(central, 0x02014b50, 4); le(central, 10, 2); le(central, 10, 2); le(central, 0, 2); le(central, 0, 2);
		le(central, 0, 4); le(central, crc, 4); le(central, length, 4); le(central, length, 4);
		le(central, n.length, 2); le(central, 0, 2); le(central, 0, 2); le(central, 0, 2); le(central, 0, 2);
		le(central, 0, 4); le(central, offset, 4);
		central.write(n);
	}

	private static void le(OutputStream out, long value, int bytes) throws IOException {
		for (int i = 0; i < bytes; i++) {
			out.write((int) (value >> (8 * i)) & 0xff);
		}
	}

	/**
	 * Packs files into one game archive f<id>.vth.jpg: an int count, then per file its name
	 * (writeUTF), int offset from the archive's start and int size, then the files' bytes.
	 */
	public static byte[] archive(Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		DataOutputStream head = new DataOutputStream(index);
		int indexSize = 4;
		for (String name : files.keySet()) {
			indexSize += 2 + name.getBytes(StandardCharsets.UTF_8).length + 8;
		}
		head.writeInt(files.size());
		int offset = indexSize;
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			head.writeUTF(e.getKey());
			head.writeInt(offset);
			head.writeInt(e.getValue().length);
			offset += e.getValue().length;
		}
		for (byte[] data : files.values()) {
			head.write(data);
		}
		return index.toByteArray();
	}

	/**
	 * Starts recording the core's lines; they are still printed.
	 */
	public static void captureCore() {
		coreLines.clear();
		if (console == null) {
			console = System.out;
			System.setOut(new PrintStream(console, true) {
				@Override
				public void println(String line) {
					if (line != null && line.startsWith("core:")) coreLines.add(line);
					super.println(line);
				}
			});
		}
	}

	public static List<String> core() {
		synchronized (coreLines) {
			return new ArrayList<String>(coreLines);
		}
	}

	public static void clearCore() {
		coreLines.clear();
	}

	/**
	 * A GL10 that accepts every call and returns 0, false, "" or null.
	 */
	public static GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			Class<?> type = method.getReturnType();
			if (type == boolean.class) return false;
			if (type == int.class) return 0;
			if (type == float.class) return 0f;
			if (type == String.class) return "";
			return null;
		});
	}

	/**
	 * The GL thread's surface comes up: onSurfaceCreated, then onSurfaceChanged with the size.
	 */
	public static void surfaceUp(int width, int height) {
		GL10 gl = gl();
		App.instance.renderer.onSurfaceCreated(gl, null);
		App.instance.renderer.onSurfaceChanged(gl, width, height);
	}

	/**
	 * One frame of the GL thread: the events queued with queueEvent run first, then onDrawFrame.
	 */
	public static void frame() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		App.instance.queueEvent(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await(5, TimeUnit.SECONDS);
		App.instance.renderer.onDrawFrame(gl());
	}

	/**
	 * A finger on the game view.
	 */
	public static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		App.instance.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Runs an app as a phone would after install: expansion file in place, Start built through
	 * its VApplication, surface up, a few frames and one touch. The core prints what it receives.
	 * With -Dexpansion=none the app starts as on a first install, without its expansion file.
	 */
	public static void start(Class<? extends Activity> startClass, int version, long size) throws Exception {
		if ("none".equals(System.getProperty("expansion"))) {
			startWithoutExpansionFile(startClass);
			return;
		}
		Context ctx = RuntimeEnvironment.getApplication();
		installExpansionFile(ctx, version, size, new LinkedHashMap<String, byte[]>());
		System.out.println("host: starting " + startClass.getName() + " (application " + ctx.getClass().getName() + ")");
		Activity activity = Robolectric.buildActivity(startClass).setup().get();
		System.out.println("host: flags GOOGLE_PURCHASE=" + App.GOOGLE_PURCHASE + " AMAZON=" + App.AMAZON
				+ " USE_FLURRY_ADS=" + App.USE_FLURRY_ADS + " SHOW_LOG=" + App.SHOW_LOG
				+ " billing key=" + com.talbedor.engine.inAppBilling.InAppBilling.getInstance().getPublicKey());
		System.out.println("host: content is the game view: " + (App.instance != null && App.instance.getParent() == App.viewGroup));
		surfaceUp(800, 480);
		for (int i = 0; i < 3; i++) {
			frame();
		}
		touch(MotionEvent.ACTION_DOWN, 120, 200);
		touch(MotionEvent.ACTION_UP, 120, 200);
		frame();
		activity.finish();
	}

	/**
	 * Launches an app that lacks its expansion file, as on a first install: the download service
	 * that the activity starts runs, and the stub's binding reaches it.
	 */
	public static Activity launchWithoutExpansionFile(Class<? extends Activity> startClass) {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<XAPKDownloaderService> service = Robolectric.buildService(XAPKDownloaderService.class).create();
		downloader = service.get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XAPKDownloaderService.class), downloader.onBind(null));
		Activity activity = Robolectric.buildActivity(startClass).setup().get();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Starts an app without its expansion file and prints what the download screen shows.
	 */
	public static void startWithoutExpansionFile(Class<? extends Activity> startClass) {
		captureCore();
		System.out.println("host: starting " + startClass.getName() + " without its expansion file");
		Activity activity = launchWithoutExpansionFile(startClass);
		System.out.println("host: status \"" + ((TextView) activity.findViewById(R.id.statusText)).getText()
				+ "\", button \"" + ((TextView) activity.findViewById(R.id.pauseButton)).getText() + "\"");
		System.out.println("host: game view built: " + (App.instance != null) + ", core calls: " + core().size());
		activity.finish();
	}
}
