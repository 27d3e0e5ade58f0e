/*
 * Stand-in for the player SDK's DmpLock (vendor library, not served): a plain reentrant lock that
 * callers also synchronize on.
 */
package com.huawei.dmpbase;

import java.util.concurrent.locks.ReentrantLock;

public class DmpLock extends ReentrantLock {
}
