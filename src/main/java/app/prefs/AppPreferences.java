/*
 * Stores app settings and per-user study progress in named EncryptedSharedPreferences stores,
 * building a new store object from the passed Context on every call. Each setter pairs with a
 * getter through the same store name and key, so a value is only visible to readers that use that
 * same pair. Several store names or keys embed the uid from App.getAccount, so those methods
 * depend on it returning an account. Every method named take reads a one-shot flag or payload and
 * then removes it, so a second call returns the default until something saves it again.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.TimeUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppPreferences {

    /**
     * Lazily created single instance; the class keeps no other mutable state, because every value
     * lives in the preference stores.
     */
    private static AppPreferences _instance;
    /**
     * Keys for values kept in the store opened with a null name, shared by the download,
     * index-count, payment and notification-time methods.
     */
    private final String downloadDefinitionKey = "downloadDefinition";
    private final String inIndexNumKey = "IN_INDEX_NUM";
    private final String OPEN_NOTIFICATION_TIME = "OPEN_NOTIFICATION_TIME";
    private final String LAST_NOTIFICATION_TIME = "LAST_NOTIFICATION_TIME";
    /**
     * PUSH_PARAM is the store name for the push payload; the JSON, HAVE and IS_MIN_PROGRAM keys
     * all live inside that store.
     */
    private final String PUSH_PARAM = "PUSH_PARAM";
    private final String PUSH_PARAM_JSON = "PUSH_PARAM_JSON";
    private final String PUSH_PARAM_HAVE = "PUSH_PARAM_HAVE";
    private final String IS_MIN_PROGRAM = "IS_MIN_PROGRAM";
    private final String COLLECTED_LESSONS = "COLLECTED_LESSONS";
    private final String pay_result = "pay_result";

    public static AppPreferences getInstance() {
        if (_instance == null) {
            _instance = new AppPreferences();
        }
        return _instance;
    }


    //在线课程-需要传参---保存视频学习的所有数据-按Uid_区分
    public void saveEndData(Context context, String courseId, String unitid, String type, String title, String kpid) {
        // The store name combines uid and courseId, so each user gets one progress record per
        // course and a later save for the same course overwrites the earlier one.
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, "SaveEndData_" + App.getAccount(context).getUid() + "_" + courseId, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.putString("courseId", courseId);
        editor.putString("unitid", unitid);
        editor.putString("type", type);
        editor.putString("title", title);
        editor.putString("kpid", kpid);
        editor.apply();
    }


    //在线课程-需要传参---获取视频学习的所有保存数据-按Uid_区分
    public String[] getEndData(Context context, String courseId) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, "SaveEndData_" + App.getAccount(context).getUid() + "_" + courseId, Context.MODE_PRIVATE);
        // Array order must match the indexes callers read: courseId, unitid, type, title, kpid. A
        // course never saved yields five empty strings rather than nulls.
        String[] datas = new String[5];
        datas[0] = sp.getString("courseId", "");
        datas[1] = sp.getString("unitid", "");
        datas[2] = sp.getString("type", "");
        datas[3] = sp.getString("title", "");
        datas[4] = sp.getString("kpid", "");
        return datas;
    }

    //在线课程-需要传参---保存题库刷题的所有数据-按Uid_区分
    public void saveQuestionBank(Context context, String courseId, String unitid, String type, String title, String kpid, String studyModel, String lastTitle) {
        // Same per-uid, per-course scheme as saveEndData, but under its own name prefix, so video
        // progress and question-bank progress for one course never overwrite each other.
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, "SaveQuestionBank_" + App.getAccount(context).getUid() + "_" + courseId, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.putString("courseId", courseId);
        editor.putString("unitid", unitid);
        editor.putString("type", type);
        editor.putString("title", title);
        editor.putString("kpid", kpid);
        editor.putString("studyModel", studyModel);
        editor.putString("lastTitle", lastTitle);
        editor.apply();
    }


    //在线课程-需要传参---获取题库刷题所有保存数据-按Uid_区分
    public String[] getQuestionBank(Context context, String courseId) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, "SaveQuestionBank_" + App.getAccount(context).getUid() + "_" + courseId, Context.MODE_PRIVATE);
        // Index order is courseId, unitid, type, title, kpid, studyModel, lastTitle; any missing
        // value comes back as an empty string.
        String[] datas = new String[7];
        datas[0] = sp.getString("courseId", "");
        datas[1] = sp.getString("unitid", "");
        datas[2] = sp.getString("type", "");
        datas[3] = sp.getString("title", "");
        datas[4] = sp.getString("kpid", "");
        datas[5] = sp.getString("studyModel", "");
        datas[6] = sp.getString("lastTitle", "");
        return datas;
    }

    // 获取/保存收藏课程
    public String getCollectedLesson(Context context, String course_id, String def_value) {
        // One shared store for all users, with the course id itself as the key; the caller's
        // def_value is returned for any course not yet saved.
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, COLLECTED_LESSONS, Context.MODE_PRIVATE);
        return sp.getString(course_id, def_value);
    }

    public void saveCollectedLesson(Context context, String course_id, String value) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, COLLECTED_LESSONS, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.putString(course_id, value);
        editor.apply();
    }

    //浮标-需要传参---保存章节标题和对应id-按Uid_区分
    public void saveFloatButtonChapter(Context context, String title, String chapter, String kid) {
        // The current isBanqi value from the same store becomes part of both keys. For example,
        // with uid u, chapter c and no isBanqi saved, the kid goes under float_btn_chapter_u_c1
        // and the title under float_btn_chapter_u_c1_title.
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.putString("float_btn_chapter_" + App.getAccount(context).getUid() + "_" + chapter + sp.getString("isBanqi", "1") + "_title", title);
        editor.putString("float_btn_chapter_" + App.getAccount(context).getUid() + "_" + chapter + sp.getString("isBanqi", "1"), kid);
        editor.apply();
    }

    //保存微信登录返回的相关数据
    public void saveWxLogin(Context context, String openid, String nickName, String head) {
        // Only the nickname is read back in this class; openid and headimgurl are written for
        // readers elsewhere.
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, "saveWxLogin", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.putString("openid", openid);
        editor.putString("nickname", nickName);
        editor.putString("headimgurl", head);
        editor.apply();

    }

    //返回微信登录昵称
    public String getWxNickname(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, "saveWxLogin", Context.MODE_PRIVATE);
        return sp.getString("nickname", "");
    }

    //保存推送的开关
    public void setPush(Context context, boolean isPush) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, "isPush", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.putBoolean("isPush", isPush);
        editor.apply();
    }

    //判断推送开关状态
    public boolean isPush(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, "isPush", Context.MODE_PRIVATE);
        // Push stays off until setPush(true) has been called at least once.
        return sp.getBoolean("isPush", false);
    }

    //保存模拟考试习题模式
    public void setExamination(Context context, String obj) {
        // The examination, smart, daily, wrong and collection modes and the auto flag all share
        // the StudyModel store under different keys, and each mode getter falls back to 2 when
        // nothing is saved.
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = mSharedPreferences.edit();
        editor.putString("examination", obj);
        editor.apply();
    }

    //获取模拟考试习题模式
    public String getExamination(Context context) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("examination", "2");
    }

    //保存智能学习考试习题模式
    public void setSmart(Context context, String obj) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = mSharedPreferences.edit();
        editor.putString("smart", obj);
        editor.apply();
    }

    //获取智能学习考试习题模式
    public String getSmart(Context context) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("smart", "2");
    }

    //保存每日一练考试习题模式
    public void setDaily(Context context, String obj) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = mSharedPreferences.edit();
        editor.putString("daily", obj);
        editor.apply();
    }

    //获取每日一练考试习题模式
    public String getDaily(Context context) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("daily", "2");
    }

    //保存unionid
    public void setUnionid(Context context, String obj) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "unionid", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = mSharedPreferences.edit();
        editor.putString("unionid", obj);
        editor.apply();
    }

    //高效刷题模式保存的数据modeId
    public void setStudyModelHigh(Context context, String obj) {
        // Kept apart from the StudyModel store, so it has its own store and key but the same
        // default of 2.
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModelHigh", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = mSharedPreferences.edit();
        editor.putString("StudyModelHigh", obj);
        editor.apply();
    }

    //高效刷题模式获取保存的数据modeId
    public String getStudyModelHigh(Context context) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModelHigh", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("StudyModelHigh", "2");
    }


    //保存错题重做考试习题模式
    public void setWrong(Context context, String obj) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = mSharedPreferences.edit();
        editor.putString("wrong", obj);
        editor.apply();
    }

    //获取错题重做考试习题模式
    public String getWrong(Context context) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("wrong", "2");
    }

    //保存收藏考试习题模式
    public void setCollection(Context context, String obj) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = mSharedPreferences.edit();
        editor.putString("collection", obj);
        editor.apply();
    }

    //获取收藏考试习题模式
    public String getCollection(Context context) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("collection", "2");
    }

    // 保存答题卡是否自动翻页
    public void setAuto(Context context, boolean isAuto) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = mSharedPreferences.edit();
        editor.putBoolean("auto", isAuto);
        editor.apply();
    }

    // 获取答题卡是否自动翻页
    public boolean isAuto(Context context) {
        EncryptedSharedPreferences mSharedPreferences = new EncryptedSharedPreferences(context, "StudyModel", Context.MODE_PRIVATE);
        // Auto page-turning defaults to on when nothing is saved.
        return mSharedPreferences.getBoolean("auto", true);
    }

    //保存所选科目的courseId和标题
    public void saveSubjectData(Context context, String courseId, String title) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, "SaveSubjectData", Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.putString("courseId", courseId);
        editor.putString("title", title);
        editor.apply();
    }

    //获取所选科目的courseId和标题
    public String[] getSubjectData(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, "SaveSubjectData", Context.MODE_PRIVATE);
        // A null context skips the reads and returns an array of nulls instead of empty strings.
        // Only the first two slots are ever filled; the third stays null.
        if (context != null) {
            String[] datas = new String[3];
            datas[0] = sp.getString("courseId", "");
            datas[1] = sp.getString("title", "");
            return datas;
        }
        return new String[3];
    }

    public void setDownloadDefinition(Context context, String definition) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.putString(downloadDefinitionKey, definition);
        editor.apply();
    }

    public String getDownloadDefinition(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        // Falls back to ld when no definition has been saved.
        return sp.getString(downloadDefinitionKey, "ld");
    }

    public void savePushParam(Context context, JumpParam jumpParam) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, PUSH_PARAM, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        // The JumpParam is stored as Gson JSON, and the HAVE flag is set alongside it so that
        // takePushHave can report a pending push without parsing the payload.
        String json = new Gson().toJson(jumpParam);
        editor.putString(PUSH_PARAM_JSON, json);
        editor.putBoolean(PUSH_PARAM_HAVE, true);
        editor.apply();
    }

    public JumpParam takePushParam(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, PUSH_PARAM, Context.MODE_PRIVATE);
        // Consumes the payload: it reads the JSON, then removes both it and IS_MIN_PROGRAM, but
        // PUSH_PARAM_HAVE stays until takePushHave is called. The result is null when no JSON was
        // stored or the stored JSON was empty.
        String json = sp.getString(PUSH_PARAM_JSON, null);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.remove(PUSH_PARAM_JSON);
        editor.remove(IS_MIN_PROGRAM);
        editor.apply();
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, JumpParam.class);
        }
        return null;
    }

    public boolean takePushHave(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, PUSH_PARAM, Context.MODE_PRIVATE);
        // Reads before removing, so the first call after savePushParam returns true and later
        // calls return false.
        boolean have = sp.getBoolean(PUSH_PARAM_HAVE, false);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.remove(PUSH_PARAM_HAVE);
        editor.apply();
        return have;
    }

    public boolean takeIsMinProgram(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, PUSH_PARAM, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        // Nothing in this class writes IS_MIN_PROGRAM, so its value comes from other writers;
        // takePushParam also clears it.
        boolean isMinProgram = sp.getBoolean(IS_MIN_PROGRAM, false);
        editor.remove(IS_MIN_PROGRAM);
        editor.apply();
        return isMinProgram;
    }

    //保存/获取购买支付状态
    public void setPayResult(Context context, boolean payResult) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.putBoolean(pay_result, payResult);
        editor.apply();
    }

    public boolean takePayResult(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        // One-shot result: a true saved by setPayResult is returned once, and later calls return
        // false until it is set again.
        boolean payResult = sp.getBoolean(pay_result, false);
        editor.remove(pay_result);
        editor.apply();
        return payResult;
    }

    /**
     * Upper bound for the stored index-visit count; once a visit goes past it, the counter is
     * cleared.
     */
    private final int maxInIndexNum = 2;

    //累加进入首页的次数，达到上限后清除
    public int nextInIndexNum(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        // Counts cycle 1, 2, 3: stored 0 gives 1 and stores 1, stored 1 gives 2 and stores 2,
        // stored 2 gives 3 and removes the key, so the next call starts again at 1.
        int inIndexNum = sp.getInt(inIndexNumKey, 0);
        inIndexNum++;
        if (inIndexNum <= maxInIndexNum) {
            editor.putInt(inIndexNumKey, inIndexNum);
            editor.apply();
        } else {
            editor.remove(inIndexNumKey);
            editor.apply();
        }
        return inIndexNum;
    }

    public void resetInIndexNum(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.remove(inIndexNumKey);
        editor.apply();
    }

    //保存打开通知设置的时间
    public void saveOpenNotificationTime(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        // Stores the time as a string from TimeUtils.getCurrentTime; isNotificationDue later
        // parses it with the yyyy-MM-dd HH:mm:ss pattern.
        editor.putString(OPEN_NOTIFICATION_TIME, TimeUtils.getCurrentTime());
        editor.apply();
    }

    //判断距上次打开通知设置是否已过指定天数
    @SuppressLint("SimpleDateFormat")
    public boolean isNotificationDue(Context context, int freeDays) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        String openNotificationTime = sp.getString(OPEN_NOTIFICATION_TIME, null);
        String endTime = "";
        // In yyyy-MM-dd HH:mm:ss the last dash sits at index 7, so a missing value, or one whose
        // last dash falls elsewhere, counts as due without any parsing.
        if (TextUtils.isEmpty(openNotificationTime) || openNotificationTime.lastIndexOf("-") != 7) {
            return true;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The deadline is the saved time plus freeDays calendar days, formatted back with the
            // same pattern, so saving at time T with freeDays 3 gives T plus three days.
            calendar.setTime(simpleDateFormat.parse(openNotificationTime));
            calendar.add(Calendar.DATE, freeDays);
            endTime = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            // On a parse failure endTime stays empty, which makes the method return true.
            e.printStackTrace();
        }
        // The times are compared as strings; for this zero-padded pattern lexical order follows
        // time order. The method returns false only while the current time sorts before the
        // deadline.
        boolean notNeed = !TextUtils.isEmpty(endTime) && TimeUtils.getCurrentTime().compareTo(endTime) < 0;
        return !notNeed;
    }

    //保存上次查看通知的时间
    public void markOpenNotificationTime(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        EncryptedSharedPreferences.EncryptedEditor editor = sp.edit();
        editor.putString(LAST_NOTIFICATION_TIME, TimeUtils.getCurrentTime());
        editor.apply();
    }

    //判断距上次查看通知是否已超过一天
    @SuppressLint("SimpleDateFormat")
    public boolean shouldShowNotification(Context context) {
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        // Defaults to an empty string, so the first call before markOpenNotificationTime returns
        // true.
        String openNotificationTime = sp.getString(LAST_NOTIFICATION_TIME, "");
        if (TextUtils.isEmpty(openNotificationTime) || openNotificationTime.lastIndexOf("-") != 7) {
            return true;
        }

        String endTime = "";
        boolean showable = true;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //定义2个Calendar对象，一个存储日期1，一个存储日期2
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            //给Calendar对象设置值
            calendar1.setTime(simpleDateFormat.parse(openNotificationTime));
            long time1 = calendar1.getTimeInMillis();
            // Adds one calendar day and then re-parses the formatted result, so betweenDays
            // measures that day's length in whole days; a 24-hour day gives 1, and a shorter one
            // gives 0 and sets showable to false.
            calendar1.add(Calendar.DATE, 1);
            endTime = simpleDateFormat.format(calendar1.getTime());
            calendar2.setTime(simpleDateFormat.parse(endTime));
            long time2 = calendar2.getTimeInMillis();
            int betweenDays = (int) ((time2 - time1) / (1000 * 3600 * 24));
            showable = betweenDays >= 1;
        } catch (Exception e) {
            // A parse failure leaves showable true and endTime empty, so the method returns true.
            e.printStackTrace();
        }

        // Otherwise the method returns true only once the current time string sorts strictly after
        // the saved time plus one day.
        return showable && (TextUtils.isEmpty(endTime) || TimeUtils.getCurrentTime().compareTo(endTime) > 0);
    }
}
