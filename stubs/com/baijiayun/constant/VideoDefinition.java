// Stand-in for com.baijiayun.constant.VideoDefinition (Baijiayun player SDK): stream definitions by rising quality.
package com.baijiayun.constant;

public enum VideoDefinition {
    SD, HD, SHD, _720P, _1080P
}
