/** Stand-in for the China Telecom one-key login SDK (a carrier sign-in service, not served): request settings (timeouts in ms). */
package cn.com.chinatelecom.account.api;

public class CtSetting {
    public int connTimeout = 3000;
    public int readTimeout = 3000;
    public int totalTimeout = 8000;
}
