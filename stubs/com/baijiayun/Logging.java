// Stand-in for com.baijiayun.Logging (the Baijiayun WebRTC fork's logging): only its Severity levels are used.
package com.baijiayun;

public class Logging {
    public enum Severity {LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE}
}
