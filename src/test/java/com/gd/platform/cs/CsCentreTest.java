/*
 * Follows a logged-in member from the member centre into the customer-service centre. It checks
 * the e-mail service, which hands off to the device's mail app with a mailto address, and the
 * online service, which asks the server once for this member's questions and, finding none, shows
 * the empty view in a dialog. Each sub-screen is closed with its back button and then removed with
 * back, so the screen under it returns to the front before the next click.
 */
package com.gd.platform.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.gd.sdk.activity.GDSDKActivity;

import org.junit.Test;


/** P20: the customer-service centre, opened from the member centre, and its e-mail and online services. */
public class CsCentreTest extends CsTestBase {

	@Test
	public void centreLeadsToTheMailAppAndToTheOnlineService() {
		GDSDKActivity centre = memberCentre();
		click(centre, "gd_member_center_customer_service");
		GDSDKActivity cs = next(centre);
		assertEquals("Customer service", text(cs, "gd_header_title"));

		click(cs, "gd_email");
		GDSDKActivity mail = next(cs);
		assertEquals("E-mail service", text(mail, "gd_header_title"));
		click(mail, "gd_open");
		// The mail app is started for a result, so it is read from the started-for-result queue.
		Intent write = shadowOf(mail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SENDTO, write.getAction());
		assertEquals("mailto:service@gamedreamer.example", write.getDataString());
		click(mail, "gd_header_back");
		// back removes the finished mail screen and brings the customer-service screen to the
		// front again.
		back(mail);

		click(cs, "gd_online");
		GDSDKActivity online = next(cs);
		assertEquals("Online service", text(online, "gd_header_title"));
		assertEquals(1, requests("/gameQuestion/question/list.do")); // this member's questions: none yet
		// With no questions, the list gets no adapter and a dialog shows the gd_empty view
		// instead.
		assertTrue(((ListView) view(online, "gd_listview")).getAdapter() == null && inDialog("gd_empty") != null);
		click(online, "gd_header_back");
		back(online);
		click(cs, "gd_header_back");
		assertTrue(cs.isFinishing());
	}
}
