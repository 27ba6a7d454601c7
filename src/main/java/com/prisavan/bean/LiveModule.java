/*
 * Carries one live module: title, course name, date, teacher and avatar, and sales volume and
 * price as text, plus isBuy and isfree as ints. It has only getters, so its private fields can be
 * set only reflectively, as a JSON mapper does.
 */
package com.prisavan.bean;

public class LiveModule {
    private String title;
    private String courseName;
    private String date;
    private String teacher;
    private String teachericon;
    private String salesVolume;
    private String price;
    private int isBuy;
    private int isfree;

    public String getTitle() {
        return title;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDate() {
        return date;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTeachericon() {
        return teachericon;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public String getPrice() {
        return price;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public int getIsfree() {
        return isfree;
    }
}
