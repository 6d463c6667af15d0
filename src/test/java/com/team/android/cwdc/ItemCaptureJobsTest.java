/*
 * Tests how items are captured into orders: a synthetic camera frame or a typed barcode leads to a
 * server lookup, a ProductDetailActivity confirmation and the item's return to the order screen or
 * through a sticky FinishInputCode event. Activities are driven by hand with ActivityController:
 * each screen that another starts is built from the Intent it was started with, and the opener is
 * paused and later resumed, so lifecycle callbacks run in the same order as when one screen
 * returns to another. The order field keeps the rent order opened by scanFromRentOrder, so tests
 * can resume it and read its totals once the capture screens have closed.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;
import com.lorvatro.android.base.ui.view.PageListView;
import com.team.android.cwdc.activity.InputBarCodeActivity;
import com.team.android.cwdc.activity.MainActivity;
import com.team.android.cwdc.activity.NewRentOrderActivity;
import com.team.android.cwdc.activity.ProductDetailActivity;
import com.team.android.cwdc.activity.RentCustomerActivity;
import com.team.android.cwdc.activity.ScanForOrderActivity;
import com.team.android.cwdc.activity.ScanForSearchActivity;
import com.team.android.cwdc.activity.SearchBatchNoActivity;
import com.team.android.cwdc.event.FinishInputCode;
import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.model.SaleOrderDetail;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Items captured into an order: scanned (a camera frame showing the barcode) or typed, looked up on
 * the server, confirmed on the detail screen and handed back to the order screen.
 */
public class ItemCaptureJobsTest extends AppTestCase {

	/**
	 * Set only by scanFromRentOrder; tests that never call it leave it null.
	 */
	private ActivityController<NewRentOrderActivity> order;

	@Test
	public void scanBarcodeIntoRentOrder() throws Exception {
		ActivityController<ScanForOrderActivity> scanner = scanFromRentOrder();
		show(scanner.get(), "BT4820001");
		ActivityController<ProductDetailActivity> detail = openDetail(scanner);
		assertEquals("BT4820001", text(detail.get(), R.id.product_batchNo));
		assertEquals("590.0", text(detail.get(), R.id.product_settleAmt)); // deposit 500 + 30 days at 3.0
		submit(detail, scanner);
		// The scanner is finished and destroyed before the order is resumed, and the order's
		// header and total are read only after that resume.
		scanner.get().finish();
		close(scanner);
		order.resume();
		assertEquals("已选择：锂电池1个。", text(order.get(), R.id.list_header));
		assertEquals("590.0", text(order.get(), R.id.total_sum));
	}

	@Test
	public void typeBarcodesIntoRentOrder() throws Exception {
		ActivityController<InputBarCodeActivity> input = switchToTyping(scanFromRentOrder());
		// An empty barcode is rejected with a toast and no lookup.
		click(input.get(), R.id.submit);
		waitForToast("输入有效的条码信息");
		type(input.get(), R.id.barcode, "6900000000035"); // two lead batteries in the salesman's warehouses
		click(input.get(), R.id.submit);
		// This barcode matches two batches, so a picker dialog lists them instead of opening the
		// detail.
		ListView batches = (ListView) waitForDialog(R.id.dialog_title, "选择条码").findViewById(R.id.listview);
		assertEquals(2, batches.getCount());
		// Position 1 picks the second batch, which the detail then shows.
		batches.performItemClick(null, 1, 1);
		ActivityController<ProductDetailActivity> detail = openDetail(input);
		assertEquals("PB4812002", text(detail.get(), R.id.product_batchNo));
		submit(detail, input);
		// After an item is confirmed the barcode field is cleared, ready for the next one.
		assertEquals("", text(input.get(), R.id.barcode));
		type(input.get(), R.id.barcode, "BT6020001"); // one match opens the detail at once
		click(input.get(), R.id.submit);
		submit(openDetail(input), input);
		// Cancel closes the typing screen and hands both items back to the order.
		click(input.get(), R.id.cancel);
		close(input);
		order.resume();
		assertEquals("942.5", text(order.get(), R.id.total_sum)); // 200 + 15 x 1.5 and 600 + 30 x 4
	}

