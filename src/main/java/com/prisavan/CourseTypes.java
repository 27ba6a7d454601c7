/*
 * Maps a numeric course type to its Chinese class label.
 */
package com.prisavan;

public class CourseTypes {

    public static String getCourseTypeName(int courseType){
        String courseTypeName = "";
        switch (courseType) {
            case 1 : courseTypeName = "标准班";
                break;
            case 2 : courseTypeName = "VIP班";
                break;
            case 4 : courseTypeName = "基础班";
                break;
            case 5 : courseTypeName = "考前串讲班";
                break;
            case 6 : courseTypeName = "无忧班";
                break;
            case 7 : courseTypeName = "直播课程";
                break;
            case 8 : courseTypeName = "考点精讲班";
                break;
            case 9 : courseTypeName = "习题精讲班";
                break;
        }

        // Codes 0, 3, negatives and anything above 9 match no case and yield the empty string.
        return courseTypeName;
    }

}
