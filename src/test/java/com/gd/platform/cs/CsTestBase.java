package com.gd.platform.cs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.gd.core.GDApplication;
import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GDSDKActivity;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.util.GDLibConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubhost.GDServer;
import stubhost.Launch;

/** A game that started the SDK with a logged-in member and a saved role; screens open as the shell opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class CsTestBase {
	static final String USER = "player1@example.com";
	GDServer server;
	Application app;
	Activity game;
	String userid;
	Media media;
	private final StringBuilder started = new StringBuilder();
	private final Map<Activity, ActivityController<GDSDKActivity>> screens = new IdentityHashMap<>();
	/**
	 * Keeps the parent and the IntentForResult of each screen, so back() can return its result to
	 * the right parent.
	 */
	private final Map<Activity, Object[]> opener = new IdentityHashMap<>(); // screen -> {parent, intent}

	@Before
	public void startLoggedIn() {
		server = Launch.server = GDServer.start();
		app = RuntimeEnvironment.getApplication();
		Launch.sign(app);
		// records kept on external storage belong to this test's device (the path is fixed when first read)
		GDLibConfig.GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamedreamer/";
		// the game's restart listener (the manifest's GameReceiver calls it on a session broadcast)
		com.rendatix.tsdk.Platform.getInstance().setOnRestartListener(() -> { });
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		GDSDK.gamedreamerStart(game, null, new GamedreamerStartListener() {
			public void onSuccess() { started.append("ok"); }
			public void onExit() { started.append("exit"); }
		});
		// The version check is started for result but not launched by the framework, so it is
		// built here from that intent; start completes only after it runs.
		Robolectric.buildActivity(GdCheckVersionActivity.class, shadowOf(game).getNextStartedActivityForResult().intent).setup();
		// started fills when either onSuccess or onExit is called.
		await(() -> started.length() > 0);
		// the member logs in (as 103 does) and enters the game with a role
		JSONObject a = server.user.login(USER, "secret1");
		GDInfoUser u = new GDInfoUser();
		u.setUserid(userid = a.getString("userid"));
		u.setShowname(a.getString("showname"));
		u.setLoginType(3);
		u.setSessionid(a.getString("sessionid"));
		u.setToken(a.getString("token"));
		GDAppInfo.getInstance().saveUserInfo(app, u);
		GDSDK.gamedreamerSaveRoleName(game, "21", "Hero", "10");
	}

	@After
	public void stop() {
		for (ActivityController<GDSDKActivity> c : screens.values()) {
			// Screens the opener left stopped may throw on pause; the error is ignored so every
			// other screen and the server still get shut down.
			try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
		}
		server.stop();
	}

	/** The game opens the member centre. */
	GDSDKActivity memberCentre() {
		HashMap<String, String> p = new HashMap<>();
		p.put("userId", userid);
		p.put("serverCode", "s1");
		// Both requests are counted before opening, so the wait below is for the two new ones
		// (asked + 2); settle then lets their answers be handled.
		int asked = requests("/data/getGameMessage") + requests("/active/getGamePackage");
		GDSDK.gamedreamerMemberCenter(game, p, () -> { });
		GDSDKActivity centre = next(game);
		await(() -> requests("/data/getGameMessage") + requests("/active/getGamePackage") >= asked + 2); // asked on threads
		settle();
		return centre;
	}

	/** The screen that {@code from} opened, shown by the shell's host activity ({@code from} goes to the back). */
	GDSDKActivity next(Activity from) {
		// Peek first, so the queue is not consumed before the start has happened.
		await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		IntentForResult i = shadowOf(from).getNextStartedActivityForResult();
		// Every screen is the shell GDSDKActivity; the real screen is named in the intent's
		// extras.
		assertTrue(i.intent.toString(), GDSDKActivity.class.getName().equals(i.intent.getComponent().getClassName()));
		// The opener goes to the back as on a device; the game activity is not in screens and is
		// left as it is.
		if (screens.containsKey(from)) screens.get(from).pause().stop();
		ActivityController<GDSDKActivity> c = Robolectric.buildActivity(GDSDKActivity.class, i.intent).setup();
		screens.put(c.get(), c);
		opener.put(c.get(), new Object[] {from, i});
		settle();
		return c.get();
	}

	/** A screen that finished goes away: its result goes to the screen under it, which comes back to the front. */
	void back(Activity screen) {
		assertTrue(screen.isFinishing());
		screens.remove(screen).pause().stop().destroy();
		Activity under = (Activity) opener.get(screen)[0];
		IntentForResult i = (IntentForResult) opener.get(screen)[1];
		// Restart, then the result, then resume: the order a device delivers onActivityResult in,
		// before onResume.
		if (screens.containsKey(under)) screens.get(under).restart();
		// A negative request code is a plain start, so no result is delivered.
		if (i.requestCode >= 0) shadowOf(under).callOnActivityResult(i.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		if (screens.containsKey(under)) screens.get(under).resume();
		settle();
	}

	int requests(String path) {
		int n = 0;
		// Exact path match, so "/data/getGameMessage" does not count other paths that begin with
		// it.
		for (GDServer.Request r : server.log) n += r.path.equals(path) ? 1 : 0;
		return n;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(Activity a, String id) {
		// An unknown name resolves to 0, and findViewById then gives null, which fails here with
		// the id in the message.
		T v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
		assertNotNull(id, v);
		return v;
	}

	void click(Activity a, String id) {
		// performClick returns false when the view has no click listener, so a dead button fails
		// here.
		assertTrue(id, view(a, id).performClick());
		settle();
	}

	/** Runs the main looper a few frames (for what needs no request). */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static String text(Activity a, String id) {
		return String.valueOf(((TextView) view(a, id)).getText());
	}

	static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	/** The error a GDLoadingLayout shows, or null when it shows none. */
	static String loadError(Activity a, String id) {
		// The loading layout's last child is its error view; that view's first child holds the
		// message and its second the retry button.
		ViewGroup l = view(a, id), error = (ViewGroup) l.getChildAt(l.getChildCount() - 1);
		return error.getVisibility() == View.VISIBLE ? String.valueOf(((TextView) error.getChildAt(0)).getText()) : null;
	}

	/** Taps the retry button of a GDLoadingLayout's error view. */
	void retry(Activity a, String id) {
		ViewGroup l = view(a, id);
		((ViewGroup) l.getChildAt(l.getChildCount() - 1)).getChildAt(1).performClick();
		settle();
	}

	/** A view of the dialog shown last. */
	@SuppressWarnings("unchecked")
	static <T extends View> T inDialog(String id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(id, d.isShowing());
		T v = d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
		assertNotNull(id, v);
		return v;
	}

	/** The texts each row of a list shows, "|"-separated. */
	static List<String> rows(AdapterView<?> list) {
		List<String> r = new ArrayList<>();
		// A null convertView makes the adapter build a fresh row for each position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) r.add(texts(list.getAdapter().getView(i, null, list)));
		return r;
	}

	static String texts(View v) {
		// Hidden views add nothing; text views add their text and "|", and image views add "img|"
		// before their children.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		String s = v instanceof ImageView ? "img|" : "";
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The device's media store. */
	void mediaStore() {
		// Registered once under the "media" authority; later calls reuse it.
		if (media == null) media = Robolectric.setupContentProvider(Media.class, "media");
	}

	/** A small picture the device's camera (or another app) saved in the media store. */
	void picture(String folder, String name) throws Exception {
		mediaStore();
		File f = new File(app.getCacheDir(), folder + "/" + name);
		f.getParentFile().mkdirs();
		// An 8 x 8 black JPEG is enough for a thumbnail.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until no request to the stand-in has been open (sent, or its answer not yet handled) for 300 ms; at most 30 s. */
	void settle() {
		// Volley's private set of open requests; network threads change it, so it is read under
		// its own lock, as Volley locks it.
		Set<Request<?>> open = ReflectionHelpers.getField(GDApplication.getInstance().getRequestQueue(), "mCurrentRequests");
		long end = System.currentTimeMillis() + 30000, quiet = System.currentTimeMillis();
		// Ends 300 ms after the last open request was seen, e.g. one answered at 1000 ms ends the
		// loop near 1300 ms; after 30 s it returns without failing, unlike await.
		while (System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			synchronized (open) {
				// Only requests to this server's origin keep the loop going.
				for (Request<?> r : open) if (r.getUrl().startsWith(server.origin())) quiet = System.currentTimeMillis();
			}
			// The sleep gives the real network threads time to run.
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Runs the main looper (advancing its clock) until cond holds (requests run on real threads), at most 30 s. */
	static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 30000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		// One last idle runs the main-looper tasks already due once cond holds.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's media store (images only): rows put in with insert, read by query. */
	public static class Media extends ContentProvider {
		final List<Object[]> rows = new ArrayList<>();
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
			// Selection args are matched against the MIME type column and the selection text is
			// ignored; null args return every row.
			for (Object[] r : rows) if (args == null || java.util.Arrays.asList(args).contains(r[1])) c.addRow(r);
			return c;
		}
		public Uri insert(Uri uri, ContentValues v) {
			rows.add(new Object[] {v.getAsString(MediaStore.Images.Media.DATA), v.getAsString(MediaStore.Images.Media.MIME_TYPE)});
			// The returned URI ends with the 1-based row number.
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
