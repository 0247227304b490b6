/*
 * Holds the id string of a work item that is passed to WorkScheduler.Delegate.schedule.
 */
package model;

/**
 * Copy of WorkManager WorkSpec: the id of a work item.
 */
public final class WorkRecord {
    public String id;
}
