// Stand-in for the app's backend: computes each service's result JSON from stubs/server/data.json and the request.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.math.BigDecimal;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The services, by name. Each answer is {"bstatus":{"code":0,"des":""},"data":{...}}; failures
 * are bstatus code -1 with a des and no data.
 */
final class BusServices {

    private static final String DATA_FILE = "stubs/server/data.json";
    private static final String HOT_TITLE = "热门城市";

    private final JSONObject data;
    private final List<String> logged = new CopyOnWriteArrayList<>();
    /** The orders saved, by order number, oldest first. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** The last verification code issued to each phone. */
    private final Map<String, String> mobileCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** http://host:port of this server, for the cashier links it hands out. */
    private volatile String baseUrl = "";
    /** The pay services, for the payInfo an unpaid order carries to the in-app cashier. */
    private volatile PayServices pay;

    private BusServices(JSONObject data) {
        this.data = data;
    }

    /** Reads stubs/server/data.json, looked up from the working directory and its parents. */
    static BusServices load() {
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve(DATA_FILE);
            if (Files.isRegularFile(file)) {
                try {
                    String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                    return new BusServices(JSON.parseObject(text, Feature.OrderedField));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        throw new IllegalStateException(DATA_FILE + " not found from " + Paths.get("").toAbsolutePath());
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    void setPay(PayServices pay) {
        this.pay = pay;
    }

    synchronized void change(String path, Object value) {
        if (!JSONPath.set(data, path, value)) {
            throw new IllegalArgumentException("no " + path + " in " + DATA_FILE);
        }
    }

    List<String> logged() {
        return new ArrayList<>(logged);
    }

    /** The data file, for the pay services. */
    JSONObject data() {
        return data;
    }

    /**
     * Answers one request; paramJson is the request's param object as JSON ("null" counts as {}),
     * commonJson the common parameters (may be null).
     */
    synchronized JSONObject answer(String service, String paramJson, String commonJson) {
        JSONObject param = object(paramJson);
        JSONObject common = object(commonJson);
        if (param == null || common == null) {
            return error("参数不是 JSON 对象");
        }
        switch (service) {
            case "c_cInit":
                return init(common);
            case "c_cSearchStationToStation":
                return searchStationToStation(param);
            case "c_cOrderBooking":
                return orderBooking(param);
            case "c_cCoachCity":
                return cityList(param);
            case "c_cHolidayUpdate":
                return holidays();
            case "c_cLogger":
                return logger(param);
            case "c_cFaq":
                return faq(param);
            case "c_cGetAddress":
                return addressCodes(param);
            case "c_cStationSuggest":
                return stationSuggest(param);
            case "c_cLocation":
                return location(param);
            case "c_cOrderSave":
                return orderSave(param);
            case "c_cOrderDetail":
                return orderDetail(param);
            case "c_cOrderDeal":
                return orderDeal(param);
            case "c_cOrderListSendMobileCode":
                return sendMobileCode(param);
            case "c_cOrderList":
                return orderList(param);
            default:
                return error("未知服务: " + service);
        }
    }

    /** The text as a JSON object: null or "null" gives an empty one, anything but an object null. */
    private static JSONObject object(String json) {
        Object parsed = json == null ? null : JSON.parse(json, Feature.OrderedField);
        if (parsed == null) {
            return new JSONObject();
        }
        return parsed instanceof JSONObject ? (JSONObject) parsed : null;
    }

    /**
     * bizType 2 = all cities, 1 = departure cities, 5 = arrival cities. A hot section comes first,
     * then one section per pinyin initial, A to Z. localVer is ignored: the app sends the same
     * stored version for all three lists in a row, so the full list is always sent.
     * All hot sections are titled "热门城市", the one title the city screen shortens for its side
     * index.
     */
    private JSONObject cityList(JSONObject param) {
        int bizType = param.getIntValue("bizType");
        Predicate<JSONObject> inList;
        if (bizType == 2) {
            inList = c -> c.getBooleanValue("departure") || c.getBooleanValue("arrival");
        } else if (bizType == 1) {
            inList = c -> c.getBooleanValue("departure");
        } else if (bizType == 5) {
            inList = c -> c.getBooleanValue("arrival");
        } else {
            return error("不支持的 bizType: " + bizType);
        }
        JSONArray hot = new JSONArray();
        Map<String, JSONArray> byInitial = new TreeMap<>();
        for (JSONObject city : cities()) {
            if (!inList.test(city)) {
                continue;
            }
            String initial = city.getString("initial").toUpperCase();
            if (city.getBooleanValue("hot")) {
                hot.add(coachCity(city, initial));
            }
            byInitial.computeIfAbsent(initial, k -> new JSONArray()).add(coachCity(city, initial));
        }
        JSONArray bars = new JSONArray();
        if (!hot.isEmpty()) {
            bars.add(bar("热门", bars.size(), HOT_TITLE, hot));
        }
        for (Map.Entry<String, JSONArray> e : byInitial.entrySet()) {
            bars.add(bar(e.getKey(), bars.size(), e.getKey(), e.getValue()));
        }
        JSONObject result = new JSONObject(true);
        result.put("latestVer", data.getIntValue("version"));
        result.put("coachCitys", bars);
        return ok(result);
    }

    /** A new object each time: fastjson would write a shared one as a "$ref" the app can't read. */
    private static JSONObject coachCity(JSONObject city, String initial) {
        JSONObject out = new JSONObject(true);
        out.put("name", city.getString("name"));
        out.put("sindex", initial);
        out.put("cno", city.getIntValue("cno"));
        out.put("opt", 0);
        return out;
    }

    private static JSONObject bar(String sindex, int sort, String title, JSONArray citys) {
        JSONObject bar = new JSONObject(true);
        bar.put("sindex", sindex);
        bar.put("sort", sort);
        bar.put("title", title);
        bar.put("citys", citys);
        return bar;
    }

    private List<JSONObject> cities() {
        List<JSONObject> all = new ArrayList<>();
        for (Object province : data.getJSONArray("provinces")) {
            for (Object city : ((JSONObject) province).getJSONArray("cities")) {
                all.add((JSONObject) city);
            }
        }
        return all;
    }

    /**
     * The app sends no version here (its param has no fields), so the full list always comes
     * back; ver is the data file's version as text.
     */
    private JSONObject holidays() {
        JSONObject result = new JSONObject(true);
        result.put("ver", String.valueOf(data.getIntValue("version")));
        result.put("holidays", data.getJSONArray("holidays"));
        return ok(result);
    }

    private JSONObject logger(JSONObject param) {
        String ue = param.getString("ue");
        if (ue != null) {
            logged.add(ue);
        }
        return ok(null);
    }

    /**
     * The texts come from the data file's faq by type. Type 2 (the search screen's tips) also
     * carries the default pre-sale period, type 6 the sale periods of a route (see
     * {@link #salePeriods}); type 1 (refund notes) names the agent of the booked line (extParam),
     * type 3 (insurance notes) describes the insurance asked about.
     */
    private JSONObject faq(JSONObject param) {
        int type = param.getIntValue("type");
        if (type == 6) {
            return salePeriods(param.getString("depCity"), param.getString("arrCity"));
        }
        JSONObject text = data.getJSONObject("faq").getJSONObject(String.valueOf(type));
        if (text == null) {
            return error("不支持的 FAQ 类型: " + type);
        }
        JSONObject result = new JSONObject(true);
        result.put("title", text.getString("title"));
        if (text.containsKey("topTip")) {
            result.put("topTip", text.getString("topTip"));
        }
        JSONArray contents = new JSONArray();
        contents.addAll(text.getJSONArray("contents"));
        if (type == 2) {
            result.put("preSalePeriod", data.getJSONObject("sale").getIntValue("preSalePeriod"));
        } else if (type == 1) {
            JSONObject line = lineOf(param.getString("extParam"));
            if (line != null) {
                JSONObject agent = agent(line.getString("agent"));
                contents.add(content("出票方", "本班次由" + agent.getString("name") + "出票，客服电话 "
                        + agent.getString("phone") + "。"));
            }
        } else if (type == 3) {
            JSONObject asked = param.getJSONObject("insurance");
            JSONObject product = asked == null ? null : insurance(asked.getString("productCode"));
            if (product != null) {
                contents.add(content("保障内容", product.getString("instruction")));
                result.put("insuranceQueryUrl", product.getString("queryUrl"));
            }
        }
        result.put("contents", contents);
        return ok(result);
    }

    private static JSONObject content(String title, String text) {
        JSONObject content = new JSONObject(true);
        content.put("title", title);
        content.put("content", text);
        return content;
    }

    /**
     * Days a route's tickets are sold ahead (the longest of its lines), days it can be booked
     * ahead beyond that, and days the calendar shows more; a route with no lines has the data's
     * defaults.
     */
    private JSONObject salePeriods(String dep, String arr) {
        JSONObject sale = data.getJSONObject("sale");
        int preSale = 0;
        int preBook = 0;
        List<JSONObject> route = route(dep, arr);
        for (JSONObject line : route) {
            preSale = Math.max(preSale, line.getIntValue("preSaleDays"));
            preBook = Math.max(preBook, line.getIntValue("preBookDays"));
        }
        JSONObject result = new JSONObject(true);
        result.put("preSalePeriod", route.isEmpty() ? sale.getIntValue("preSalePeriod") : preSale);
        result.put("preBookPeriod", route.isEmpty() ? sale.getIntValue("preBookPeriod") : preBook);
        result.put("extShowPeriod", sale.getIntValue("extShowPeriod"));
        return ok(result);
    }

    /**
     * gid and sid are made here when the client has none yet (it keeps them only when told the
     * server made them). The upgrade offer is the data's newest client version; the client's own
     * version is the end of its vid (60601002 is 1002).
     */
    private JSONObject init(JSONObject common) {
        JSONObject result = new JSONObject(true);
        String gid = common.getString("gid");
        boolean newGid = gid == null || gid.isEmpty();
        result.put("guid", newGid ? "g" + UUID.randomUUID().toString().replace("-", "") : gid);
        result.put("serverCreateGid", newGid);
        String sid = common.getString("sid");
        boolean newSid = sid == null || sid.isEmpty();
        result.put("sid", newSid ? "s" + UUID.randomUUID().toString().replace("-", "") : sid);
        result.put("serverCreateSid", newSid);
        result.put("customerPhone", data.getString("customerPhone"));
        result.put("holidayVersion", data.getIntValue("version"));
        JSONObject offer = data.getJSONObject("clientUpgrade");
        String vid = common.getString("vid");
        int clientVersion = vid == null || vid.length() < 4 ? 0
                : Integer.parseInt(vid.substring(vid.length() - 4));
        JSONObject upgrade = new JSONObject(true);
        upgrade.put("upgradeFlag", offer.getIntValue("version") > clientVersion);
        upgrade.put("forceUpgradeFlag", offer.getBooleanValue("forceUpgradeFlag"));
        upgrade.put("upgradeNote", offer.getString("upgradeNote"));
        upgrade.put("upgradeAddress", offer.getJSONArray("upgradeAddress"));
        upgrade.put("version", offer.getString("version"));
        result.put("clientUpgradeInfo", upgrade);
        result.put("regularMap", data.getJSONObject("interceptUrls"));
        return ok(result);
    }

    /**
     * The lines from dep to arr (each a city or a station) on depDate, filtered by departure
     * stations (fDeptStation) and time ranges (fDepTimeRange, "HH:mm-HH:mm"), sorted by the sort
     * rule's value, paged from offset pageIndex. The filter choices, sort rules and stations come
     * from the whole route. Codes: 10002 place unknown, 10000 bad or past date, 10001 no line
     * between the two.
     */
    private JSONObject searchStationToStation(JSONObject param) {
        String dep = param.getString("dep");
        String arr = param.getString("arr");
        String depCity = cityOf(dep);
        String arrCity = cityOf(arr);
        if (depCity == null || arrCity == null) {
            return status(10002, "暂不支持“" + (depCity == null ? dep : arr) + "”，请换个城市或车站");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(param.getString("depDate"));
        } catch (Exception e) {
            return status(10000, "出发日期有误");
        }
        LocalDate today = LocalDate.now();
        if (date.isBefore(today)) {
            return status(10000, "出发日期已过，请重新选择");
        }
        List<JSONObject> route = route(dep, arr);
        if (route.isEmpty()) {
            return status(10001, "没有找到" + dep + "到" + arr + "的班次");
        }
        route.sort(Comparator.comparing(l -> l.getString("depTime")));

        List<String> stations = new ArrayList<>();
        for (JSONObject line : route) {
            if (!stations.contains(line.getString("depStation"))) {
                stations.add(line.getString("depStation"));
            }
        }
        JSONArray stationFilter = new JSONArray();
        JSONArray stationInfos = new JSONArray();
        for (String name : stations) {
            stationFilter.add(nameValue(name, name));
            JSONObject station = station(name);
            JSONObject info = new JSONObject(true);
            info.put("name", name);
            info.put("address", station.getString("address"));
            info.put("telephone", station.getString("telephone"));
            info.put("lat", station.getString("lat"));
            info.put("lng", station.getString("lng"));
            stationInfos.add(info);
        }
        JSONArray timeFilter = new JSONArray();
        for (Object o : data.getJSONArray("timeRanges")) {
            JSONObject range = (JSONObject) o;
            String value = range.getString("from") + "-" + range.getString("to");
            if (route.stream().anyMatch(l -> inRange(l.getString("depTime"), value))) {
                timeFilter.add(nameValue(range.getString("name"), value));
            }
        }

        List<String> chosenStations = split(param.getString("fDeptStation"));
        List<String> chosenTimes = split(param.getString("fDepTimeRange"));
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : route) {
            if ((chosenStations.isEmpty() || chosenStations.contains(line.getString("depStation")))
                    && (chosenTimes.isEmpty() || chosenTimes.stream().anyMatch(t -> inRange(line.getString("depTime"), t)))) {
                lines.add(line);
            }
        }
        String sort = String.valueOf(param.getIntValue("sort"));
        JSONArray sortRules = new JSONArray();
        boolean known = false;
        for (Object o : data.getJSONArray("sortRules")) {
            known |= sort.equals(((JSONObject) o).getString("value"));
        }
        if (!known) {
            sort = "7";
        }
        for (Object o : data.getJSONArray("sortRules")) {
            JSONObject rule = new JSONObject(true);
            rule.putAll((JSONObject) o);
            rule.put("selected", sort.equals(rule.getString("value")));
            sortRules.add(rule);
        }
        Comparator<JSONObject> byTime = Comparator.comparing(l -> l.getString("depTime"));
        Comparator<JSONObject> byPrice = Comparator.comparing(l -> new BigDecimal(l.getString("price")));
        switch (sort) {
            case "8":
                lines.sort(byTime.reversed());
                break;
            case "1":
                lines.sort(byPrice.thenComparing(byTime));
                break;
            case "2":
                lines.sort(byPrice.reversed().thenComparing(byTime));
                break;
            default:
                lines.sort(byTime);
                break;
        }
        int from = Math.max(0, Math.min(param.getIntValue("pageIndex"), lines.size()));
        int pageSize = param.getIntValue("pageSize") > 0 ? param.getIntValue("pageSize") : lines.size();
        JSONArray coachLines = new JSONArray();
        for (JSONObject line : lines.subList(from, Math.min(lines.size(), from + pageSize))) {
            coachLines.add(coachLine(line, date, today));
        }

        JSONObject filter = new JSONObject(true);
        filter.put("deptStation", stationFilter);
        filter.put("deptTimeRange", timeFilter);
        JSONObject result = new JSONObject(true);
        result.put("count", lines.size());
        result.put("depCity", depCity);
        result.put("arrCity", arrCity);
        result.put("topTip", holidayTip(date));
        result.put("filter", filter);
        result.put("coachLines", coachLines);
        result.put("sortRules", sortRules);
        result.put("stationInfos", stationInfos);
        return ok(result);
    }

    private JSONObject coachLine(JSONObject line, LocalDate date, LocalDate today) {
        Object[] status = saleState(line, date, today);
        JSONObject coach = coach(line, date);
        if (status[2] != null) {
            coach.put("preSellTip", status[2]);
        }
        JSONObject agent = new JSONObject(true);
        agent.put("domain", line.getString("agent"));
        JSONObject coachLine = new JSONObject(true);
        coachLine.put("coach", coach);
        coachLine.put("agent", agent);
        coachLine.put("status", status[0]);
        coachLine.put("statusDes", status[1]);
        coachLine.put("extParam", line.getString("id") + "|" + date);
        return coachLine;
    }

    /** The line's coach on a date, as the list and the booking show it. */
    private JSONObject coach(JSONObject line, LocalDate date) {
        JSONObject coach = new JSONObject(true);
        for (String key : new String[] {"checi", "depStation", "arrStation", "depTime", "arrTime", "chexing", "price", "coachType"}) {
            if (line.containsKey(key)) {
                coach.put(key, line.getString(key));
            }
        }
        coach.put("depCity", cityOf(line.getString("depStation")));
        coach.put("arrCity", cityOf(line.getString("arrStation")));
        coach.put("depDate", date.toString());
        coach.put("depWeek", WEEKDAYS[date.getDayOfWeek().getValue() - 1]);
        if (line.containsKey("noticeInfo")) {
            coach.put("noticeInfo", line.getJSONObject("noticeInfo"));
        }
        return coach;
    }

    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * {status, statusDes, preSellTip} of a line on a date: 2 departed (today, time passed), 5 not
     * on sale yet (past the pre-sale and pre-book days), 4 bookable ahead (past the pre-sale
     * days), 3 sold out (no seats), else 1.
     */
    private static Object[] saleState(JSONObject line, LocalDate date, LocalDate today) {
        long days = ChronoUnit.DAYS.between(today, date);
        int preSale = line.getIntValue("preSaleDays");
        if (days == 0 && !LocalTime.parse(line.getString("depTime")).isAfter(LocalTime.now())) {
            return new Object[] {2, "已发车", null};
        }
        if (days > preSale + line.getIntValue("preBookDays")) {
            return new Object[] {5, "尚未开售", null};
        }
        if (days > preSale) {
            LocalDate onSale = date.minusDays(preSale);
            return new Object[] {4, "预约", "该班次" + onSale.getMonthValue() + "月" + onSale.getDayOfMonth()
                    + "日开售，现在可先预约，开售后为您出票"};
        }
        if (line.getIntValue("seats") <= 0) {
            return new Object[] {3, "已售空", null};
        }
        return new Object[] {1, "可预订", null};
    }

    /**
     * Re-checks the line (extParam "id|date") against what the client saw: a changed line is
     * 12003, no seats 12002, not on sale 12010; a changed price is 12008 with the booking data at
     * the new price.
     */
    private JSONObject orderBooking(JSONObject param) {
        String extParam = param.getString("extParam");
        JSONObject line = lineOf(extParam);
        JSONObject asked = param.getJSONObject("coach");
        if (line == null || asked == null
                || !line.getString("depStation").equals(asked.getString("depStation"))
                || !line.getString("arrStation").equals(asked.getString("arrStation"))
                || !line.getString("depTime").equals(asked.getString("depTime"))) {
            return status(12003, "班次信息已变更，请重新查询");
        }
        LocalDate date = LocalDate.parse(extParam.substring(extParam.indexOf('|') + 1));
        Object[] status = saleState(line, date, LocalDate.now());
        int code = (Integer) status[0];
        if (code == 3) {
            return status(12002, "该班次车票已售完");
        }
        if (code != 1 && code != 4) {
            return status(12010, "该班次当前不在售票时间内");
        }
        JSONObject agent = agent(line.getString("agent"));
        JSONObject coach = coach(line, date);
        coach.put("servicePrice", agent.getString("serviceFee"));
        coach.put("servicePriceTips", "每张车票收取服务费¥" + agent.getString("serviceFee"));
        if (status[2] != null) {
            coach.put("preSellTip", status[2]);
        }
        JSONObject bookingAgent = new JSONObject(true);
        bookingAgent.put("domain", agent.getString("domain"));
        JSONArray insurances = new JSONArray();
        for (Object o : data.getJSONArray("insurances")) {
            JSONObject insurance = new JSONObject(true);
            insurance.putAll((JSONObject) o);
            insurance.remove("queryUrl");
            insurance.put("isSelected", false);
            insurances.add(insurance);
        }
        JSONObject result = new JSONObject(true);
        result.put("agent", bookingAgent);
        result.put("coach", coach);
        if (line.containsKey("optionalCoach")) {
            JSONObject optional = new JSONObject(true);
            optional.put("msg", line.getString("optionalCoach"));
            result.put("optionalCoach", optional);
        }
        result.put("insurances", insurances);
        result.put("extParam", extParam);
        result.put("topTip", code == 4 ? status[2] : "本班次由" + agent.getString("name") + "出票");
        result.put("passengerCount", code == 4 ? MAX_PASSENGERS : Math.min(MAX_PASSENGERS, line.getIntValue("seats")));
        if (!line.getString("price").equals(asked.getString("price"))) {
            JSONObject changed = status(12008, "票价已变更为¥" + line.getString("price") + "，请确认后继续预订");
            changed.put("data", result);
            return changed;
        }
        return ok(result);
    }

    private static final int MAX_PASSENGERS = 5;

    /** The lines from dep to arr, each a city or a station name. */
    private List<JSONObject> route(String dep, String arr) {
        List<JSONObject> route = new ArrayList<>();
        for (Object o : data.getJSONArray("lines")) {
            JSONObject line = (JSONObject) o;
            if (at(line.getString("depStation"), dep) && at(line.getString("arrStation"), arr)) {
                route.add(line);
            }
        }
        return route;
    }

    /** Whether a station is the place named: the station itself or its city. */
    private boolean at(String station, String place) {
        return station.equals(place) || place != null && place.equals(cityOf(station));
    }

    /** The city of a city or station name; null for an unknown name. */
    private String cityOf(String place) {
        for (JSONObject city : cities()) {
            if (city.getString("name").equals(place)) {
                return place;
            }
            for (Object s : city.getJSONArray("stations")) {
                if (((JSONObject) s).getString("name").equals(place)) {
                    return city.getString("name");
                }
            }
        }
        return null;
    }

    private JSONObject station(String name) {
        for (JSONObject city : cities()) {
            for (Object s : city.getJSONArray("stations")) {
                if (((JSONObject) s).getString("name").equals(name)) {
                    return (JSONObject) s;
                }
            }
        }
        return new JSONObject();
    }

    /** The line an extParam ("id|yyyy-MM-dd") names, or null. */
    private JSONObject lineOf(String extParam) {
        if (extParam == null || extParam.indexOf('|') < 0) {
            return null;
        }
        String id = extParam.substring(0, extParam.indexOf('|'));
        try {
            LocalDate.parse(extParam.substring(extParam.indexOf('|') + 1));
        } catch (Exception e) {
            return null;
        }
        for (Object o : data.getJSONArray("lines")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject agent(String domain) {
        for (Object o : data.getJSONArray("agents")) {
            if (domain.equals(((JSONObject) o).getString("domain"))) {
                return (JSONObject) o;
            }
        }
        throw new IllegalStateException("no agent " + domain + " in " + DATA_FILE);
    }

    private JSONObject insurance(String productCode) {
        for (Object o : data.getJSONArray("insurances")) {
            if (((JSONObject) o).getString("productCode").equals(productCode)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** "名称" for a date in a holiday of the data, to warn of crowds; else null. */
    private String holidayTip(LocalDate date) {
        for (Object o : data.getJSONArray("holidays")) {
            JSONObject holiday = (JSONObject) o;
            LocalDate first = LocalDate.parse(holiday.getString("date"));
            if (!date.isBefore(first) && date.isBefore(first.plusDays(holiday.getIntValue("duration")))) {
                return holiday.getString("title") + "期间客流较大，请提前到站乘车";
            }
        }
        return null;
    }

    /** Whether "HH:mm" lies in "HH:mm-HH:mm" (start included, end not; "24:00" is the day's end). */
    private static boolean inRange(String time, String range) {
        int dash = range.indexOf('-');
        return dash > 0 && time.compareTo(range.substring(0, dash)) >= 0
                && time.compareTo(range.substring(dash + 1)) < 0;
    }

    private static JSONObject nameValue(String name, String value) {
        JSONObject nameValue = new JSONObject(true);
        nameValue.put("name", name);
        nameValue.put("value", value);
        return nameValue;
    }

    /** A comma list's items; null or "" gives none. */
    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        if (list != null) {
            for (String item : list.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    /**
     * One level of the delivery regions: code "1" lists the provinces, a province code its cities,
     * a city code its districts. hasNext tells whether the listed regions have a level below.
     */
    private JSONObject addressCodes(JSONObject param) {
        String code = param.getString("code");
        JSONArray level = null;
        if ("1".equals(code)) {
            level = data.getJSONArray("regions");
        }
        for (Object province : data.getJSONArray("regions")) {
            JSONObject p = (JSONObject) province;
            if (p.getString("code").equals(code)) {
                level = p.getJSONArray("cities");
            }
            for (Object city : p.getJSONArray("cities")) {
                if (((JSONObject) city).getString("code").equals(code)) {
                    level = ((JSONObject) city).getJSONArray("districts");
                }
            }
        }
        if (level == null) {
            return error("没有这个地区: " + code);
        }
        JSONArray codes = new JSONArray();
        boolean hasNext = false;
        for (Object region : level) {
            JSONObject r = (JSONObject) region;
            JSONObject codeAndName = new JSONObject(true);
            codeAndName.put("code", r.getString("code"));
            codeAndName.put("name", r.getString("name"));
            codes.add(codeAndName);
            hasNext |= r.containsKey("cities") || r.containsKey("districts");
        }
        JSONObject result = new JSONObject(true);
        result.put("addressCodes", codes);
        result.put("hasNext", hasNext);
        return ok(result);
    }

    /**
     * The cities, then the stations, whose names contain the keyword. A station is shown with its
     * city; its key is the station name, which the search then sends as dep/arr.
     */
    private JSONObject stationSuggest(JSONObject param) {
        String keyword = param.getString("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return error("请输入城市或车站");
        }
        keyword = keyword.trim();
        JSONArray suggests = new JSONArray();
        for (JSONObject city : cities()) {
            if (city.getString("name").contains(keyword)) {
                suggests.add(suggest(city.getString("name"), city.getString("name")));
            }
        }
        for (JSONObject city : cities()) {
            for (Object s : city.getJSONArray("stations")) {
                String station = ((JSONObject) s).getString("name");
                if (station.contains(keyword)) {
                    suggests.add(suggest(station, station + "（" + city.getString("name") + "）"));
                }
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("suggests", suggests);
        return ok(result);
    }

    private static JSONObject suggest(String key, String display) {
        JSONObject out = new JSONObject(true);
        out.put("key", key);
        out.put("display", display);
        return out;
    }

    /** The city of the station nearest (great-circle distance) to the point sent. */
    private JSONObject location(JSONObject param) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(param.getString("latitude"));
            lng = Double.parseDouble(param.getString("longitude"));
        } catch (RuntimeException e) {
            return error("坐标无效");
        }
        String city = null;
        String province = null;
        double best = Double.MAX_VALUE;
        for (Object p : data.getJSONArray("provinces")) {
            for (Object c : ((JSONObject) p).getJSONArray("cities")) {
                for (Object s : ((JSONObject) c).getJSONArray("stations")) {
                    JSONObject station = (JSONObject) s;
                    if (station.getString("lat") == null || station.getString("lng") == null) {
                        continue;
                    }
                    double d = distance(lat, lng, station.getDoubleValue("lat"), station.getDoubleValue("lng"));
                    if (d < best) {
                        best = d;
                        city = ((JSONObject) c).getString("name");
                        province = ((JSONObject) p).getString("name");
                    }
                }
            }
        }
        if (city == null) {
            return error("定位失败");
        }
        JSONObject result = new JSONObject(true);
        result.put("city", city);
        result.put("province", province);
        return ok(result);
    }

    /** Central angle between two points, in radians (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- orders

    /** How long an unpaid order waits for payment before it lapses. */
    private static final long PAY_WINDOW_MS = 60 * 60 * 1000L;
    static final String UNPAID = "待支付";
    static final String PAID = "已支付";
    private static final String CANCELLED = "已取消";
    private static final String REFUNDED = "已退款";
    /** actIds of the order actions: 2 pays (the detail's pay bar), 1 cancels, 3 refunds. */
    private static final int ACT_CANCEL = 1;
    private static final int ACT_PAY = 2;
    private static final int ACT_REFUND = 3;
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Checks the order against the line it books (extParam) and creates it unpaid: the ticket
     * price and the agent's fee per passenger from the data, plus each passenger's insurance at
     * the data's price. The order is kept under its number with the contact's phone.
     */
    private JSONObject orderSave(JSONObject param) {
        String extParam = param.getString("extParam");
        JSONObject coach = param.getJSONObject("coach");
        if (extParam == null && coach != null) {
            // a web page's order (the submit link) names its line by the coach's number and date
            for (Object o : data.getJSONArray("lines")) {
                if (((JSONObject) o).getString("checi").equals(coach.getString("checi"))) {
                    extParam = ((JSONObject) o).getString("id") + "|" + coach.getString("depDate");
                }
            }
        }
        JSONObject line = lineOf(extParam);
        if (line == null || coach == null
                || !line.getString("depStation").equals(coach.getString("depStation"))
                || !line.getString("arrStation").equals(coach.getString("arrStation"))
                || !line.getString("depTime").equals(coach.getString("depTime"))) {
            return status(12003, "班次信息已变更，请重新查询");
        }
        LocalDate date = LocalDate.parse(extParam.substring(extParam.indexOf('|') + 1));
        int sale = (Integer) saleState(line, date, LocalDate.now())[0];
        if (sale != 1 && sale != 4) {
            return status(12010, "该班次当前不能预订");
        }
        JSONArray passengers = param.getJSONArray("passengers");
        if (passengers == null || passengers.isEmpty()) {
            return error("请至少添加一位乘客");
        }
        if (passengers.size() > MAX_PASSENGERS) {
            return error("一次最多只能添加" + MAX_PASSENGERS + "位乘客");
        }
        if (sale == 1 && passengers.size() > line.getIntValue("seats")) {
            return status(12002, "该班次余票不足");
        }
        JSONObject agent = agent(line.getString("agent"));
        BigDecimal price = new BigDecimal(line.getString("price"));
        BigDecimal fee = new BigDecimal(agent.getString("serviceFee"));
        BigDecimal insuranceTotal = BigDecimal.ZERO;
        JSONArray kept = new JSONArray();
        List<String> certNos = new ArrayList<>();
        for (Object o : passengers) {
            JSONObject p = (JSONObject) o;
            String name = p.getString("name");
            String certNo = p.getString("certNo");
            if (name == null || name.trim().isEmpty()) {
                return error("请填写乘客姓名");
            }
            if (!isIdCard(certNo)) {
                return error("乘客“" + name + "”的身份证号码有误");
            }
            if (certNos.contains(certNo.toUpperCase())) {
                return error("乘客“" + name + "”重复添加");
            }
            certNos.add(certNo.toUpperCase());
            JSONObject passenger = new JSONObject(true);
            passenger.put("name", name.trim());
            passenger.put("certNo", certNo.toUpperCase());
            JSONObject asked = p.getJSONObject("insurance");
            JSONObject product = asked == null ? null : insurance(asked.getString("productCode"));
            if (asked != null && product == null) {
                return error("没有这个保险产品: " + asked.getString("productCode"));
            }
            if (product != null && new BigDecimal(product.getString("price")).signum() > 0) {
                passenger.put("insurance", product.getString("productCode"));
                insuranceTotal = insuranceTotal.add(new BigDecimal(product.getString("price")));
            }
            kept.add(passenger);
        }
        JSONObject contact = param.getJSONObject("ticketPerson");
        if (contact == null || contact.getString("name") == null || contact.getString("name").trim().isEmpty()) {
            return error("请填写联系人姓名");
        }
        String phone = contact.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return error("联系人手机号码有误");
        }
        BigDecimal count = BigDecimal.valueOf(kept.size());
        JSONObject order = new JSONObject(true);
        long now = System.currentTimeMillis();
        order.put("orderNo", "B" + LocalDate.now().toString().replace("-", "")
                + String.format("%06d", random.nextInt(1000000)));
        order.put("token", UUID.randomUUID().toString().replace("-", ""));
        order.put("state", UNPAID);
        order.put("created", now);
        order.put("lineId", line.getString("id"));
        order.put("date", date.toString());
        order.put("extParam", extParam);
        order.put("price", plain(price));
        order.put("fee", plain(fee));
        order.put("insurance", plain(insuranceTotal));
        order.put("orderPrice", plain(price.add(fee).multiply(count).add(insuranceTotal)));
        order.put("passengers", kept);
        JSONObject person = new JSONObject(true);
        person.put("name", contact.getString("name").trim());
        person.put("certNo", contact.getString("certNo"));
        person.put("phone", phone);
        order.put("ticketPerson", person);
        order.put("username", param.getString("username"));
        synchronized (orders) {
            orders.put(order.getString("orderNo"), order);
        }
        JSONObject result = new JSONObject(true);
        result.put("orderNo", order.getString("orderNo"));
        result.put("createdTime", LocalDateTime.now().format(CREATED));
        result.put("orderPrice", order.getString("orderPrice"));
        String username = param.getString("username");
        result.put("userLoggedIn", username != null && !username.isEmpty());
        result.put("coach", orderCoach(order));
        result.put("agent", orderAgent(order));
        result.put("ticketPerson", orderPerson(person, null));
        result.put("passengers", orderPassengers(order));
        result.put("priceDetail", priceDetail(order));
        result.put("extParam", extParam);
        result.put("touchCashierUrl", cashierUrl(order));
        putPayInfo(result, order);
        result.put("buyTicketTip", "请在" + PAY_WINDOW_MS / 60000 + "分钟内完成支付，超时订单将自动取消");
        result.put("afterPayTips", afterPayTips(order));
        return ok(result);
    }

    /**
     * The order read back: by number and contact phone (queryType 1) or by number and token
     * (queryType 2). Its state decides the title, the actions, the pay bar and the texts.
     */
    private JSONObject orderDetail(JSONObject param) {
        JSONObject order = findOrder(param.getString("orderNo"));
        boolean byToken = param.getString("orderNo") == null && param.getString("token") != null;
        if (byToken) {
            // a link that carries only the order's token (railway/pay)
            synchronized (orders) {
                for (JSONObject kept : orders.values()) {
                    if (kept.getString("token").equals(param.getString("token"))) {
                        order = kept;
                    }
                }
            }
        }
        if (order == null || !byToken && !mayRead(order, param)) {
            return status(13001, "没有找到该订单，请核对订单号和手机号");
        }
        String state = state(order);
        JSONObject result = new JSONObject(true);
        result.put("orderNo", order.getString("orderNo"));
        result.put("orderStatusDes", state);
        result.put("orderTime", String.valueOf(order.getLongValue("created")));
        result.put("orderPrice", order.getString("orderPrice"));
        result.put("extParam", order.getString("extParam"));
        result.put("coach", orderCoach(order));
        result.put("agent", orderAgent(order));
        JSONObject person = order.getJSONObject("ticketPerson");
        result.put("ticketPerson", orderPerson(person, null));
        result.put("passengers", orderPassengers(order));
        result.put("priceDetail", priceDetail(order));
        JSONObject line = lineOf(order.getString("extParam"));
        JSONObject station = station(line.getString("depStation"));
        JSONObject stationInfo = new JSONObject(true);
        stationInfo.put("name", line.getString("depStation"));
        for (String key : new String[] {"address", "telephone", "lat", "lng"}) {
            stationInfo.put(key, station.getString(key));
        }
        result.put("stationInfo", stationInfo);
        result.put("orderActions", orderActions(order));
        if (UNPAID.equals(state)) {
            long left = order.getLongValue("created") + PAY_WINDOW_MS - System.currentTimeMillis();
            result.put("topTip", "请在" + (left / 60000 + 1) + "分钟内完成支付，超时订单将自动取消");
            result.put("touchCashierUrl", cashierUrl(order));
            putPayInfo(result, order);
        } else if (PAID.equals(state)) {
            result.put("topTip", "出票成功，请按时到站乘车");
            result.put("ticketMsg", ticketMessage(order));
            result.put("afterPayTips", afterPayTips(order));
            result.put("warmTip", afterPayTips(order));
        } else if (REFUNDED.equals(state)) {
            result.put("topTip", "订单已退款");
            result.put("haveRefundDetail", true);
            JSONObject refund = new JSONObject(true);
            refund.put("tip", "退款¥" + refundAmount(order) + "将在1-7个工作日内退回原支付账户");
            refund.put("refundDetailUrl", baseUrl + "/touch/refund?orderNo=" + order.getString("orderNo"));
            refund.put("token", order.getString("token"));
            result.put("refundDetail", refund);
        } else {
            result.put("topTip", order.getBooleanValue("cancelled") ? "订单已取消" : "订单超时未支付，已自动取消");
        }
        return ok(result);
    }

    /** Cancels an unpaid order (opt 1) or refunds a paid one before departure (opt 3). */
    private JSONObject orderDeal(JSONObject param) {
        JSONObject order = findOrder(param.getString("orderNo"));
        if (order == null || !order.getJSONObject("ticketPerson").getString("phone").equals(param.getString("contactPhone"))) {
            return status(13001, "没有找到该订单");
        }
        int opt = param.getIntValue("opt");
        synchronized (orders) {
            String state = state(order);
            if (opt == ACT_CANCEL && UNPAID.equals(state)) {
                order.put("state", CANCELLED);
                order.put("cancelled", true);
                return status(0, "订单已取消");
            }
            if (opt == ACT_REFUND && PAID.equals(state) && !departed(order)) {
                order.put("state", REFUNDED);
                return status(0, "退款申请已提交，将退回¥" + refundAmount(order));
            }
        }
        return error("订单" + state(order) + "，不能进行此操作");
    }

    /** Issues a new six-digit code for the phone; the text that an SMS would carry is the des. */
    private JSONObject sendMobileCode(JSONObject param) {
        String phone = param.getString("phoneNo");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return error("手机号码不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (mobileCodes) {
            mobileCodes.put(phone, code);
        }
        return status(0, "验证码" + code + "已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
    }

    /** With the code last issued to the phone: that phone's orders, newest first. */
    private JSONObject orderList(JSONObject param) {
        String phone = param.getString("telephone");
        String code;
        synchronized (mobileCodes) {
            code = phone == null ? null : mobileCodes.get(phone);
        }
        if (param.getIntValue("queryType") != 1) {
            return error("请用手机号查询订单");
        }
        if (code == null) {
            return status(11002, "请先获取验证码");
        }
        if (!code.equals(param.getString("vcode"))) {
            return status(11001, "验证码错误，请重新输入");
        }
        JSONArray found = new JSONArray();
        synchronized (orders) {
            for (JSONObject order : orders.values()) {
                if (phone.equals(order.getJSONObject("ticketPerson").getString("phone"))) {
                    found.add(0, listedOrder(order));
                }
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("pageIndex", param.getIntValue("pageIndex"));
        result.put("pageSize", param.getIntValue("pageSize"));
        result.put("tcount", found.size());
        result.put("orders", found);
        return ok(result);
    }

    /**
     * The cashier pages: /touch/cashier shows the order and its pay link, or, once a test has
     * marked the order paid ({@link BusServer#markPaid}), the success link that the app's intercept
     * map takes as paid; /touch/cashier/pay takes no payment and leaves the order as it is;
     * /touch/refund shows the state and refund amount of the order its number (and token, where
     * given) names. Returns {status, location or null, html}.
     */
    Object[] page(String path, Map<String, String> query) {
        JSONObject order = findOrder(query.get("orderNo"));
        String token = query.get("ordertoken");
        if (order == null || token != null && !token.equals(order.getString("token"))) {
            return new Object[] {404, null, html("订单不存在", "<p>没有找到该订单。</p>")};
        }
        String no = order.getString("orderNo");
        String detailLink = "<p><a href=\"/touch/order/detail?orderNo=" + no + "\">查看订单</a></p>";
        if (path.equals("/touch/cashier/pay")) {
            return new Object[] {200, null, html("未支付", "<p>订单" + no + state(order)
                    + "：本服务器不收款，无法在此支付。</p>" + detailLink)};
        }
        if (path.equals("/touch/pay/success")) {
            return new Object[] {200, null, html("支付成功", "<p>订单" + no + "已支付¥" + order.getString("orderPrice") + "。</p>")};
        }
        if (path.equals("/touch/refund")) {
            return new Object[] {200, null, html("退款进度", "<p>订单号 " + no + "</p><p>订单" + state(order) + "</p>"
                    + (REFUNDED.equals(state(order)) ? "<p>退款金额 ¥" + refundAmount(order) + "</p>" : ""))};
        }
        if (path.equals("/touch/cashier") || path.equals("/touch/cashier/reload")) {
            JSONObject coach = orderCoach(order);
            String state = state(order);
            String body = "<p>订单号 " + no + "</p><p>" + coach.getString("depStation") + " → "
                    + coach.getString("arrStation") + "，" + coach.getString("depDate") + " "
                    + coach.getString("depTime") + "</p><p>应付 ¥" + order.getString("orderPrice") + "</p>"
                    + (UNPAID.equals(state)
                        ? "<p><a href=\"/touch/cashier/pay?orderNo=" + no + "\">确认支付</a></p>"
                        : PAID.equals(state)
                        ? "<p><a href=\"/touch/pay/success?orderNo=" + no + "\">支付成功</a></p>"
                        : "<p>订单" + state + "</p>")
                    + detailLink;
            return new Object[] {200, null, html("收银台", body)};
        }
        return new Object[] {404, null, html("页面不存在", "")};
    }

    /** Marks an unpaid order paid; false (and no change) for an order in any other state. */
    boolean markPaid(JSONObject order) {
        synchronized (orders) {
            if (!UNPAID.equals(state(order))) {
                return false;
            }
            order.put("state", PAID);
            return true;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** The state of the order kept by this number, or null when none is kept. */
    String orderState(String orderNo) {
        JSONObject order = findOrder(orderNo);
        return order == null ? null : state(order);
    }

    JSONObject findOrder(String orderNo) {
        synchronized (orders) {
            return orderNo == null ? null : orders.get(orderNo);
        }
    }

    private static boolean mayRead(JSONObject order, JSONObject param) {
        if (param.getIntValue("queryType") == 2) {
            return order.getString("token").equals(param.getString("token"));
        }
        return order.getJSONObject("ticketPerson").getString("phone").equals(param.getString("contactPhone"));
    }

    /** The stored state; an unpaid order past its pay window has lapsed. */
    private String state(JSONObject order) {
        String state = order.getString("state");
        if (UNPAID.equals(state) && System.currentTimeMillis() > order.getLongValue("created") + PAY_WINDOW_MS) {
            return CANCELLED;
        }
        return state;
    }

    private boolean departed(JSONObject order) {
        JSONObject line = lineOf(order.getString("extParam"));
        return !LocalDateTime.of(LocalDate.parse(order.getString("date")), LocalTime.parse(line.getString("depTime")))
                .isAfter(LocalDateTime.now());
    }

    /** Unpaid: pay and cancel; paid and not departed: refund; else none. */
    private JSONArray orderActions(JSONObject order) {
        JSONArray actions = new JSONArray();
        String state = state(order);
        if (UNPAID.equals(state)) {
            actions.add(action(ACT_PAY, "立即支付", "请尽快完成支付", null, cashierUrl(order)));
            actions.add(action(ACT_CANCEL, "取消订单", "可在支付前取消", "订单取消后座位不再保留", null));
        } else if (PAID.equals(state) && !departed(order)) {
            actions.add(action(ACT_REFUND, "申请退款", "发车前可退款", "退款将扣除服务费¥"
                    + plain(new BigDecimal(order.getString("fee")).multiply(BigDecimal.valueOf(passengerCount(order)))), null));
        }
        return actions;
    }

    private static JSONObject action(int actId, String menu, String desc, String msg, String touchUrl) {
        JSONObject action = new JSONObject(true);
        action.put("actId", actId);
        action.put("menu", menu);
        action.put("desc", desc);
        if (msg != null) {
            action.put("msg", msg);
        }
        if (touchUrl != null) {
            action.put("touchUrl", touchUrl);
            action.put("method", 0);
        }
        return action;
    }

    /** The order as the phone query lists it; the colour is 1 unpaid, 2 paid, 4 closed. */
    private JSONObject listedOrder(JSONObject order) {
        JSONObject coach = orderCoach(order);
        String state = state(order);
        JSONObject listed = new JSONObject(true);
        listed.put("orderNo", order.getString("orderNo"));
        listed.put("depTime", coach.getString("depDate") + " " + coach.getString("depTime"));
        listed.put("depStation", coach.getString("depStation"));
        listed.put("arrStation", coach.getString("arrStation"));
        listed.put("bookTime", LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(order.getLongValue("created")),
                ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        listed.put("orderPrice", order.getString("orderPrice"));
        listed.put("orderStatus", state);
        listed.put("orderStatusColor", UNPAID.equals(state) ? 1 : PAID.equals(state) ? 2 : 4);
        listed.put("contactPhone", order.getJSONObject("ticketPerson").getString("phone"));
        listed.put("agentName", orderAgent(order).getString("name"));
        listed.put("extParam", order.getString("extParam"));
        listed.put("orderActions", orderActions(order));
        return listed;
    }

    private JSONObject orderCoach(JSONObject order) {
        JSONObject line = lineOf(order.getString("extParam"));
        JSONObject coach = coach(line, LocalDate.parse(order.getString("date")));
        coach.put("price", order.getString("price"));
        coach.put("servicePrice", order.getString("fee"));
        return coach;
    }

    private JSONObject orderAgent(JSONObject order) {
        JSONObject agent = agent(lineOf(order.getString("extParam")).getString("agent"));
        JSONObject out = new JSONObject(true);
        out.put("name", agent.getString("name"));
        out.put("domain", agent.getString("domain"));
        out.put("phone", agent.getString("phone"));
        return out;
    }

    /** A passenger or the contact as the order shows them, the ID number masked for display. */
    private JSONObject orderPerson(JSONObject person, String productCode) {
        JSONObject out = new JSONObject(true);
        out.put("name", person.getString("name"));
        String certNo = person.getString("certNo");
        if (certNo != null && certNo.length() > 10) {
            JSONObject cert = new JSONObject(true);
            cert.put("value", certNo);
            cert.put("display", certNo.substring(0, 6) + "********" + certNo.substring(certNo.length() - 4));
            out.put("certNoObj", cert);
            out.put("certTypeDes", "身份证");
        }
        if (person.containsKey("phone")) {
            out.put("phone", person.getString("phone"));
        }
        out.put("passengerTypeDes", "成人票");
        JSONObject product = productCode == null ? null : insurance(productCode);
        if (product != null) {
            JSONObject insurance = new JSONObject(true);
            insurance.putAll(product);
            insurance.remove("queryUrl");
            insurance.put("count", 1);
            out.put("insurance", insurance);
        }
        return out;
    }

    private JSONArray orderPassengers(JSONObject order) {
        JSONArray out = new JSONArray();
        for (Object o : order.getJSONArray("passengers")) {
            JSONObject p = (JSONObject) o;
            out.add(orderPerson(p, p.getString("insurance")));
        }
        return out;
    }

    private static int passengerCount(JSONObject order) {
        return order.getJSONArray("passengers").size();
    }

    private JSONArray priceDetail(JSONObject order) {
        int n = passengerCount(order);
        JSONArray detail = new JSONArray();
        detail.add(priceInfo("车票", "¥" + order.getString("price") + " × " + n));
        detail.add(priceInfo("服务费", "¥" + order.getString("fee") + " × " + n));
        if (new BigDecimal(order.getString("insurance")).signum() > 0) {
            detail.add(priceInfo("保险", "¥" + order.getString("insurance")));
        }
        return detail;
    }

    private static JSONObject priceInfo(String title, String desc) {
        JSONObject info = new JSONObject(true);
        info.put("title", title);
        info.put("desc", desc);
        return info;
    }

    /** The order price less the service fees, which are not refunded. */
    private static String refundAmount(JSONObject order) {
        return plain(new BigDecimal(order.getString("orderPrice"))
                .subtract(new BigDecimal(order.getString("fee")).multiply(BigDecimal.valueOf(passengerCount(order)))));
    }

    private void putPayInfo(JSONObject result, JSONObject order) {
        if (pay != null) {
            result.put("payInfo", pay.payInfo(baseUrl, order.getString("orderNo"), order.getString("orderPrice"),
                    order.getJSONObject("ticketPerson").getString("phone")));
        }
    }

    private String cashierUrl(JSONObject order) {
        return baseUrl + "/touch/cashier?orderNo=" + order.getString("orderNo");
    }

    private String afterPayTips(JSONObject order) {
        return "请于发车前30分钟到" + orderCoach(order).getString("depStation") + "，凭乘车人身份证件取票乘车";
    }

    /** The ticket text an SMS would carry; the pickup code is the order number's last six digits. */
    private String ticketMessage(JSONObject order) {
        JSONObject coach = orderCoach(order);
        String no = order.getString("orderNo");
        return "您已购买" + coach.getString("depDate") + " " + coach.getString("depTime") + " "
                + coach.getString("depStation") + "至" + coach.getString("arrStation") + "的汽车票"
                + passengerCount(order) + "张，取票号" + no.substring(no.length() - 6) + "，请凭证件到"
                + coach.getString("depStation") + "取票。";
    }

    /** 15 digits, or 17 digits and a check character (digit or X) that matches the weights. */
    private static boolean isIdCard(String certNo) {
        if (certNo != null && certNo.matches("\\d{15}")) {
            return true;
        }
        if (certNo == null || !certNo.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (certNo.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        return Character.toUpperCase(certNo.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static JSONObject ok(JSONObject resultData) {
        JSONObject result = status(0, "");
        if (resultData != null) {
            result.put("data", resultData);
        }
        return result;
    }

    static JSONObject error(String des) {
        return status(-1, des);
    }

    static JSONObject status(int code, String des) {
        JSONObject bstatus = new JSONObject(true);
        bstatus.put("code", code);
        bstatus.put("des", des);
        JSONObject result = new JSONObject(true);
        result.put("bstatus", bstatus);
        return result;
    }
}
