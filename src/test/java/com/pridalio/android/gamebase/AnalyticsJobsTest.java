package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.base.GamebaseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import listener.ErrorListener;
import listener.LevelUpListener;
import listener.UserDataListener;

/**
 * The game user data and level-ups (through CoreAnalyticsWrapper and the gateway) through the
 * start against the stand-in, and the rules it rests on: what is sent when, and the user change.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    private final GatewayTestSupport start = new GatewayTestSupport();
    /** What the analytics listeners heard: "data LEVEL", "levelUp LEVEL" (with " error" on one) or the error message. */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final Heard listener = new Heard();

    /**
     * The callbacks append to heard while the test thread reads it through await.
     */
    private final class Heard implements UserDataListener, LevelUpListener, ErrorListener {
        @Override
        public void onGameUserDataResult(Integer userLevel, GameUserData gameUserData, GamebaseException exception) {
            heard.add("data " + userLevel + (exception != null ? " error" : ""));
        }

        @Override
        public void onLevelUpDataResult(Integer userLevel, LevelUpData levelUpData, GamebaseException exception) {
            heard.add("levelUp " + userLevel + (exception != null ? " error" : ""));
        }

        @Override
        public void onError(String message) {
            heard.add(message);
        }
    }

    @Before
    public void setUp() throws Exception {
        start.start();
        start.newGateway();
        start.initialize(null);
        GamebaseCore.getInstance().getGamebaseAnalytics().addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        // Removed before logOutAndStop, so that logout is not heard into this list.
        GamebaseCore.getInstance().getGamebaseAnalytics().removeListener(listener);
        start.logOutAndStop();
    }

    private static GameUserData data(int level, String channelId, String characterId, String classId) {
        GameUserData data = new GameUserData(level);
        data.channelId = channelId;
        data.characterId = characterId;
        data.classId = classId;
        return data;
    }

    private static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    /** The payloads of the requests of this API that reached the gateway, in order. */
    private List<JsonObject> sent(String apiId) {
        // Each received text is a request whose payload is itself a JSON string, so it is parsed
        // twice.
        return start.server.received.stream().map(text -> JsonParser.parseString(text).getAsJsonObject())
                .filter(request -> request.get("apiId").getAsString().equals(apiId))
                .map(request -> JsonParser.parseString(request.get("payload").getAsString()).getAsJsonObject())
                .collect(Collectors.toList());
    }

    @Test
    public void gameUserDataAndLevelUpReachTheGatewayThroughTheWrapper() {
        String userId = start.loginAsGuest();
        CoreAnalyticsWrapper.setGameUserData(data(3, "channel-1", "hero-7", "warrior"));
        // Waiting for each result keeps the data request ahead of the level-up.
        GatewayTestSupport.await(() -> heard.size() == 1);
        CoreAnalyticsWrapper.traceLevelUp(new LevelUpData(4, 1767225600000L));
        GatewayTestSupport.await(() -> heard.size() == 2);

        assertEquals(List.of("data 3", "levelUp 4"), heard);
        // report() keeps the gateway's user data per user id.
        JsonObject kept = JsonParser.parseString(start.server.analytics.report()).getAsJsonObject().getAsJsonObject(userId);
        // The level-up's 4 replaces the data's 3; the kept meta also holds clientVersion and
        // idPCode.
        assertEquals(json("{\"userLevel\":4,\"channelId\":\"channel-1\",\"characterId\":\"hero-7\",\"classId\":\"warrior\","
                + "\"clientVersion\":\"1.0.0\",\"idPCode\":\"guest\"}"), kept.get("userMeta"));
        assertEquals(json("[{\"userLevel\":4,\"levelUp\":1767225600000}]"), kept.get("levelUps"));
    }

    /**
     * Nothing is sent before login or for null data; a level-up before any user data starts the
     * user data with the level alone, and later data merges into it (empty fields keep what was set).
     */
    @Test
    public void sentOnlyForALoggedInUserWithTheMergedUserData() {
        // Before login: not sent and not heard.
        CoreAnalyticsWrapper.setGameUserData(data(1, "channel-0", null, null));
        start.loginAsGuest();
        // Null data and a null level-up are dropped without a result.
        CoreAnalyticsWrapper.setGameUserData(null);
        CoreAnalyticsWrapper.traceLevelUp(null);
        // No user data yet, so the level-up carries userLevel 2 alone.
        CoreAnalyticsWrapper.traceLevelUp(new LevelUpData(2, 100L));
        GatewayTestSupport.await(() -> heard.size() == 1);
        // The empty classId is left out of the sent meta.
        CoreAnalyticsWrapper.setGameUserData(data(5, "channel-1", "hero-7", ""));
        GatewayTestSupport.await(() -> heard.size() == 2);
        // The null channelId keeps "channel-1" from the earlier data.
        CoreAnalyticsWrapper.setGameUserData(data(6, null, "hero-8", "mage"));
        GatewayTestSupport.await(() -> heard.size() == 3);

        assertEquals(List.of("levelUp 2", "data 5", "data 6"), heard);
        assertEquals(json("{\"userLevel\":2}"), sent("traceLevelUp").get(0).get("userMeta"));
        List<JsonObject> userMeta = sent("setUserMeta");
        assertEquals(2, userMeta.size());
        assertEquals(json("{\"userLevel\":5,\"channelId\":\"channel-1\",\"characterId\":\"hero-7\"}"), userMeta.get(0).get("userMeta"));
        assertEquals(json("{\"userLevel\":6,\"channelId\":\"channel-1\",\"characterId\":\"hero-8\",\"classId\":\"mage\"}"),
                userMeta.get(1).get("userMeta"));
    }

    /** When the user changes (a logout), the error listener hears it and the cached user data is dropped. */
    @Test
    public void aUserChangeDropsTheCachedUserData() {
        String userId = start.loginAsGuest();
        CoreAnalyticsWrapper.setGameUserData(data(7, "channel-1", null, "mage"));
        GatewayTestSupport.await(() -> heard.size() == 1);
        Answer<Void> out = new Answer<>();
        // The logout is the user change; the error listener gets "null != " followed by the old
        // id.
        Gamebase.logout(start.host, out);
        out.await();

        start.loginAsGuest();
        // The cache was dropped, so the meta holds only the new level.
        CoreAnalyticsWrapper.traceLevelUp(new LevelUpData(8, 200L));
        GatewayTestSupport.await(() -> heard.size() == 3);
        assertEquals(List.of("data 7", "null != " + userId, "levelUp 8"), heard);
        assertEquals(json("{\"userLevel\":8}"), sent("traceLevelUp").get(0).get("userMeta"));
    }
}
