/*
 * Service hooks that PrepareManager loads through ServiceLoader and calls prepare on.
 */
package com.sankuai.eh.component.service.spi;

/**
 * 提前信息准备接口
 */
public interface IEHContainerPrepare {
    void prepare();

    void release();
}
