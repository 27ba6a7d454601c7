// Stand-in for com.baijiayun.download.constant.DownloadType (Baijiayun download SDK).
package com.baijiayun.download.constant;

public enum DownloadType {
    Video, Playback
}
