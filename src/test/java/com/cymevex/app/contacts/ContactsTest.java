package com.cymevex.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevex.app.AppTestBase;
import com.cymevex.app.account.Accounts;
import com.cymevex.app.data.FuctionData;
import com.cymevex.app.db.ContactDataBaseHelper;
import com.cymevex.app.dialog.EditLinearLayout;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.ui.activity.ShortcutActivity;
import com.cymevex.app.ui.activity.ShortcutOperateActivity;
import com.cymevex.app.ui.activity.SosActivity;
import com.cymevex.app.ui.activity.SosContactOperateActivity;
import com.ijiakj.child.R;
import com.landenia.app.cascade.model.SortModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SOS numbers, quick-dial contacts and the elder's phonebook, opened from the main screen's grid. */
public class ContactsTest extends AppTestBase {
	private static final int[] SLOTS = { R.id.contact1, R.id.contact2, R.id.contact3, R.id.contact4, R.id.contact5,
			R.id.contact6, R.id.contact7, R.id.contact8, R.id.contact9 };

	/** The phone's own contacts: (id, name, number). */
	public static class PhoneContacts extends ContentProvider {
		static final String[][] ROWS = { { "1", "王芳", "139 0000 1111" }, { "2", "Alice", "13700002222" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			boolean phones = uri.getPath().startsWith("/data/phones");
			MatrixCursor c = new MatrixCursor(phones ? new String[] { Phone.NUMBER } : new String[] { Contacts._ID, Contacts.DISPLAY_NAME });
			for (String[] r : ROWS) {
				if (!phones) {
					c.addRow(new Object[] { r[0], r[1] });
				} else if (r[0].equals(args[0])) {
					c.addRow(new Object[] { r[2] });
				}
			}
			return c;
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

	@Before
	public void bindElder() {
		Accounts.loginWithElder("奶奶", "contacts", "quick_contact", "SOS");
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void sosNumbersAddPickEditDelete() {
		ActivityController<SosActivity> sos = open("SOS", SosActivity.class);
		sos.get().findViewById(R.id.contact1).performClick();
		SosContactOperateActivity op = away(sos, SosContactOperateActivity.class);
		save(op, "张三", "13811110001");
		back(sos, op, true);
		sos.get().findViewById(R.id.contact2).performClick();
		op = pick(away(sos, SosContactOperateActivity.class), "王芳", SosContactOperateActivity.class).get();
		op.findViewById(R.id.title_right_text).performClick();
		back(sos, op, false);
		waitFor(() -> slot(sos.get(), 2).equals("王芳"));
		assertEquals("张三", slot(sos.get(), 1));

		sos.get().findViewById(R.id.contact1).performClick();
		op = away(sos, SosContactOperateActivity.class);
		op.findViewById(R.id.title_right_text).performClick();
		save(op, "张三丰", "13811110009");
		back(sos, op, true);
		sos.get().findViewById(R.id.contact2).performClick();
		op = away(sos, SosContactOperateActivity.class);
		op.findViewById(R.id.title_right_text).performClick();
		op.findViewById(R.id.deleteBtn).performClick();
		confirm();
		back(sos, op, true);
		assertEquals("删除成功", toast());
		assertEquals("张三丰 未设置 未设置", slot(sos.get(), 1) + " " + slot(sos.get(), 2) + " " + slot(sos.get(), 3));

		SosActivity fresh = open("SOS", SosActivity.class).get();
		waitFor(() -> slot(fresh, 1).equals("张三丰"));
		assertEquals("未设置 未设置", slot(fresh, 2) + " " + slot(fresh, 3));
	}

	@Test
	public void quickDialAddPickEditDelete() {
		ActivityController<ShortcutActivity> list = open("quick_contact", ShortcutActivity.class);
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.contact9).getVisibility());
		list.get().findViewById(R.id.contact1).performClick();
		ShortcutOperateActivity op = away(list, ShortcutOperateActivity.class);
		save(op, "李四", "13822220001");
		back(list, op, true);
		list.get().findViewById(R.id.contact2).performClick();
		op = pick(away(list, ShortcutOperateActivity.class), "Alice", ShortcutOperateActivity.class).get();
		op.findViewById(R.id.title_right_text).performClick();
		back(list, op, false);
		waitFor(() -> slot(list.get(), 2).equals("Alice"));

		list.get().findViewById(R.id.contact2).performClick();
		op = away(list, ShortcutOperateActivity.class);
		op.findViewById(R.id.title_right_text).performClick();
		save(op, "Alicia", "13700002229");
		back(list, op, true);
		list.get().findViewById(R.id.contact1).performClick();
		op = away(list, ShortcutOperateActivity.class);
		op.findViewById(R.id.title_right_text).performClick();
		op.findViewById(R.id.deleteBtn).performClick();
		confirm();
		back(list, op, true);
		assertEquals("未设置", slot(list.get(), 1));

		ShortcutActivity fresh = open("quick_contact", ShortcutActivity.class).get();
		waitFor(() -> slot(fresh, 2).equals("Alicia"));
		for (int i = 1; i <= 9; i++) {
			assertEquals(i == 2 ? "Alicia" : "未设置", slot(fresh, i));
		}
	}

	@Test
	public void quickDialPickedContactKeepsTheNameEditedBeforeAPause() {
		ActivityController<ShortcutActivity> list = open("quick_contact", ShortcutActivity.class);
		list.get().findViewById(R.id.contact1).performClick();
		ActivityController<ShortcutOperateActivity> op = pick(away(list, ShortcutOperateActivity.class), "Alice", ShortcutOperateActivity.class);
		((EditLinearLayout) op.get().findViewById(R.id.input_name)).getInputView().setText("Ally");
		op.pause().stop().restart().resume();
		op.get().findViewById(R.id.title_right_text).performClick();
		back(list, op.get(), false);
		waitFor(() -> !slot(list.get(), 1).equals("未设置"));
		assertEquals("Ally", slot(list.get(), 1));
	}

	@Test
	public void slotEditorsRefuseEmptyNameEmptyOrBadNumber() {
		ActivityController<SosActivity> sos = open("SOS", SosActivity.class);
		sos.get().findViewById(R.id.contact1).performClick();
		SosContactOperateActivity op = away(sos, SosContactOperateActivity.class);
		save(op, " ", "13811110001");
		assertEquals("请输入联系人姓名", toast());
		save(op, "张三", "");
		assertEquals("请输入正确的号码", toast());
		save(op, "张三", "1381a");
		assertEquals("请输入正确的号码", toast());
		ActivityController<ShortcutActivity> list = open("quick_contact", ShortcutActivity.class);
		list.get().findViewById(R.id.contact1).performClick();
		ShortcutOperateActivity sop = away(list, ShortcutOperateActivity.class);
		save(sop, "李四", "");
		assertEquals("请输入正确的号码", toast());
		assertFalse(op.isFinishing() || sop.isFinishing());
	}

	@Test
	public void phonebookAddSyncEditDeleteSearch() {
		ActivityController<PhonebookActivity> book = open("contacts", PhonebookActivity.class);
		assertEquals(View.VISIBLE, book.get().findViewById(R.id.title_right_text).getVisibility());
		add(book, "张三", "13811110001");
		add(book, "李四", "13822220002");
		waitFor(() -> rows(book.get()).equals("李四 13822220002, 张三 13811110001"));
		book.get().findViewById(R.id.sync).performClick();
		waitFor(() -> "同步成功".equals(toast()));

		EditContactsActivity edit = row(book, "张三");
		((EditText) edit.findViewById(R.id.edit_name_update)).setText("张老三");
		edit.findViewById(R.id.title_right_text).performClick();
		back(book, edit, false);
		edit = row(book, "李四");
		edit.findViewById(R.id.delete_contacts).performClick();
		confirm();
		back(book, edit, false);
		waitFor(() -> rows(book.get()).equals("张老三 13811110001"));
		ShadowToast.reset();
		book.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_msg)).getText().toString().startsWith("您还未同步修改的内容"));
		confirm();
		waitFor(() -> "同步成功".equals(toast()));

