/*
 * Read-only teacher record of four strings: qrcode, weixinhao, teachername and teachericon.
 * YTKRecentLiveData.RecentLiveBean embeds one of these.
 */
package com.prisavan.bean;

public class TeacherInfo {
    private String qrcode;
    private String weixinhao;
    private String teachername;
    private String teachericon;

    public String getQrcode() {
        return qrcode;
    }

    public String getWeixinhao() {
        return weixinhao;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getTeachericon() {
        return teachericon;
    }
}
