package com.huawei.fast.view;

//进度跟进接口
public interface ProgressChange   
{  
    /**
     * 作用：进度跟进
     * @param Progress 当前进度
     */
    public void onProgressChange(int Progress);  
}
