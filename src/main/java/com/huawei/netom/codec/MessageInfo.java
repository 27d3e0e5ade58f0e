/*
 * Runtime-visible type annotation that attaches a message name and a description to a class, so
 * both can be read by reflection.
 */
package com.huawei.netom.codec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageInfo {

    /**
     * 
     * @return 消息名称，如：heartbeat
     */
    String messageName();

    /**
     * 
     * @return 消息描述
     */
    String description();

}
