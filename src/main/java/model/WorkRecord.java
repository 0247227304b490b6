package model;

/**
 * Library fragment (WorkManager WorkSpec): the id of a work item.
 */
public final class WorkRecord {
    public final String id;

    public WorkRecord(String id) {
        this.id = id;
    }
}
