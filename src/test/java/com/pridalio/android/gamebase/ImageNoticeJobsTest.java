package com.pridalio.android.gamebase;

import static com.pridalio.android.gamebase.WebViewTestSupport.navigate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.browser.WebBrowserIntent;
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration;
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType;
import com.pridalio.android.gamebase.solvalix.util.SolvaLixHideManagerKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.notice.NoticeWebViewLauncher;
import app.popup.NextPopupTimeInfo;
import solvalix.repository.SolvaLixRepository;

/**
 * The image notice job through the start against the stand-in gateway, then the rules it rests
 * on: the type chooses popup or rolling, a click's scheme goes to the game and a URL opens, and
 * "don't show today" is kept until its time passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageNoticeJobsTest {
    /** Two pages: an image whose click goes to the game, and one whose click opens a URL. */
    private static final String[] PAGES = {"/images/event.png", "640x480", "mygame://reward?item=gem",
            "/images/sale.png", "480x640", "https://example.com/sale"};

    private final GatewayTestSupport start = new GatewayTestSupport();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        start.start();
        start.initialize(null);
    }

    @After
    public void tearDown() throws Exception {
        start.stop();
    }

    /** The game shows the notices; no page loads here, so the timeout is set beyond the test. */
    private Answer<Void> show() {
        Answer<Void> closed = new Answer<>();
        Gamebase.ImageNotice.showImageNotices(start.host, SolvaLixConfiguration.newBuilder().setTimeout(60_000).build(),
                closed, (scheme, error) -> events.add(scheme));
        return closed;
    }

    /** The notice's web view in the host, once it shows a page whose URL holds the given part. */
    private WebView page(String urlPart) {
        GatewayTestSupport.await(() -> {
            WebView webView = start.host.findViewById(R.id.webview);
            return webView != null && shadowOf(webView).getLastLoadedUrl().contains(urlPart);
        });
        return start.host.findViewById(R.id.webview);
    }

    @Test
    public void popupNoticesShowOneAfterAnotherUntilTheLastCloses() {
        start.server.imageNotices.register("popup", 60, PAGES);
        Answer<Void> closed = show();

        WebView first = page(start.server.page("/imagenotice/test-app/popup?id=1&image=/images/event.png&lang=en&orientation="));
        assertTrue(start.gatewayGot("getImageNotices"));
        assertTrue(navigate(first, "gamebase://dismiss"));
        WebView second = page("popup?id=2&image=/images/sale.png");
        assertFalse(closed.done);

        assertTrue(navigate(second, "gamebase://dismiss"));
        assertNull(closed.await().error);
        assertNull(start.host.findViewById(R.id.webview));
    }

    // The rules.

    @Test
    public void theTypeChoosesPopupsOrTheRollingPage() {
        start.server.imageNotices.register("rolling", 60, PAGES);
        Answer<Void> rolling = show();
        page(start.server.page("/imagenotice/test-app/rolling?id=1&lang=en&orientation="));
        Gamebase.ImageNotice.closeImageNotices();
        assertNull(rolling.await().error);

        start.server.imageNotices.register("popup", 60, PAGES);
        Answer<Void> popup = show();
        page("popup?id=4&image=/images/event.png");
        Gamebase.ImageNotice.closeImageNotices();
        assertNull(popup.await().error);

        start.server.imageNotices.register("banner", 60, PAGES);
        assertEquals(GamebaseError.SERVER_INVALID_RESPONSE, show().await().error.getCode());
    }

    @Test
    public void aClickSchemeGoesToTheGameAndAUrlOpensInTheWebView() {
        start.server.imageNotices.register("rolling", 60, PAGES);
        Answer<Void> closed = show();
        // The rolling page's click carries the id of the image clicked.
        assertTrue(navigate(page("rolling?id=1"), "gamebase://solvalix?action=click&id=2"));
        assertNull(closed.await().error);
        assertEquals(Collections.singletonList("mygame://reward?item=gem"), events);

        Answer<Void> stillOpen = show();
        assertTrue(navigate(page("rolling?id=1"), "gamebase://solvalix?action=click&id=3"));
        ShadowActivity.IntentForResult opened = shadowOf(start.host).getNextStartedActivityForResult();
        assertEquals(GamebaseWebViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("https://example.com/sale", opened.intent.getStringExtra(WebBrowserIntent.EXTRA_URL));
        assertEquals(1, events.size());
        assertFalse(stillOpen.done);

        // The user closes the web page, then the game the notice.
        shadowOf(start.host).callOnActivityResult(opened.requestCode, Activity.RESULT_OK, null);
        Gamebase.ImageNotice.closeImageNotices();
        assertNull(stillOpen.await().error);

        // A click URL that is not a valid intent is only logged.
        NoticeWebViewLauncher.Companion.openScheme(start.host, "intent://event#Intent;scheme=mygame;S.item;end", "ImageNotice");
    }

    @Test
    public void dontShowTodayIsKeptUntilItsTimePassesAndExpiredTimesAreCleared() {
        start.server.imageNotices.register("popup", 60, Arrays.copyOf(PAGES, 3));
        Answer<Void> closed = show();
        assertTrue(navigate(page("popup?id=1"), "gamebase://solvalix?action=nevershowtoday"));
        assertNull(closed.await().error);
        // Shown once: the next show closes at once, without a page.
        assertNull(show().await().error);
        assertNull(start.host.findViewById(R.id.webview));

        long now = System.currentTimeMillis();
        SolvaLixRepository repository = new SolvaLixRepository();
        SolvaLixHideManagerKt.addNextPopupTime(SolvaLixType.POPUP, new NextPopupTimeInfo(7L, now + 60_000), repository);
        SolvaLixHideManagerKt.addNextPopupTime(SolvaLixType.POPUP, new NextPopupTimeInfo(8L, now - 1), repository);
        assertFalse(SolvaLixHideManagerKt.shouldShowId(SolvaLixType.POPUP, 7L, repository));
        assertTrue(SolvaLixHideManagerKt.shouldShowId(SolvaLixType.POPUP, 8L, repository));
        // With the server's ids, the expired time goes; an id that the server no longer sends too.
        assertEquals(Collections.singletonMap(7L, now + 60_000),
                SolvaLixHideManagerKt.updateLocalNextTime(SolvaLixType.POPUP, Arrays.asList(7L, 8L), repository));
        assertEquals(Collections.emptyMap(),
                SolvaLixHideManagerKt.updateLocalNextTime(SolvaLixType.POPUP, Collections.singletonList(8L), repository));
        assertTrue(SolvaLixHideManagerKt.shouldShowId(SolvaLixType.POPUP, 7L, repository));
    }
}
