package com.yy.udbauth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the UDB layer. Each marshals to the JSON the UDB core reads: one object named
 * by the kind of request (pwd_login, credit_login, sms_reglogin, 3rdtoken_login, send_sms).
 */
public class AuthRequest {

    public abstract static class AuthBaseReq {
        protected abstract String name();

        protected abstract void fill(JSONObject body) throws JSONException;

        public byte[] marshall() {
            try {
                JSONObject body = new JSONObject();
                fill(body);
                return new JSONObject().put(name(), body).toString().getBytes();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Account and SHA-1 password; strategy and its token answer a verify step. */
    public static class LoginReq extends AuthBaseReq {
        public String user, password, strategyToken, context;
        public int strategy;
        public boolean bindMobile;

        public LoginReq(String user, String pwdSha1, int strategy, String strategyToken, String context) {
            this.user = user;
            this.password = pwdSha1;
            this.strategy = strategy;
            this.strategyToken = strategyToken;
            this.context = context;
        }

        protected String name() {
            return "pwd_login";
        }

        protected void fill(JSONObject b) throws JSONException {
            b.put("user", user).put("password", password).put("strategy", strategy)
                    .put("strategy_token", strategyToken).put("bind_mobile", bindMobile).put("context", context);
        }
    }

    /** A login with the credit the UDB core keeps for uid. */
    public static class CreditLoginReq extends AuthBaseReq {
        public String uid, credit, subCredit, context;
        public int strategy;

        public CreditLoginReq(String uid, String credit, int strategy, String subCredit, String context) {
            this.uid = uid;
            this.credit = credit;
            this.strategy = strategy;
            this.subCredit = subCredit;
            this.context = context;
        }

        protected String name() {
            return "credit_login";
        }

        protected void fill(JSONObject b) throws JSONException {
            b.put("uid", uid).put("credit", credit).put("strategy", strategy).put("sub_credit", subCredit)
                    .put("context", context);
        }
    }

    /** Registers or logs in the mobile with the SMS code sent to it. */
    public static class SmsRegloginReq extends AuthBaseReq {
        public String mobile, code, context;

        public SmsRegloginReq(String mobile, String code, String context) {
            this.mobile = mobile;
            this.code = code;
            this.context = context;
        }

        protected String name() {
            return "sms_reglogin";
        }

        protected void fill(JSONObject b) throws JSONException {
            b.put("mobile", mobile).put("code", code).put("context", context);
        }
    }

    /** A login with a third party's token (source/sub system name the party). */
    public static class ThirdPartyLoginReq extends AuthBaseReq {
        public String source, thirdSubSys, requestType, token, context;
        public String partnerUid = "";
        public String thirdAppkey = "";

        public ThirdPartyLoginReq(String source, String thirdSubSys, String requestType, String token, String context) {
            this.source = source;
            this.thirdSubSys = thirdSubSys;
            this.requestType = requestType;
            this.token = token;
            this.context = context;
        }

        protected String name() {
            return "3rdtoken_login";
        }

        protected void fill(JSONObject b) throws JSONException {
            b.put("source", source).put("third_sub_sys", thirdSubSys).put("request_type", requestType)
                    .put("token", token).put("partner_uid", partnerUid).put("third_appkey", thirdAppkey)
                    .put("context", context);
        }
    }

    /**
     * Asks for a verify code by the given strategy (8: SMS) for an account, or for the account
     * behind a verify token; accountType says what the account is.
     */
    public static class SendSmsReq extends AuthBaseReq {
        public String user, token, accountType, context;
        public int strategy;

        public SendSmsReq(String user, int strategy, String token, String accountType, String context) {
            this.user = user;
            this.strategy = strategy;
            this.token = token;
            this.accountType = accountType;
            this.context = context;
        }

        protected String name() {
            return "send_sms";
        }

        protected void fill(JSONObject b) throws JSONException {
            b.put("user", user).put("strategy", strategy).put("token", token).put("account_type", accountType)
                    .put("context", context);
        }
    }
}
