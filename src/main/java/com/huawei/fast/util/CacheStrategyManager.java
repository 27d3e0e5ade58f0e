/*
 * Holds an IStrategy given at construction and calls its getStrategy whenever useStrategy runs.
 */
package com.huawei.fast.util;

/**
 * 缓存管理，策略模式
 */
public class CacheStrategyManager {
	IStrategy strategy;

	public CacheStrategyManager(IStrategy strategy) {
		this.strategy = strategy;
	}

	public void useStrategy() {
		strategy.getStrategy();
	}

}
