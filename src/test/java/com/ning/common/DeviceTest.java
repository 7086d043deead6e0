/*
 * Checks NingUtils' device object and the helpers behind it, and CrashHandler's capture and
 * chaining. Each test first starts AppActivity, so app start-up has already run and installed
 * CrashHandler. The device id is cached as text in mac.data under the files directory. The tests
 * control that file to show that the did is its MD5, that a missing cache is regenerated and
 * stored, and that the imei appears only with phone-state permission.
 */
package com.ning.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melvalor.llistarnm.mi.AppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The device object every login carries, the helpers it rests on, and crash capture.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * Field initialisers run once per test, so each test gets a freshly started activity.
	 */
	private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	/**
	 * Cache whose text is hashed into the did.
	 */
	private final File macData = new File(activity.getFilesDir(), "mac.data");

	@Test
	public void deviceObjectCarriesTheCachedIdAndImeiOnlyWithPermission() throws Exception {
		// Seeding the cache makes the did a fixed MD5 of that text, whatever the device reports.
		NingUtils.writeStringToFile(macData.getPath(), "abc");
		JSONObject device = NingUtils.buildDeviceObject();
		assertEquals("900150983cd24fb0d6963f7d28e17f72", device.getString("did"));
		assertEquals(Build.MODEL, device.getString("model"));
		assertEquals(4, device.getInt("didType"));
		assertEquals("android", device.getString("os"));
		assertTrue(device.getString("externalStorage").length() > 0);
		assertEquals(NingUtils.getMac(), device.getString("mac"));
		// Without READ_PHONE_STATE granted, the imei key is an empty string rather than missing.
		assertEquals("", device.getString("imei"));

		// Removing the cache forces a new id to be made on the next build.
		assertTrue(macData.delete());
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		device = NingUtils.buildDeviceObject();
		assertEquals("860000000000001", device.getString("imei"));
		// The new id was written back to the cache, so a third build on the next lines returns the
		// same did.
		String id = NingUtils.loadFileAsString(macData.getPath());
		assertFalse(id.isEmpty());
		assertEquals(MD5Util.getMD5(id), device.getString("did"));
		assertTrue(device.getString("did").matches("[0-9a-f]{32}"));
		assertEquals(device.getString("did"), NingUtils.buildDeviceObject().getString("did"));
	}

	@Test
	public void macAndCommandHelpersFollowTheirRules() {
		// runCmd returns the output only if it contains the keyword: a match gives the line, no
		// match gives null, and a command that cannot run gives an empty string.
		assertEquals("one two", NingUtils.runCmd("echo one two", "two"));
		assertNull(NingUtils.runCmd("echo one", "two"));
		assertEquals("", NingUtils.runCmd("no-such-command-here", "two"));
		// Every listed MAC is lower-case and colon-separated; if none are found, the loop checks
		// nothing.
		for (String mac : NingUtils.getAllMac()) {
			assertTrue(mac, mac.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
		}
		// getMac may be empty; otherwise it is six colon-separated pairs in either case.
		assertTrue(NingUtils.getMac().matches("|([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"));
		// Repeated calls for the same index give the same result.
		assertEquals(NingUtils.getMacFromDevice(1), NingUtils.getMacFromDevice(1));
	}

	@Test
	public void anUncaughtExceptionIsRecordedThenHandedOn() throws Exception {
		// Start-up has already made CrashHandler the default handler.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// A recording handler becomes the default, and init then keeps it as the handler to pass
		// crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		CrashHandler.getInstance().init(activity);
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		// join returns only after the thread has died, and the uncaught handler runs before that,
		// so its log, file and hand-off are all in place for the checks below.
		crashing.join();

		assertEquals("boom", handedOn.get(0).getMessage());
		assertTrue(ShadowLog.getLogsForTag("CrashHandler").get(0).msg.contains("IllegalStateException: boom"));
		File[] reports = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
		// Exactly one report file, the one this crash wrote.
		assertEquals(1, reports.length);
		assertTrue(NingUtils.loadFileAsString(reports[0].getPath()).contains("IllegalStateException: boom"));
	}
}
