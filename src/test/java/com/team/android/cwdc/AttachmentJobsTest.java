/*
 * Drives each order-confirm screen through its photo attachments against a local ERP server. A
 * photo is picked or shot through the "+" item at the end of the local strip, lands at position 0
 * and uploads on its own. A reopened screen lists what the server stores in a second strip of
 * download URLs. The long-click menu on a strip item offers retry and delete, and delete goes to
 * the server only once the photo is uploaded. Helpers share the flow: open waits for the strip,
 * choose taps "+" and a source, pick feeds a gallery result back, and photo and write create real
 * JPEG files the app can decode.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvatro.android.base.common.Constants;
import com.lorvatro.android.base.hlistview.HListView;
import com.lorvatro.android.base.model.MediaInfo;
import com.lorvatro.android.base.ui.PhotoViewActivity;
import com.lorvatro.android.base.utils.PreferencesUtils;
import com.team.android.cwdc.activity.AfterSalesOrderConfirmActivity;
import com.team.android.cwdc.activity.AfterSalesOrderDetailActivity;
import com.team.android.cwdc.activity.ChangeOrderConfirmActivity;
import com.team.android.cwdc.activity.ReceiptOrderConfirmActivity;
import com.team.android.cwdc.activity.RentOrderConfirmActivity;
import com.team.android.cwdc.activity.RentOutOrderConfirmActivity;
import com.team.android.cwdc.activity.SaleOrderConfirmActivity;
import com.team.android.cwdc.activity.SaleOutOrderConfirmActivity;
import com.team.android.cwdc.adapter.MediaHListAdapter;
import com.team.android.cwdc.model.AcPayOrder;
import com.team.android.cwdc.model.AcPayOrderDetail;

import erp.ErpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Photos of an order: taken or picked, uploaded at once, retried, deleted; the stored ones shown and viewed. */
public class AttachmentJobsTest extends AppTestCase {
	/**
	 * Bill number used by two screens in the first test and by both later tests, so they all
	 * attach photos to the same order.
	 */
	private static final String AFTER_SALES = "SH20240312105";

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as Start shows the app: BitmapFactory reads the picked photo through java.io
	public void eachOrderScreenUploadsListsAndDeletesItsPhoto() throws Exception {
		login(SALESMAN);
		AcPayOrder receipt = new AcPayOrder(); // the row the receipt list hands over
		receipt.setBillNo("SK20240320106");
		receipt.setOrderDetails(Collections.singletonList(new AcPayOrderDetail()));
		// Each row pairs a screen with what it is opened with: a bill number string for most, the
		// AcPayOrder itself for the receipt screen; the two sale screens share one bill, as do the
		// change and after-sales screens.
		Object[][] screens = { { RentOrderConfirmActivity.class, "ZL20240301101" }, { RentOutOrderConfirmActivity.class, "ZL20240302102" },
				{ SaleOrderConfirmActivity.class, "XS20240305103" }, { SaleOutOrderConfirmActivity.class, "XS20240305103" },
				{ ChangeOrderConfirmActivity.class, AFTER_SALES }, { AfterSalesOrderConfirmActivity.class, AFTER_SALES },
				{ ReceiptOrderConfirmActivity.class, receipt } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
			Intent intent = new Intent(app, type);
			// The extra key follows the row's value type: "billNo" for a string, "detail" for the
			// order object.
			if (screen[1] instanceof String) {
				intent.putExtra("billNo", (String) screen[1]);
			} else {
				intent.putExtra("detail", (AcPayOrder) screen[1]);
			}
			Activity order = open(type, intent);
			// The file is named after the screen, so each pass uploads a distinct photo.
			pick(order, photo(type.getSimpleName() + ".jpg"));
			// A new photo goes in front of the "+" item, so position 0 is the one just picked; the
			// item is kept so its upload status can be polled.
			final MediaInfo file = stripItem(order, 0);
			// Polls until the item reaches status 3, the value every upload wait in this class
			// waits for.
			waitUntil(type.getSimpleName() + " upload", () -> file.getUploadStatus() == 3);

			Activity again = open(type, intent); // the uploaded strip shows what the server holds
			HListView stored = (HListView) again.findViewById(R.id.hListView_photo);
			waitUntil("stored photo", () -> stored.getAdapter() != null && stored.getVisibility() == View.VISIBLE); // shown by the layout until the order loads
			// A fresh screen for the same intent loads the order back, so one stored entry means
			// the server holds exactly the photo just uploaded.
			assertEquals(1, stored.getAdapter().getCount());
			// Stored items are URL strings, and the download link must ask for the id the upload
			// returned.
			assertTrue(((String) stored.getAdapter().getItem(0)).endsWith("downloadFile.action?id=" + file.getUploadedId()));

			menu(order, 0).findViewById(R.id.attachment_delete).performClick(); // uploaded: deleted on the server
			// Once deleted on the server, the photo also leaves the local strip, leaving only "+",
			// hence a count of 1.
			waitUntil(type.getSimpleName() + " delete", () -> strip(order).getAdapter().getCount() == 1);
			// A third opening, with the order now holding no photo, hides the whole photos
			// section.
			assertEquals(View.GONE, open(type, intent).findViewById(R.id.photos).getVisibility());
		}
	}

