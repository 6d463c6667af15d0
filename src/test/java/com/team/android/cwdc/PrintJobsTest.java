/*
 * Checks what the order detail screens' print buttons send to the printer: each test creates or
 * opens an order, presses a button and looks for fragments in the decoded slip. pairPrinter runs
 * before every test, registering one bonded device and logging in. print follows the button into
 * PrinterSettingActivity, picks that device, reads the bytes written to its socket and waits for
 * the completion toast. Orders not in the fixtures are first created with post, which sends a
 * URL-encoded form to the local server; result checks the reply's flag before taking the new bill
 * number from it.
 */
package com.team.android.cwdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import com.team.android.cwdc.activity.ChangeOrderConfirmActivity;
import com.team.android.cwdc.activity.PrinterSettingActivity;
import com.team.android.cwdc.activity.ReceiptOrderConfirmActivity;
import com.team.android.cwdc.activity.RentOrderConfirmActivity;
import com.team.android.cwdc.activity.RentOutOrderConfirmActivity;
import com.team.android.cwdc.activity.SaleOrderConfirmActivity;
import com.team.android.cwdc.activity.SaleOutOrderConfirmActivity;
import com.team.android.cwdc.model.AcPayOrder;
import com.team.android.cwdc.model.RentOrder;
import com.team.android.cwdc.model.SaleOrder;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

/**
 * The print buttons of the order detail screens: the slip goes to the paired Bluetooth printer, whose
 * socket output the Bluetooth shadows capture.
 */
public class PrintJobsTest extends AppTestCase {

	private BluetoothDevice printer;

	@Before
	public void pairPrinter() throws Exception {
		printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// The bonded set holds only this device, so it sits at position 0 of the printer list that
		// print taps.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
		login(SALESMAN);
	}

	@Test
	public void printRentSlip() throws Exception {
		String slip = print(open(RentOrderConfirmActivity.class, "ZL20240301101"), R.id.manage_print);
		// Labels pad two-character names with two full-width-style spaces, so the expected
		// fragments include that spacing exactly.
		assertSlip(slip, "出租单", "客  户：李华物流", "单  号：ZL20240301101", "BT4820007", "BT4820008", "押金合计：1000.0", "总计金额：1180.0",
				"实收金额：1180.0", "备注信息：首批租赁");
	}

	@Test
	public void printRentReturnSlipWithoutAmounts() throws Exception {
		// The return is created first; its bill number comes from the reply's id field.
		String billNo = result(post("rentOrderAction/insertRentOutOrder", "rentOrder",
				"{\"custAccount\":\"C001\",\"empCode\":\"E001\",\"returnDateString\":\"2024-03-20\",\"returnReason\":\"合同到期\"}",
				"rentOrderDetails", "[{\"batchNo\":\"BT4820008\"}]"), "id");
		Activity detail = open(RentOutOrderConfirmActivity.class, billNo);
		String slip = print(detail, R.id.manage_print_nomoney);
		assertSlip(slip, "退租单", "客  户：李华物流", "单  号：" + billNo, "BT4820008", "退租日期：2024-03-20", "退租原因：合同到期", "退回仓库：一号仓库");
		// 押金 being absent shows that the no-money button left the amounts out.
		assertFalse(slip.contains("押金"));
		// opened with the bill number alone, the whole-order button hands over the loaded order
		click(detail, R.id.manage_print_group);
		// The "order" extra holds the whole RentOrder the screen loaded from its bill number.
		assertEquals(billNo, ((RentOrder) started(detail, PrinterSettingActivity.class).getSerializableExtra("order")).getBillNo());
	}

	@Test
	public void printExchangeSlip() throws Exception {
		// For an exchange, the reply carries the bill number in message rather than id.
		String billNo = result(post("changeOrderAction/insertChangeOrder", "changeOrder",
				"{\"custAccount\":\"C001\",\"empCode\":\"E001\",\"changeDateString\":\"2024-03-20\"}", "rentOrderDetail",
				"{\"batchNo\":\"BT4820007\"}", "inventory", "{\"batchno\":\"BT4820001\"}"), "message");
		String slip = print(open(ChangeOrderConfirmActivity.class, billNo), R.id.manage_print);
		// Exchange slip labels are unpadded, unlike the other slips.
		assertSlip(slip, "换货单", "客户：李华物流", "单号：" + billNo, "条码：BT4820007", "条码：BT4820001", "原单号：ZL20240301101", "换货日期：2024-03-20");
	}

	@Test
	public void printSaleSlip() throws Exception {
		String slip = print(open(SaleOrderConfirmActivity.class, "XS20240305103"), R.id.manage_print);
		assertSlip(slip, "销售出库单", "客  户：李华物流", "单  号：XS20240305103", "BT6020004", "总计金额：1500.0", "实收金额：1500.0");
	}

	@Test
	public void printWholeSaleSlipWithoutAmounts() throws Exception {
		// the whole-order buttons print the order the list handed over
		SaleOrder listed = fetch("saleOrderAction/getOrderByCondition", "{\"billNo\":\"XS20240305103\"}", SaleOrder.class);
		String slip = print(open(SaleOrderConfirmActivity.class, "detail", listed), R.id.manage_print_group_nomoney);
		assertSlip(slip, "销售出库单", "单  号：XS20240305103", "BT6020004");
		assertFalse(slip.contains("金额"));
	}

