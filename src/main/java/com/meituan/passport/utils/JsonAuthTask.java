/*
 * A Runnable that checks an authentication payload against the signed-in user and then passes it
 * to PassportLifeCycleCallbacks.verifyAuthentication. It does nothing while the authentication
 * switch is off. The JSON string is parsed and its "data" object is mapped to AuthenticationData.
 * A payload that carries a hashed token is verified only when that token equals the Base64
 * HMAC-SHA256 digest of the local UserCenter token.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.UserCenter;
import com.sankuai.common.utils.GsonUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class JsonAuthTask implements Runnable {

  public final String json;

  public JsonAuthTask(String json) {
    this.json = json;
  }

  @Override
  public final void run() {
    if (!ImproveIsLoginAccuracyHornUtils.isAuthenticationEnabled()) {
      return;
    }
    JsonObject jo = null;
    // Empty input, a parse failure or JSON that is not an object leaves jo null.
    if (!TextUtils.isEmpty(json)) {
      try {
        jo = new JsonParser().parse(json).getAsJsonObject();
      } catch (Exception e) {
        jo = null;
      }
    }
    Object dataElement = GsonUtils.get(jo, "data");
    JsonObject dataJson = dataElement instanceof JsonObject ? (JsonObject) dataElement : null;
    PassportLifeCycleCallbacks.AuthenticationData data = null;
    if (dataJson != null) {
      try {
        data = GsonUtils.gson.fromJson(dataJson, PassportLifeCycleCallbacks.AuthenticationData.class);
      } catch (Exception e) {
        data = null;
      }
    }
    if (data != null) {
      // A payload without a hashed token is verified directly. Otherwise the digests must match. A
      // user with no token hashes to the empty string, which never equals a non-empty remote
      // token.
      if (TextUtils.isEmpty(data.hashedToken)) {
        PassportLifeCycleCallbacks.verifyAuthentication(data);
      } else {
        String remoteToken = data.hashedToken;
        UserCenter userCenter = UserCenter.getInstance(AppContextHolder.applicationContext);
        String authToken = userCenter.getToken();
        String localToken = hashToken(authToken);
        if (TextUtils.equals(remoteToken, localToken)) {
          PassportLifeCycleCallbacks.verifyAuthentication(data);
        }
      }
    }
  }

  // 规则：hashToken = Base64(HMAC(hashKey, token), "HmacSHA256")，token为空时返回空串
  private String hashToken(String data) {
    String hashToken = "";
    if (TextUtils.isEmpty(data)) {
      return hashToken;
    }
    // Any exception while decoding the key or hashing leaves the result as the empty string.
    try {
      String hashKey = "HMAC_KEY_PLACEHOLDER";
      byte[] hashKeyBytes = Base64.decode(hashKey.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
      byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
      hashToken = Base64.encodeToString(HmacSHA1Encrypt(dataBytes, hashKeyBytes), Base64.NO_WRAP);
    } catch (Exception e) {
      System.out.println("LoginActivity-->HmacSHA1Encrypt Exception e = " + e);
    }
    return hashToken;
  }

  /**加密,3步1.加密键 2.使用Mac 3.doFinal*/
  private byte[] HmacSHA1Encrypt(byte[] encryptText, byte[] encryptKey) {
    // Returns the raw HMAC-SHA256 bytes, or null when the algorithm or the key is rejected.
    String HMAC_SHA256_ALGORITHM = "HmacSHA256";
    try {
      Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);// 获取指定的HmacSHA256的Mac对象
      SecretKeySpec keySpec = new SecretKeySpec(encryptKey, HMAC_SHA256_ALGORITHM);// 通过encryptKey来创建秘钥
      mac.init(keySpec);// 使用秘钥初始化
      return mac.doFinal(encryptText);// 完成Mac操作
    } catch (Exception e) {
      System.out.println("LoginActivity-->HmacSHA1Encrypt Exception e = " + e);
    }
    return null;
  }
}
