// Stand-in for the Baijiayun download SDK's task description (what DownloadTask.getVideoDownloadInfo() returns).
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;

public class DownloadModel {
    public long videoId;
    public long roomId;
    public long sessionId;
    public String videoName;
    public String targetFolder;
    public VideoDefinition definition;
}