	@Test
	public void printSaleReturnSlip() throws Exception {
		String billNo = result(post("saleOrderAction/insertOutOrder", "order",
				"{\"custAccount\":\"C001\",\"empCode\":\"E001\",\"returnReason\":\"质量问题\",\"cash\":1500}", "orderDetails",
				"[{\"batchNo\":\"BT6020004\"}]"), "id");
		String slip = print(open(SaleOutOrderConfirmActivity.class, billNo), R.id.manage_print);
		assertSlip(slip, "销售退回单", "客  户：李华物流", "单  号：" + billNo, "锂电池/60V20Ah/块", "总计金额：1500.0", "实付金额：1500.0", "退回原因：质量问题");
	}

	@Test
	public void printSaleReturnSlipOfTwoLikeItems() throws Exception {
		String slip = print(open(SaleOutOrderConfirmActivity.class, "XT20240315106"), R.id.manage_print); // one line: two at 450.0
		assertSlip(slip, "铅酸电池/48V12Ah/组", "总计金额：900.0");
		// The unit price never appears on the slip; the single line's total, 900.0, is 2 × 450.0.
		assertFalse(slip.contains("450.0"));
	}

	@Test
	public void printReceiptSlip() throws Exception {
		post("acPayOrderAction/insertOrder", "order", "{\"account\":\"C001\",\"empCode\":\"E001\",\"deptCode\":\"101\",\"orderType\":\"1\","
				+ "\"payType\":\"1\",\"regDateString\":\"2024-03-20\",\"realEmpName\":\"张明\",\"doclocation\":\"李华物流有限公司\"}", "detail",
				"{\"feeType\":\"押金\",\"payAmount\":500,\"payWayID\":\"02\",\"code\":\"1002\",\"handler\":\"张明\"}");
		// The reply to the insert is not checked; fetch reads the receipt back by uid, order type
		// and fee type.
		AcPayOrder receipt = fetch("acPayOrderAction/getOrderByCondition", "{\"uid\":\"1\",\"orderType\":\"1\",\"feeType\":\"押金\"}", AcPayOrder.class);
		String slip = print(open(ReceiptOrderConfirmActivity.class, "detail", receipt), R.id.manage_print);
		assertSlip(slip, "押金收款单", "单据编号：" + receipt.getBillNo(), "客户名称：李华物流", "开票名称：李华物流有限公司", "交款部门：销售一部",
				"付款金额：500.0", "付款方式：银行转账", "银行账号：6222000012345678");
	}

	/** Taps the print button, picks the paired printer and returns the bytes that reached it, decoded as GBK. */
	private String print(Activity detail, int button) throws Exception {
		click(detail, button);
		PrinterSettingActivity setting = start(PrinterSettingActivity.class, started(detail, PrinterSettingActivity.class));
		((ListView) setting.findViewById(R.id.printer_list)).performItemClick(null, 0, 0);
		BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID()); // the shadow has one socket
		byte[] sent = shadowOf(socket).getOutputStreamSink().readAllBytes(); // until the screen closes the stream
		// The toast is awaited after the bytes are read, so the test finishes only once the screen
		// reports completion.
		waitForToast("打印完成");
		// The bytes are decoded as GBK; any other charset would garble the Chinese labels the
		// assertions look for.
		return new String(sent, "GBK");
	}

	private static void assertSlip(String slip, String... parts) {
		for (String part : parts) {
			// The whole slip is used as the failure message, so a failed check shows what was
			// actually printed.
			assertTrue(part + " in\n" + slip, slip.contains(part));
		}
	}

	/** The detail screen opened with the order's bill number, as the new-order screens open it, once the order has loaded. */
	private Activity open(Class<? extends Activity> screen, String billNo) throws Exception {
		Activity detail = open(screen, "billNo", billNo);
		// getField reads the screen's order field; it stays null until the load for this bill
		// number has returned.
		waitUntil("order " + billNo, () -> ReflectionHelpers.getField(detail, "order") != null);
		return detail;
	}

	private Activity open(Class<? extends Activity> screen, String key, Serializable value) {
		// A single Serializable extra serves both for a bill number and for a whole order object.
		return start(screen, new Intent(app, screen).putExtra(key, value));
	}

	/** The first order the server lists for the condition, read as the app reads it. */
	private <T> T fetch(String action, String json, Class<T> type) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		// The reply is a JSON array and element 0 is mapped to the requested type; an empty array
		// makes get(0) return null.
		return mapper.readValue(mapper.readTree(post(action, "json", json)).get(0), type);
	}

	private static String result(String response, String key) throws Exception {
		JsonNode result = new ObjectMapper().readTree(response);
		// A flag of 1 means success; otherwise the raw response becomes the failure message.
		assertTrue(response, result.get("flag").asInt() == 1);
		return result.get(key).asText();
	}

	/** Posts a form to the ERP server replacement, as the app does, to set up an order. */
	private String post(String action, String... pairs) throws Exception {
		// Actions are addressed as /cwld/<action>.action on the test server's port.
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/cwld/" + action + ".action").openConnection();
		http.setDoOutput(true);
		StringBuilder form = new StringBuilder();
		// Arguments alternate key and value, and only values are URL-encoded, so keys must already
		// be plain; an odd count fails on the missing value.
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		// With doOutput set, writing the body turns the request into a POST.
		http.getOutputStream().write(form.toString().getBytes("UTF-8"));
		// Reading the input stream sends the request and returns the reply as UTF-8 text; a
		// non-success status throws instead.
		return new String(http.getInputStream().readAllBytes(), "UTF-8");
	}
}
