/*
 * Exercises the online service reached from the member centre's customer service screen, against
 * the server's cs area, whose questions, types and replies the tests set up and read directly. The
 * first test walks the whole path: pictures placed in folders, a type picked from a dialog, images
 * chosen in the picker, a question sent, a server reply, the full-screen viewer, more messages and
 * a four-star rating. The other tests cover the input rules and kept types, the periodic refresh
 * after the picker, failing requests and an expired session, and the picker without storage.
 * Before each test, storage is set to mounted.
 */
package com.gd.platform.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.activity.GDSDKActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubhost.CsArea;

/** P21: the online service: questions, new question with type and images, conversation, rating, image viewer. */
public class OnlineServiceTest extends CsTestBase {

	/**
	 * Runs before each test so the picker finds mounted storage; the storage test switches it to
	 * removed itself.
	 */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * One test makes this list path throw, then restores server.cs::list and retries.
	 */
	static final String LIST = "/gameQuestion/question/list.do";
	/**
	 * Set by onlineService, so a test can tap the online entry again from the same customer
	 * service screen.
	 */
	GDSDKActivity cs;

	/** The member centre's customer service, then its online service. */
	GDSDKActivity onlineService() {
		GDSDKActivity centre = memberCentre();
		click(centre, "gd_member_center_customer_service");
		// Each step takes the activity started from the one before it, so the click order matters.
		cs = next(centre);
		click(cs, "gd_online");
		return next(cs);
	}

	@Test
	public void aQuestionSentAppearsInTheListAndItsDetailAndItsRatingIsKept() throws Exception {
		// Three pictures in two folders: Camera holds two and Screenshots one, which gives the
		// counts 3, 2 and 1 checked below.
		picture("Camera", "a.jpg");
		picture("Camera", "b.jpg");
		picture("Screenshots", "c.jpg");
		// A sixth type added on the server shows after the five listed ones, which makes item 5
		// Events.
		server.cs.types.put("6", "Events");
		GDSDKActivity online = onlineService();
		// no questions yet: the empty dialog leads to a new question
		inDialog("gd_empty").performClick();
		GDSDKActivity edit = next(online);
		click(edit, "gd_question_type");
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[Account, Payment, Game bug, Suggestion, Other, Events]", Arrays.toString(shadowOf(types).getItems()));
		shadowOf(types).clickOnItem(5);
		assertEquals("Events", text(edit, "gd_question_type"));

		click(edit, "gd_select_img");
		GDSDKActivity pick = next(edit);
		assertEquals("All images|3 images", text(pick, "gd_choose_dir") + "|" + text(pick, "gd_total_count"));
		click(pick, "gd_choose_dir");
		ListView folders = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(pick.getResources().getIdentifier("gd_list", "id", pick.getPackageName()));
		List<String> dirs = rows(folders); // "all" first (chosen), then each folder: picture, name, count
		assertEquals("img|All images|3 images|img|", dirs.get(0));
		assertTrue(dirs.toString(), dirs.contains("img|Screenshots|1 images|"));
		// The Camera row is found by its text because only the first row's position is asserted.
		folders.performItemClick(null, dirs.indexOf("img|Camera|2 images|"), 0);
		assertEquals("Camera|2 images", text(pick, "gd_choose_dir") + "|" + text(pick, "gd_total_count"));
		GridView grid = view(pick, "gd_gridView");
		grid.getAdapter().getView(0, null, grid).performClick();
		grid.getAdapter().getView(1, null, grid).performClick();
		// Two of at most three images are chosen, so the label reads OK 2/3.
		assertEquals("OK 2/3", text(pick, "gd_confirm"));
		click(pick, "gd_confirm");
		back(pick);
		assertEquals("Selected 2 image(s)", text(edit, "gd_imgs_count"));
		type(edit, "gd_title", "Cannot log in");
		type(edit, "gd_content", "The game says my session expired.");
		click(edit, "gd_commit");
		assertEquals("Submitted. We will reply as soon as we can.", toast());
		back(edit);

		// The type field holds 6, the key Events was put under, and the first row carries the two
		// chosen images.
		CsArea.Question q = server.cs.questions.get(0);
		assertEquals("6 Hero s1 2", q.type + " " + q.roleName + " " + q.servercode + " " + q.rows.get(0).images.size());
		ListView list = view(online, "gd_listview");
		assertTrue(rows(list).get(0).startsWith("Cannot log in|Waiting for a reply|"));
		// The reply is added on the server before the row is opened, so the conversation shows
		// both sides.
		server.cs.reply(q.gqid, "Please log in again.");
		list.performItemClick(null, 0, 0);
		GDSDKActivity detail = next(online);
		ListView talk = view(detail, "gd_listview");
		assertEquals("[Me|The game says my session expired.|img|img|, Customer service|Please log in again.|]", rows(talk).toString());

		// a picture opens full screen
		talk.getAdapter().getView(0, null, talk).findViewById(detail.getResources().getIdentifier("gd_item_img2", "id", detail.getPackageName())).performClick();
		// The second image of the first row opens the viewer on that image, so it reads 2/2;
		// paging to item 0 gives 1/2.
		GDSDKActivity pager = next(detail);
		assertEquals("2/2", text(pager, "gd_indicator"));
		((ViewPager) view(pager, "gd_pager")).setCurrentItem(0);
		assertEquals("1/2", text(pager, "gd_indicator"));
		pager.onBackPressed();
		back(pager);

		type(detail, "gd_edit", "Thanks, it works now");
		click(detail, "gd_submit");
		// Row 2 follows the question and the reply, and the server's question holds the same text
		// at index 2.
		assertEquals("Me|Thanks, it works now|", rows(talk).get(2));
		assertEquals("Thanks, it works now", q.rows.get(2).text);
		// and a picture
		click(detail, "gd_selectImg");
		pick = next(detail);
		// The label here starts with Send instead of OK; grid index 2 is the one picture not sent
		// before.
		assertEquals("Send 0/3", text(pick, "gd_confirm"));
		grid = view(pick, "gd_gridView");
		grid.getAdapter().getView(2, null, grid).performClick();
		click(pick, "gd_confirm");
		back(pick);
		assertEquals("Me|img|", rows(talk).get(3));
		assertEquals(1, q.rows.get(3).images.size());

		// leaving: solved? yes; four stars
		detail.onBackPressed();
		// Each settle lets the next dialog appear before inDialog looks it up.
		settle();
		inDialog("gd_yes").performClick();
		settle();
		((RatingBar) inDialog("gd_rating")).setRating(4);
		settle();
		assertEquals("Thank you for your rating.", toast());
		// A rating of 4 is stored as the question's mark, and the list row then reads Completed.
		assertEquals(4, q.mark);
		back(detail);
		assertTrue(rows(list).get(0).startsWith("Cannot log in|Completed|"));
	}

