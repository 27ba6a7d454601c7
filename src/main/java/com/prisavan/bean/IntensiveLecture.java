/*
 * Describes a course's lecture tree together with the caller's access state. The top-level fields
 * give the course, purchase and collect status, free-watch settings and a list of FstBean. Each
 * FstBean holds SndBean items, and each SndBean may hold ListBean items. SndBean and its nested
 * ListBean share the same seven fields, so a playable entry can sit at either the second or the
 * third level. Only restWatchTimeLength can be changed, through its setter.
 */
package com.prisavan.bean;

import java.util.List;

public class IntensiveLecture {
    private String courseId;
    private String module;
    private String grade;
    /**
     * isBuy and isShowFreeCard are ints while isCollect is a String, so each is tested in its own
     * way.
     */
    private int isBuy;
    private String isCollect;
    private int isShowFreeCard;
    /**
     * restWatchTimeLength is the only field with a setter, so it can be updated in place while
     * freeWatchLength keeps its original value.
     */
    private int freeWatchLength;
    private int restWatchTimeLength;
    private String videoMemberId;
    private List<FstBean> fst;

    public String getCourseId() {
        return courseId;
    }

    public String getModule() {
        return module;
    }

    public String getGrade() {
        return grade;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public int getIsShowFreeCard() {
        return isShowFreeCard;
    }

    public int getFreeWatchLength() {
        return freeWatchLength;
    }

    public int getRestWatchTimeLength() {
        return restWatchTimeLength;
    }

    public void setRestWatchTimeLength(int restWatchTimeLength) {
        this.restWatchTimeLength = restWatchTimeLength;
    }

    public String getVideoMemberId() {
        return videoMemberId;
    }

    public List<FstBean> getFst() {
        return fst;
    }

    public static class FstBean {
        private String id;
        private List<SndBean> snd;

        public String getId() {
            return id;
        }

        public List<SndBean> getSnd() {
            return snd;
        }

        public static class SndBean {
            private String id;
            private String name;
            private String cover;
            private String videosource;
            private String kejianUrl;
            private String isEvaluation;
            /**
             * A double, so a saved position of 12.5 keeps its fraction when read back.
             */
            private double lastposition;
            /**
             * Null if nothing filled it, so callers check it before iterating the third level.
             */
            private List<ListBean> list;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }

            public String getVideosource() {
                return videosource;
            }

            public String getKejianUrl() {
                return kejianUrl;
            }

            public String getIsEvaluation() {
                return isEvaluation;
            }

            public double getLastposition() {
                return lastposition;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * Has no list of its own, so the tree ends at this third level.
             */
            public static class ListBean {
                private String id;
                private String name;
                private String cover;
                private String videosource;
                private String kejianUrl;
                private String isEvaluation;
                private double lastposition;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getCover() {
                    return cover;
                }

                public String getVideosource() {
                    return videosource;
                }

                public String getKejianUrl() {
                    return kejianUrl;
                }

                public String getIsEvaluation() {
                    return isEvaluation;
                }

                public double getLastposition() {
                    return lastposition;
                }
            }
        }
    }
}
