/*
 * Orders JobDetails by ascending sort order by turning each sort order into an Integer and
 * comparing numerically, so lower values come first.
 */
package com.wellevik.TransportApp.comparators;

import com.wellevik.TransportApp.model.JobDetails;

import java.util.Comparator;

public class JobDetailSortOrderComparator implements Comparator<JobDetails> {
    @Override
    public int compare(JobDetails jd1, JobDetails jd2) {

        Integer i1 = new Integer(jd1.getSortOrder());
        Integer i2 = new Integer(jd2.getSortOrder());
        return i1.compareTo(i2);
    }
}
