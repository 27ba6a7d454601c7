/*
 * Top level of a three-level video tree: VideolistOne holds a list of VideolistTwo, which holds a
 * list of VideolistThree. All three are Serializable, so the whole tree can be serialized
 * together.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class VideolistOne implements Serializable {
    private String one;
    private String jindu;
    private List<VideolistTwo> onelist;

    public String getOne() {
        return one;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public String getJindu() {
        return jindu;
    }

    public List<VideolistTwo> getOnelist() {
        return onelist;
    }

    public void setOnelist(List<VideolistTwo> onelist) {
        this.onelist = onelist;
    }
}
