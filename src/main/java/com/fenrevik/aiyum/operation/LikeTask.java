/*
 * Holds the shared like state for one target and sends the matching like request when executed.
 * Each task is keyed by target type and id, and every task returns the same static POOL from
 * cache(). ofContent fixes the target type to 3 and ofTarget fixes it to 2.
 */
package com.fenrevik.aiyum.operation;

public final class LikeTask extends SharedStateHolder<String, LikeTask.LikeState>{
    
    public static final SharedStateHolder.CacheRegistry<String, LikeTask.LikeState> POOL = new SharedStateHolder.CacheRegistry<>();
    
    public final String targetId;
    
    public final String contentId;
    
    public final int targetType;
    
    public final String fromSource;
    
    public LikeTask(String targetId, String contentId, int targetType, String fromSource, LikeState initialValue) {
        // Key combines a prefix derived from the target type with the target id
        super(targetType + ":" + targetId, initialValue);
        this.targetId = targetId;
        this.contentId = contentId;
        this.targetType = targetType;
        this.fromSource = fromSource;
    }
    
    public final void execute() {
        // The current state's enabled flag is sent as the unlike argument. The task itself is
        // handed to the callback object built here.
        LikeOperation.like(contentId, state.getValue().enabled, targetId, 
                targetType, fromSource,
                new com.meituan.passport.handler.resume.ResumeCallback(this));
    }
    
    public static final class LikeState {
        
        public final boolean enabled;
        
        public final int mode;

        public LikeState(boolean enabled, int mode) {
            this.enabled = enabled;
            this.mode = mode;
        }
        
        @Override
        public boolean equals(Object obj) {
            return obj instanceof LikeState && ((LikeState) obj).enabled == enabled
                    && ((LikeState) obj).mode == mode;
        }
    }
    
    public static LikeTask ofContent(String contentId, String fromSource, LikeState initialState) {
        // Content likes reuse the content id as the target id, so ofContent("c1", ...) gets the
        // key "3:c1".
        return new LikeTask(contentId, contentId, 3, fromSource, initialState);
    }
    
    public static LikeTask ofTarget(String targetId, String contentId, String fromSource, LikeState initialState) {
        // Target likes use type 2, so ofTarget("t9", "c1", ...) gets the key "2:t9" and still
        // sends c1 as contentId.
        return new LikeTask(targetId, contentId, 2, fromSource, initialState);
    }
    
    @Override
    public final SharedStateHolder.CacheRegistry<String, LikeTask.LikeState> cache() {
        return POOL;
    }
    
}
