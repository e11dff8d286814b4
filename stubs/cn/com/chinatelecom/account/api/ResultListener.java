/** Stand-in for the China Telecom one-key login SDK (a carrier sign-in service, not served): gets the JSON text of an answer. */
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
