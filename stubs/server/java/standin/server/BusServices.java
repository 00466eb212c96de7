// Stand-in for the app's backend: computes each service's result JSON from stubs/server/data.json and the request.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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

    List<String> logged() {
        return new ArrayList<>(logged);
    }

    /** The data file, for the pay services. */
    JSONObject data() {
        return data;
    }

    /** Answers one request; paramJson is the request's param object as JSON ("null" counts as {}). */
    JSONObject answer(String service, String paramJson) {
        Object parsed = JSON.parse(paramJson, Feature.OrderedField);
        if (parsed != null && !(parsed instanceof JSONObject)) {
            return error("参数不是 JSON 对象");
        }
        JSONObject param = parsed == null ? new JSONObject() : (JSONObject) parsed;
        switch (service) {
            case "c_cCoachCity":
                return cityList(param);
            case "c_cHolidayUpdate":
                return holidays();
            case "c_cLogger":
                return logger(param);
            case "c_cFaq":
                return faq(param);
            default:
                return error("未知服务: " + service);
        }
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

    /** Types 8 (purchase notes) and 9 (about us) come from the data file's faq texts. */
    private JSONObject faq(JSONObject param) {
        int type = param.getIntValue("type");
        JSONObject text = data.getJSONObject("faq").getJSONObject(String.valueOf(type));
        if (text == null) {
            return error("不支持的 FAQ 类型: " + type);
        }
        JSONObject result = new JSONObject(true);
        result.put("title", text.getString("title"));
        result.put("contents", text.getJSONArray("contents"));
        return ok(result);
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

    private static JSONObject status(int code, String des) {
        JSONObject bstatus = new JSONObject(true);
        bstatus.put("code", code);
        bstatus.put("des", des);
        JSONObject result = new JSONObject(true);
        result.put("bstatus", bstatus);
        return result;
    }
}