	/** A question the member asked earlier. */
	CsArea.Question asked(String title, String text) {
		CsArea.Question q = new CsArea.Question();
		// The id is 900 plus the number of questions stored so far: the first question gets 900
		// and a second gets 901.
		q.gqid = 900 + server.cs.questions.size();
		q.userid = userid;
		q.gamecode = "demo01";
		q.title = title;
		q.rows.add(new CsArea.Row("player", text));
		server.cs.questions.add(q);
		return q;
	}

	@Test
	public void aQuestionOrReplyWithoutItsTextIsNotSentAndKeptTypesServeWhenTheListFails() {
		asked("Lost my sword", "My sword is gone after the update.");
		server.cs.types.put("6", "Events");
		GDSDKActivity online = onlineService();
		// This first visit fetches the types while the path still answers, so Events is known
		// before the path fails.
		click(online, "gd_header_edit");
		GDSDKActivity edit = next(online);
		click(edit, "gd_header_back");
		back(edit);
		// the types can't be fetched now: the ones kept from last time are offered
		server.on("/gameQuestion/question/typeList.do", r -> { throw new IllegalStateException("down"); });
		click(online, "gd_header_edit");
		edit = next(online);
		type(edit, "gd_title", "Cannot log in");
		click(edit, "gd_commit");
		assertEquals("Please choose a question type.", toast());
		click(edit, "gd_question_type");
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Events is still item 5 although the type list request now throws.
		assertEquals("Events", shadowOf(types).getItems()[5]);
		shadowOf(types).clickOnItem(0);
		// The checks come in turn: type, description, its characters, then title length; "Help"
		// has 4 characters, under the minimum of 6.
		click(edit, "gd_commit");
		assertEquals("Please describe your question.", toast());
		type(edit, "gd_content", "It fails with 100% certainty.");
		click(edit, "gd_commit");
		assertEquals("The description contains characters that are not allowed.", toast());
		type(edit, "gd_title", "Help");
		click(edit, "gd_commit");
		assertEquals("The title must have 6 to 50 characters.", toast());
		// None of the refused attempts reached the send path.
		assertEquals(0, requests("/gameQuestion/question/send.do"));
		click(edit, "gd_header_back");
		back(edit);

		((ListView) view(online, "gd_listview")).performItemClick(null, 0, 0);
		GDSDKActivity detail = next(online);
		// A reply of blanks counts as empty, and nothing reaches the reply path.
		type(detail, "gd_edit", "   ");
		click(detail, "gd_submit");
		assertEquals("The message cannot be empty.", toast());
		assertEquals(0, requests("/gameQuestion/question/reply.do"));
	}

