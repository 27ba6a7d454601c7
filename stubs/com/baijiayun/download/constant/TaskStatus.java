// Stand-in for com.baijiayun.download.constant.TaskStatus (Baijiayun download SDK).
package com.baijiayun.download.constant;

public enum TaskStatus {
    New(0), Downloading(1), Pause(2), Error(3), Finish(4);

    private final int type;

    TaskStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
