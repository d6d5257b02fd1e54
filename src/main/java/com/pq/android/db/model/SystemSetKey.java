/*
 * ORMLite table row holding one named setting value, together with sync counters, a timestamp, a
 * company id and a URL. Rows are identified by keyId. The constructors chain from the three-field
 * form, and every column is read and written through plain getters and setters.
 */
package com.pq.android.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SystemSetKey {

	/**
	 * Marked as the ORMLite id, so keyId is the primary key and two objects with the same keyId
	 * refer to the same row.
	 */
	@DatabaseField(id = true)
	private String keyId;
	@DatabaseField
	private String keyName;
	@DatabaseField
	private String keyValue;
	@DatabaseField
	private long updateTime;
	@DatabaseField
	private int dataCount;

	@DatabaseField
	private int dataCountSync;
	@DatabaseField
	private int dataCountSyncProgress;
	@DatabaseField
	private String companyId;
	@DatabaseField
	private String url;

	/**
	 * ORMLite needs this no-argument constructor to build objects when it reads rows.
	 */
	public SystemSetKey() {
	}

	public SystemSetKey(String keyId, String keyValue) {
		// Passes keyValue as both keyValue and url; keyName and companyId stay null.
		this(keyId, null, keyValue, null, keyValue);
	}

	public SystemSetKey(String keyId, String keyName, String keyValue) {
		this.keyId = keyId;
		this.keyValue = keyValue;
		this.keyName = keyName;
	}

	public SystemSetKey(String keyId, String keyName, String keyValue, String companyId, String url) {
		this(keyId, keyName, keyValue);
		this.companyId = companyId;
		this.url = url;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public int getDataCountSync() {
		return dataCountSync;
	}

	public void setDataCountSync(int dataCountSync) {
		this.dataCountSync = dataCountSync;
	}

	public int getDataCountSyncProgress() {
		return dataCountSyncProgress;
	}

	public void setDataCountSyncProgress(int dataCountSyncProgress) {
		this.dataCountSyncProgress = dataCountSyncProgress;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// companyId and url are left out of this text.
		return "SystemSetKey [keyId=" + keyId + ", keyName=" + keyName
				+ ", keyValue=" + keyValue + ", dataCount=" + dataCount
				+ ", dataCountSync=" + dataCountSync
				+ ", dataCountSyncProgress=" + dataCountSyncProgress
				+ ", updateTime=" + updateTime + "]";
	}

}
