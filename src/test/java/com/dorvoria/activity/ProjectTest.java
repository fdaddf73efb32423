/*
 * Tests for the project list, the project editor with its price levels, and the picture upload
 * screen. rows() lays a list out before reading its texts. post() sends form requests straight to
 * the test server to add projects. The picture flow runs through pick(), which goes slot, source
 * dialog, camera or gallery result, then crop, and through upload(), which presses a slot's upload
 * button and waits for the button to hide. Results are checked in the server's project maps
 * through server.project(id).
 */
package com.dorvoria.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ProjectTest extends ServerTest {
	@Before
	public void signIn() {
		Host.signIn(server);
	}

	private static List<String> rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// Populating lays out every row, so texts reflect the latest adapter data. Laying out the
		// last row also reaches the end of the list.
		shadowOf(list).populateItems();
		return Host.texts(list);
	}

	private static void confirm() {
		// No wait here: callers press buttons whose dialogs open at once.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void awaitToast(String text) {
		Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void post(String path, String form) throws Exception {
		// Goes to the test server on its own port under the "/Massage" prefix, skipping the app.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/Massage" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The form is sent as UTF-8 bytes, and anything but 200 fails the test.
			out.write(form.getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
	}

	// The list, 上架 after confirmation, a row and 添加 open the editor.
	@Test
	public void listPutsOnShelfAndOpensProjects() {
		ProjecManagementActivity a = Robolectric.buildActivity(ProjecManagementActivity.class).setup().get();
		Host.await(() -> rows(a, R.id.projectm_listview).contains("足底按摩"));
		// The open project 1 shows 下架, and project 2 shows 上架.
		assertTrue(rows(a, R.id.projectm_listview).containsAll(List.of("全身推拿", "下架", "足底按摩", "上架", "45分钟（1人起订）")));
		ListView list = (ListView) a.findViewById(R.id.projectm_listview);
		list.getChildAt(1).findViewById(R.id.main_list_btn_order).performClick();
		assertEquals("确定上架该项目？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		Host.await(() -> Collections.frequency(rows(a, R.id.projectm_listview), "下架") == 2);
		// After 上架 the server stores isopen "0" for project 2, the same value the list shows as
		// 下架.
		assertEquals("0", server.project("2").get("isopen"));
		list.getChildAt(0).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(ProjecEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("1", edit.getStringExtra("pid"));
		a.findViewById(R.id.title_tv_add).performClick();
		// 添加 starts the editor for a result with flag "0", while a row starts it with flag "1" and
		// a pid.
		assertEquals("0", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("flag"));
	}

	// Paging: 15 rows a page, the next page once the end shows, also after a resume while it loads.
	@Test
	public void listLoadsFifteenAPageAndTheNextAtTheEnd() throws Exception {
		// Projects P3 to P18 add 16 projects to the two fixtures, 18 in all, so a second page is
		// needed.
		for (int i = 3; i <= 18; i++) {
			post("/UpAction/businessman_addProject", "shopid=1&pdimgurl=/upload/project.png&pdname=P" + i + "&mimoney=1&projecttime=1&quantitative=1&pddesc=d");
		}
		ActivityController<ProjecManagementActivity> c = Robolectric.buildActivity(ProjecManagementActivity.class).setup();
		ProjecManagementActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.projectm_listview);
		Host.await(() -> list.getAdapter() != null);
		assertEquals(15, list.getAdapter().getCount());
		// Laying out all rows reaches the end, which requests the second page. The pause and
		// resume then come while it may still load.
		rows(a, R.id.projectm_listview);
		c.pause().resume();
		// The first fixture and the last added project both show, so the resume did not lose
		// either page.
		Host.await(() -> rows(a, R.id.projectm_listview).containsAll(List.of("全身推拿", "P18")));
	}

	private static ProjecEditActivity edit(String flag) {
		// Flag "1" edits project 1, and flag "0" adds a project.
		return Robolectric.buildActivity(ProjecEditActivity.class, new Intent().putExtra("flag", flag).putExtra("pid", "1")).setup().get();
	}

	// Editing a project: the form and levels from the server, pictures with the stored paths, 保存.
	@Test
	public void editProjectFillsTheFormAndSavesIt() {
		ProjecEditActivity a = edit("1");
		EditText name = (EditText) a.findViewById(R.id.project_ed_name);
		Host.await(() -> "全身推拿".equals(name.getText().toString()));
		// Each level gives a name and a price.
		assertEquals(List.of("高级", "138", "特级", "168"), rows(a, R.id.project_list_level));
		a.findViewById(R.id.project_rl_picture).performClick();
		// The stored pictures are one string with four slots, each followed by ";"; only slot 1 is
		// filled here.
		assertEquals("/upload/project.png;;;", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("scrollimageurl1"));
		name.setText("全身推拿加强");
		a.findViewById(R.id.title_tv_add).performClick();
		awaitToast("修改成功");
		assertTrue(a.isFinishing());
		assertEquals("全身推拿加强", server.project("1").get("pdname"));
	}

	// Levels: 高级 is refused locally; another goes after confirmation.
	@Test
	public void levelsAreDeletedAfterConfirmationButNotTheFirst() {
		ProjecEditActivity a = edit("1");
		Host.await(() -> rows(a, R.id.project_list_level).contains("特级"));
		ListView levels = (ListView) a.findViewById(R.id.project_list_level);
		levels.getChildAt(0).performClick();
		// Refused before any request: no dialog was opened.
		assertEquals("最初等级不能删除", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		levels.getChildAt(1).performClick();
		confirm();
		Host.await(() -> rows(a, R.id.project_list_level).equals(List.of("高级", "138")));
		// The server keeps one level after the second is deleted.
		assertEquals(1, ((List<?>) server.project("1").get("levels")).size());
	}

	// Adding a project: a name is required; the pictures screen's paths are saved with the project.
	@Test
	public void addProjectNeedsANameAndSavesWithItsPictures() {
		ProjecEditActivity a = edit("0");
		assertTrue(Host.texts(a.getWindow().getDecorView()).contains("添加项目"));
		a.findViewById(R.id.title_tv_add).performClick();
		assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.project_ed_name)).setText("肩颈理疗");
		a.findViewById(R.id.project_rl_picture).performClick();
		Intent pictures = shadowOf(a).getNextStartedActivityForResult().intent;
		// The slot array ["", "/upload/s.png", ""] is saved with a ";" after each slot: "" + ";" +
		// "/upload/s.png" + ";" + "" + ";" gives ";/upload/s.png;;".
		shadowOf(a).receiveResult(pictures, Activity.RESULT_OK, new Intent().putExtra("head", "/upload/h.png").putExtra("pictures", new String[] { "", "/upload/s.png", "" }));
		a.findViewById(R.id.title_tv_add).performClick();
		Host.await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Map<String, Object> p = server.project("102");
		assertEquals(List.of("肩颈理疗", "/upload/h.png", ";/upload/s.png;;", "1"), List.of(p.get("pdname"), p.get("pdimgurl"), p.get("scrollimageurl"), p.get("isopen")));
	}

	private static void png(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A small real PNG, so the screen can decode the file it is handed.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Taps a slot, takes the source (0 camera, 1 gallery) and returns a cropped picture. */
	private static void pick(UploadPicturesActivity a, int slot, int source) throws Exception {
		a.findViewById(slot).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		Intent take = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera writes to the file named in EXTRA_OUTPUT and returns no data. The gallery
		// instead returns a file Uri in its result.
		File image = source == 0 ? new File(((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : File.createTempFile("pick", ".png");
		png(image);
		shadowOf(a).receiveResult(take, Activity.RESULT_OK, source == 0 ? null : new Intent().setData(Uri.fromFile(image)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the bitmap under "data", decoded from the file the crop request
		// points at.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(crop.getData().getPath())));
	}

	private static void upload(UploadPicturesActivity a, int button) {
		a.findViewById(button).performClick();
		// The upload button hides once its upload succeeds.
		Host.await(() -> a.findViewById(button).getVisibility() == View.GONE);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	}

	// Pictures of a new project: camera and gallery, crop, upload; both kinds required; the paths come back.
	@Test
	public void addPicturesNeedsBothKindsAndReturnsTheUploadedPaths() throws Exception {
		UploadPicturesActivity a = Robolectric.buildActivity(UploadPicturesActivity.class,
				new Intent().putExtra("flag", "0").putExtra("head", "").putExtra("scrollimageurl", ";;;")).setup().get();
		a.findViewById(R.id.title_tv_add).performClick();
		// Saving without a head picture is refused first; the slot pictures are checked only after
		// a head exists.
		assertEquals("请去添加项目图", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.upp_im_project, 0);
		upload(a, R.id.upload_btn_head);
		a.findViewById(R.id.title_tv_add).performClick();
		assertEquals("请去添加轮播图", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.scroll2, 1);
		upload(a, R.id.upload_btn_scroll2);
		a.findViewById(R.id.title_tv_add).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		String[] p = r.getStringArrayExtra("pictures");
		// Slot scroll2 fills index 1; the unused slots come back as empty strings.
		assertEquals(List.of("", ""), List.of(p[0], p[2]));
		for (String path : List.of(r.getStringExtra("head"), p[1])) {
			// Both returned paths must answer 200 from the picture host.
			assertEquals(200, ((HttpURLConnection) new URL("http://www.mall.example" + path).openConnection()).getResponseCode());
		}
	}

	// Pictures of a saved project: a slot deleted after confirmation, a new one uploaded and saved.
	@Test
	public void editPicturesDeletesASlotAfterConfirmationAndSavesThem() throws Exception {
		UploadPicturesActivity a = Robolectric.buildActivity(UploadPicturesActivity.class, new Intent().putExtra("flag", "1").putExtra("pid", "1")
				.putExtra("pdimgurl1", "/upload/project.png").putExtra("scrollimageurl1", "/upload/project.png;;;")).setup().get();
		// Deleting slot 1 clears it on the server at once, before any save.
		a.findViewById(R.id.delete_btn_scroll1).performClick();
		confirm();
		awaitToast("删除成功");
		assertEquals(";;;", server.project("1").get("scrollimageurl"));
		pick(a, R.id.scroll3, 1);
		upload(a, R.id.upload_btn_scroll3);
		a.findViewById(R.id.title_tv_add).performClick();
		awaitToast("修改成功");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Slot 3 now holds the uploaded file, whose name is digits, and the other slots stay
		// empty.
		assertTrue(((String) server.project("1").get("scrollimageurl")).matches(";;/upload/\\d+\\.png;"));
	}
}
