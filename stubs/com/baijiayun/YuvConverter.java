// Stand-in for com.baijiayun.YuvConverter (Baijiayun's WebRTC fork): the texture-to-I420 converter a texture buffer carries; nothing here asks it to convert.
package com.baijiayun;

public class YuvConverter {
    public YuvConverter() {
    }
}
