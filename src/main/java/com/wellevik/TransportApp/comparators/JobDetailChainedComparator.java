/*
 * Combines several JobDetails comparators into one ordering: each pair is compared by the first
 * comparator, and later ones are asked only when every earlier one returns 0. The comparators run
 * in argument order, and with none given every pair counts as equal.
 */
package com.wellevik.TransportApp.comparators;

import com.wellevik.TransportApp.model.JobDetails;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class JobDetailChainedComparator implements Comparator<JobDetails> {
    private List<Comparator<JobDetails>> listComparators;

    @SafeVarargs
    public JobDetailChainedComparator(Comparator<JobDetails>... comparators) {
        this.listComparators = Arrays.asList(comparators);
    }

    @Override
    public int compare(JobDetails first, JobDetails second) {
        for (Comparator<JobDetails> comparator : listComparators) {
            int result = comparator.compare(first, second);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
