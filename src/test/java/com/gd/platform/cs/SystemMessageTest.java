/*
 * Checks the member centre's message badge, the message list and each message's detail against the
 * server's message area. The read helper opens a row, compares the detail with the server message
 * that row maps to, and goes back, so the centre's badge can be checked after each visit. The
 * first test also closes and reopens the member centre to show that read state is kept, and counts
 * the local records. The second covers an empty list and a failing message request, where the
 * button starts nothing.
 */
package com.gd.platform.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.sdk.activity.GDSDKActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import stubhost.MessageArea;

/** P22: the game's system messages, their read state and the member centre's badge. */
public class SystemMessageTest extends CsTestBase {

	/**
	 * Rows are shown newest first, so row r maps to server index 2 - r; this holds only for the
	 * three messages the server starts with.
	 */
	void read(GDSDKActivity messages, int row) {
		ListView list = view(messages, "gd_listview");
		list.getAdapter().getView(row, null, list).performClick();
		idle();
		GDSDKActivity detail = next(messages);
		MessageArea.Msg m = server.message.messages.get(2 - row); // newest first
		// Title, content and createTime, formatted to the minute, must all match the server
		// message.
		assertEquals(m.title + "|" + m.content + "|" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.createTime)),
				text(detail, "gd_title") + "|" + text(detail, "gd_content") + "|" + text(detail, "gd_time"));
		click(detail, "gd_header_back");
		back(detail);
	}

	@Test
	public void aMessageReadStaysReadAndTheBadgeFalls() {
		GDSDKActivity centre = memberCentre();
		assertEquals("3", text(centre, "gd_member_btn_info_count"));
		click(centre, "gd_member_btn_info");
		GDSDKActivity messages = next(centre);
		ListView list = view(messages, "gd_listview");
		// Unread rows start with New, and both the newest and the oldest message are unread at
		// first.
		assertTrue(rows(list).toString(), rows(list).get(0).startsWith("New|New event|") && rows(list).get(2).startsWith("New|Welcome|"));
		read(messages, 0);
		assertEquals("2", text(centre, "gd_member_btn_info_count"));
		read(messages, 1);
		assertEquals("1", text(centre, "gd_member_btn_info_count"));
		// Rows already read lose their New prefix, and the order stays newest first.
		assertTrue(rows(list).get(0).startsWith("New event|") && rows(list).get(1).startsWith("Maintenance|"));
		read(messages, 0); // read already: the badge stays
		assertEquals("1", text(centre, "gd_member_btn_info_count"));
		click(messages, "gd_header_back");
		back(messages);
		click(centre, "gd_header_close");
		back(centre);

		// the game opens the member centre again: what was read stays read
		centre = memberCentre();
		assertEquals("1", text(centre, "gd_member_btn_info_count"));
		click(centre, "gd_member_btn_info");
		list = view(next(centre), "gd_listview");
		assertTrue(rows(list).get(1).startsWith("Maintenance|") && rows(list).get(2).startsWith("New|Welcome|"));
		assertEquals(3, new GDSystemMessageRecordDb(app, false).query().size()); // one record per message, unread or not
	}

	@Test
	public void withNoMessagesOrNoAnswerTheButtonSaysThereAreNone() {
		// With an empty list, the badge is hidden and the button only shows a toast.
		server.message.messages.clear();
		GDSDKActivity centre = memberCentre();
		assertEquals(View.GONE, view(centre, "gd_member_btn_info_count").getVisibility());
		click(centre, "gd_member_btn_info");
		assertEquals("No messages.", toast());
		// No activity was started from the centre.
		assertNull(shadowOf(centre).peekNextStartedActivityForResult());
		click(centre, "gd_header_close");
		back(centre);

		// A failing message request also hides the badge, and tapping the button starts nothing.
		server.on("/data/getGameMessage", r -> { throw new IllegalStateException("down"); });
		centre = memberCentre();
		assertEquals(View.GONE, view(centre, "gd_member_btn_info_count").getVisibility());
		click(centre, "gd_member_btn_info");
		assertNull(shadowOf(centre).peekNextStartedActivityForResult());
	}
}
