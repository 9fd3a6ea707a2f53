// Stand-in for the LeanCloud Android SDK and its server: the app's cloud functions, computed from
// the objects in AVStore. Results are JSON strings in the shapes the app parses (appInitRegister
// returns a map). A function's own errors are AVException code 1 with {"error": text}.
package com.avos.avoscloud;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVCloud {

    /** The stand-in has a single environment, so both modes reach the same functions. */
    public static void setProductionMode(boolean productionMode) {
    }

    @SuppressWarnings("unchecked")
    public static <T> T callFunction(String name, Map<String, ?> params) throws AVException {
        if (AVOSCloud.debugLog) {
            Log.d("AVCloud", name + " " + params);
        }
        synchronized (AVStore.LOCK) {
            return (T) run(name, params == null ? new HashMap<String, Object>() : params);
        }
    }

    /**
     * The call runs on the calling thread and finishes before this method returns, and only the
     * callback is posted through AVStore.onMain. This differs from the SDK, which performs the
     * request on a background thread.
     */
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
        T result = null;
        AVException error = null;
        try {
            result = callFunction(name, params);
        } catch (AVException e) {
            error = e;
        }
        final T r = result;
        final AVException e = error;
        AVStore.onMain(new Runnable() {
            @Override
            public void run() {
                callback.done(r, e);
            }
        });
    }

    private static Object run(String name, Map<String, ?> p) throws AVException {
        switch (name) {
            case "appInitRegister":
                return initRegister(str(p, "userName"), str(p, "password"), str(p, "phoneNum"),
                        p.get("inviteCode") == null ? "" : String.valueOf(p.get("inviteCode")));
            case "appRegisterReferee":
                return registerReferee(str(p, "uid"));
            case "get_user_nearby_tasks":
                return nearbyTasks(p, null);
            case "get_user_nearby_task_with_task_type":
                return nearbyTasks(p, (int) AVStore.number(need(p, "task_type")));
            case "appGetTaskByPlaceID":
                return tasksByPlace(str(p, "uid"), str(p, "pid"));
            case "get_inspection_task_of_place":
                return inspectionTasks(str(p, "place_id"), (int) AVStore.number(need(p, "task_type")));
            case "paitu_banner_ads":
                return bannerAds();
            case "paitu_support_link":
                return supportLink();
            case "get_user_city_task_count":
                return String.valueOf(activeTasks().size());
            default:
                throw fail("没有这个云函数: " + name);
        }
    }

    private static AVException fail(String message) {
        JSONObject error = new JSONObject();
        error.put("error", message);
        return new AVException(1, error.toJSONString());
    }

    private static Object need(Map<String, ?> p, String key) throws AVException {
        Object v = p.get(key);
        if (v == null) {
            throw fail("缺少参数: " + key);
        }
        return v;
    }

    private static String str(Map<String, ?> p, String key) throws AVException {
        return String.valueOf(need(p, key));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static String id(Object ref) {
        return ref instanceof AVStore.Ref ? ((AVStore.Ref) ref).objectId : null;
    }

    /** A field of the object a pointer refers to. */
    private static Object deref(Object ref, String key) {
        Map<String, Object> row = AVStore.row(ref);
        return row == null ? null : row.get(key);
    }

    /** Creates the unverified user (username, mobilePhoneNumber, own zanzan_number, referee_code) and makes it current. */
    private static Object initRegister(String userName, String password, String phone, String inviteCode) throws AVException {
        for (Map<String, Object> row : AVStore.rows("_User")) {
            if (userName.equals(row.get("username"))) {
                throw new AVException(202, "Username has already been taken.");
            }
        }
        AVUser user = (AVUser) AVObject.create("_User");
        user.put("username", userName);
        user.put("mobilePhoneNumber", phone);
        user.put("mobilePhoneVerified", false);
        user.put("zanzan_number", String.valueOf(100001 + AVStore.table("_User").size()));
        user.put("referee_code", inviteCode);
        user.save();
        AVUser.PASSWORDS.put(user.getObjectId(), password);
        AVUser.currentUser = user;
        HashMap<String, String> result = new HashMap<>();
        result.put("uid", user.getObjectId());
        result.put("zanzan_number", user.getString("zanzan_number"));
        return result;
    }

    /**
     * Once per verified user: the user whose zanzan_number equals this user's referee_code gets
     * one more silver_qty and becomes this user's "referee". Returns the referee's id or null.
     */
    private static Object registerReferee(String uid) throws AVException {
        Map<String, Object> user = AVStore.row("_User", uid);
        if (user == null) {
            throw fail("用户不存在");
        }
        if (!Boolean.TRUE.equals(user.get("mobilePhoneVerified"))) {
            throw fail("手机号未验证");
        }
        Object code = user.get("referee_code");
        if (user.get("referee") != null || code == null || "".equals(code)) {
            return null;
        }
        for (Map<String, Object> row : AVStore.rows("_User")) {
            if (row != user && code.equals(row.get("zanzan_number"))) {
                user.put("referee", new AVStore.Ref("_User", (String) row.get("objectId")));
                return row.get("objectId");
            }
        }
        return null;
    }

    /** Tasks whose task_begin_date / task_end_date (when set) include now. */
    private static List<Map<String, Object>> activeTasks() {
        Date now = new Date();
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Map<String, Object> task : AVStore.rows("Task")) {
            Object begin = task.get("task_begin_date");
            Object end = task.get("task_end_date");
            if ((!(begin instanceof Date) || !now.before((Date) begin))
                    && (!(end instanceof Date) || !now.after((Date) end))) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    private static List<Map<String, Object>> tasksOfPlace(String placeId) {
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Map<String, Object> task : activeTasks()) {
            if (placeId.equals(id(task.get("place_id")))) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    private static Map<String, Object> place(String placeId) throws AVException {
        Map<String, Object> place = AVStore.row("Place", placeId);
        if (place == null) {
            throw fail("地点不存在");
        }
        return place;
    }

    /** The title of the task's message (message_id), else the task name. */
    private static Object adMessage(Map<String, Object> task) {
        Object title = deref(task.get("message_id"), "title");
        return title instanceof String ? title : task.get("task_name");
    }

    private static void putPoint(JSONObject json, Object point, Object fallback) {
        AVGeoPoint g = point instanceof AVGeoPoint ? (AVGeoPoint) point
                : fallback instanceof AVGeoPoint ? (AVGeoPoint) fallback : null;
        if (g != null) {
            json.put("latitude", g.getLatitude());
            json.put("longitude", g.getLongitude());
        }
    }

    /** TaskGlobal array: active tasks (of task_type, when given) at the get_place_count enabled places nearest to lat/lng. */
    private static String nearbyTasks(Map<String, ?> p, Integer taskType) throws AVException {
        final AVGeoPoint here = new AVGeoPoint(AVStore.number(need(p, "lat")), AVStore.number(need(p, "lng")));
        int count = (int) AVStore.number(need(p, "get_place_count"));
        List<Map<String, Object>> places = new ArrayList<>();
        for (Map<String, Object> place : AVStore.rows("Place")) {
            if (Boolean.TRUE.equals(place.get("is_enable")) && place.get("latLng") instanceof AVGeoPoint) {
                places.add(place);
            }
        }
        Collections.sort(places, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(here.kilometersTo((AVGeoPoint) a.get("latLng")),
                        here.kilometersTo((AVGeoPoint) b.get("latLng")));
            }
        });
        JSONArray result = new JSONArray();
        for (Map<String, Object> place : places.subList(0, Math.min(count, places.size()))) {
            AVGeoPoint point = (AVGeoPoint) place.get("latLng");
            for (Map<String, Object> task : tasksOfPlace((String) place.get("objectId"))) {
                if (taskType != null && intOf(task.get("task_type")) != taskType) {
                    continue;
                }
                JSONObject t = new JSONObject();
                t.put("task_id", task.get("objectId"));
                t.put("task_name", task.get("task_name"));
                t.put("task_desc", task.get("task_desc"));
                t.put("task_type", intOf(task.get("task_type")));
                t.put("media_owner_name", task.get("media_owner_name"));
                t.put("place_id", place.get("objectId"));
                t.put("place_name", place.get("placeName"));
                t.put("lat", point.getLatitude());
                t.put("lng", point.getLongitude());
                Object image = deref(task.get("message_id"), "title_image");
                if (image instanceof AVFile) {
                    t.put("task_title_image", ((AVFile) image).getUrl());
                }
                result.add(t);
            }
        }
        return result.toJSONString();
    }

    /** TaskCompleteEntity: the place's tasks (types 8/9 are inspections, see below), split by the user's TaskTakedRecord. */
    private static String tasksByPlace(String uid, String pid) throws AVException {
        Map<String, Object> place = place(pid);
        JSONArray todo = new JSONArray();
        JSONArray done = new JSONArray();
        for (Map<String, Object> task : tasksOfPlace(pid)) {
            int type = intOf(task.get("task_type"));
            if (type == 8 || type == 9) {
                continue;
            }
            JSONObject c = new JSONObject();
            c.put("tid", task.get("objectId"));
            c.put("billboardId", id(task.get("billboard_id")));
            Object location = task.get("task_location_name");
            c.put("taskLocationNmae", location != null ? location : place.get("placeName"));
            c.put("taskName", task.get("task_name"));
            c.put("adMessage", adMessage(task));
            putPoint(c, task.get("task_location"), place.get("latLng"));
            c.put("mediaType", type);
            boolean taken = false;
            for (Map<String, Object> record : AVStore.rows("TaskTakedRecord")) {
                taken |= task.get("objectId").equals(id(record.get("task_id")))
                        && uid.equals(id(record.get("taked_user_id")));
            }
            (taken ? done : todo).add(c);
        }
        JSONObject result = new JSONObject();
        result.put("isComplete", todo);
        result.put("isCompleteEd", done);
        return result.toJSONString();
    }

    /** RoutineTask array: for each active task of task_type at the place, one entry per available billboard there (by name), media_type 8 (per billboard). */
    private static String inspectionTasks(String placeId, int taskType) throws AVException {
        Map<String, Object> place = place(placeId);
        List<Map<String, Object>> boards = new ArrayList<>();
        for (Map<String, Object> board : AVStore.rows("BillBoard")) {
            if (placeId.equals(id(board.get("placeID"))) && Boolean.TRUE.equals(board.get("is_available"))) {
                boards.add(board);
            }
        }
        Collections.sort(boards, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(a.get("billboard_name")).compareTo(String.valueOf(b.get("billboard_name")));
            }
        });
        JSONArray result = new JSONArray();
        for (Map<String, Object> task : tasksOfPlace(placeId)) {
            if (intOf(task.get("task_type")) != taskType) {
                continue;
            }
            for (Map<String, Object> board : boards) {
                JSONObject r = new JSONObject();
                r.put("tid", task.get("objectId"));
                r.put("billboard_id", board.get("objectId"));
                r.put("task_location_name", board.get("billboard_name"));
                r.put("task_name", task.get("task_name"));
                r.put("ad_message", adMessage(task));
                putPoint(r, board.get("BBLocation"), place.get("latLng"));
                r.put("media_type", 8);
                result.add(r);
            }
        }
        return result.toJSONString();
    }

    /** BannerAds: {"ads": [{"image", "link"}]} from the stored "BannerAd" objects, oldest first. */
    private static String bannerAds() {
        JSONArray ads = new JSONArray();
        for (Map<String, Object> row : AVStore.rows("BannerAd")) {
            JSONObject ad = new JSONObject();
            ad.put("image", row.get("image"));
            ad.put("link", row.get("link"));
            ads.add(ad);
        }
        JSONObject result = new JSONObject();
        result.put("ads", ads);
        return result.toJSONString();
    }

    /** SupportLink: {"code", "error", "guide": [url]} from the stored "SupportLink" objects' "url", oldest first. */
    private static String supportLink() {
        JSONArray guide = new JSONArray();
        for (Map<String, Object> row : AVStore.rows("SupportLink")) {
            if (row.get("url") instanceof String) {
                guide.add(row.get("url"));
            }
        }
        JSONObject result = new JSONObject();
        result.put("code", guide.isEmpty() ? 1 : 0);
        if (guide.isEmpty()) {
            result.put("error", "没有帮助链接");
        }
        result.put("guide", guide);
        return result.toJSONString();
    }
}
