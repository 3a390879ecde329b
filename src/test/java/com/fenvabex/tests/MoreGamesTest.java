package com.fenvabex.tests;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;

import java.net.*;
import java.nio.file.*;
import java.util.*;

import org.OpenUDID.OpenUDID_manager;
import org.junit.*;
import org.robolectric.shadows.*;

import wj.utils.WJMoreGameReader;
import wj.utils.WJUtils;

/** A server on the port of the app's more-games address serves the game list. */
public class MoreGamesTest extends GameHost {
    private static final String LIST = "[{\"appid\":\"me\",\"name\":\"Me\",\"url\":\"u\"},{\"appid\":\"b\",\"name\":\"B\",\"url\":\"http://g/b\"}]";
    /**
     * A test can change body between requests. query holds the last query string, and it stays
     * null when no request arrives after refresh resets it.
     */
    private String body = LIST, query;
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            // The length is given in chars but bytes are written. The two are equal because every
            // body used here is ASCII.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        start();
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    private String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(file)));
    }

    /**
     * Resets query so that a refresh which sends no request leaves it null. It then joins every
     * thread named WJMoreGameReader, so the download and file write have ended. It idles the main
     * looper so dialogs posted from that thread exist, and reads the saved list.
     */
    private String refresh(String param) throws Exception {
        query = null;
        activity.getUtils().updateMoreGameData(param);
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().equals("WJMoreGameReader")) thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return read(WJMoreGameReader.getMoreGameListPath());
    }

    @Test
    public void refreshSavesOnlyAGameListAndInvitesToAnotherGame() throws Exception {
        assertEquals(LIST, refresh("0,1,me"));
        // The mac field may be empty (\w*), but lang must have at least one character.
        assertTrue(query, query.matches("store=google&appid=me&udid=" + OpenUDID_manager.getOpenUDID() + "&purchased=0&mac=\\w*&lang=\\w+"));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("B", shadowOf(tip).getMessage());
        // The positive button opens the offered game's url.
        tip.getButton(BUTTON_POSITIVE).performClick();
        assertEquals("http://g/b", started().getDataString());
        // The request still goes out, but the file keeps LIST, so a reply that is not a game list
        // is not saved.
        body = "not a list";
        assertEquals(LIST, refresh("0,0,me"));
        assertNotNull(query);
        // With no active network, refresh sends no request, which the null query proves.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        refresh("0,0,me");
        assertNull(query);
    }

    @Test
    public void buttonOpensTheOtherGamesOrTheDefaultUrlAndPauseHidesIt() throws Exception {
        WJUtils.showMoreGameButton("10,20,100,40,x,me,http://g/default");
        assertEquals(10, ((AbsoluteLayout.LayoutParams) activity.getLayout().getChildAt(0).getLayoutParams()).x);
        // The same fields with "d" instead of "x" move the button to the corner. The child count
        // of 1 below shows that the second call replaced the first.
        WJUtils.showMoreGameButton("10,20,100,40,d,me,http://g/default");
        View button = activity.getLayout().getChildAt(0);
        AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
        Point screen = WJUtils.getScreenSize();
        // With "d", the 10,20 offsets count from the right and bottom edges. On a 1024-wide
        // screen, x = 1024 - 100 - 10 = 914.
        assertEquals(Arrays.asList(1, screen.x - 110, screen.y - 60, 100, 40), Arrays.asList(activity.getLayout().getChildCount(), at.x, at.y, at.width, at.height));
        // There is no saved list yet, so the click opens the default url.
        button.performClick();
        assertEquals("http://g/default", started().getDataString());
        refresh("0,0,me");
        button.performClick();
        AlertDialog games = ShadowAlertDialog.getLatestAlertDialog();
        // The list dialog holds one entry because the game's own appid "me" is left out.
        assertEquals(1, games.getListView().getCount());
        shadowOf(games).clickOnItem(0);
        assertEquals("http://g/b", started().getDataString());
        // Pause detaches the button and resume re-adds it. After hideMoreGameButton, a pause and
        // resume leave it detached.
        controller.pause();
        assertNull(button.getParent());
        controller.resume();
        assertSame(activity.getLayout(), button.getParent());
        WJUtils.hideMoreGameButton();
        controller.pause().resume();
        assertNull(button.getParent());
    }

    @Test
    public void downloadsWriteTheFileOrFail() throws Exception {
        String url = "http://127.0.0.1:18765/dir/list.json";
        // The server answers any path, so this file gets LIST. The file name is the url's last
        // segment, list.json.
        String file = WJUtils.getWriteablePath() + WJUtils.getUrlFileName(url);
        assertTrue(file.endsWith("/list.json") && WJUtils.downloadFileFromInternet(url, file));
        assertEquals(LIST, read(file));
        server.stop(0);
        // With the server stopped, the download returns false instead of throwing.
        assertFalse(WJUtils.downloadFileFromInternet(url, file));
    }
}
