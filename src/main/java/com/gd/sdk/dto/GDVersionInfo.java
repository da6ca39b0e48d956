/*
 * Holds the version-check settings as plain fields with getters and setters: one group for
 * updating the game package, one for updating the SDK, plus language and notice options. Nothing
 * is validated or derived; a new instance holds 0 for each number and null for each String until
 * its setter is called, and toString lists every field in declaration order.
 */
package com.gd.sdk.dto;

/**
 * @ClassName: GDVersionInfo
 * @Description: 版本更新实体类
 *
 */
public class GDVersionInfo {

	// 游戏版本更新
	private int packageUpdate;// 是否更新
	private int showPackageUpdateView;// 是否显示版本号
	private String updateContent;// 描述内容
	private String packageUrl;// 更新包下载链接
	private int newestPackageVersion;// 版本号
	private int isShowFb;// 是否显示FB登陆

	// SDK版本更新
	private int sdkNewestVersion;
	/**
	 * The SDK group mirrors the package group with a newest version number, a download URL and an
	 * update switch, then adds the key, name and size of the file.
	 */
	private String sdkUpdateUrl;
	private int sdkUpdate;
	private String sdkFileKey;
	private String filename;
	/**
	 * A long, unlike the other numbers, so sizes past the int limit of about 2.1 billion still
	 * fit.
	 */
	private long fileSize;
	private int isAppointLanguage;
	private String language;
	private int showNotice;
	private String noticeUrl;
	
	
	
	public int getPackageUpdate() {
		return packageUpdate;
	}

	public void setPackageUpdate(int packageUpdate) {
		this.packageUpdate = packageUpdate;
	}

	public int getShowPackageUpdateView() {
		return showPackageUpdateView;
	}

	public void setShowPackageUpdateView(int showPackageUpdateView) {
		this.showPackageUpdateView = showPackageUpdateView;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public int getNewestPackageVersion() {
		return newestPackageVersion;
	}

	public void setNewestPackageVersion(int newestPackageVersion) {
		this.newestPackageVersion = newestPackageVersion;
	}

	public int getIsShowFb() {
		return isShowFb;
	}

	public void setIsShowFb(int isShowFb) {
		this.isShowFb = isShowFb;
	}

	public int getSdkNewestVersion() {
		return sdkNewestVersion;
	}

	public void setSdkNewestVersion(int sdkNewestVersion) {
		this.sdkNewestVersion = sdkNewestVersion;
	}

	public String getSdkUpdateUrl() {
		return sdkUpdateUrl;
	}

	public void setSdkUpdateUrl(String sdkUpdateUrl) {
		this.sdkUpdateUrl = sdkUpdateUrl;
	}

	public int getSdkUpdate() {
		return sdkUpdate;
	}

	public void setSdkUpdate(int sdkUpdate) {
		this.sdkUpdate = sdkUpdate;
	}

	public String getSdkFileKey() {
		return sdkFileKey;
	}

	/**
	 * Takes a parameter named fileKey but stores it in sdkFileKey, the field that getSdkFileKey
	 * returns.
	 */
	public void setSdkFileKey(String fileKey) {
		this.sdkFileKey = fileKey;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	
	/**
	 * Kept as an int rather than a boolean, like the other switches, so any value passed in is
	 * stored unchanged.
	 */
	public int getIsAppointLanguage() {
		return isAppointLanguage;
	}

	public void setIsAppointLanguage(int isAppointLanguage) {
		this.isAppointLanguage = isAppointLanguage;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	
	/**
	 * showNotice and noticeUrl are set separately; nothing here requires a URL when the switch is
	 * set.
	 */
	public int getShowNotice() {
		return showNotice;
	}

	public void setShowNotice(int showNotice) {
		this.showNotice = showNotice;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	/**
	 * String concatenation prints any unset String field as the text null, and every field is
	 * included, URLs and the file key among them.
	 */
	@Override
	public String toString() {
		return "GDVersionInfo [packageUpdate=" + packageUpdate + ", showPackageUpdateView=" + showPackageUpdateView +
				", updateContent=" + updateContent + ", packageUrl=" + packageUrl + ", newestPackageVersion=" + newestPackageVersion + 
				", isShowFb=" + isShowFb + ", sdkNewestVersion=" + sdkNewestVersion + ", sdkUpdateUrl=" + sdkUpdateUrl + 
				", sdkUpdate=" + sdkUpdate + ", sdkFileKey=" + sdkFileKey + ", filename=" + filename + ", fileSize=" + fileSize +
				", isAppointLanguage=" + isAppointLanguage + ", language=" + language 
				+ ", showNotice=" + showNotice + ", noticeUrl=" + noticeUrl + "]";
	}
	
	
}
