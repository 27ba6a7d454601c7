// Stand-in for the exam app's question-practice API (/study): chapters (units) and papers of a
// course, knowledge points of a unit, the user's answer statistics computed from the answers table,
// and the questions of a practice.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class StudyApi {

    static void register(LocalServer s) {
        s.route("/study/getUnitlist", true, "courseid,type", StudyApi::unitList);
        s.route("/study/getKnowPointList", true, "courseid,unitid", StudyApi::knowPointList);
        s.route("/study/getUserUnitShuatiAnalysis", true, "courseid,unitids", c -> {
            JsonArray list = new JsonArray();
            for (String id : c.param("unitids").split(",")) {
                list.add(statRow("unitid", id, unitStats(c, id)));
            }
            return listReply(list);
        });
        s.route("/study/getUserKnowpointShuatiAnalysis", true, "courseid,kpids", c -> {
            JsonArray list = new JsonArray();
            for (String id : c.param("kpids").split(",")) {
                list.add(statRow("kpid", id, kpStats(c, id)));
            }
            return listReply(list);
        });
        s.route("/study/getPracticeQuestions", true, "courseid,type", StudyApi::practiceQuestions);
    }

    /**
     * Questions of the knowledge point, else of the unit's points, else of the course's; the
     * targeted and smart types (21 高频易错, 30 针对性练习, 31 智能刷题) put the user's weakest points first.
     */
    private static JsonObject practiceQuestions(Call c) {
        List<JsonObject> points = new ArrayList<>();
        if (!c.param("knowpointid").isEmpty()) {
            points.addAll(c.store.where("knowpoints", "knowPointId", c.param("knowpointid")));
        } else {
            for (JsonObject unit : c.store.where("units", "courseId", c.param("courseid"))) {
                if (c.param("unitid").isEmpty() || c.param("unitid").equals(Store.text(unit, "unitid"))) {
                    points.addAll(c.store.where("knowpoints", "unitid", Store.text(unit, "unitid")));
                }
            }
        }
        if (Arrays.asList("21", "30", "31").contains(c.param("type"))) {
            final Call call = c;
            Collections.sort(points, (a, b) -> Double.compare(rightRate(call, a), rightRate(call, b)));
        }
        JsonArray list = new JsonArray();
        for (JsonObject kp : points) {
            for (JsonObject q : c.store.where("questions", "knowPointId", Store.text(kp, "knowPointId"))) {
                list.add(q);
            }
        }
        if (list.size() == 0) {
            return Call.fail(40004, "暂无题目");
        }
        JsonObject o = new JsonObject();
        o.addProperty("courseid", c.param("courseid"));
        o.addProperty("type", c.param("type"));
        o.addProperty("questionNum", list.size());
        o.add("questionList", list);
        return o;
    }

    /** Share of right answers on a point; unanswered points count as 0. */
    private static double rightRate(Call c, JsonObject kp) {
        int[] s = kpStats(c, Store.text(kp, "knowPointId"));
        return s[0] == 0 ? 0 : (double) s[1] / s[0];
    }

    /** {answered, right} of the user for one knowledge point. */
    static int[] kpStats(Call c, String kpid) {
        int[] s = new int[2];
        for (JsonObject a : c.store.where("answers", "uid", c.uid(), "kpid", kpid)) {
            s[0] += Store.num(a, "answerNum");
            s[1] += Store.num(a, "rightNum");
        }
        return s;
    }

    static int[] unitStats(Call c, String unitid) {
        int[] s = new int[2];
        for (JsonObject kp : c.store.where("knowpoints", "unitid", unitid)) {
            int[] k = kpStats(c, Store.text(kp, "knowPointId"));
            s[0] += k[0];
            s[1] += k[1];
        }
        return s;
    }

    static int[] courseStats(Call c, String courseId) {
        int[] s = new int[2];
        for (JsonObject unit : c.store.where("units", "courseId", courseId)) {
            int[] u = unitStats(c, Store.text(unit, "unitid"));
            s[0] += u[0];
            s[1] += u[1];
        }
        return s;
    }

    static String accuracy(int[] stats) {
        return String.valueOf(stats[0] == 0 ? 0 : stats[1] * 100 / stats[0]);
    }

    private static JsonObject statRow(String key, String id, int[] stats) {
        JsonObject row = new JsonObject();
        row.addProperty(key, id);
        row.addProperty("accuracy", accuracy(stats));
        row.addProperty("answerNum", stats[0]);
        return row;
    }

    private static JsonObject listReply(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static JsonObject unitList(Call c) {
        List<JsonObject> units = c.store.where("units", "courseId", c.param("courseid"), "type", c.param("type"));
        int total = units.size();
        if ("1".equals(c.param("isPageing"))) {
            units = Call.page(units, c.intParam("pageindex", 1), c.intParam("pagesize", 10));
        }
        JsonArray list = new JsonArray();
        for (JsonObject unit : units) {
            String id = Store.text(unit, "unitid");
            int questions = Store.num(unit, "unitQuestionNum");
            for (JsonObject kp : c.store.where("knowpoints", "unitid", id)) {
                questions += Store.num(kp, "knowPointQuestionNum");
            }
            int[] stats = unitStats(c, id);
            JsonObject row = Store.pick(unit, "unitid", "title", "studyPeople");
            row.addProperty("unitQuestionNum", questions);
            row.addProperty("unitStudyNum", String.valueOf(stats[0]));
            row.addProperty("accuracy", accuracy(stats));
            list.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("unitlist", list);
        o.addProperty("count", total);
        return o;
    }

    private static JsonObject knowPointList(Call c) {
        JsonObject unit = c.store.first("units", "unitid", c.param("unitid"), "courseId", c.param("courseid"));
        if (unit == null) {
            return Call.fail(40004, "章节不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject kp : c.store.where("knowpoints", "unitid", c.param("unitid"))) {
            int[] stats = kpStats(c, Store.text(kp, "knowPointId"));
            JsonObject row = Store.pick(kp, "knowPointId", "title", "knowPointQuestionNum");
            row.addProperty("knowPointStudyNum", String.valueOf(stats[0]));
            row.addProperty("answerNum", stats[0]);
            row.addProperty("accuracy", accuracy(stats));
            list.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("knowPointList", list);
        return o;
    }
}
