/** Stand-in for the maker's passport code-login page state: two login-ready conditions (a callback is told when both are met), the code resend countdown, the typed code and the parameter the page hands on. */
package com.meituan.passport;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.utils.CountdownTimer;

public class CodeLoginPageState implements CountdownTimer.CountdownListener {
    public interface ReadyCallback {
        void onReadyChanged(boolean ready);
    }

    /** The typed code. */
    public static final class CodeAction {
        public ClickActionValue<String> actionValue;
    }

    /** What the page hands on. */
    public static final class ParamHolder {
        public Object param;
    }

    public boolean firstConditionMet;
    public boolean secondConditionMet;
    public ReadyCallback readyCallback;
    public FragmentActivity activity;
    public CountdownTimer countdownTimer;
    public final CodeAction clickAction = new CodeAction();
    public final ParamHolder delegate = new ParamHolder();
    /** Seconds until a new code may be asked for; 0 when it may. */
    public int secondsLeft;

    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public void onTick(int tickRemaining) {
        secondsLeft = tickRemaining;
    }

    @Override
    public void onFinished() {
        secondsLeft = 0;
    }
}
