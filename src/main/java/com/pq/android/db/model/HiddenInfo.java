/*
 * Holds one HIDDEN_INFO row for HiddenInfoDao, which writes the four strings through the getters
 * and reads them back through the setters. id is the primary key and must be set before insert.
 * hiddenJson and createTime are stored as plain text, and nothing here parses them.
 */
package com.pq.android.db.model;

public class HiddenInfo extends BaseObject {

    private String id;
    private String parentId;
    private String hiddenJson;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getHiddenJson() {
        return hiddenJson;
    }

    public void setHiddenJson(String hiddenJson) {
        this.hiddenJson = hiddenJson;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
