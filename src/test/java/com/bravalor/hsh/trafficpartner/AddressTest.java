/*
 * Drives the shipping address screens against the local test server. It covers adding with the
 * form's empty-field checks, a blank value the server refuses, editing, switching the default,
 * deleting after a confirmation, and picking an address for an order. Each address is one string
 * of name, phone and address separated by spaces; type and addOnServer split it into the three
 * fields, and rows renders the list back in the same form with a default marker, so a single
 * string comparison checks a whole screen. save passes the form's result to the list, as returning
 * to the list does.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.pojo.AddressListBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import llbl.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AddressTest extends AppTest {
	/**
	 * No part may contain a space, because every helper splits on single spaces into name, phone
	 * and address.
	 */
	private static final String ZHANG = "张三 13800000001 北京市海淀区中关村1号";
	private static final String LI = "李四 13900000002 上海市浦东新区世纪大道2号";

	@Test
	public void addsTwoAddressesAfterEmptyFieldsAreRefused() {
		loginAs(newUser());
		ShippingAddressActivity list = start(ShippingAddressActivity.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.address_lv);

		AddShppingAddressActivity add = openAdd(list);
		int[] fields = {R.id.consignee_name_et, R.id.contact_et, R.id.detailed_address_et};
		String[] refusals = {"收货人姓名不能为空", "联系方式不能为空", "详细地址不能为空"};
		String[] values = ZHANG.split(" ");
		// Each press is refused for the first empty field, and that field is filled before the
		// next press. The three messages therefore also prove the checking order: name, contact,
		// address.
		for (int i = 0; i < 3; i++) {
			add.findViewById(R.id.add_address_butt).performClick();
			assertEquals(refusals[i], toast());
			assertFalse(add.isFinishing());
			((EditText) add.findViewById(fields[i])).setText(values[i]);
		}
		save(list, add, R.id.add_address_butt);
		// The new row appears only after work run on the main looper, so it is awaited rather than
		// checked at once.
		waitUntil(() -> rows(rows).equals("[ ] " + ZHANG + "\n"));

		add = openAdd(list);
		type(add, fields, LI);
		save(list, add, R.id.add_address_butt);
		waitUntil(() -> rows(rows).equals("[ ] " + ZHANG + "\n[ ] " + LI + "\n"));
	}

	@Test
	public void blankFieldThatPassesTheScreenIsRefusedByTheServerAndTheScreenStays() {
		loginAs(newUser());
		ShippingAddressActivity list = start(ShippingAddressActivity.class, new Intent());
		AddShppingAddressActivity add = openAdd(list);
		((EditText) add.findViewById(R.id.consignee_name_et)).setText("王五");
		((EditText) add.findViewById(R.id.contact_et)).setText("13700000003");
		((EditText) add.findViewById(R.id.detailed_address_et)).setText("   ");
		// Three spaces are not empty text, so the screen lets them through. The refusal arrives
		// later as a toast from the server's reply, which is why this uses waitForToast.
		add.findViewById(R.id.add_address_butt).performClick();
		waitForToast("详细地址不能为空");
		assertFalse(add.isFinishing());
	}

	@Test
	public void editsMakesTheOtherDefaultAndDeletesWithTheListShowingEachChange() throws IOException {
		Store.User user = newUser();
		loginAs(user);
		// Both addresses are created directly on the server, with ZHANG as the default ("1").
		addOnServer(user, ZHANG, "1");
		addOnServer(user, LI, "0");
		ShippingAddressActivity list = start(ShippingAddressActivity.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.address_lv);
		waitUntil(() -> rows(rows).equals("[x] " + ZHANG + "\n[ ] " + LI + "\n"));

		// 编辑默认地址：改名后仍是默认地址
		rows.getChildAt(0).findViewById(R.id.item_address_edit).performClick();
		// Robolectric only records the started intent, so the test takes it and starts
		// EditAddressActivity itself.
		Intent intent = nextStarted(list);
		assertEquals(EditAddressActivity.class.getName(), intent.getComponent().getClassName());
		EditAddressActivity edit = start(EditAddressActivity.class, intent);
		EditText name = (EditText) edit.findViewById(R.id.mr_consigneename_et);
		assertEquals("张三", name.getText().toString());
		assertEquals("13800000001", ((EditText) edit.findViewById(R.id.mr_contact_et)).getText().toString());
		name.setText("");
		edit.findViewById(R.id.mr_address_butt).performClick();
		// The empty name is refused at once, with no waiting on the looper.
		assertEquals("收货人姓名不能为空", toast());
		name.setText("张三丰");
		save(list, edit, R.id.mr_address_butt);
		String zhangFeng = ZHANG.replace("张三", "张三丰");
		// The renamed address keeps its default mark.
		waitUntil(() -> rows(rows).equals("[x] " + zhangFeng + "\n[ ] " + LI + "\n"));

		// 勾选另一个地址为默认
		rows.getChildAt(1).findViewById(R.id.item_address_default).performClick();
		// Making LI the default clears ZHANG's mark, so only one row stays checked.
		waitUntil(() -> rows(rows).equals("[ ] " + zhangFeng + "\n[x] " + LI + "\n"));

		// 删除：先取消，再确定
		rows.getChildAt(0).findViewById(R.id.item_address_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗？", shadowOf(dialog).getMessage().toString());
		// Cancelling leaves both rows. The second delete press opens a new dialog, which then
		// becomes the latest one.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		rows.getChildAt(0).findViewById(R.id.item_address_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// LI keeps the default mark it was given above.
		waitUntil(() -> rows(rows).equals("[x] " + LI + "\n"));
		assertEquals("删除成功", toast());
	}

	@Test
	public void fromAnOrderTheTappedAddressIsReturned() throws IOException {
		Store.User user = newUser();
		loginAs(user);
		addOnServer(user, ZHANG, "1");
		addOnServer(user, LI, "0");
		// The isOrder extra turns the list into a picker that finishes with the tapped address.
		ShippingAddressActivity list = start(ShippingAddressActivity.class, new Intent().putExtra("isOrder", true));
		ListView rows = (ListView) list.findViewById(R.id.address_lv);
		waitUntil(() -> rows.getChildCount() == 2);
		rows.getChildAt(1).performClick();
		assertEquals(true, list.isFinishing());
		// The picker finishes with result code 456 and puts the tapped row's AddressBean under
		// addressBean.
		assertEquals(456, shadowOf(list).getResultCode());
		AddressListBean.AddressBean chosen = (AddressListBean.AddressBean) shadowOf(list).getResultIntent()
				.getSerializableExtra("addressBean");
		assertEquals(LI, chosen.getName() + " " + chosen.getTel() + " " + chosen.getAddress());
		// LI was added with isDefault "0", and picking it leaves that value unchanged.
		assertEquals("0", chosen.getIsDefault());
	}

	private AddShppingAddressActivity openAdd(ShippingAddressActivity list) {
		// The list's add button shares its id with the form's save button; this click is on the
		// list.
		list.findViewById(R.id.add_address_butt).performClick();
		Intent intent = nextStarted(list);
		assertEquals(AddShppingAddressActivity.class.getName(), intent.getComponent().getClassName());
		return start(AddShppingAddressActivity.class, intent);
	}

	private static void type(Activity screen, int[] fields, String values) {
		// fields.length must not exceed the number of space-separated parts.
		String[] parts = values.split(" ");
		for (int i = 0; i < fields.length; i++) {
			((EditText) screen.findViewById(fields[i])).setText(parts[i]);
		}
	}

	/** Saves the add or edit screen and hands its result back to the list, as returning to it does. */
	private void save(ShippingAddressActivity list, Activity form, int button) {
		// The form's own intent is the one the list started, which lets Robolectric match the
		// result to the list's pending request.
		Intent started = form.getIntent();
		form.findViewById(button).performClick();
		// Finishing may follow an asynchronous reply, so the looper is run until the form
		// finishes.
		waitUntil(form::isFinishing);
		shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	/** The list's rows as the user sees them: default box, name, phone, address. */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		// Only rows currently laid out are read, which is all of them for the short lists here.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			out.append(((CheckBox) row.findViewById(R.id.item_address_default)).isChecked() ? "[x] " : "[ ] ")
					.append(text(row, R.id.item_address_name)).append(' ')
					.append(text(row, R.id.item_address_phone)).append(' ')
					.append(text(row, R.id.item_address_details)).append('\n');
		}
		return out.toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void addOnServer(Store.User user, String address, String isDefault) throws IOException {
		String[] parts = address.split(" ");
		post("addAddrObj", "username", user.userName, "password", user.password, "addrObj.name", parts[0],
				"addrObj.tel", parts[1], "addrObj.address", parts[2], "addrObj.isDefault", isDefault);
	}

	/** Calls the server directly, as a client other than the app would. */
	private static JsonObject post(String api, String... pairs) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			// Pairs alternate name and value, so their number must be even. Each is URL-encoded as
			// UTF-8 and joined with &, as in username=13700000001&password=123456.
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		// Writing a body with doOutput set makes HttpURLConnection send a POST.
		HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "/llbl/api/" + api).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next() return the whole body as one token; an empty body
			// would make it throw NoSuchElementException.
			return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}
}
