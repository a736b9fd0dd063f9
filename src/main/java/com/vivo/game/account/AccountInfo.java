/*
 * Holds one account's identity, token and profile strings, and converts them to and from a flat
 * string map with one key per field. Both directions skip empty values, so readFromMap merges into
 * an existing object instead of clearing fields. The question list is stored under one key as
 * entries each followed by "%;", and split back into a list on read. When parentOpenId is set,
 * getResolvedAuthToken and getResolvedUserName look the parent up through AccountManager2 and
 * prefer its values over this account's own.
 */
package com.vivo.game.account;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

public class AccountInfo {

    public String opentoken;
    public String openId;
    public String parentOpenId;
    public String userId;
    public String uuid;
    public String authToken;
    public String sk;

    public String userName;
    public String pwd;
    public String nickName;
    public String phoneNum;
    public String email;

    public ArrayList<String> questions;

    /**
     * Null or empty input gives null; otherwise the result is a list, possibly empty. For example
     * "a%;b%;" gives [a, b], and "%;" gives an empty list rather than null.
     */
    public static ArrayList<String> parseQuestions(String questions) {
        if (TextUtils.isEmpty(questions)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        // split takes a regex, but neither % nor ; is special, so this matches the literal
        // separator; split drops trailing empty pieces itself and the check below drops inner ones
        // such as in "a%;%;b".
        String[] arr = questions.split("%;");
        if (arr != null && arr.length > 0) {
            for (String question : arr) {
                if (!TextUtils.isEmpty(question)) {
                    list.add(question);
                }
            }
        }
        return list;
    }

    public void setAuthToken(final String authToken) {
        this.authToken = authToken;
    }
    public void setParentOpenId(final String parentOpenId) {
        this.parentOpenId = parentOpenId;
    }
    public void setUserId(final String userId) {
        this.userId = userId;
    }
    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }
    public void setOpentoken(final String opentoken) {
        this.opentoken = opentoken;
    }
    public String getOpenId() {
        return openId;
    }
    public void setUserName(final String userName) {
        this.userName = userName;
    }
    public void setPwd(final String pwd) {
        this.pwd = pwd;
    }
    public void setPhoneNum(final String phoneNum) {
        this.phoneNum = phoneNum;
    }
    public void setNickName(final String nickName) {
        this.nickName = nickName;
    }
    public void setEmail(final String email) {
        this.email = email;
    }
    public void setOpenId(final String openId) {
        this.openId = openId;
    }


    public String ssoToken;

