/*
 * Decodes a UDB core result in one pass. toAuthEvent parses the bytes as JSON, picks the event
 * class from the event key and fills that kind's fields with the opt getters. It then fills the
 * shared AuthBaseEvent fields. Shared helpers build the next-verify list and decode base64
 * pictures into bitmaps. The static useSeparateTimeoutEvent flag is read at parse time, so
 * changing it affects only later results.
 */
package com.yy.udbauth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of the UDB core, decoded from the JSON it answers with ("event" names the kind:
 * login, sms, pic, timeout, anonymous).
 */
public class AuthEvent {

    /** With the Separate timeout mode a timeout is a TimeoutEvent; merged, it is a failed LoginEvent. */
    public static boolean useSeparateTimeoutEvent = false;

    /**
     * Fields every event gets from the context, uiaction, errcode and description keys; a missing
     * key gives 0 or an empty string.
     */
    public static class AuthBaseEvent {
        public String context;
        public int uiAction;
        public int errCode;
        public String description = "";
    }

    /**
     * One verify step the user may have to pass next; pictureCodeBitmap stays null when no picture
     * is sent.
     */
    public static class NextVerify {
        public int strategy;
        public String selectTitle;
        public String promptTitle;
        public String promptContent;
        public String data;
        public int dataType;
        public Bitmap pictureCodeBitmap;
        public String jsContent;
    }

    public static class ThirdPartyInfo {
        public String nickname;
        public String imageUrl;
    }

    public static class LoginEvent extends AuthBaseEvent {
        public String uid = "";
        public String yyid = "";
        public String passport = "";
        public String mobileMask = "";
        public String emailMask = "";
        public boolean isNewUser;
        public List<NextVerify> nextVerifies = new ArrayList<>();
        public ThirdPartyInfo thirdPartyInfo;
    }

    public static class SendSmsEvent extends AuthBaseEvent {
        public String uid = "";
        public List<NextVerify> nextVerifies = new ArrayList<>();
    }

    public static class RefreshPicEvent extends AuthBaseEvent {
        public String uid = "";
        public Bitmap pictureCodeBitmap;
    }

    public static class TimeoutEvent extends AuthBaseEvent {
    }

    public static class AnonymousEvent extends AuthBaseEvent {
        public String uid = "";
    }

    /** Null for a result that is not JSON or names no known event. */
    public static AuthBaseEvent toAuthEvent(byte[] result) {
        if (result == null) return null;
        try {
            // new String uses the platform default charset, which on Android is UTF-8.
            JSONObject json = new JSONObject(new String(result));
            // optString gives an empty string when the event key is missing, and that falls to the
            // default case.
            String kind = json.optString("event");
            AuthBaseEvent event;
            switch (kind) {
                case "login": {
                    LoginEvent e = new LoginEvent();
                    e.uid = json.optString("uid");
                    e.yyid = json.optString("yyid");
                    e.passport = json.optString("passport");
                    e.mobileMask = json.optString("mobile_mask");
                    e.emailMask = json.optString("email_mask");
                    e.isNewUser = json.optBoolean("is_new_user");
                    e.nextVerifies = nextVerifies(json);
                    JSONObject third = json.optJSONObject("third_party");
                    if (third != null) {
                        e.thirdPartyInfo = new ThirdPartyInfo();
                        e.thirdPartyInfo.nickname = third.optString("nickname");
                        e.thirdPartyInfo.imageUrl = third.optString("image_url");
                    }
                    event = e;
                    break;
                }
                case "sms": {
                    SendSmsEvent e = new SendSmsEvent();
                    e.uid = json.optString("uid");
                    e.nextVerifies = nextVerifies(json);
                    event = e;
                    break;
                }
                case "pic": {
                    RefreshPicEvent e = new RefreshPicEvent();
                    e.uid = json.optString("uid");
                    e.pictureCodeBitmap = bitmap(json.optString("pic"));
                    event = e;
                    break;
                }
                case "timeout":
                    // A timeout fills only the shared fields, so with the flag false the
                    // LoginEvent keeps its empty uid, masks and next-verify list.
                    event = useSeparateTimeoutEvent ? new TimeoutEvent() : new LoginEvent();
                    break;
                case "anonymous": {
                    AnonymousEvent e = new AnonymousEvent();
                    e.uid = json.optString("uid");
                    event = e;
                    break;
                }
                default:
                    return null;
            }
            event.context = json.optString("context");
            event.uiAction = json.optInt("uiaction");
            event.errCode = json.optInt("errcode");
            event.description = json.optString("description");
            return event;
        } catch (JSONException e) {
            AuthSDK.authLog("toAuthEvent:" + e);
            return null;
        }
    }

    private static List<NextVerify> nextVerifies(JSONObject json) throws JSONException {
        List<NextVerify> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("next_verify");
        // A missing next_verify array leaves the list empty rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            // Unlike the opt getters, getJSONObject throws if an element is not an object, and
            // that exception turns the whole result into null in toAuthEvent.
            JSONObject o = array.getJSONObject(i);
            NextVerify v = new NextVerify();
            v.strategy = o.optInt("strategy");
            v.selectTitle = o.optString("select_title");
            v.promptTitle = o.optString("prompt_title");
            v.promptContent = o.optString("prompt_content");
            v.data = o.optString("data");
            v.dataType = o.optInt("data_type");
            v.pictureCodeBitmap = bitmap(o.optString("pic"));
            v.jsContent = o.optString("js_content");
            list.add(v);
        }
        return list;
    }

    private static Bitmap bitmap(String base64) {
        // A missing pic key gives an empty string from optString, so no bitmap is built.
        if (base64 == null || base64.isEmpty()) return null;
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image format it can read.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
