/*
 * Rebuilds an UpdateInfo from a Parcel by reading the fields in the order writeToParcel wrote
 * them; one read out of order shifts every read after it.
 */
package com.mj.device;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateInfoCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		// A new object keeps the defaults for downloadDir and downloadState, because they are not
		// in the parcel.
		UpdateInfo s = new UpdateInfo();
		s.packageName = source.readString();
		s.label = source.readString();
		s.versionName = source.readString();
		s.description = source.readString();
		s.changelog = source.readString();
		s.downloadUrl = source.readString();
		s.md5 = source.readString();
		s.signature = source.readString();
		s.apkPath = source.readString();
		s.fileName = source.readString();
		s.url = source.readString();
		s.versionCode = source.readInt();
		s.maxVersionCode = source.readInt();
		s.fileSize = source.readInt();
		s.channel = source.readString();
		s.channelId = source.readString();
		s.buildTime = source.readString();
		s.prompted = source.readInt();
		s.flags = source.readInt();
		return s;
	}

	@Override
	public final Object[] newArray(int size) {
		// Parcel uses this to make a typed UpdateInfo array when reading arrays.
		return new UpdateInfo[size];
	}

}
