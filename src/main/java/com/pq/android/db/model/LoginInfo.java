/*
 * Holds one LOGIN_INFO row for LoginInfoDao. userId is the primary key and must be non-null before
 * insert, since the column is NOT NULL and the DAO never fills it. The other three strings are
 * stored as given, with nulls stored as SQL NULL.
 */
package com.pq.android.db.model;

public class LoginInfo extends BaseObject {

    private String userId;
    private String userName;
    private String realName;
    private String companyId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
