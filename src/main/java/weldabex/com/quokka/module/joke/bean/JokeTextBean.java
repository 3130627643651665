/*
 * Bundle of configurable text lists read by Gson: default comments, report types as RuleBean,
 * share strings, audit rules as TipBean and three lists of tips. Every getter swaps a missing list
 * for a new empty ArrayList, so callers can iterate without null checks.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JokeTextBean implements Serializable {
    private static final long serialVersionUID = -4663445760443543927L;
    @SerializedName("funnyDefaultComment")
    private List<String> defaultComments;
    @SerializedName("funnyReportType")
    private List<RuleBean> reportTypes;
    @SerializedName("funnyShare")
    private List<String> shares;
    @SerializedName("funnyAuditRule")
    private List<TipBean> auditRules;
    @SerializedName("funnyTips")
    private List<String> funnyTips;
    @SerializedName("shareTips")
    private List<String> shareTips;
    @SerializedName("commentShareTips")
    private List<String> commentShareTips;

    /**
     * The empty list is a fresh object on each call and is never stored, so adding to it does not
     * change this bean; only a non-null parsed list is returned by reference.
     */
    public List<String> getDefaultComments() {
        if (defaultComments == null) {
            return new ArrayList<>();
        }
        return defaultComments;
    }

    public void setDefaultComments(List<String> defaultComments) {
        this.defaultComments = defaultComments;
    }

    public List<RuleBean> getReportTypes() {
        if (reportTypes == null) {
            return new ArrayList<>();
        }
        return reportTypes;
    }

    public void setReportTypes(List<RuleBean> reportTypes) {
        this.reportTypes = reportTypes;
    }

    public List<String> getShares() {
        if (shares == null) {
            return new ArrayList<>();
        }
        return shares;
    }

    public void setShares(List<String> shares) {
        this.shares = shares;
    }

    public List<TipBean> getAuditRules() {
        if (auditRules == null) {
            return new ArrayList<>();
        }
        return auditRules;
    }

    public void setAuditRules(List<TipBean> auditRules) {
        this.auditRules = auditRules;
    }

    /**
     * funnyTips, shareTips and commentShareTips have no setters, so Gson parsing is the way they
     * get filled.
     */
    public List<String> getFunnyTips() {
        if (funnyTips == null) {
            return new ArrayList<>();
        }
        return funnyTips;
    }

    public List<String> getShareTips() {
        if (shareTips == null) {
            return new ArrayList<>();
        }
        return shareTips;
    }

    public List<String> getCommentShareTips() {
        if (commentShareTips == null) {
            return new ArrayList<>();
        }
        return commentShareTips;
    }
}
