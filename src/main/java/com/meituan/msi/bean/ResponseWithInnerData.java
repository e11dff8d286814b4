package com.meituan.msi.bean;

import java.util.Map;

/**
 * 包含返回数据和内部额外信息的ResponseData
 */
public class ResponseWithInnerData<T> {

    /**
     * 任务task id
     */
    public static final String TASK_ID = "taskId";

    /**
     * 实例instance id
     */
    public static final String INSTANCE_ID = "instanceId";

    /**
     * response数据
     */
    public T response;

    /**
     * 与任务相关的内部数据
     */
    public Map innerData;

}
