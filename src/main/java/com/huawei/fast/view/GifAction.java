package com.huawei.fast.view;

/**
 * 类名称：GifAction 类描述：GifAction实现类
 */
public interface GifAction {
	
    /**
     * 
     * <p>Title: parseOk</p>  
     * <p>Description: 解析是否成功</p>  
     * @param parseStatus 是否成功
     * @param frameIndex 索引值
     */
    public void parseOk(boolean parseStatus, int frameIndex);
}
