package com.quasarix.otoreport.library;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
    /** Whether a "|"-separated list such as "1|3" or "|1|3|" holds a token such as "|3|". */
    public static boolean containsToken(String list, String token) {
        return ("|" + list + "|").contains(token);
    }

    public boolean isValidJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException ex) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException ex2) {
                return false;
            }
        }
    }

    /**
     * What every request carries: the kind, the member id and token encrypted with the app's own
     * key, the client values and the app's version.
     */
    public HashMap<String, String> requestBase(String kind, String accountId, String token) throws Exception {
        CipherUtil util = new CipherUtil();
        HashMap<String, String> param = new HashMap<>();
        param.put("D0001", kind);
        param.put("1001", CipherUtil.encode(util.encrypt(accountId, "")));
        param.put("1111", CipherUtil.encode(util.encrypt(token, "")));
        param.put("K0101", setting.clientKey);
        param.put("N0101", setting.clientName);
        param.put("N0111", setting.clientCode);
        param.put("V1001", "10");
        param.put("V1002", "24");
        param.put("V1003", "1");
        return param;
    }

    /**
     * One page of the member's list of this kind from the given offset. The filters and the cell
     * values are encrypted with the app's own key when they are set.
     */
    public JSONObject fetchList(String accountId, String token, String kind, String offset, String filterOne,
                                String filterTwo, String filterThree, String cid, String lac, String mcc, String mnc) {
        try {
            HashMap<String, String> param = requestBase(kind, accountId, token);
            param.put("0110", offset);
            param.put("F001", encryptIfSet(filterOne));
            param.put("F002", encryptIfSet(filterTwo));
            param.put("F003", encryptIfSet(filterThree));
            param.put("2020", encryptIfSet(cid));
            param.put("2121", encryptIfSet(lac));
            param.put("2222", encryptIfSet(mcc));
            param.put("1212", encryptIfSet(mnc));
            return new HttpRequest().makeHttpRequest(setting.serverUrl, param);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String encryptIfSet(String value) throws Exception {
        return value.equals("") ? value : CipherUtil.encode(new CipherUtil().encrypt(value, ""));
    }
}
