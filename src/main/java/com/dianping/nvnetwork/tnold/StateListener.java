package com.dianping.nvnetwork.tnold;

/**
 * Callback pair invoked on start and on stop.
 */
public interface StateListener {
    
    public void onStart();
    
    public void onStop();
    
}
