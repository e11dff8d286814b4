/*
 * JS bridge handler that returns the logged-in user's id and login auth ticket to a web page. It
 * fails with -999 when there is no host or context, with -1 when no user is logged in, and with -2
 * when RecommendUserManager holds no entry for the user's id. Otherwise it calls back with a
 * single result field.
 */
package com.meituan.passport.jsbridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get user ticket from passport
 *
 */
public class GetAuthTicketJSHandler extends BaseJsHandler {

    @Override
    public void exec() {
        if (this.jsHost()==null || this.jsHost().getContext() == null){
            jsCallbackError(-999, "unKnown");
            return;
        }
        User user = UserCenter.getInstance(this.jsHost().getContext()).getUser();
        if (user == null){
            jsCallbackError(-1, "无已登录用户");
            return;
        }
        // The ticket comes from the recommend-user record stored under the user's id, not from the
        // User object.
        RecommendBean recommendUser = RecommendUserManager.getInstance().getRecommendUser(user.id);
        if (recommendUser == null){
            jsCallbackError(-2, "无已登录用户的loginAuthTicket");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(recommendUser.userId));
        params.put("loginAuthTicket", recommendUser.ticket);
        JSONObject data = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            // The inner object is stored as a JSON string, so the page gets result as text holding
            // userId and loginAuthTicket and has to parse it again; userId is a string there as
            // well.
            result.put("result", data.toString());
        } catch (JSONException e) {
        }
        jsCallback(result);
    }

    @Override
    public String getSignature() {
        return "TOsuLYzCoBT/pvkXD5GzbaoynMRGET8sIIobpi+aLp2ZfO5vYed3SbOBnaO4LqPi0EFEQM/w6TPbaxSFMGLmzg==";
    }
}