	@Test
	public void cameraPhotoUploadsAndStoredPhotosOpenInViewer() throws Exception {
		login(SALESMAN);
		// The camera permission is granted and the capture intent is given a resolving activity,
		// so the camera source can start a capture in the test.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// Registers MediaScanner under the MediaStore authority, so calls the app makes into the
		// media provider reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Intent intent = new Intent(app, AfterSalesOrderConfirmActivity.class).putExtra("billNo", AFTER_SALES);
		ActivityController<AfterSalesOrderConfirmActivity> screen = Robolectric.buildActivity(AfterSalesOrderConfirmActivity.class, intent).setup();
		waitUntil("strip", () -> strip(screen.get()).getAdapter() != null);

		// Source 1 in the dialog is the camera.
		IntentForResult capture = choose(screen.get(), 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The capture is to write the file named by EXTRA_OUTPUT; the test writes a JPEG there
		// itself, as a camera would.
		File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		write(shot);
		Activity order = screen.recreate().get(); // Android may destroy the screen while the camera is in front
		waitUntil("strip again", () -> strip(order).getAdapter() != null);
		// The result goes to the recreated screen, which must still know where the capture was
		// written.
		shadowOf(order).receiveResult(capture.intent, Activity.RESULT_OK, null);
		final MediaInfo file = stripItem(order, 0);
		// The kept file is a copy in the app's tmp folder with an IMG_ name, not the camera's
		// output.
		assertTrue(file.getFilePath().startsWith(Constants.SDCARD + "androidapp/tmp/IMG_"));
		assertTrue(!shot.exists()); // only the compressed copy is kept
		Dialog menu = menu(order, 0); // still uploading: no retry offered, delete refused
		assertEquals(View.GONE, menu.findViewById(R.id.attachment_upload).getVisibility());
		menu.findViewById(R.id.attachment_delete).performClick();
		waitForToast("文件正在上传中，请稍后再执行操作");
		waitUntil("upload", () -> file.getUploadStatus() == 3);
		// Two items: the uploaded photo and "+".
		assertEquals(2, strip(order).getAdapter().getCount());

		// the stored photo, on the read-only detail screen, opens in the viewer
		Activity detail = start(AfterSalesOrderDetailActivity.class,
				new Intent(app, AfterSalesOrderDetailActivity.class).putExtra("billNo", AFTER_SALES));
		HListView stored = (HListView) detail.findViewById(R.id.hListView_photo);
		waitUntil("stored photo", () -> stored.getAdapter() != null && stored.getVisibility() == View.VISIBLE);
		// Tapping the stored item starts the viewer with network images on and the list of URLs.
		stored.performItemClick(null, 0, 0);
		Intent view = started(detail, PhotoViewActivity.class);
		assertTrue(view.getBooleanExtra("ifShowNetImage", false));
		assertEquals(stored.getAdapter().getItem(0), view.getStringArrayListExtra("imagesPath").get(0));
		ViewGroup show = (ViewGroup) start(PhotoViewActivity.class, view).findViewById(R.id.imageShow);
		assertEquals(1, ((ViewGroup) show.getChildAt(1)).getChildCount()); // one dot, drawn over the photo
		final ViewPager pager = (ViewPager) show.getChildAt(0);
		assertEquals(1, pager.getAdapter().getCount());
		// The pager builds a single page, and its ImageView gets a drawable once the photo arrives
		// from the server.
		waitUntil("photo from the server", () -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);

		// With the stored network flag set to unavailable, the viewer does not load: a toast
		// appears and the pager gets no adapter.
		PreferencesUtils.putBoolean(app, Constants.NET_WOKR_AVALIBLE_KEY, false);
		show = (ViewGroup) start(PhotoViewActivity.class, view).findViewById(R.id.imageShow);
		waitForToast("网络连接不可用");
		assertEquals(null, ((ViewPager) show.getChildAt(0)).getAdapter());
	}

	@Test
	public void failedUploadIsRetriedOrRemovedLocally() throws Exception {
		login(SALESMAN);
		Intent intent = new Intent(app, AfterSalesOrderConfirmActivity.class).putExtra("billNo", AFTER_SALES);
		Activity order = open(AfterSalesOrderConfirmActivity.class, intent);
		// The port is kept so the restarted server answers at the same address the app already
		// uses.
		int port = server.port();
		server.stop(); // the server cannot be reached
		File large = photo("first.jpg");
		try (FileOutputStream out = new FileOutputStream(large, true)) {
			out.write(new byte[1100000]); // over 1 MB: the app recompresses it
		}
		pick(order, large);
		pick(order, photo("second.jpg"));
		// Each pick goes in front, so the first photo picked is now at 1 and the second at 0.
		final MediaInfo first = stripItem(order, 1), second = stripItem(order, 0);
		assertEquals(Constants.SDCARD + "androidapp/tmp/first.jpg", first.getFilePath());
		// Appending 1,100,000 bytes pushed the source above 1,048,576 bytes; the tmp copy keeps
		// the name first.jpg but must come back under that limit.
		assertTrue(new File(first.getFilePath()).length() < 1048576);
		waitUntil("failed uploads", () -> first.getUploadStatus() == 2 && second.getUploadStatus() == 2);

		// Item 0 is second.jpg; a failed item offers the retry button.
		Dialog menu = menu(order, 0);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.attachment_upload).getVisibility());
		menu.findViewById(R.id.attachment_delete).performClick(); // never uploaded: removed here only
		// Removing second.jpg leaves first.jpg and "+", with first.jpg moved to 0.
		assertEquals(2, strip(order).getAdapter().getCount());
		assertEquals("first.jpg", stripItem(order, 0).getFileName());

