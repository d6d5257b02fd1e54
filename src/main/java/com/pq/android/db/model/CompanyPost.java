/*
 * Holds one COMPANY_POST row. CompanyPostDao binds these four strings into statements through the
 * getters and refills them from cursors through the setters. id is the primary key and must be set
 * before insert, because the table declares it NOT NULL and nothing generates it.
 */
package com.pq.android.db.model;

public class CompanyPost extends BaseObject {

    private String id;
    private String companyId;
    private String parentId;
    private String postName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }
}
