/*
 * Answers the app's JSON calls from in-memory state. call picks a handler by path and hands it the
 * request body b and the caller's worker id me, which workerIdByToken gives for a token that login
 * or workerToken put in tokens; refusals are thrown as ApiError, with code 404 for an unknown
 * path. The constructor first turns every "@N" or "@N HH:mm" seed string into epoch millis counted
 * from today, then copies company fields and worker and data-value names into the seeded rows.
 * Rows are mutable JsonObjects held in the lists and changed in place, and new rows take their ids
 * from one counter that starts at 1000. A request stays at checkState 2 while currentReview finds
 * a review with validFlag 0 and reviewResult 2, taking the lowest orderNo since the reviews are
 * kept sorted by orderNo. A reviewResult of 1 sets checkState 1 at once, while 0 passes the
 * request to the next such review or, when none is left, sets checkState 0.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.Collator;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's office backend (replaces the real REST service behind HttpUrlConfig.BASE_URL):
 * the in-memory state, seeded from seed.json, and the work of every JSON endpoint. StubServer does the HTTP part.
 * Callers hold the instance's lock.
 */
final class Backend {

    /** A refused request: answered as {code, returnMsg, result:null} with HTTP 200. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final long CODE_TTL = 5 * 60 * 1000L;
    private static final Pattern REL_TIME = Pattern.compile("@([+-]?\\d+)(?:\\s+(\\d{1,2}):(\\d{2}))?");
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2}).*");

    private final JsonObject company;
    private final List<JsonObject> workers;
    private final List<JsonObject> dataValues;
    private final List<JsonObject> reviewFlows;
    private final List<JsonObject> requests;
    private final List<JsonObject> meetings;
    private final List<JsonObject> notifications;
    private final List<JsonObject> attendRecs;
    private final List<JsonObject> visitors;
    private final List<JsonObject> schedules;
    private final List<JsonObject> shareGroups;
    private final List<JsonObject> weeklies = new ArrayList<>();
    private final List<int[]> scheduleGroups = new ArrayList<>(); // {scheduleId, shareGroupId}

    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, String> currentTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsTimes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, String> lastInvites = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    Backend(JsonObject seed) {
        resolveTimes(seed);
        company = seed.getAsJsonObject("company");
        workers = list(seed, "workers");
        for (JsonObject w : workers) {
            w.add("companyId", company.get("companyId"));
            w.add("companyName", company.get("companyName"));
        }
        dataValues = list(seed, "dataValues");
        reviewFlows = list(seed, "reviewFlows");
        for (JsonObject f : reviewFlows) {
            for (JsonElement n : f.getAsJsonArray("reviewNode")) {
                ensureId(n.getAsJsonObject(), "reviewNodeId");
            }
        }
        requests = list(seed, "requests");
        for (JsonObject r : requests) {
            ensureId(r, "requestId");
            for (JsonElement rv : r.getAsJsonArray("reviewList")) {
                ensureId(rv.getAsJsonObject(), "reviewId");
            }
            fillRequest(r);
        }
        meetings = list(seed, "meetings");
        notifications = list(seed, "notifications");
        attendRecs = list(seed, "attendRecs");
        visitors = list(seed, "visitors");
        for (JsonObject v : visitors) {
            JsonObject w = worker(intOf(v, "workerId"));
            v.add("companyId", company.get("companyId"));
            v.add("companyName", company.get("companyName"));
            v.addProperty("workerName", str(w, "workerName"));
            v.addProperty("workerIdEncode", str(w, "workerIdEncode"));
        }
        shareGroups = list(seed, "shareGroups");
        for (JsonObject g : shareGroups) {
            fillGroup(g);
        }
        schedules = list(seed, "schedules");
        for (JsonObject s : schedules) {
            s.addProperty("workerName", str(worker(intOf(s, "workerId")), "workerName"));
            s.addProperty("scheduleTypeName", valueName(intOf(s, "scheduleType")));
            if (!s.has("fileList")) {
                s.add("fileList", new JsonArray());
            }
        }
        for (JsonObject link : list(seed, "scheduleGroups")) {
            scheduleGroups.add(new int[]{intOf(link, "scheduleId"), intOf(link, "shareGroupId")});
        }
    }

    Integer workerIdByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    JsonElement call(String path, JsonObject b, Integer me) {
        switch (path) {
            case "cs/mobile/worker/login": return login(b);
            case "cs/mobile/worker/addWorkerPswd": return setPassword(b, true);
            case "cs/mobile/worker/restWorkerPswd": return setPassword(b, false);
            case "cs/mobile/worker/sendMsg": return sendCode(b);
            case "mobile/cs/visitor/getWorkerToken": return workerToken(b);
            case "mobile/cs/visitor/sendUrlToVisitor": return sendInvite(b, me);
            case "mobile/cs/visitor/page": return visitorPage(b, me);
            case "mobile/cs/visitor/check": return checkVisitor(b, me);
            case "mobile/cs/attendRec/sel": return attendance(b, me);
            case "mobile/oa/weekly/getByWeek": return weekly(b, me);
            case "mobile/oa/weekly/save": return saveWeekly(b, me);
            case "mobile/oa/request/countForMobileCheck":
                return new JsonPrimitive(pendingRows(idOr(b, "csWorkerId", idOr(b, "workerId", me))).size());
            case "mobile/oa/request/pageForMobileCheck": return approvalPage(b, me);
            case "mobile/oa/request/pageForMobileCopy": return copyPage(b, me);
            case "mobile/oa/request/page": return applyPage(b, me);
            case "mobile/oa/request/add": return addRequest(b, me);
            case "mobile/oa/request/getDateSpan": return dateSpan(b);
            case "mobile/oa/review/check": return review(b, me);
            case "mobile/oa/review/change": return transfer(b, me);
            case "mobile/oa/reviewFlow/getByWorker": return reviewFlow(b, me);
            case "mobile/oa/mobileNotify/page": return notifyPage(b, me);
            case "mobile/oa/meeting/page": return meetingPage(b, me);
            case "mobile/oa/meeting/get": return meetingView(meeting(b));
            case "mobile/oa/meetingWorker/sel": return meetingWorkers(b);
            case "mobile/oa/schedule/sel/all": return scheduleAll(b, me);
            case "mobile/oa/schedule/get": return scheduleView(b, me);
            case "mobile/oa/schedule/add": return addSchedule(b, me);
            case "mobile/oa/schedule/mod": return modSchedule(b, me);
            case "mobile/oa/schedule/finish": return finishSchedule(b, me);
            case "mobile/oa/schedule/del": return delSchedule(b, me);
            case "mobile/oa/shareGroup/sel": return groupList(b, me);
            case "mobile/oa/shareGroup/add": return saveGroup(b, me, true);
            case "mobile/oa/shareGroup/mod": return saveGroup(b, me, false);
            case "mobile/oa/scheduleGroup/add": return linkGroups(b, me);
            case "mobile/oa/scheduleGroup/sel": return linkedGroups(b);
            case "cs/mobile/worker/selPhone":
            case "cs/mobile/worker/sel": return roster(b, me);
            case "mobile/oa/dataValue/sel": return dataValueList(b);
            default: throw new ApiError(404, "接口不存在：" + path);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement login(JsonObject b) {
        JsonObject w = byKey(workers, "phoneNumber", str(b, "phoneNumber"));
        if (w == null || str(w, "password") == null) {
            throw new ApiError(500, "该手机号尚未注册");
        }
        if (!str(w, "password").equals(str(b, "password"))) {
            throw new ApiError(500, "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, intOf(w, "csWorkerId"));
        currentTokens.put(intOf(w, "csWorkerId"), token);
        JsonObject out = workerView(w);
        out.addProperty("token", token);
        return out;
    }

    private JsonElement setPassword(JsonObject b, boolean register) {
        String phone = str(b, "phoneNumber");
        JsonObject w = byKey(workers, "phoneNumber", phone);
        if (w == null) {
            throw new ApiError(500, "该手机号不在企业通讯录中");
        }
        if (register && str(w, "password") != null) {
            throw new ApiError(500, "该手机号已注册，请直接登录");
        }
        String password = str(b, "password");
        if (password == null || password.isEmpty()) {
            throw new ApiError(500, "请输入密码");
        }
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(str(b, "code")) || now() - smsTimes.get(phone) > CODE_TTL) {
            throw new ApiError(500, "验证码错误或已过期");
        }
        smsCodes.remove(phone);
        w.addProperty("password", password);
        return JsonNull.INSTANCE;
    }

    private JsonElement sendCode(JsonObject b) {
        String phone = str(b, "phoneNumber");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw new ApiError(500, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsTimes.put(phone, now());
        lastSms.put(phone, code);
        System.out.println("[StubServer SMS] to " + phone + ": 您的验证码是" + code + "，5分钟内有效。");
        return JsonNull.INSTANCE;
    }

    private JsonElement workerToken(JsonObject b) {
        JsonObject w = byKey(workers, "workerIdEncode", str(b, "workerIdEncode"));
        if (w == null) {
            throw new ApiError(500, "用户不存在");
        }
        Integer id = intOf(w, "csWorkerId");
        String token = currentTokens.get(id);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, id);
            currentTokens.put(id, token);
        }
        JsonObject out = workerView(w);
        out.addProperty("token", token);
        return out;
    }

    private JsonElement roster(JsonObject b, Integer me) {
        Integer companyId = intOf(b, "companyId");
        if (companyId == null) {
            companyId = intOf(worker(me), "companyId");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject w : workers) {
            if (eq(intOf(w, "companyId"), companyId)) {
                found.add(w);
            }
        }
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject c) {
                return collator.compare(str(a, "workerName"), str(c, "workerName"));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject w : found) {
            out.add(workerView(w));
        }
        return out;
    }

    // ---------------------------------------------------------------- visitors

    private JsonElement sendInvite(JsonObject b, Integer me) {
        String phone = str(b, "phoneNumber");
        String url = str(b, "url");
        if (phone == null || phone.isEmpty() || url == null || url.isEmpty()) {
            throw new ApiError(500, "请填写手机号和邀请链接");
        }
        JsonObject w = worker(idOr(b, "workerId", me));
        String text = str(w, "workerName") + "邀请您到访" + str(company, "companyName") + "，请打开链接登记：" + url;
        lastInvites.put(phone, text);
        System.out.println("[StubServer invite] to " + phone + ": " + text);
        return JsonNull.INSTANCE;
    }

    private JsonElement visitorPage(JsonObject b, Integer me) {
        Integer who = idOr(b, "workerId", me);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : visitors) {
            if (eq(intOf(v, "workerId"), who)) {
                found.add(v);
            }
        }
        sortDesc(found, "inviteTime");
        return page(found, b);
    }

    private JsonElement checkVisitor(JsonObject b, Integer me) {
        JsonObject v = byKey(visitors, "csVisitorId", intOf(b, "csVisitorId"));
        if (v == null) {
            throw new ApiError(500, "访客不存在");
        }
        if (!eq(intOf(v, "workerId"), me)) {
            throw new ApiError(500, "无权审核该访客");
        }
        v.addProperty("checkState", intOr(b, "checkState", 0));
        v.addProperty("checkTime", now());
        for (String k : new String[]{"beginTime", "endTime", "isVisitor", "isGuest"}) {
            if (b.has(k)) {
                v.add(k, b.get(k));
            }
        }
        return v.deepCopy();
    }

    private JsonElement attendance(JsonObject b, Integer me) {
        Integer who = idOr(b, "workerId", me);
        LocalDate day = parseDay(str(b, "beginDate"));
        if (day == null) {
            throw new ApiError(500, "日期格式不正确");
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : attendRecs) {
            if (eq(intOf(a, "workerId"), who) && day.equals(localDay(longOf(a, "attendDate")))) {
                out.add(a.deepCopy());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- weekly reports

    private JsonObject findWeekly(Integer who, Integer year, Integer week) {
        for (JsonObject w : weeklies) {
            if (eq(intOf(w, "workerId"), who) && eq(intOf(w, "year"), year) && eq(intOf(w, "week"), week)) {
                return w;
            }
        }
        return null;
    }

    private JsonElement weekly(JsonObject b, Integer me) {
        JsonObject w = findWeekly(idOr(b, "workerId", me), intOf(b, "year"), intOf(b, "week"));
        return w == null ? JsonNull.INSTANCE : w.deepCopy();
    }

    private JsonElement saveWeekly(JsonObject b, Integer me) {
        Integer year = intOf(b, "year");
        Integer week = intOf(b, "week");
        if (year == null || week == null) {
            throw new ApiError(500, "缺少年份或周数");
        }
        JsonObject w = findWeekly(me, year, week);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("weeklyId", nextId++);
            w.addProperty("workerId", me);
            w.addProperty("year", year);
            w.addProperty("week", week);
            weeklies.add(w);
        }
        for (String k : new String[]{"weekContent", "weekSummary", "nextPlan", "neededHelp"}) {
            w.addProperty(k, str(b, k));
        }
        return w.deepCopy();
    }

    // ---------------------------------------------------------------- requests and reviews

    private void fillRequest(JsonObject r) {
        JsonObject w = worker(intOf(r, "workerId"));
        r.addProperty("workerName", str(w, "workerName"));
        r.add("companyId", company.get("companyId"));
        r.add("companyName", company.get("companyName"));
        r.addProperty("requestTypeName", valueName(intOf(r, "requestType")));
        if (intOf(r, "leaveType") != null) {
            r.addProperty("leaveTypeName", valueName(intOf(r, "leaveType")));
        }
        List<JsonObject> reviews = list(r, "reviewList");
        Collections.sort(reviews, byInt("orderNo"));
        JsonArray sorted = new JsonArray();
        for (JsonObject rv : reviews) {
            rv.add("requestId", r.get("requestId"));
            rv.add("companyId", company.get("companyId"));
            rv.add("companyName", company.get("companyName"));
            rv.add("workerId", r.get("workerId"));
            rv.add("workerName", r.get("workerName"));
            rv.addProperty("reviewWorkerNames", names(str(rv, "reviewWorkerIds")));
            if (intOf(rv, "reviewWorkerId") != null) {
                rv.addProperty("reviewWorkerName", str(worker(intOf(rv, "reviewWorkerId")), "workerName"));
            }
            if (intOf(rv, "orgWorkerId") != null) {
                rv.addProperty("orgWorkerName", str(worker(intOf(rv, "orgWorkerId")), "workerName"));
            }
            sorted.add(rv);
        }
        r.add("reviewList", sorted);
    }

    /** The review the request waits on: the lowest orderNo among applying, undecided nodes; null once decided. */
    private static JsonObject currentReview(JsonObject r) {
        if (!eq(intOf(r, "checkState"), 2)) {
            return null;
        }
        for (JsonObject rv : list(r, "reviewList")) { // kept sorted by orderNo
            if (eq(intOf(rv, "validFlag"), 0) && eq(intOf(rv, "reviewResult"), 2)) {
                return rv;
            }
        }
        return null;
    }

