package com.wellevik.TransportApp.comparators;

import com.wellevik.TransportApp.model.JobDetails;

import java.util.Comparator;

public class JobDetailICompatator implements Comparator<JobDetails> {


    @Override
    public int compare(JobDetails j1, JobDetails j2) {
        // A null key on either side always returns -1, whatever the other key holds.
        if (j1.getKey() == null || j2.getKey() == null)
            return -1;
        else {
            // Keys are compared as integers, so "10" sorts after "9". A non-numeric key throws
            // NumberFormatException.
            Integer i1 = new Integer(j1.getKey());
            Integer i2 = new Integer(j2.getKey());
            return i1.compareTo(i2);
        }
    }

}
