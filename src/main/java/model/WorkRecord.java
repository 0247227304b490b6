package model;

/**
 * Library fragment (WorkManager WorkSpec): the id of a work item.
 */
public final class WorkRecord {
    public String id;
}