    private static boolean addressedTo(JsonObject review, Integer who) {
        return who != null && ids(str(review, "reviewWorkerIds")).contains(who);
    }

    private static JsonObject row(JsonObject r, JsonObject review) {
        JsonObject out = r.deepCopy();
        if (review != null) {
            out.add("reviewId", review.get("reviewId"));
            out.add("reviewWorkerName", review.get("reviewWorkerName"));
            out.add("orgWorkerName", review.get("orgWorkerName"));
        }
        return out;
    }

    private List<JsonObject> requestsNewestFirst() {
        List<JsonObject> all = new ArrayList<>(requests);
        sortDesc(all, "addTime");
        return all;
    }

    private List<JsonObject> pendingRows(Integer who) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : requestsNewestFirst()) {
            JsonObject rv = currentReview(r);
            if (rv != null && addressedTo(rv, who)) {
                rows.add(row(r, rv));
            }
        }
        return rows;
    }

    private JsonElement approvalPage(JsonObject b, Integer me) {
        Integer who = idOr(b, "csWorkerId", me);
        if (intOr(b, "isTurnCheck", 1) != 2) {
            return page(pendingRows(who), b);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : requestsNewestFirst()) {
            for (JsonObject rv : list(r, "reviewList")) {
                Integer result = intOf(rv, "reviewResult");
                boolean decided = eq(intOf(rv, "reviewWorkerId"), who) && (eq(result, 0) || eq(result, 1));
                if (decided || eq(intOf(rv, "orgWorkerId"), who)) {
                    rows.add(row(r, rv));
                }
            }
        }
        return page(rows, b);
    }

    private JsonElement copyPage(JsonObject b, Integer me) {
        String who = String.valueOf(idOr(b, "csWorkerId", me));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : requestsNewestFirst()) {
            if (strings(r.get("copyList")).contains(who)) {
                rows.add(row(r, null));
            }
        }
        return page(rows, b);
    }

    private JsonElement applyPage(JsonObject b, Integer me) {
        Integer who = idOr(b, "csWorkerId", me);
        Integer state = intOf(b, "checkState");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : requestsNewestFirst()) {
            if (eq(intOf(r, "workerId"), who) && (state == null || eq(intOf(r, "checkState"), state))) {
                rows.add(row(r, null));
            }
        }
        return page(rows, b);
    }

    private JsonElement addRequest(JsonObject b, Integer me) {
        Integer type = intOf(b, "requestType");
        if (type == null || valueName(type) == null) {
            throw new ApiError(500, "申请类型无效");
        }
        if (longOf(b, "beginDate") == null || longOf(b, "endDate") == null) {
            throw new ApiError(500, "请选择开始时间或结束时间");
        }
        JsonObject r = new JsonObject();
        r.addProperty("requestId", nextId++);
        r.addProperty("workerId", me);
        r.addProperty("requestType", type);
        if (intOf(b, "leaveType") != null) {
            r.addProperty("leaveType", intOf(b, "leaveType"));
        }
        if (intOf(b, "isSalary") != null) {
            r.addProperty("isSalary", intOf(b, "isSalary"));
        }
        r.addProperty("beginDate", longOf(b, "beginDate"));
        r.addProperty("endDate", longOf(b, "endDate"));
        r.addProperty("beginDutyOn", intOr(b, "beginDutyOn", 0));
        r.addProperty("endDutyOff", intOr(b, "endDutyOff", 0));
        r.addProperty("dateSpan", b.has("dateSpan") ? b.get("dateSpan").getAsDouble() : 0.0);
        r.addProperty("place", str(b, "place"));
        r.addProperty("reason", str(b, "reason"));
        JsonArray copy = new JsonArray();
        for (String id : strings(b.get("copyList"))) {
            copy.add(id);
        }
        r.add("copyList", copy);
        r.addProperty("addTime", now());
        r.addProperty("checkState", 2);
        JsonArray reviews = new JsonArray();
        if (b.has("reviewList") && b.get("reviewList").isJsonArray()) {
            for (JsonObject node : list(b, "reviewList")) {
                JsonObject rv = new JsonObject();
                rv.addProperty("reviewId", nextId++);
                rv.addProperty("orderNo", intOr(node, "orderNo", reviews.size() + 1));
                rv.addProperty("validFlag", intOr(node, "validFlag", 0));
                rv.addProperty("reviewWorkerIds", str(node, "reviewWorkerIds"));
                rv.addProperty("reviewResult", 2);
                reviews.add(rv);
            }
        }
        r.add("reviewList", reviews);
        fillRequest(r);
        if (currentReview(r) == null) {
            r.addProperty("checkState", 0);
        }
        requests.add(r);
        return r.deepCopy();
    }

    private JsonElement dateSpan(JsonObject b) {
        Long begin = longOf(b, "beginDate");
        Long end = longOf(b, "endDate");
        if (begin == null || end == null) {
            throw new ApiError(500, "请选择开始时间或结束时间");
        }
        long days = localDay(end).toEpochDay() - localDay(begin).toEpochDay();
        if (days < 0) {
            throw new ApiError(500, "结束时间不能早于开始时间");
        }
        double span = days + 1;
        if (intOr(b, "beginDutyOn", 0) == 1) {
            span -= 0.5;
        }
        if (intOr(b, "endDutyOff", 0) == 0) {
            span -= 0.5;
        }
        JsonObject out = new JsonObject();
        span = Math.max(span, 0);
        out.addProperty("dateSpan", span == Math.floor(span) ? (Number) (long) span : (Number) span);
        return out;
    }

    private JsonObject findReview(Integer reviewId) {
        for (JsonObject r : requests) {
            for (JsonObject rv : list(r, "reviewList")) {
                if (eq(intOf(rv, "reviewId"), reviewId)) {
                    return rv;
                }
            }
        }
        return null;
    }

    /** The review a worker may act on now; refuses otherwise. */
    private JsonObject actionable(JsonObject b, Integer me) {
        JsonObject rv = findReview(intOf(b, "reviewId"));
        if (rv == null) {
            throw new ApiError(500, "审批记录不存在");
        }
        JsonObject r = byKey(requests, "requestId", intOf(rv, "requestId"));
        if (currentReview(r) != rv) {
            throw new ApiError(500, "该审批已处理或尚未轮到");
        }
        if (!addressedTo(rv, me)) {
            throw new ApiError(500, "您不是该节点的审批人");
        }
        return rv;
    }

    private JsonElement review(JsonObject b, Integer me) {
        JsonObject rv = actionable(b, me);
        Integer result = intOf(b, "reviewResult");
        if (!eq(result, 0) && !eq(result, 1)) {
            throw new ApiError(500, "审批结果无效");
        }
        rv.addProperty("reviewResult", result);
        rv.addProperty("comment", str(b, "comment"));
        rv.addProperty("reviewTime", now());
        rv.addProperty("reviewWorkerId", me);
        rv.addProperty("reviewWorkerName", str(worker(me), "workerName"));
        JsonObject r = byKey(requests, "requestId", intOf(rv, "requestId"));
        if (result == 1) {
            r.addProperty("checkState", 1);
        } else if (currentReview(r) == null) {
            r.addProperty("checkState", 0);
        }
        return row(r, rv);
    }

    private JsonElement transfer(JsonObject b, Integer me) {
        JsonObject rv = actionable(b, me);
        JsonObject to = worker(intOf(b, "reviewWorkerId"));
        if (to == null || eq(intOf(to, "csWorkerId"), me)) {
            throw new ApiError(500, "请选择其他转交人");
        }
        if (intOf(rv, "orgWorkerId") == null) {
            rv.addProperty("orgWorkerId", me);
            rv.addProperty("orgWorkerName", str(worker(me), "workerName"));
        }
        rv.add("reviewWorkerId", to.get("csWorkerId"));
        rv.addProperty("reviewWorkerIds", String.valueOf(intOf(to, "csWorkerId")));
        rv.add("reviewWorkerName", to.get("workerName"));
        rv.add("reviewWorkerNames", to.get("workerName"));
        JsonObject r = byKey(requests, "requestId", intOf(rv, "requestId"));
        Set<String> copy = new LinkedHashSet<>(strings(r.get("copyList")));
        copy.addAll(strings(b.get("copyList")));
        JsonArray merged = new JsonArray();
        for (String id : copy) {
            merged.add(id);
        }
        r.add("copyList", merged);
        return row(r, rv);
    }

    private JsonElement reviewFlow(JsonObject b, Integer me) {
        Integer who = idOr(b, "csWorkerId", me);
        Integer type = intOf(b, "requestType");
        Integer group = intOf(worker(who), "workerGroupId");
        JsonObject own = null;
        JsonObject ofGroup = null;
        JsonObject fallback = null;
        for (JsonObject f : reviewFlows) {
            if (!eq(intOf(f, "requestType"), type)) {
                continue;
            }
            if (intOf(f, "csWorkerId") != null) {
                if (eq(intOf(f, "csWorkerId"), who)) {
                    own = f;
                }
            } else if (intOf(f, "workerGroupId") != null) {
                if (eq(intOf(f, "workerGroupId"), group)) {
                    ofGroup = f;
                }
            } else {
                fallback = f;
            }
        }
        JsonObject flow = own != null ? own : ofGroup != null ? ofGroup : fallback;
        if (flow == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject out = flow.deepCopy();
        List<JsonObject> nodes = list(out, "reviewNode");
        Collections.sort(nodes, byInt("orderNo"));
        JsonArray sorted = new JsonArray();
        for (int i = 0; i < nodes.size(); i++) {
            JsonObject n = nodes.get(i);
            n.add("reviewFlowId", out.get("reviewFlowId"));
            n.addProperty("nodeWorkerName", names(str(n, "nodeWorkerId")));
            n.addProperty("validFlag", 0);
            n.addProperty("lastNode", i == nodes.size() - 1);
            sorted.add(n);
        }
        out.add("reviewNode", sorted);
        return out;
    }

    // ---------------------------------------------------------------- notifications and meetings

    private JsonElement notifyPage(JsonObject b, Integer me) {
        Integer who = idOr(b, "workerId", me);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : notifications) {
            if (eq(intOf(n, "workerId"), who)) {
                found.add(n);
            }
        }
        sortDesc(found, "sendTime");
        return page(found, b);
    }

    private JsonElement meetingPage(JsonObject b, Integer me) {
        Integer companyId = intOf(b, "companyId");
        if (companyId == null) {
            companyId = intOf(worker(me), "companyId");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : meetings) {
            if (eq(intOf(m, "companyId"), companyId)) {
                found.add(meetingView(m));
            }
        }
        sortDesc(found, "addTime");
        return page(found, b);
    }

    private JsonObject meeting(JsonObject b) {
        JsonObject m = byKey(meetings, "meetingId", intOf(b, "meetingId"));
        if (m == null) {
            throw new ApiError(500, "会议不存在");
        }
        return m;
    }

    private static JsonObject meetingView(JsonObject m) {
        JsonObject out = m.deepCopy();
        out.remove("workerIds");
        return out;
    }

    private JsonElement meetingWorkers(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonElement id : meeting(b).getAsJsonArray("workerIds")) {
            JsonObject w = worker(id.getAsInt());
            if (w != null) {
                out.add(workerView(w));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- schedules and share groups

    private JsonObject schedule(JsonObject b) {
        JsonObject s = byKey(schedules, "scheduleId", intOf(b, "scheduleId"));
        if (s == null) {
            throw new ApiError(500, "日程不存在");
        }
        return s;
    }

    private JsonObject ownSchedule(JsonObject b, Integer me) {
        JsonObject s = schedule(b);
        if (!eq(intOf(s, "workerId"), me)) {
            throw new ApiError(500, "只能操作自己的日程");
        }
        return s;
    }

    private boolean sharedWith(JsonObject s, Integer who) {
        for (int[] link : scheduleGroups) {
            if (eq(intOf(s, "scheduleId"), link[0])) {
                JsonObject g = byKey(shareGroups, "shareGroupId", link[1]);
                if (g != null && ints(g.get("workerList")).contains(who)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonElement scheduleAll(JsonObject b, Integer me) {
        Integer who = idOr(b, "workerId", me);
        Integer year = intOf(b, "year");
        Integer month = intOf(b, "month");
        Integer day = intOf(b, "day");
        if (year == null || month == null) {
            throw new ApiError(500, "缺少年份或月份");
        }
        List<JsonObject> own = new ArrayList<>();
        List<JsonObject> shared = new ArrayList<>();
        for (JsonObject s : schedules) {
            LocalDate d = localDay(longOf(s, "scheduleDate"));
            if (d.getYear() != year || d.getMonthValue() != month || (day != null && d.getDayOfMonth() != day)) {
                continue;
            }
            JsonObject item = s.deepCopy();
            item.add("date", s.get("scheduleDate"));
            if (eq(intOf(s, "workerId"), who)) {
                own.add(item);
            } else if (sharedWith(s, who)) {
                shared.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("scheduleList", byDayAndTime(own));
        out.add("shareScheduleList", byDayAndTime(shared));
        return out;
    }

    private static JsonArray byDayAndTime(List<JsonObject> items) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject c) {
                int d = localDay(longOf(a, "date")).compareTo(localDay(longOf(c, "date")));
                return d != 0 ? d : String.valueOf(str(a, "beginTime")).compareTo(String.valueOf(str(c, "beginTime")));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject s : items) {
            out.add(s);
        }
        return out;
    }

    private JsonElement scheduleView(JsonObject b, Integer me) {
        JsonObject s = schedule(b);
        if (!eq(intOf(s, "workerId"), me) && !sharedWith(s, me)) {
            throw new ApiError(500, "无权查看该日程");
        }
        return s.deepCopy();
    }

    private void editSchedule(JsonObject s, JsonObject b) {
        for (String k : new String[]{"title", "content", "beginTime", "endTime"}) {
            if (b.has(k)) {
                s.addProperty(k, str(b, k));
            }
        }
        if (intOf(b, "scheduleType") != null) {
            s.addProperty("scheduleType", intOf(b, "scheduleType"));
            s.addProperty("scheduleTypeName", valueName(intOf(b, "scheduleType")));
        }
        if (longOf(b, "scheduleDate") != null) {
            s.addProperty("scheduleDate", longOf(b, "scheduleDate"));
        }
        JsonArray files = s.getAsJsonArray("fileList");
        if (b.has("fileList") && b.get("fileList").isJsonArray()) {
            for (JsonObject f : list(b, "fileList")) {
                if (byKey(list(s, "fileList"), "url", str(f, "url")) == null) {
                    JsonObject file = new JsonObject();
                    file.addProperty("name", str(f, "name"));
                    file.addProperty("url", str(f, "url"));
                    files.add(file);
                }
            }
        }
    }

    private JsonElement addSchedule(JsonObject b, Integer me) {
        String title = str(b, "title");
        if (title == null || title.trim().isEmpty()) {
            throw new ApiError(500, "请填写日程标题");
        }
        if (longOf(b, "scheduleDate") == null) {
            throw new ApiError(500, "请选择日程日期");
        }
        JsonObject s = new JsonObject();
        s.addProperty("scheduleId", nextId++);
        s.addProperty("workerId", me);
        s.addProperty("workerName", str(worker(me), "workerName"));
        s.addProperty("scheduleState", 0);
        s.add("fileList", new JsonArray());
        editSchedule(s, b);
        schedules.add(s);
        return s.deepCopy();
    }

    private JsonElement modSchedule(JsonObject b, Integer me) {
        JsonObject s = ownSchedule(b, me);
        editSchedule(s, b);
        return s.deepCopy();
    }

    private JsonElement finishSchedule(JsonObject b, Integer me) {
        JsonObject s = ownSchedule(b, me);
        s.addProperty("scheduleState", 1);
        return s.deepCopy();
    }

    private JsonElement delSchedule(JsonObject b, Integer me) {
        JsonObject s = ownSchedule(b, me);
        schedules.remove(s);
        Integer id = intOf(s, "scheduleId");
        for (Iterator<int[]> it = scheduleGroups.iterator(); it.hasNext(); ) {
            if (eq(id, it.next()[0])) {
                it.remove();
            }
        }
        return JsonNull.INSTANCE;
    }

    private void fillGroup(JsonObject g) {
        JsonArray names = new JsonArray();
        for (Integer id : ints(g.get("workerList"))) {
            names.add(str(worker(id), "workerName"));
        }
        g.add("workerNameList", names);
        g.addProperty("workerNum", names.size());
        g.addProperty("state", false);
    }

    private JsonElement groupList(JsonObject b, Integer me) {
        Integer who = idOr(b, "workerId", me);
        JsonArray out = new JsonArray();
        for (JsonObject g : shareGroups) {
            if (eq(intOf(g, "workerId"), who)) {
                out.add(g.deepCopy());
            }
        }
        return out.size() == 0 ? JsonNull.INSTANCE : out;
    }

    private JsonElement saveGroup(JsonObject b, Integer me, boolean isNew) {
        String name = str(b, "shareGroupName");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(500, "请填写分组名称");
        }
        JsonArray members = new JsonArray();
        for (Integer id : new LinkedHashSet<>(ints(b.get("workerList")))) {
            if (worker(id) == null) {
                throw new ApiError(500, "分组成员不存在");
            }
            members.add(id);
        }
        JsonObject g;
        if (isNew) {
            g = new JsonObject();
            g.addProperty("shareGroupId", nextId++);
            g.addProperty("workerId", me);
            shareGroups.add(g);
        } else {
            g = byKey(shareGroups, "shareGroupId", intOf(b, "shareGroupId"));
            if (g == null) {
                throw new ApiError(500, "分组不存在");
            }
            if (!eq(intOf(g, "workerId"), me)) {
                throw new ApiError(500, "只能修改自己的分组");
            }
        }
        g.addProperty("shareGroupName", name);
        if (b.has("mark")) {
            g.addProperty("mark", str(b, "mark"));
        }
        g.add("workerList", members);
        fillGroup(g);
        return g.deepCopy();
    }

    private JsonElement linkGroups(JsonObject b, Integer me) {
        Integer scheduleId = intOf(ownSchedule(b, me), "scheduleId");
        List<Integer> groups = ints(b.get("shareGroupList"));
        for (Integer id : groups) {
            JsonObject g = byKey(shareGroups, "shareGroupId", id);
            if (g == null || !eq(intOf(g, "workerId"), me)) {
                throw new ApiError(500, "分组不存在");
            }
        }
        for (Iterator<int[]> it = scheduleGroups.iterator(); it.hasNext(); ) {
            if (eq(scheduleId, it.next()[0])) {
                it.remove();
            }
        }
        for (Integer id : new LinkedHashSet<>(groups)) {
            scheduleGroups.add(new int[]{scheduleId, id});
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement linkedGroups(JsonObject b) {
        Integer scheduleId = intOf(b, "scheduleId");
        JsonArray out = new JsonArray();
        for (int[] link : scheduleGroups) {
            JsonObject g = byKey(shareGroups, "shareGroupId", link[1]);
            if (eq(scheduleId, link[0]) && g != null) {
                out.add(g.deepCopy());
            }
        }
        return out.size() == 0 ? JsonNull.INSTANCE : out;
    }

    private JsonElement dataValueList(JsonObject b) {
        Integer sysDataId = intOf(b, "sysDataId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : dataValues) {
            if (eq(intOf(v, "sysDataId"), sysDataId)) {
                found.add(v);
            }
        }
        Collections.sort(found, byInt("orderNo"));
        JsonArray out = new JsonArray();
        for (JsonObject v : found) {
            out.add(v.deepCopy());
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Wall-clock millis from java.time: Robolectric rewrites System.currentTimeMillis() calls in the classes it loads
     * (these too, when tests run the server in-process), so that call would not match LocalDate.now() in the seed.
     */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    private JsonObject worker(Integer id) {
        return byKey(workers, "csWorkerId", id);
    }

    /** A worker as the client sees it (also usable as a contact entry): no password. */
    private static JsonObject workerView(JsonObject w) {
        JsonObject out = w.deepCopy();
        out.remove("password");
        out.add("name", w.get("workerName"));
        return out;
    }

    private String names(String idList) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids(idList)) {
            String name = str(worker(id), "workerName");
            if (name != null) {
                sb.append(sb.length() == 0 ? "" : ",").append(name);
            }
        }
        return sb.toString();
    }

    private String valueName(Integer id) {
        return str(byKey(dataValues, "sysDataValueId", id), "valueName");
    }

    private void ensureId(JsonObject o, String key) {
        if (intOf(o, key) == null) {
            o.addProperty(key, nextId++);
        }
    }

    private static JsonObject page(List<JsonObject> all, JsonObject b) {
        int size = intOr(b, "pageSize", 10);
        if (size <= 0) {
            size = 10;
        }
        int index = Math.max(intOr(b, "pageIndex", 1), 1);
        int total = all.size();
        JsonArray records = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(total, index * size); i++) {
            records.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("records", records);
        out.addProperty("total", total);
        out.addProperty("size", size);
        out.addProperty("current", index);
        out.addProperty("pages", (total + size - 1) / size);
        return out;
    }

    private static JsonObject byKey(List<JsonObject> items, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : items) {
            if (value instanceof Integer ? value.equals(intOf(o, key)) : value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static void sortDesc(List<JsonObject> items, final String key) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject c) {
                Long x = longOf(a, key);
                Long y = longOf(c, key);
                return Long.compare(y == null ? 0 : y, x == null ? 0 : x);
            }
        });
    }

    private static Comparator<JsonObject> byInt(final String key) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject c) {
                return Integer.compare(intOr(a, key, 0), intOr(c, key, 0));
            }
        };
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A number sent as a JSON number or a numeric string (companyId comes both ways). */
    private static BigDecimal num(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Integer intOf(JsonObject o, String key) {
        BigDecimal n = num(o, key);
        return n == null ? null : n.intValue();
    }

    static Long longOf(JsonObject o, String key) {
        BigDecimal n = num(o, key);
        return n == null ? null : n.longValue();
    }

    private static int intOr(JsonObject o, String key, int def) {
        Integer v = intOf(o, key);
        return v == null ? def : v;
    }

    private static Integer idOr(JsonObject o, String key, Integer def) {
        Integer v = intOf(o, key);
        return v == null ? def : v;
    }

    private static boolean eq(Integer a, Integer b) {
        return a != null && a.equals(b);
    }

    private static List<Integer> ids(String idList) {
        List<Integer> out = new ArrayList<>();
        if (idList != null) {
            for (String part : idList.split(",")) {
                try {
                    out.add(new BigDecimal(part.trim()).intValue());
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }

    private static List<String> strings(JsonElement array) {
        List<String> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                if (e.isJsonPrimitive()) {
                    List<Integer> id = ids(e.getAsString());
                    out.add(id.size() == 1 ? String.valueOf(id.get(0)) : e.getAsString());
                }
            }
        }
        return out;
    }

    private static List<Integer> ints(JsonElement array) {
        List<Integer> out = new ArrayList<>();
        for (String s : strings(array)) {
            out.addAll(ids(s));
        }
        return out;
    }

    private static LocalDate localDay(Long millis) {
        return Instant.ofEpochMilli(millis == null ? 0 : millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** "2019-8-5", "2019-08-05", "2019.08.05", "2019/08/05" (a time after it is ignored), or epoch millis. */
    private static LocalDate parseDay(String s) {
        if (s == null) {
            return null;
        }
        Matcher m = DATE.matcher(s.trim());
        if (m.matches()) {
            try {
                return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            } catch (RuntimeException e) {
                return null;
            }
        }
        return s.trim().matches("\\d{10,}") ? localDay(Long.parseLong(s.trim())) : null;
    }

    /** Replaces every "@N" / "@N HH:mm" string in the seed by epoch millis relative to today. */
    private static void resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement t = relTime(entry.getValue());
                if (t != null) {
                    entry.setValue(t);
                } else {
                    resolveTimes(entry.getValue());
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement t = relTime(a.get(i));
                if (t != null) {
                    a.set(i, t);
                } else {
                    resolveTimes(a.get(i));
                }
            }
        }
    }

    private static JsonElement relTime(JsonElement e) {
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            return null;
        }
        Matcher m = REL_TIME.matcher(e.getAsString());
        if (!m.matches()) {
            return null;
        }
        LocalDate day = LocalDate.now().plusDays(Long.parseLong(m.group(1).replace("+", "")));
        int hour = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        int minute = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        return new JsonPrimitive(day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }
}
