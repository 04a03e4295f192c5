/*
 * Parcelable record of an app update: package, name, version, description, changelog, download
 * URL, checksum, signature, file details, channel data and flags. writeToParcel writes the fields
 * in a fixed order that UpdateInfoCreator reads back in the same order, so adding or moving a
 * field means changing both places together. downloadDir and downloadState are not written, so a
 * copy rebuilt from a parcel has them at "" and -1. The first six strings start as "" and the
 * other strings start as null.
 */
package com.mj.device;

import android.os.Parcel;
import android.os.Parcelable;

public final class UpdateInfo implements Parcelable {
	/** APP包名 */
	public String packageName = "";
	/** APP名称 */
	public String label = "";
	/** VersionName */
	public String versionName = "";
	/** APP描述 */
	public String description = "";
	/** 升级日志 */
	public String changelog = "";
	/** 下载地址 */
	public String downloadUrl = "";
	/** md5校验码 */
	public String md5;
	/** 应用的签名 */
	public String signature;
	/** 下载APK存放路径 */
	public String apkPath;
	/** 下载的APK文件名 */
	public String fileName;
	/**
	 * Kept apart from downloadUrl; both go through the parcel.
	 */
	public String url;
	/** 版本号 */
	public int versionCode;
	public int maxVersionCode;
	/** APK文件的长度 */
	public int fileSize;
	/** 渠道名称 */
	public String channel;
	/** 渠道编号 */
	public String channelId;
	/** 编译时间 */
	public String buildTime;
	/**
	 * 0 until markPrompted sets it to 1; it is written to the parcel.
	 */
	public int prompted = 0;
	public int flags;

	private String downloadDir = "";
	/**
	 * -1 until setDownloadState is called; not written to the parcel.
	 */
	private int downloadState = -1;

	/**
	 * Raw Creator type; its newArray still returns an UpdateInfo array.
	 */
	public static final Parcelable.Creator CREATOR;

	static {
		CREATOR = new UpdateInfoCreator();
	}

	public final int getDownloadState() {
		return this.downloadState;
	}

	public final void setDownloadState(int state) {
		this.downloadState = state;
	}
	
	public final String getSavePath()
	{
		return downloadDir;
	}
	
	public final void setSavePath(String path)
	{
		this.downloadDir = path;
	}
	
	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final void setMd5(String md5) {
		this.md5 = md5;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final void setApkPath(String path) {
		this.apkPath = path;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final int getMaxVersionCode() {
		return maxVersionCode;
	}

	public final void setMaxVersionCode(int maxVersionCode) {
		this.maxVersionCode = maxVersionCode;
	}

	public final int getFileSize() {
		return fileSize;
	}

	public final void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public final void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	/**
	 * 将提示标记置为1，参数不使用
	 */
	public final void markPrompted(int prompted) {
		this.prompted = 1;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	@Override
	public final int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {

		// writeString accepts null, so null fields such as md5 come back as null after a round
		// trip.
		dest.writeString(packageName);
		dest.writeString(label);
		dest.writeString(this.versionName);
		dest.writeString(description);
		dest.writeString(changelog);
		dest.writeString(downloadUrl);

		dest.writeString(md5);
		dest.writeString(signature);
		dest.writeString(this.apkPath);
		dest.writeString(this.fileName);
		dest.writeString(url);
		// The int fields sit between strings; the reader must keep this exact order, or every
		// later field is read wrong.
		dest.writeInt(versionCode);
		dest.writeInt(maxVersionCode);
		dest.writeInt(fileSize);
		dest.writeString(channel);
		dest.writeString(channelId);
		dest.writeString(buildTime);
		dest.writeInt(prompted);
		dest.writeInt(this.flags);

	}
}
