/*
 * Robolectric tests for event tracking, help pages and support tickets, each running against a
 * started and, where needed, logged-in demo game. Tests wait on lists the test server fills, since
 * requests travel on real threads. The help test opens HelpActivity from the intents the platform
 * starts and fetches the loaded page over HTTP.
 */
package com.rendatix.tsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.alibaba.fastjson.JSONObject;
import com.gd.sdk.GDLib;
import com.rendatix.tsdk.help.HelpActivity;
import com.rendatix.tsdk.ticket.Type;
import com.rendatix.tsdk.track.QuestCompletionEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubhost.TsdkArea;

/** T7 track events and report game data, T8 help pages, T9 tickets. */
public class TrackHelpTicketTest extends TsdkTestBase {

    @Test
    public void t7EventsCarryUserAndCharacter() {
        startGame();
        int openId = login();
        // Sets the current character that later events report as gameUid and gameLevel.
        platform.reportGameData("s1", "Server 1", "role-1", "Hero", 12);
        platform.trackEvent("login", PayTest.map("uid", "role-1", "nickname", "Hero", "level", "12"));
        QuestCompletionEvent quest = new QuestCompletionEvent();
        quest.setQuestId(7);
        platform.trackEvent(quest);
        // Events are sent asynchronously; the checks below expect them stored in call order.
        await(() -> server.tsdk.events.size() == 2);
        JSONObject login = server.tsdk.events.get(0), done = server.tsdk.events.get(1);
        assertEquals("login Hero " + openId + " role-1 12", login.getString("eventName") + " " + login.getJSONObject("eventParams").getString("nickname")
                + " " + login.getIntValue("openId") + " " + login.getString("gameUid") + " " + login.getIntValue("gameLevel"));
        // A QuestCompletionEvent goes out as "tsdk.quest_complete" with questId in its params.
        assertEquals("tsdk.quest_complete 7", done.getString("eventName") + " " + done.getJSONObject("eventParams").getIntValue("questId"));
        // GameDreamer passed the login event on to the shell's role store
        assertEquals("Hero", GDLib.getInstance().getRoleInfo(game, uid).getRoleName());
    }

    @Test
    public void t8HelpPages() throws Exception {
        startGame();
        server.tsdk.addHelpPage(TsdkArea.DEMO_APP, "page/7/en.html", "<html><body>Page 7</body></html>");
        platform.openHelp(Platform.LangType.en);
        platform.openHelpPage(Platform.LangType.en, 7);
        // opened() hands back the most recently started intent first, so page 7 (opened last) is
        // checked before the index.
        for (String page : new String[] {"page/7/en.html", "index-en.html"}) {
            Intent intent = opened();
            // Resolving the intent through the package manager shows HelpActivity is the screen
            // that handles it.
            assertEquals(HelpActivity.class.getName(), game.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
            WebView web = help.findViewById(R.id.webView);
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals(server.origin() + "/help/" + TsdkArea.DEMO_APP + "/" + page, url);
            try (InputStream in = new URL(url).openStream()) {
                // The "\\A" delimiter makes Scanner return the whole response as a single token.
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().startsWith("<html>"));
            }
            // A link to "webView-action-close" in place of the page must finish HelpActivity.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.replace(page, "webView-action-close"));
            assertTrue(help.isFinishing());
        }
    }

    @Test
    public void t9TicketIsFiled() {
        startGame();
        int openId = login();
        Rec filed = new Rec(), empty = new Rec();
        platform.getTicketSystem().createTicket(Type.BUG, "Crash on level 3", "hero@example.com", filed);
        // Blank content is rejected through the callback, yet a request is still sent, since the
        // wait below counts two /ticket/create calls.
        platform.getTicketSystem().createTicket(Type.SUGGESTION, " ", "hero@example.com", empty);
        assertEquals("ok error empty ticket", filed.answer() + " " + empty.answer());
        await(() -> server.log.stream().filter(r -> r.path.equals("/ticket/create")).count() == 2);
        // Only the non-blank ticket is stored by the server.
        assertEquals(1, server.tsdk.tickets.size());
        JSONObject t = server.tsdk.tickets.get(0);
        // Type.BUG is sent as type 1, along with the logged-in user's openId.
        assertEquals("1 Crash on level 3 hero@example.com " + openId,
                t.getIntValue("type") + " " + t.getString("content") + " " + t.getString("contact") + " " + t.getIntValue("openId"));
    }
}