		server = ErpServer.start(port); // back again
		// Retry on item 0, now first.jpg, uploads it to the restarted server.
		menu(order, 0).findViewById(R.id.attachment_upload).performClick();
		waitUntil("retried upload", () -> first.getUploadStatus() == 3);
		HListView stored = (HListView) open(AfterSalesOrderConfirmActivity.class, intent).findViewById(R.id.hListView_photo);
		waitUntil("stored photo", () -> stored.getAdapter() != null && stored.getVisibility() == View.VISIBLE);

		server.stop();
		server = ErpServer.start(port); // a server that no longer holds the photo
		// Clears earlier toasts so the wait below can only match one raised by this delete.
		ShadowToast.reset();
		menu(order, 0).findViewById(R.id.attachment_delete).performClick();
		waitForToast("删除失败，请稍后重试");
		// A failed server delete keeps the item in the strip.
		assertEquals(2, strip(order).getAdapter().getCount());
	}

	/** Stand-in for the device's media provider: Android has it scan the camera's output file; the file stays its own address. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Returns the path given as arg as a file URI under EXTRA_STREAM; every other provider
			// method returns null, 0 or true and holds no data.
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens an order screen once its local strip holds the "+" item. */
	private static Activity open(Class<? extends Activity> type, Intent intent) throws Exception {
		final Activity order = start(type, intent);
		waitUntil(type.getSimpleName() + " strip", () -> strip(order).getAdapter() != null);
		return order;
	}

	private static HListView strip(Activity order) {
		return (HListView) order.findViewById(R.id.hListView);
	}

	private static MediaInfo stripItem(Activity order, int position) {
		return ((MediaHListAdapter) strip(order).getAdapter()).getItem(position);
	}

	private static Dialog menu(Activity order, int position) {
		// The long click must be handled; the menu is then the most recently shown dialog.
		assertTrue(strip(order).performItemLongClick(null, position, position));
		return ShadowDialog.getLatestDialog();
	}

	/** Taps "+" and the source in the 选择文件来源 dialog: 0 gallery, 1 camera; returns the picker started. */
	private static IntentForResult choose(Activity order, int source) {
		HListView strip = strip(order);
		// "+" is always the strip's last item, so it sits at count - 1.
		strip.performItemClick(null, strip.getAdapter().getCount() - 1, 0);
		ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		sources.performItemClick(null, source, source);
		// The picker the source started is read back from the shadow; null means the tap started
		// nothing.
		IntentForResult picker = shadowOf(order).getNextStartedActivityForResult();
		assertNotNull(picker);
		return picker;
	}

	/** The gallery hands back the picked image. */
	private static void pick(Activity order, File image) {
		IntentForResult picker = choose(order, 0);
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		// The picked image is handed back as a file URI in the result's data.
		shadowOf(order).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}

	private static File photo(String name) throws Exception {
		// Photos are written to the public DCIM folder, where a gallery would keep them.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		write(file);
		return file;
	}

	private static void write(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 320x240 solid blue bitmap saved as JPEG at quality 90 gives the app a real image to
		// decode.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
