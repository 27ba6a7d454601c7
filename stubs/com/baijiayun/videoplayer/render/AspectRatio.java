// Stand-in for com.baijiayun.videoplayer.render.AspectRatio (Baijiayun player SDK).
package com.baijiayun.videoplayer.render;

public enum AspectRatio {
    AspectRatio_MATCH_PARENT
}
