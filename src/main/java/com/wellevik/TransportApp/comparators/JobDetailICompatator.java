package com.wellevik.TransportApp.comparators;

import com.wellevik.TransportApp.model.JobDetails;

import java.util.Comparator;

public class JobDetailICompatator implements Comparator<JobDetails> {


    @Override
    public int compare(JobDetails j1, JobDetails j2) {
        // A null key sorts before any other key, and two null keys are equal.
        if (j1.getKey() == null || j2.getKey() == null)
            return j1.getKey() == null ? (j2.getKey() == null ? 0 : -1) : 1;
        else {
            // Keys are compared as integers, so "10" sorts after "9". A non-numeric key throws
            // NumberFormatException.
            Integer i1 = new Integer(j1.getKey());
            Integer i2 = new Integer(j2.getKey());
            return i1.compareTo(i2);
        }
    }

}
