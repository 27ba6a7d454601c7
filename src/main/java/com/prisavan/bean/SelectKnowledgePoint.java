/*
 * Groups videos into three lists, named for this week, last week and two weeks ago, under a single
 * Data object. Each list has its own element type, WeekVideo, LastWeekVideo and TwoWeekAgoVideo.
 * All three declare the same four fields but are unrelated types, so code reading them must handle
 * each type separately. Nothing here has a setter, so getData and every list return null on a
 * default-constructed instance.
 */
package com.prisavan.bean;

import java.util.List;

public class SelectKnowledgePoint {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Callers must check for null before iterating, because a missing list and an empty one
         * are different states here.
         */
        private List<WeekVideo> weekVideo;
        private List<LastWeekVideo> lastWeekVideo;
        private List<TwoWeekAgoVideo> twoWeekAgoVideo;

        public List<WeekVideo> getWeekVideo() {
            return weekVideo;
        }

        public List<LastWeekVideo> getLastWeekVideo() {
            return lastWeekVideo;
        }

        public List<TwoWeekAgoVideo> getTwoWeekAgoVideo() {
            return twoWeekAgoVideo;
        }

        /**
         * id is an int, so an absent value reads as 0 rather than null, unlike the three string
         * fields.
         */
        public static class WeekVideo {
            private int id;
            private String title;
            private String cover;
            private String examName;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getExamName() {
                return examName;
            }
        }

        public static class LastWeekVideo {
            private int id;
            private String title;
            private String cover;
            private String examName;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getExamName() {
                return examName;
            }
        }

        public static class TwoWeekAgoVideo {
            private int id;
            private String title;
            private String cover;
            private String examName;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getExamName() {
                return examName;
            }
        }
    }
}
