/*
 * Holds a start-live step's server reply in nullable fields filled through setters. The codes are
 * Integer rather than int, so a code that was never set reads null and is not mistaken for a real
 * 0.
 */
package tv.athena.live.api.entity;

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish;

/**
 * A start-live step's outcome as the server gave it: its codes and messages, or the YY special
 * param of a started live.
 */
public class StepResult {
    /**
     * Paired with originMsg; left null when the reply carries no code.
     */
    private Integer originCode;
    private String originMsg;
    /**
     * The business-level code, paired with originBzMsg; it is separate from originCode, so either
     * can be set without the other.
     */
    private Integer originBzCode;
    private String originBzMsg;
    private Lpfm2ClientLivepublish.YyStartLiveSpecialParam yySpecialParam;

    public Integer getOriginCode() {
        return originCode;
    }

    public void setOriginCode(Integer originCode) {
        this.originCode = originCode;
    }

    public String getOriginMsg() {
        return originMsg;
    }

    public void setOriginMsg(String originMsg) {
        this.originMsg = originMsg;
    }

    public Integer getOriginBzCode() {
        return originBzCode;
    }

    public void setOriginBzCode(Integer originBzCode) {
        this.originBzCode = originBzCode;
    }

    public String getOriginBzMsg() {
        return originBzMsg;
    }

    public void setOriginBzMsg(String originBzMsg) {
        this.originBzMsg = originBzMsg;
    }

    public Lpfm2ClientLivepublish.YyStartLiveSpecialParam getYySpecialParam() {
        return yySpecialParam;
    }

    public void setYySpecialParam(Lpfm2ClientLivepublish.YyStartLiveSpecialParam yySpecialParam) {
        this.yySpecialParam = yySpecialParam;
    }

    @Override
    public String toString() {
        // Prints every field, including yySpecialParam, which appears as that object's own
        // toString gives it.
        return "StepResult(originCode=" + originCode + ", originMsg=" + originMsg + ", originBzCode=" + originBzCode
                + ", originBzMsg=" + originBzMsg + ", yySpecialParam=" + yySpecialParam + ")";
    }
}
