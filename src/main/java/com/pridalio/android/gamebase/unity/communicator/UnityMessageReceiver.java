/*
 * Receives JSON messages from Unity and routes each one to a plugin delegate chosen by the
 * message's scheme field. The async and sync entry points parse the message, look up the delegate
 * in DelegateManager and pass it a reply function. That function reads the Unity game object and
 * response method from a reply message and sends the native data there through UnityMessageSender.
 * initialize creates an instance of a named class by reflection and logs any failure.
 */
package com.pridalio.android.gamebase.unity.communicator;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unity.communicator.message.UnityMessage;

public class UnityMessageReceiver {

    private static final String prefix = GamebasePluginUtil.makePrefix(UnityMessageReceiver.class.getSimpleName());
    private static final String domain = GamebasePluginUtil.makeDomain(UnityMessageReceiver.class.getSimpleName());

    /**
     * 게임 엔진(Unity)로 부터 비동기로 message(JSON Schema)를 전달 받아서 플러그인으로 메시지를 전달하기 위한 메소드
     * @param jsonData Json string {@link UnityMessage}
     */
    public static void getAsync(String jsonData) {
        // Only an empty string is rejected here; jsonData must not be null, since isEmpty would
        // throw.
        if (jsonData.isEmpty()) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "jsonData is empty. Failed to recv unity message."));
            return;
        }

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("getAsync jsonData : %s", GamebaseJsonUtil.toPrettyJsonString(jsonData))));

        // The message is parsed only to read its scheme; the delegate receives the original JSON
        // string.
        UnityMessage recvMessage = new Gson().fromJson(jsonData, UnityMessage.class);
        // The delegate may run the reply function later. It parses its message argument to find
        // the Unity object and method that receive the response.
        DelegateManager.getAsyncDelegate(recvMessage.scheme).onAsyncDelegate(jsonData, (String message, NativeMessage sendJsonData) -> {
            UnityMessage sendMessage = new Gson().fromJson(message, UnityMessage.class);
            UnityMessageSender.getInstance().sendMessage(sendMessage.gameObjectName, sendMessage.responseMethodName, sendJsonData);
        });
    }

    /**
     * 게임 엔진(Unity)로 부터 동기로 message(JSON Schema)를 전달 받아서 플러그인으로 메시지를 전달하기 위한 메소드
     * @param jsonData JSON string {@link UnityMessage}
     * @return Json string or &quot;&quot;
     */
    public static String getSync(String jsonData) {
        if (jsonData.isEmpty()) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "jsonData is empty. Failed to recv unity message."));
            return "";
        }

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("getSync jsonData : %s", GamebaseJsonUtil.toPrettyJsonString(jsonData))));

        UnityMessage recvMessage = new Gson().fromJson(jsonData, UnityMessage.class);
        // Unity receives the delegate's direct return value, and the reply function can also push
        // messages back through UnityMessageSender.
        String returnValue = DelegateManager.getSyncDelegate(recvMessage.scheme).onSyncDelegate(jsonData, (String message, NativeMessage sendJsonData) -> {
            UnityMessage sendMessage = new Gson().fromJson(message, UnityMessage.class);
            UnityMessageSender.getInstance().sendMessage(sendMessage.gameObjectName, sendMessage.responseMethodName, sendJsonData);
        });

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("getSync returnValue : %s", returnValue)));
        return returnValue;
    }

    /**
     * 게임 엔진(Unity)로 부터 초기화를 전달 받아서 해당 클래스를 초기화 하기 위한 메소드
     * @param className 클래스이름
     */
    public static void initialize(String className) {
        // An empty name is only logged, and any failure from initializeClass is logged rather than
        // thrown back to Unity.
        if (className.isEmpty()) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "className is empty. Failed to initializeClass."));
            return;
        }

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("initialize className : %s", className)));

        try {
            initializeClass(className);
        } catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("initialize  failed : %s", className)));
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    private static void initializeClass(String className) throws Exception {
        try {
            // The class needs an accessible no-argument constructor. The new instance is
            // discarded, so only the constructor's effects matter. Any failure is wrapped as a
            // "Not supported className" error.
            Class.forName(className).newInstance();
        } catch(Exception e) {
            throw new Exception("Not supported className(" + className + ")", e);
        }
    }
}