	@Test
	public void unknownBarcodeOffersToGoOnOrSwitch() throws Exception {
		ActivityController<InputBarCodeActivity> input = switchToTyping(scanFromRentOrder());
		type(input.get(), R.id.barcode, "BT0000000");
		click(input.get(), R.id.submit);
		// An unknown barcode opens this dialog; its cancel button keeps typing and clears the
		// field.
		Dialog notFound = waitForDialog(R.id.title, "库存中未找到条码为BT0000000的商品");
		assertEquals("继续输入", text(notFound, R.id.cancel));
		notFound.findViewById(R.id.cancel).performClick();
		assertEquals("", text(input.get(), R.id.barcode));
		type(input.get(), R.id.barcode, "BT0000000");
		click(input.get(), R.id.submit);
		notFound = waitForDialog(R.id.title, "库存中未找到条码为BT0000000的商品");
		// Switching finishes the typing screen and starts the scanner with the ScanMode, orderType
		// and custAccount extras asserted below; the scanner is then built from that same Intent.
		notFound.findViewById(R.id.submit).performClick(); // 切换扫码
		Intent back = started(input.get(), ScanForOrderActivity.class);
		assertTrue(input.get().isFinishing());
		assertEquals(256, back.getIntExtra("ScanMode", 0));
		assertEquals(1, back.getIntExtra("orderType", 0));
		assertEquals("C001", back.getStringExtra("custAccount"));
		close(input);

		ActivityController<ScanForOrderActivity> scanner = Robolectric.buildActivity(ScanForOrderActivity.class, back).setup();
		show(scanner.get(), "BT0000001");
		notFound = waitForDialog(R.id.title, "库存中未找到条码为BT0000001的商品");
		notFound.findViewById(R.id.submit).performClick(); // 继续扫码: the next frame is read
		show(scanner.get(), "BT0000002");
		notFound = waitForDialog(R.id.title, "库存中未找到条码为BT0000002的商品");
		// On the scanner the same dialog's cancel button ends adding, and pressing it finishes the
		// scanner.
		assertEquals("结束添加", text(notFound, R.id.cancel));
		notFound.findViewById(R.id.cancel).performClick();
		assertTrue(scanner.get().isFinishing());
	}

