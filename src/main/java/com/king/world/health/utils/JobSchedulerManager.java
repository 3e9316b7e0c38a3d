package com.king.world.health.utils;

/**
 * MainActivity only declares a field of this type; nothing in the code creates or calls it.
 */
public class JobSchedulerManager {
}
