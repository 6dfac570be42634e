/*
 * Builds analytics payloads for game events and passes them to the ad manager held by GameApp.
 * Each level or death method fills a fresh JSON object with the event's numbers and a fixed
 * "tileVersion" string. It then hands the object to trackCustomEvent, which logs it through
 * logCustomEvent under a fixed event name. The level start, complete and fail methods also report
 * the level ID to the ad manager's matching lifecycle callback once the event is logged.
 */
package CalmeVo;

import com.badlogic.gdx.utils.JsonValue;

import app.ads.GameApp;

public class TrackEventController {

    /**
     * Every payload-building method below sends its event through this overload.
     */
    public static void trackCustomEvent(String eventName, JsonValue properties) {
        GameApp.adManager.logCustomEvent(eventName, properties);
    }

    /**
     * This variant sends the name alone through logEvent, with no properties.
     */
    public static void trackCustomEvent(String eventName) {
        GameApp.adManager.logEvent(eventName);
    }

    public static void trackLevelComplete(int levelID, int coin, int deadCount, int totalScore, int levelRemainTime, int starCollect, int useBulletCount, boolean isUseRevive) {
        JsonValue eventValue = new JsonValue(JsonValue.ValueType.object);
        eventValue.addChild("level", new JsonValue(levelID));
        eventValue.addChild("coinCollect", new JsonValue(coin));
        eventValue.addChild("starCollect", new JsonValue(starCollect));
        eventValue.addChild("score", new JsonValue(totalScore));
        eventValue.addChild("timeLeft", new JsonValue(levelRemainTime));
        eventValue.addChild("bulletUseCount", new JsonValue(useBulletCount));
        eventValue.addChild("deadCount", new JsonValue(deadCount));
        // Booleans are sent as integers, so a revive appears as isUseRevive: 1 and no revive as 0.
        eventValue.addChild("isUseRevive", new JsonValue(isUseRevive ? 1 : 0));
        eventValue.addChild("tileVersion", new JsonValue("180"));
        trackCustomEvent("level_completed", eventValue);
        // This runs after the event is logged, so the analytics entry comes before the ad
        // manager's level callback.
        GameApp.adManager.onLevelCompleted(levelID);
    }

    public static void trackLevelFail(int levelID, boolean isUsRevive) {
        JsonValue eventValue = new JsonValue(JsonValue.ValueType.object);
        eventValue.addChild("level", new JsonValue(levelID));
        eventValue.addChild("isUseRevive", new JsonValue(isUsRevive ? 1 : 0));
        eventValue.addChild("tileVersion", new JsonValue("180"));
        trackCustomEvent("level_failed", eventValue);
        GameApp.adManager.onLevelFailed(levelID);
    }

    public static void trackLevelStart(int levelID, int skinId, int totalCoin) {
        JsonValue eventValue = new JsonValue(JsonValue.ValueType.object);
        eventValue.addChild("level", new JsonValue(levelID));
        eventValue.addChild("skinID", new JsonValue(skinId));
        eventValue.addChild("totalCoin", new JsonValue(totalCoin));
        eventValue.addChild("tileVersion", new JsonValue("180"));
        trackCustomEvent("level_start", eventValue);
        GameApp.adManager.onLevelStarted(levelID);
    }

    /**
     * A death is only logged; unlike the level methods, no ad manager callback follows.
     */
    public static void trackPlayerDead(int levelID, String deadPos, String reasonDead, int remainLive) {
        JsonValue eventValue = new JsonValue(JsonValue.ValueType.object);
        eventValue.addChild("level", new JsonValue(levelID));
        eventValue.addChild("deadPos", new JsonValue(deadPos));
        eventValue.addChild("reasonDead", new JsonValue(reasonDead));
        eventValue.addChild("remainLive", new JsonValue(remainLive));
        eventValue.addChild("tileVersion", new JsonValue("180"));
        trackCustomEvent("player_dead", eventValue);
    }

    /**
     * This payload carries only the reason, without the tileVersion field that the other payloads
     * add.
     */
    public static void trackVideo_Reward(String reason) {
        JsonValue value = new JsonValue(JsonValue.ValueType.object);
        value.addChild("reason", new JsonValue(reason));
        trackCustomEvent("videoAds", value);
    }

}