	@Test
	public void confirmItemAsksPerOrderType() throws Exception {
		login(SALESMAN);
		// rent return: the damages amount and remark go with the item
		ActivityController<InputBarCodeActivity> input = typing(2, "BT4820007");
		ActivityController<ProductDetailActivity> detail = openDetail(input);
		assertEquals("ZL20240301101", text(detail.get(), R.id.rent_order_no));
		// A lone "." is not accepted as an amount, and the detail stays open after the toast.
		type(detail.get(), R.id.rent_damagesAmt, ".");
		expectToast(detail.get(), R.id.manage_submit, "请输入正确的损补金额");
		assertFalse(detail.get().isFinishing());
		type(detail.get(), R.id.rent_damagesAmt, "50");
		type(detail.get(), R.id.rent_damagesRemark, "外壳破损");
		submit(detail, input);
		// The rent-return item comes back as a RentOrderDetail that carries the damages amount and
		// remark typed above.
		RentOrderDetail returned = (RentOrderDetail) handedBack(input).get(0);
		assertEquals(50f, returned.getDamages(), 0f);
		assertEquals("外壳破损", returned.getDamagesRemark());

		// sale return: the warranty date is required
		input = typing(6, "BT6020004");
		detail = openDetail(input);
		click(detail.get(), R.id.manage_submit);
		// For this order type the warranty date is required, and submitting without one keeps the
		// detail open.
		waitForToast("请选择质保期");
		assertFalse(detail.get().isFinishing());
		click(detail.get(), R.id.manage_product_validity);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 2 becomes the 03 in the string checked below.
		picker.updateDate(2027, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog's buttons answer through a message
		submit(detail, input);
		assertEquals("2027-03-05", ((SaleOrderDetail) handedBack(input).get(0)).getValidityString());
	}

	@Test
	public void scanForAfterSalesHandsBackTheRentedItem() throws Exception {
		login(SALESMAN);
		// The scanner is built directly with its extras, with no order screen, so the only place
		// the item goes is the sticky event.
		Intent intent = new Intent(app, ScanForOrderActivity.class).putExtra("ScanMode", 256).putExtra("orderType", 8);
		ActivityController<ScanForOrderActivity> scanner = Robolectric.buildActivity(ScanForOrderActivity.class, intent).setup();
		show(scanner.get(), "BT4820007");
		ActivityController<ProductDetailActivity> detail = openDetail(scanner);
		assertEquals("ZL20240301101", text(detail.get(), R.id.product_old_billNo));
		submit(detail, scanner);
		scanner.get().finish();
		close(scanner);
		// removeStickyEvent returns the event and also clears it, so later tests start without it.
		FinishInputCode done = EventBus.getDefault().removeStickyEvent(FinishInputCode.class);
		assertEquals("BT4820007", ((RentOrderDetail) done.getProductList().get(0)).getBatchNo());
	}

	@Test
	public void scanBatteryForItsFlow() throws Exception {
		MainActivity main = login(SALESMAN);
		// Permission is granted before the scanner is built, because that screen uses the camera.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// The toolbar's navigation button is reached through private fields and clicked, and it
		// starts the search scanner.
		View toolbar = ReflectionHelpers.getField(main, "mToolbar");
		((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
		ActivityController<ScanForSearchActivity> scanner = Robolectric
				.buildActivity(ScanForSearchActivity.class, started(main, ScanForSearchActivity.class)).setup();
		show(scanner.get(), "BT4820007");
		// A recognised battery starts SearchBatchNoActivity, which lists the steps of that
		// battery's flow.
		Intent flowIntent = started(scanner.get(), SearchBatchNoActivity.class);
		scanner.pause();
		ActivityController<SearchBatchNoActivity> flow = Robolectric.buildActivity(SearchBatchNoActivity.class, flowIntent).setup();
		// stock-in, rent order, after-sales request
		assertEquals(3, ((ListView) flow.get().findViewById(R.id.listview)).getAdapter().getCount());
		// The flow screen is paused, the scanner resumed and only then the flow stopped and
		// destroyed, so the scanner is active again for the next frame.
		flow.get().finish();
		flow.pause();
		scanner.resume();
		flow.stop().destroy();
		show(scanner.get(), "BT0000000");
		Dialog notFound = waitForDialog(R.id.title, "未找到条码为BT0000000的电池信息");
		notFound.findViewById(R.id.cancel).performClick(); // 结束扫码
		assertTrue(scanner.get().isFinishing());
	}

	/** Logs in, opens a new rent order, picks customer C001 through the customer picker and taps scan. */
	private ActivityController<ScanForOrderActivity> scanFromRentOrder() throws Exception {
		login(SALESMAN);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		order = Robolectric.buildActivity(NewRentOrderActivity.class).setup();
		// Tapping the customer field starts the customer picker for a result.
		click(order.get(), R.id.manage_custrece_account);
		Intent pick = started(order.get(), RentCustomerActivity.class);
		ActivityController<RentCustomerActivity> picker = Robolectric.buildActivity(RentCustomerActivity.class, pick).setup();
		PageListView customers = (PageListView) picker.get().findViewById(R.id.pagelist);
		BaseListViewAdapter<?> rows = customers.getPageListViewAdapter();
		waitUntil("customers", () -> rows.getCount() > 0);
		int row = 0;
		// C001 must be among the loaded rows; the loop walks the adapter until it finds that
		// account.
		while (!"C001".equals(((Customer) rows.getItem(row)).getAccount())) {
			row++;
		}
		((ListView) ReflectionHelpers.getField(customers, "listView")).performItemClick(null, row, row);
		// The picker's result code and Intent are delivered to the order by hand, together with
		// the Intent that started the picker.
		shadowOf(order.get()).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
		close(picker);
		click(order.get(), R.id.manage_scan);
		Intent scan = started(order.get(), ScanForOrderActivity.class);
		// The order stays paused until a test resumes it after capturing.
		order.pause();
		return Robolectric.buildActivity(ScanForOrderActivity.class, scan).setup();
	}

	private ActivityController<InputBarCodeActivity> switchToTyping(ActivityController<ScanForOrderActivity> scanner) throws Exception {
		// The menu action finishes the scanner and starts the typing screen, which is then built
		// from that Intent.
		shadowOf(scanner.get()).clickMenuItem(R.id.menu_change_input);
		Intent typed = started(scanner.get(), InputBarCodeActivity.class);
		assertTrue(scanner.get().isFinishing());
		close(scanner);
		return Robolectric.buildActivity(InputBarCodeActivity.class, typed).setup();
	}

	/** The typing screen as an order screen's scanner hands it on for customer C001, with the barcode submitted. */
	private ActivityController<InputBarCodeActivity> typing(int orderType, String barCode) {
		// With no scanner in front, the typing screen gets the order type and customer straight
		// from these extras.
		Intent intent = new Intent(app, InputBarCodeActivity.class).putExtra("orderType", orderType).putExtra("custAccount", "C001");
		ActivityController<InputBarCodeActivity> input = Robolectric.buildActivity(InputBarCodeActivity.class, intent).setup();
		type(input.get(), R.id.barcode, barCode);
		click(input.get(), R.id.submit);
		return input;
	}

	/** Closes the typing screen and returns the items it handed back. */
	private static List<?> handedBack(ActivityController<InputBarCodeActivity> input) {
		// Cancel makes the typing screen hand its items back through the sticky event, which is
		// then read and removed.
		click(input.get(), R.id.cancel);
		close(input);
		return EventBus.getDefault().removeStickyEvent(FinishInputCode.class).getProductList();
	}

	/** Opens the detail screen that the capture screen started, which pauses the capture screen. */
	private static ActivityController<ProductDetailActivity> openDetail(ActivityController<? extends Activity> capture) throws Exception {
		Intent intent = started(capture.get(), ProductDetailActivity.class);
		// The capture screen is paused before the detail is built, matching the order in which one
		// screen covers another.
		capture.pause();
		return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
	}

	/** Confirms the item and returns to the capture screen. */
	private static void submit(ActivityController<ProductDetailActivity> detail, ActivityController<? extends Activity> capture) {
		click(detail.get(), R.id.manage_submit);
		// A confirmed item finishes the detail; the capture screen resumes before the detail is
		// stopped and destroyed.
		assertTrue(detail.get().isFinishing());
		detail.pause();
		capture.resume();
		detail.stop().destroy();
	}

	private static void close(ActivityController<? extends Activity> screen) {
		// Runs the remaining lifecycle steps so the screen does not linger into later steps.
		screen.pause().stop().destroy();
	}

	/** Hands the camera's preview callback one NV21 frame (luminance plane first) showing the text as a Code 128 barcode. */
	private static void show(Activity scanner, String text) {
		// The scanner's own camera, read from a private field, gives the preview size the frame
		// has to match.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The barcode is asked for at three quarters of the width and a third of the height; for a
		// 640x480 preview that is 480x160, centred at left 80 and top 160.
		BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, size.width * 3 / 4, size.height / 3);
		// An NV21 frame holds width times height luminance bytes followed by half as many
		// interleaved chroma bytes, hence the factor 3/2.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, so only the luminance plane, overwritten below, carries the
		// picture.
		Arrays.fill(frame, (byte) 128);
		// The matrix's own width and height are used for centring, because the writer may return a
		// size other than the one requested.
		int left = (size.width - bars.getWidth()) / 2;
		int top = (size.height - bars.getHeight()) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				int bx = x - left;
				int by = y - top;
				boolean dark = bx >= 0 && by >= 0 && bx < bars.getWidth() && by < bars.getHeight() && bars.get(bx, by);
				// Only the first width times height bytes are written: bars black (0) on white
				// (255), with pixels outside the matrix white.
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		// The frame goes to whatever preview callback the scanner registered on the camera.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private static Dialog waitForDialog(int titleId, String title) throws Exception {
		waitUntil("dialog " + title, () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Matching on the title text lets the wait pass over other dialogs, including one that
			// lacks that view.
			return dialog != null && dialog.isShowing() && title.equals(text(dialog, titleId));
		});
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		TextView view = (TextView) dialog.findViewById(id);
		// A missing view gives null instead of an exception, so the wait keeps polling.
		return view == null ? null : view.getText().toString();
	}
}
