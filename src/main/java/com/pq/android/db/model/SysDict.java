/*
 * Holds one SYS_DICT row for SysDictDao, which binds the four strings through the getters and
 * fills them from cursors through the setters. id is the caller-chosen primary key and must be set
 * before insert, and null fields become SQL NULL.
 */
package com.pq.android.db.model;

public class SysDict extends BaseObject {

    private String id;
    private String dictType;
    private String dictCode;
    private String dictName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }
}
