/*
 * Immutable record of one download segment: its thread id, the inclusive byte range startPos to
 * endPos, the bytes already written, and its URL. ApkDownloadView.startDownload creates or reloads
 * these, and the starter runnables copy each one into a DownloadThread.
 */
package com.mj.obj;

public final class DownloadInfo {

	private int threadId;
	
	private int startPos;
	
	private int endPos;
	
	private int completeSize;
	
	private String url;

	public DownloadInfo(int threadId, int startPos, int endPos,
			int completeSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	public final int getThreadId() {
		return threadId;
	}

	public final int getStartPos() {
		return startPos;
	}

	public final int getEndPos() {
		return endPos;
	}

	public final int getCompleteSize() {
		return completeSize;
	}

	public final String getUrl() {
		return url;
	}

	@Override
	public final String toString() {
		return "DownloadInfo [threadId=" + threadId + ", startPos=" + startPos
				+ ", endPos=" + endPos + ", compeleteSize=" + completeSize + "]";
	}
	
}
