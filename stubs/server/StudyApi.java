// Stand-in for the exam app's question-practice API (/study): chapters (units) and papers of a
// course, knowledge points of a unit, the user's answer statistics computed from the answers table,
// and the questions of a practice.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
        s.route("/study/getPracticeQuestions", true, "courseid,type", StudyApi::practice);
        s.route("/study/getUserKnowpointShuatiAnalysis", true, "courseid,kpids", c -> {
            JsonArray list = new JsonArray();
            for (String id : c.param("kpids").split(",")) {
                list.add(statRow("kpid", id, kpStats(c, id)));
            }
            return listReply(list);
        });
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

    /** The practice paper of a knowledge point, else of a unit, else of the whole course: its title and question count. */
    private static JsonObject practice(Call c) {
        JsonObject kp = c.store.first("knowpoints", "knowPointId", c.param("knowpointid"));
        JsonObject unit = c.store.first("units", "unitid", c.param("unitid"), "courseId", c.param("courseid"));
        JsonObject course = c.store.first("courses", "id", c.param("courseid"));
        if (kp == null && unit == null && course == null) {
            return Call.fail(40004, "暂无试题");
        }
        JsonObject o = UserApi.copyParams(c, "courseid", "unitid", "knowpointid", "type");
        int questions = 0;
        if (kp != null) {
            questions = Store.num(kp, "knowPointQuestionNum");
        } else {
            for (JsonObject u : unit != null ? Collections.singletonList(unit) : c.store.where("units", "courseId", c.param("courseid"))) {
                questions += Store.num(u, "unitQuestionNum");
                for (JsonObject k : c.store.where("knowpoints", "unitid", Store.text(u, "unitid"))) {
                    questions += Store.num(k, "knowPointQuestionNum");
                }
            }
        }
        o.addProperty("title", Store.text(kp != null ? kp : unit != null ? unit : course, "title"));
        o.addProperty("questionNum", questions);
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
