/*
 * Read-only holder for an entry's own id and type, its title, cover and price, and the courseid,
 * coursename, categoryname and grade it is linked to.
 */
package com.prisavan.bean;

public class CollectedCourse {
    /**
     * id is separate from courseid, so the two fields can hold different values.
     */
    private String id;
    private String type;
    private String title;
    private String cover;
    private String price;
    private String courseid;
    private String coursename;
    private String categoryname;
    private String grade;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getGrade() {
        return grade;
    }
}
