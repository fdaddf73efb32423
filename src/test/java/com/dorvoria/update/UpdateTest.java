/*
 * Runs the app's update check against releases published on the test server. The About screen's
 * check row, or the login screen by itself, raises a notice dialog. That dialog's positive button
 * downloads the APK through UpdateReceiver. The installer intent is then read from the activity's
 * queue of started activities.
 */
package com.dorvoria.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorvoria.activity.AboutActivity;
import com.dorvoria.activity.LoginActivity;
import com.dorvoria.activity.UpdateActivity;
import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;
import com.dorvoria.util.UpdateReceiver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends ServerTest {
	/**
	 * The published APK body; the download test compares the file the installer intent points to
	 * with these bytes.
	 */
	private final byte[] apk = "seller 2.0".getBytes(StandardCharsets.UTF_8);

	@After
	public void resetUpdateFlag() {
		// The flag is static, so a value left by one test could carry into the next; every test
		// ends with it true.
		UpdateActivity.isShowUpdate = true;
	}

	private static AlertDialog notice() {
		// Waits for a showing dialog, not just a created one, so callers can click its buttons at
		// once.
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// About's 检查更新 finds a newer release; 下载 downloads it through UpdateReceiver and opens the installer; leaving About unregisters the receiver.
	@Test
	public void update() throws Exception {
		server.publishRelease("2.0", 2, "seller-2.0.apk", false, apk);
		ActivityController<AboutActivity> c = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity a = c.get();
		a.findViewById(R.id.about_rl_gx).performClick();
		AlertDialog dialog = notice();
		assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("以后再说"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// Destroying About must unregister the UpdateReceiver, which the next line checks among
		// the application's registered receivers.
		c.destroy();
		assertTrue(shadowOf(a.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof UpdateReceiver));
	}

	// Version names are compared part by part as numbers: 1.10 is newer than the installed 1.9.
	@Test
	public void versionPartsComparedAsNumbers() {
		Application app = RuntimeEnvironment.getApplication();
		// Compared as text, 1.9 would sort after 1.10 because '9' > '1'. Compared part by part, 9
		// < 10, so a 下载 button shows.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		server.publishRelease("1.10", 1, "seller-1.10.apk", false, apk);
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.about_rl_gx).performClick();
		assertTrue(Host.texts(notice().getWindow().getDecorView()).contains("下载"));
	}

	// Two checks on one screen, the first put off, then 下载: one download opens the installer once.
	@Test
	public void twoChecksOneDownload() {
		server.publishRelease("2.0", 2, "seller-2.0.apk", false, apk);
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.about_rl_gx).performClick();
		notice().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		a.findViewById(R.id.about_rl_gx).performClick();
		notice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		// Null proves the installer opened exactly once, although two checks ran on this screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// At sign-in a forced release can't be dismissed; a failed download shows a toast.
	@Test
	public void forcedUpdate() {
		server.publishRelease("2.0", 2, "seller-2.0.apk", true, apk);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AlertDialog dialog = notice();
		// A forced notice can't be cancelled and has no put-off button.
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(Host.texts(dialog.getWindow().getDecorView()).contains("以后再说"));
		// Stopping the server first makes the download fail, which must end in the toast and no
		// started activity.
		server.stop();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> "下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).peekNextStartedActivity());
		// Reassigning server lets ServerTest's @After stop a live server rather than the stopped
		// one.
		server = Host.startServer();
	}
}