		ContactDataBaseHelper.getInstance(book.get()).clearFeedTable();
		PhonebookActivity fresh = open("contacts", PhonebookActivity.class).get();
		waitFor(() -> rows(fresh).equals("张老三 13811110001"));
		EditText search = fresh.findViewById(R.id.filter_edit);
		search.setText("老三");
		assertEquals("张老三 13811110001", rows(fresh));
		search.setText("1111");
		assertEquals("张老三 13811110001", rows(fresh));
		search.setText("李四");
		assertEquals("", rows(fresh));
	}

	@Test
	public void phonebookRowTappedAfterTheRefreshEndsTheFilterOpensThatContact() {
		ActivityController<PhonebookActivity> book = open("contacts", PhonebookActivity.class);
		add(book, "张三", "13811110001");
		add(book, "李四", "13822220002");
		waitFor(() -> rows(book.get()).equals("李四 13822220002, 张三 13811110001"));
		((EditText) book.get().findViewById(R.id.filter_edit)).setText("张三");
		assertEquals("张三 13811110001", rows(book.get()));
		book.pause().stop().restart().resume();
		waitFor(() -> rows(book.get()).equals("李四 13822220002, 张三 13811110001"));
		EditContactsActivity edit = row(book, "李四");
		assertEquals("李四", ((EditText) edit.findViewById(R.id.edit_name_update)).getText().toString());
	}

	@Test
	public void phonebookEditorsCheckNameAndNumber() {
		AddContactsActivity add = launch(AddContactsActivity.class, null);
		String[][] cases = { { "", "", "请输入名称和电话号码" }, { "", "138", "请输入名称" }, { "张三", "", "请输入电话号码" },
				{ "张三@", "138", "姓名含有特殊符号！" } };
		for (String[] c : cases) {
			((EditText) add.findViewById(R.id.add_name)).setText(c[0]);
			((EditText) add.findViewById(R.id.add_frist_phone)).setText(c[1]);
			add.findViewById(R.id.title_right_text).performClick();
			assertEquals(c[2], toast());
		}
		EditContactsActivity edit = launch(EditContactsActivity.class, new Intent(add, EditContactsActivity.class)
				.putExtra("name", "张三").putExtra("num", "138").putExtra("serv_id", 5).putExtra("contactID", 1));
		((EditText) edit.findViewById(R.id.edit_phone_frist)).setText("");
		edit.findViewById(R.id.title_right_text).performClick();
		assertEquals("请输入号码", toast());
		assertFalse(add.isFinishing() || edit.isFinishing());
	}

	/** Opens a function from the main screen's grid, as the user does. */
	private static <T extends Activity> ActivityController<T> open(String key, Class<T> cls) {
		MainActivity main = launch(MainActivity.class, null);
		AdapterView<?> grid = main.findViewById(R.id.function);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (key.equals(((FuctionData) grid.getAdapter().getItem(i)).getTypeKey())) {
				grid.performItemClick(null, i, i);
			}
		}
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}

	/** The screen that from just started comes to the front. */
	private static <T extends Activity> T away(ActivityController<?> from, Class<T> cls) {
		from.pause().stop();
		return follow(from.get(), cls);
	}

	/** The editor closes after the server's answer and the list screen comes back (with the editor's result). */
	private static void back(ActivityController<?> list, Activity editor, boolean result) {
		waitFor(editor::isFinishing);
		if (result) {
			shadowOf(list.get()).callOnActivityResult(111, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		}
		list.restart().resume();
	}

	private static void save(Activity op, String name, String phone) {
		((EditLinearLayout) op.findViewById(R.id.input_name)).getInputView().setText(name);
		((EditLinearLayout) op.findViewById(R.id.input_num)).getInputView().setText(phone);
		op.findViewById(R.id.title_right_text).performClick();
	}

	/** "Add from contacts": the phone's contacts are listed (A–Z) and the picked one is handed to a new editor. */
	private static <T extends Activity> ActivityController<T> pick(Activity op, String name, Class<T> editor) {
		op.findViewById(R.id.add_layout).performClick();
		CustomPhoneActivity phone = follow(op, CustomPhoneActivity.class);
		ListView lv = phone.findViewById(R.id.custom_phone_lv);
		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv), second = lv.getAdapter().getView(1, null, lv);
		assertTrue(texts(first).contains("Alice | 13700002222"));
		assertTrue(texts(second).contains("王芳 | 13900001111"));
		("Alice".equals(name) ? first : second).performClick();
		Intent intent = shadowOf(phone).getNextStartedActivity();
		assertEquals(editor.getName(), intent.getComponent().getClassName());
		ActivityController<T> next = Robolectric.buildActivity(editor, intent).setup();
		assertEquals(name, ((EditLinearLayout) next.get().findViewById(R.id.input_name)).getInputView().getText().toString());
		return next;
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_right).performClick();
	}

	private static String slot(Activity list, int n) {
		return ((TextView) list.findViewById(SLOTS[n - 1]).findViewById(R.id.item_tv)).getText().toString();
	}

	private static void add(ActivityController<PhonebookActivity> book, String name, String phone) {
		book.get().findViewById(R.id.title_right_text).performClick();
		AddContactsActivity add = away(book, AddContactsActivity.class);
		((EditText) add.findViewById(R.id.add_name)).setText(name);
		((EditText) add.findViewById(R.id.add_frist_phone)).setText(phone);
		add.findViewById(R.id.title_right_text).performClick();
		back(book, add, false);
	}

	private static Adapter list(Activity book) {
		return ((HeaderViewListAdapter) ((ListView) book.findViewById(R.id.remind_list_lv)).getAdapter()).getWrappedAdapter();
	}

	private static String rows(Activity book) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list(book).getCount(); i++) {
			SortModel m = (SortModel) list(book).getItem(i);
			sb.append(i == 0 ? "" : ", ").append(m.getName()).append(' ').append(m.getPhone());
		}
		return sb.toString();
	}

	private static EditContactsActivity row(ActivityController<PhonebookActivity> book, String name) {
		ListView lv = book.get().findViewById(R.id.remind_list_lv);
		for (int i = 0; i < list(book.get()).getCount(); i++) {
			if (name.equals(((SortModel) list(book.get()).getItem(i)).getName())) {
				lv.performItemClick(null, i + 1, i);
			}
		}
		return away(book, EditContactsActivity.class);
	}
}
