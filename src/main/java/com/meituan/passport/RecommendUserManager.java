/*
 * Keeps the device's list of recently signed-in accounts in memory as a singleton, with every
 * public list method synchronized on that one instance. initRecommendUserList loads the list
 * through SsoHelper, and before that the getters return null. addRecommendUser,
 * updateRecommendUser and deleteRecommendUser change the list and then call saveRecommendUserList.
 * That method turns the list into a string and hands it to a SaveRecommendUsersTask on a new
 * thread. The class also maps login-type strings to int codes and back.
 */
package com.meituan.passport;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.User;
import com.meituan.passport.sso.SsoHelper;
import com.meituan.passport.utils.BoundedHistoryList;
import com.meituan.passport.utils.PassportLog;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.DateFormatter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class RecommendUserManager {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built object that another
     * thread published.
     */
    public static volatile RecommendUserManager instance;
    public BoundedHistoryList<RecommendBean> recommendUsers;
    public BoundedHistoryList<RecommendUserManager> instanceList;
    /**
     * One shared formatter that stamps loginTime on each bean addRecommendUser builds.
     */
    public static final DateFormatter dateFormat = new DateFormatter();

    private RecommendUserManager() {
        if (instanceList == null) {
            instanceList = new BoundedHistoryList<>();
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each building one.
     */
    public static RecommendUserManager getInstance() {
        if (instance == null) {
            synchronized (RecommendUserManager.class) {
                if (instance == null) {
                    instance = new RecommendUserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Linear scan that skips null entries and returns the first bean whose userId matches. It
     * returns null if the list is not loaded, is empty or has no match.
     */
    public final synchronized RecommendBean getRecommendUser(long userId) {
        if (recommendUsers == null || recommendUsers.size() == 0) {
            return null;
        }
        for (RecommendBean user : recommendUsers) {
            if (user != null && user.userId == userId) {
                return user;
            }
        }
        return null;
    }

    /**
     * Replaces any list already in memory with a fresh load, so earlier unsaved in-memory edits
     * are discarded.
     */
    public final synchronized void initRecommendUserList() {
        PassportLog.logMessage("initRecommendUserList start", "", "");
        recommendUsers = new BoundedHistoryList<>();
        recommendUsers.addAll(SsoHelper.loadRecommendUserList());
        if (recommendUsers.size() > 0) {
            //仅首次执行：把 sp 文件中 list 中的第一个用户的 isLastLogin 字段置为 1
            CIPStorageCenter cipStorageCenter = CIPStorageCenter.instance(AppContextHolder.appContext, "homepage_passport", 2);
            // The flag defaults to false, so the first call on a device that already has a saved
            // list sets isLastLogin on entry 0. After that the flag stays true.
            final boolean hasConvertOldRecommendList = cipStorageCenter.getBoolean("has_convert_old_recommend_list", false);
            if (!hasConvertOldRecommendList) {
                cipStorageCenter.setBoolean("has_convert_old_recommend_list", true);
                RecommendBean firstUser = recommendUsers.get(0);
                if (firstUser != null) {
                    firstUser.isLastLogin = 1;
                }
            }
            // The list is written back whenever it is non-empty, even when the conversion step
            // above was skipped.
            saveRecommendUserList();
        }
        PassportLog.logMessage("initRecommendUserList done", "user list is: ", recommendUsers != null ? recommendUsers.toString() : "");
    }

    /**
     * Returns the live list object, not a copy, so callers see later changes and use it outside
     * this lock.
     */
    public final synchronized List<RecommendBean> getRecommendUserList() {
        return recommendUsers;
    }

    public final synchronized void saveRecommendUserList() {
        if (recommendUsers == null) {
            return;
        }
        // The list is turned into a string while the lock is held, so the background write uses
        // this snapshot. An empty list is written too, as "[]", so removed entries stay removed.
        String listString = recommendUsers.size() == 0 ? "[]" : recommendUsers.toString();
        PassportLog.logMessage("saveRecommendUserList", "", "");
        Jarvis.newThread("passport_recommend_save", new SaveRecommendUsersTask(listString)).start();
    }

    public final synchronized void addRecommendUser(User newUser, @CreateUserApiType int createUserApiType) {
        PassportLog.logMessage("addRecommendUser", "newUser is: ", newUser != null ? String.valueOf(newUser.id) : "");
        if (newUser == null) {
            return;
        }

        // -999 is what getCreateUserApiType returns for an empty or unknown login type, so such
        // logins are never recorded. An account without a mobile or ticket is not recorded either.
        if (TextUtils.isEmpty(newUser.mobile) || TextUtils.isEmpty(newUser.loginAuthTicket) || createUserApiType == -999) {
            return;
        }
        PassportLog.logMessage("RecommendableUserManager.addUser", "userid = " + newUser.id, "createUserApiType = " + createUserApiType);
        if (recommendUsers == null) {
            recommendUsers = new BoundedHistoryList<>();
        }
        RecommendBean bean = new RecommendBean();
        bean.phoneNum = newUser.mobile;
        bean.userId = newUser.id;
        bean.userName = newUser.username;
        bean.avatarUrl = newUser.avatarurl;
        bean.ticket = newUser.loginAuthTicket;
        bean.createUserApiType = createUserApiType;
        bean.isSystemUsername = newUser.isSystemUsername;
        bean.loginTime = dateFormat.format(new Date());
        bean.isLastLogin = 1;
        // Both branches leave the bean at index 0. For [A, B], adding B again removes the stored B
        // and inserts the new one first, giving [B, A]. Matching relies on RecommendBean's equals.
        if (!recommendUsers.contains(bean)) {
            recommendUsers.add(0, bean);
        } else {
            recommendUsers.remove(bean);
            recommendUsers.add(0, bean);
        }
        // Clearing isLastLogin on every later entry leaves only index 0 marked as the last login.
        if (recommendUsers != null && recommendUsers.size() > 1) {
            for (int i = 1; i < recommendUsers.size(); i++) {
                recommendUsers.get(i).isLastLogin = 0;
            }
        }
        saveRecommendUserList();
    }

    /**
     * The lookup, copy and replacement below all happen under the lock, after the list is loaded.
     */
    public final void updateRecommendUser(User newUser) {
        PassportLog.logMessage("updateRecommendUser", "user is: ", newUser != null ? String.valueOf(newUser.id) : "");
        if (newUser == null) {
            return;
        }
        RecommendBean recommendBean = new RecommendBean();
        synchronized (this) {
            if (recommendUsers == null) {
                // Loads the list lazily if nothing has loaded it yet, so an update made before
                // init still finds stored accounts.
                initRecommendUserList();
            }
            // oldUser is null when the id is not in the list. In that case the contains check
            // below normally fails and nothing is saved.
            final RecommendBean oldUser = getRecommendUser(newUser.id);
            recommendBean.copyFromUser(oldUser, newUser);
            PassportLog.logMessage("updateRecommendUser", "user is: ", String.valueOf(recommendBean.userId));
            // 用新数据替换旧记录，保持其在列表中的位置
            if (recommendUsers != null && recommendUsers.contains(recommendBean)) {
                // The index is read before removal so that the new bean goes back into the same
                // slot. For [A, B, C] with B updated, index 1 gives [A, B', C].
                int index = recommendUsers.indexOf(recommendBean);
                recommendUsers.remove(recommendBean);
                recommendUsers.add(index, recommendBean);
                saveRecommendUserList();
            }
        }
    }

    /**
     * 依据recommendUserList搜索到的第一个用户
     */
    public final synchronized RecommendBean getFirstRecommendUser() {
        // Index 0 holds the account added most recently, because addRecommendUser always inserts
        // at the front.
        if (recommendUsers != null && recommendUsers.size() != 0) {
            return recommendUsers.get(0);
        }
        return null;
    }

    /**
     * 删除保存在本地的指定 userId 的用户
     */
    public final synchronized boolean deleteRecommendUser(long userId) {
        PassportLog.logMessage("deleteRecommendUser", "deleteUser userId is: ", String.valueOf(userId));
        boolean result = false;
        if (recommendUsers == null || recommendUsers.size() == 0) {
            return false;
        }
        // Removing through the iterator avoids ConcurrentModificationException and deletes every
        // entry with that id, not only the first.
        Iterator<RecommendBean> iterator = recommendUsers.iterator();
        while (iterator.hasNext()) {
            RecommendBean r = iterator.next();
            if (r != null && r.userId == userId) {
                iterator.remove();
                result = true;
            }
        }
        // Storage is written only when something was removed, so an unknown id costs no write.
        if (result) {
            saveRecommendUserList();
        }
        return result;
    }

    /**
     * For example "weixin" returns 600. An empty or unrecognised string returns -999, which
     * addRecommendUser refuses.
     */
    public final @RecommendUserManager.CreateUserApiType int getCreateUserApiType(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return -999;
        }
        switch (loginType) {
            case "account":
                return 100;
            case "dynamic":
                return 200;
            case "china_mobile":
                return 300;
            case "china_tele":
                return 400;
            case "china_unicom":
                return 500;
            case "weixin":
                return 600;
            case "tencent":
                return 700;
            default:
                return -999;
        }
    }

    /**
     * Reverse of getCreateUserApiType. For example 300 returns "china_mobile", and any code
     * without a case returns the string "-999".
     */
    public final String getLoginTypeName(@CreateUserApiType int createUserApiType) {
        String loginType = "-999";
        switch (createUserApiType) {
            case 100:
                loginType = "account";
                break;
            case 200:
                loginType = "dynamic";
                break;
            case 300:
                loginType = "china_mobile";
                break;
            case 400:
                loginType = "china_tele";
                break;
            case 500:
                loginType = "china_unicom";
                break;
            case 600:
                loginType = "weixin";
                break;
            case 700:
                loginType = "tencent";
                break;
        }
        return loginType;
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time. It only marks int
     * parameters for readers and tools and has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateUserApiType {}
}