	@Test
	public void newRepliesStillArriveAfterThePicturePicker() {
		CsArea.Question q = asked("Lost my sword", "My sword is gone after the update.");
		mediaStore();
		GDSDKActivity online = onlineService();
		((ListView) view(online, "gd_listview")).performItemClick(null, 0, 0);
		GDSDKActivity detail = next(online);
		click(detail, "gd_selectImg");
		GDSDKActivity pick = next(detail);
		click(pick, "gd_back");
		back(pick);
		// the conversation is asked for again every 10 s: each new reply shows
		ListView talk = view(detail, "gd_listview");
		server.cs.reply(q.gqid, "Found it.");
		// The await waits until the list holds the expected number of rows; each reply adds one
		// row.
		await(() -> rows(talk).size() == 2);
		server.cs.reply(q.gqid, "It is in your bag.");
		await(() -> rows(talk).size() == 3);
		assertEquals("Customer service|It is in your bag.|", rows(talk).get(2));
	}

	@Test
	public void failedRequestsShowTheirErrorAndAnExpiredLoginClosesTheService() {
		CsArea.Question q = asked("Lost my sword", "My sword is gone after the update.");
		server.on(LIST, r -> { throw new IllegalStateException("down"); });
		GDSDKActivity online = onlineService();
		assertEquals("Network error, please try again.", loadError(online, "gd_loading"));
		// Restoring the real handler before the retry is what clears the error below.
		server.on(LIST, server.cs::list);
		retry(online, "gd_loading");
		assertNull(loadError(online, "gd_loading"));
		ListView list = view(online, "gd_listview");
		assertTrue(rows(list).get(0).startsWith("Lost my sword|"));

		// the rating cannot be sent: the conversation closes, telling so; the question stays open
		list.performItemClick(null, 0, 0);
		GDSDKActivity detail = next(online);
		// With the score path throwing, the rating given below cannot be stored.
		server.on("/gameQuestion/question/score.do", r -> { throw new IllegalStateException("down"); });
		detail.onBackPressed();
		idle();
		inDialog("gd_yes").performClick();
		idle();
		((RatingBar) inDialog("gd_rating")).setRating(5);
		settle();
		// The detail closes anyway; the mark stays 0 and the row still waits for a reply.
		assertTrue(detail.isFinishing());
		assertEquals(0, q.mark);
		back(detail);
		assertTrue(rows(list).get(0).startsWith("Lost my sword|Waiting for a reply|"));

		// the session expires: opening the service again says so and closes it
		server.user.expire(GDAppInfo.getInstance().getUserInfo(app).getSessionid());
		click(online, "gd_header_back");
		back(online);
		click(cs, "gd_online");
		online = next(cs);
		assertEquals("Your login has expired, please log in again.", toast());
		assertTrue(online.isFinishing());
	}

	@Test
	public void picturesNeedStorageAndNoPicturesLeavesTheGridEmpty() {
		// With storage removed, the picker opens with a toast and scans nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		GDSDKActivity online = onlineService();
		click(online, "gd_header_edit");
		GDSDKActivity edit = next(online);
		click(edit, "gd_select_img");
		GDSDKActivity pick = next(edit);
		assertEquals("No storage available.", toast());
		click(pick, "gd_choose_dir"); // no pictures scanned: no folders to offer
		// No popup window was created, because there are no folders to list.
		assertNull(shadowOf(app).getLatestPopupWindow());
		click(pick, "gd_back");
		back(pick);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mediaStore();
		click(edit, "gd_select_img");
		pick = next(edit);
		assertEquals("All images|0 images|OK 0/3", text(pick, "gd_choose_dir") + "|" + text(pick, "gd_total_count") + "|" + text(pick, "gd_confirm"));
		click(pick, "gd_confirm");
		back(pick);
		// Confirming with nothing chosen leaves the edit screen's Add images label in place.
		assertEquals("Add images", text(edit, "gd_imgs_count"));
	}
}
