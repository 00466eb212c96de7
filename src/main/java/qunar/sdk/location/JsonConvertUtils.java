package qunar.sdk.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class JsonConvertUtils {

    /**
     * convert QLocation list to Json format string
     * @param gpsList
     * @return
     */
    public static String changeArrayDateToJson(List<QLocation> gpsList) {
        String jsonData = null ;
        // Returns null for a null list, an empty list, or any serialization failure; callers
        // cannot tell these apart.
        try {
            if(null != gpsList){
                if(gpsList.size() != 0){
                    // The result of this call is discarded; only the next line's string is
                    // returned.
                    JSON.toJSONString(gpsList);
                    jsonData = JSONArray.toJSONString(gpsList);
                }
            }
        } catch (Exception e) {

        }
        return jsonData ;
    }

    /**
     * conver json format string to QLocation list
     * @param jsonStr
     * @return
     */
    public static List<QLocation> changeJsonToArray(String jsonStr) {
        List<QLocation> gpsList = null;
        // Parse failures are swallowed and yield null.
        try {
            gpsList = JSON.parseArray(jsonStr, QLocation.class);
        } catch (Exception e) {

        }
        return gpsList;
    }
}