    public void setSsoToken(final String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public String getUserId() {
        return userId;
    }

    /** The token a game receives with the login: the account's auth token. */
    public String getToken() {
        return authToken;
    }

    /** The account's name, as the login reports carry it. */
    public String getAccountInfo() {
        return userName;
    }

    public String getOpentoken() {
        return opentoken;
    }

    public String getParentOpenId() {
        return parentOpenId;
    }

    /**
     * 如果有parentOpenId, 优先取出parentOpenId关联的账号的AuthToken
     */
    public String getResolvedAuthToken() {
        // Only the parent's own authToken is consulted, one level up; if the parent is not found
        // or its token is empty, this account's authToken is returned, which may itself be null.
        if (!TextUtils.isEmpty(parentOpenId)) {
            // 查询parentOpenId对应的账号数据
            AccountInfo old_account = AccountManager2.getInstance().findAccount(parentOpenId);
            if (old_account != null) {
                String oldAuthToken = old_account.getAuthToken();
                if (!TextUtils.isEmpty(oldAuthToken)) {
                    return oldAuthToken;
                }
            }

        }
        return authToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Unlike token resolution this recurses through each parent's resolved name, so the chain of
     * parentOpenIds must end; the last account found supplies the name, even if its userName is
     * empty.
     */
    public String getResolvedUserName() {
        if (!TextUtils.isEmpty(parentOpenId)) {
            AccountInfo info = AccountManager2.getInstance().findAccount(parentOpenId);
            if (info != null) {
                return info.getResolvedUserName();
            }
        }
        return userName;
    }

    public void setSk(final String sk) {
        // Unlike the other setters, null or empty input is ignored, so an existing sk is kept.
        if (TextUtils.isEmpty(sk)) {
            return;
        }
        this.sk = sk;
    }

    /**
     * Null or empty list gives null; empty entries are skipped and "%;" follows each kept one, so
     * [a, "", b] gives "a%;b%;". An entry containing "%;" comes back from parseQuestions as
     * several questions.
     */
    public static String joinQuestions(ArrayList<String> questions) {
        if (questions != null && questions.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String question : questions) {
                if (TextUtils.isEmpty(question)) {
                    continue;
                }
                sb.append(question);
                sb.append("%;");
            }
            return sb.toString();
        }
        return null;
    }

    public void setQuestions(final ArrayList<String> questions) {
        this.questions = questions;
    }

    /**
     * Empty fields add nothing and remove nothing, so stale keys already in the map stay. ssoToken
     * is not written, so it does not survive a round trip.
     */
    public void writeToMap(final Map<String, String> map) {
        if (!TextUtils.isEmpty(openId)) {
            map.put("openId", openId);
        }

        if (!TextUtils.isEmpty(parentOpenId)) {
            map.put("parentOpenId", parentOpenId);
        }

        if (!TextUtils.isEmpty(uuid)) {
            map.put("uuid", uuid);
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        if (!TextUtils.isEmpty(authToken)) {
            map.put("authToken", authToken);
        }

        if (!TextUtils.isEmpty(sk)) {
            map.put("sk", sk);
        }

        if (!TextUtils.isEmpty(userName)) {
            map.put("userName", userName);
        }
        if (!TextUtils.isEmpty(pwd)) {
            map.put("pwd", pwd);
        }
        if (!TextUtils.isEmpty(nickName)) {
            map.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(phoneNum)) {
            // The key is spelled "PhoneNum" here and in readFromMap; both must change together.
            map.put("PhoneNum", phoneNum);
        }
        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }

        // A list of only empty entries joins to "", which is skipped just like null.
        String questionsStr = joinQuestions(questions);
        if (!TextUtils.isEmpty(questionsStr)) {
            map.put("questions", questionsStr);
        }

        if (!TextUtils.isEmpty(opentoken)) {
            map.put("opentoken", opentoken);
        }
    }

    /**
     * A null or empty map leaves info untouched; otherwise info must not be null once any value is
     * non-empty.
     */
    public static void readFromMap(final Map<String, String> map, AccountInfo info) {
        if (map == null || map.size() <= 0) {
            return;
        }

        String value = null;

        value = map.get("openId");
        if (!TextUtils.isEmpty(value)) {
            info.setOpenId(value);
        }

        value = map.get("parentOpenId");
        if (!TextUtils.isEmpty(value)) {
            info.setParentOpenId(value);
        }

        value = map.get("uuid");
        if (!TextUtils.isEmpty(value)) {
            info.setUuid(value);
        }

        value = map.get("userId");
        if (!TextUtils.isEmpty(value)) {
            info.setUserId(value);
        }

        value = map.get("authToken");
        if (!TextUtils.isEmpty(value)) {
            info.setAuthToken(value);
        }

        value = map.get("sk");
        if (!TextUtils.isEmpty(value)) {
            // setSk applies its own empty check as well.
            info.setSk(value);
        }

        value = map.get("userName");
        if (!TextUtils.isEmpty(value)) {
            info.setUserName(value);
        }

        value = map.get("pwd");
        if (!TextUtils.isEmpty(value)) {
            info.setPwd(value);
        }

        value = map.get("nickName");
        if (!TextUtils.isEmpty(value)) {
            info.setNickName(value);
        }

        value = map.get("PhoneNum");
        if (!TextUtils.isEmpty(value)) {
            info.setPhoneNum(value);
        }

        value = map.get("email");
        if (!TextUtils.isEmpty(value)) {
            info.setEmail(value);
        }

        value = map.get("questions");
        if (!TextUtils.isEmpty(value)) {
            ArrayList<String> questionsList = parseQuestions(value);
            // A value such as "%;" parses to an empty list, which leaves the existing questions in
            // place.
            if (questionsList != null && questionsList.size() > 0) {
                info.setQuestions(questionsList);
            }
        }

        value = map.get("opentoken");
        if (!TextUtils.isEmpty(value)) {
            info.setOpentoken(value);
        }

    }

}
